/*
 * Shows a username and password and, as soon as it is created, captures the host activity's decor
 * view as a PNG and stores it in shared picture storage. onCreate binds the views and fills in the
 * credentials, then picks a save route by SDK level. saveToGallery inserts a pending MediaStore
 * row, writes the bitmap through the content resolver and then clears the pending flag. saveToFile
 * writes directly to an external-storage folder and broadcasts a media-scan request. Both routes
 * report the outcome in statusView, so that view must be bound before either runs.
 */
package com.midevio.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.R;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImageDialog extends AlertDialog {
    /**
     * Supplies the window whose decor view is captured, and the context used when saving through
     * MediaStore.
     */
    public Activity activity;
    public String username;
    public String password;
    public TextView statusView;
    public TextView passwordView;
    public TextView usernameView;
    public LinearLayout saveView;
    public ImageView cancelButton;

    public SaveImageDialog(Activity pActivity, Context context, String pUsername, String pPassword) {
        super(context, MResource.getIdByName(context, "style", "MideVioCustomDialog"));
        activity = pActivity;
        username = pUsername;
        password = pPassword;
    }

    public void saveToGallery(Context context) {
        // One timestamp feeds both the file name (pattern Screenshot_yyyyMMdd-HHmmss.png) and the
        // MediaStore date columns. Using a single value keeps the name and the metadata
        // consistent.
        Long currentTime = System.currentTimeMillis();
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(currentTime));
        String name = String.format("Screenshot_%s.png", timeStamp);

        View view = activity.getWindow().getDecorView();
        //使布局中的View生成一个Cache，并将它保存在Bitmap中
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // getDrawingCache returns the bitmap built by buildDrawingCache. Caching stays enabled on
        // the decor view afterwards.
        Bitmap bitmap = view.getDrawingCache();

        ContentValues values = new ContentValues();
        // From Q, RELATIVE_PATH places the file under Pictures/<save_path_name>. Before Q, the
        // absolute path goes into DATA, and the directory is created first because this code does
        // not rely on the provider to make it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.save_path_name));
        } else {
            File directory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString() + File.separator + context.getString(R.string.save_path_name));
            File file = new File(directory, name);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The date columns take seconds, hence the division. For example, 12345 ms becomes 12.
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime / 1000);
        // IS_PENDING 1 keeps the row hidden from other apps while bytes are written. It is cleared
        // only after the stream closes successfully.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            // Try-with-resources closes the stream before the pending flag is cleared, so the file
            // is complete when it becomes visible. The quality argument has no effect for lossless
            // PNG.
            try (OutputStream fos = resolver.openOutputStream(uri)) {
                boolean isSaved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                if (!isSaved) {
                    // Turning a false compress result into an IOException sends it through the
                    // same catch, which deletes the row.
                    throw new IOException("Failed to compress");
                }
            }

            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            Toast.makeText(context, context.getString(R.string.save_user_text4), Toast.LENGTH_SHORT).show();
            statusView.setText(context.getString(R.string.save_user_text3));

        } catch (IOException e) {
            // Deletes the half-written pending row. The two-argument delete(Uri, Bundle) overload
            // exists only from API 30, hence the version split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(uri,null);
            } else {
                resolver.delete(uri, null, null);
            }
            statusView.setText(context.getString(R.string.save_user_text1));
            Log.d("Exception", e.toString());
        }
    }

    /**
     * The counter under key "saveImage" is incremented and committed before any writing. A failed
     * save therefore still uses up its number: the first call writes yyxqp1.png, the next
     * yyxqp2.png.
     */
    public boolean saveToFile() {
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getContext().getString(R.string.save_path_name));
        if (!appDir.exists()) {
            // mkdir creates only the last path segment, under the external storage root.
            appDir.mkdir();
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Frist", Context.MODE_PRIVATE);
        int id = sharedPreferences.getInt("saveImage", 0);
        id = id + 1;
        String name = "yyxqp" + id + ".png";
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("saveImage", id);
        // commit writes synchronously, so the new counter is stored before the file is created.
        editor.commit();
        File file = new File(appDir, name);

        View view = activity.getWindow().getDecorView();
        //使布局中的View生成一个Cache，并将它保存在Bitmap中
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The quality value 80 is ignored for PNG. compressResult decides success, but the
            // stream is flushed and closed either way.
            boolean compressResult = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();

            Uri uri = Uri.fromFile(file);
            // The scan request is sent after the stream is closed and regardless of
            // compressResult, so a failed write is still submitted for scanning.
            activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (compressResult) {
                // 提示用户截屏，图片已保存
                Toast.makeText(getContext(), SdkUtils.getStringResource(getContext(), "save_user_text4"), Toast.LENGTH_SHORT).show();
                statusView.setText(SdkUtils.getStringResource(getContext(), "save_user_text3"));
                return true;
            } else {
                statusView.setText(SdkUtils.getStringResource(getContext(), "save_user_text1"));
                return false;
            }
        } catch (Exception e) {
            statusView.setText(SdkUtils.getStringResource(getContext(), "save_user_text1"));
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "save_user_dialog"));

        // statusView must be bound before the save call at the end of this method, since both save
        // routes write their outcome to it.
        statusView = findViewById(MResource.getIdByName(getContext(), "id", "title"));
        passwordView = findViewById(MResource.getIdByName(getContext(), "id", "save_password"));
        usernameView = findViewById(MResource.getIdByName(getContext(), "id", "save_user"));
        cancelButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel"));
        usernameView.setText(username);
        passwordView.setText(password);
        saveView = findViewById(MResource.getIdByName(getContext(), "id", "save_view"));
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        // API 30 及以上通过 MediaStore 保存截图，否则直接写入文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The activity is passed as the context, so MediaStore access and the string lookups
            // use the activity's resources.
            saveToGallery(activity);
        } else {
            saveToFile();
        }
    }
}
