/*
 * Base FragmentActivity for the SDK's screens, adding runtime permissions and a stack of content
 * views. requestRunPermission stores a single listener and asks only for the missing permissions
 * under PERMISSION_REQUEST_CODE. onRequestPermissionsResult then reports to that stored listener,
 * so a second request made before the answer arrives replaces the first listener. pushView2Stack
 * and popViewFromStack both end in setContentView, so after either call the top of viewStack is
 * what is shown. isTop tells a subclass whether the next pop would close the screen.
 */
package com.midevio.sdk.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the SDK's screens. It sets no content view itself: a subclass either calls
 * setContentView or shows its views through pushView2Stack, which keeps a stack of them.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * onRequestPermissionsResult checks this code; results that carry any other code are left to
     * super.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public Context mContext;
    /**
     * Listener of the latest requestRunPermission call; only one is held at a time.
     */
    private PermissionListener permissionListener;
    /**
     * The last element is the top, which is the view currently shown.
     */
    private final List<View> viewStack = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so a subclass can use mContext as soon as its own
        // onCreate has called super.
        mContext = this;
    }

    /**
     * Applies the SDK language (BaseGameSDKAppService.language, e.g. "zh-Hant") to this screen's
     * resources.
     */
    public void Changelanguage() {
        String language = BaseGameSDKAppService.language;
        // With no SDK language set, the current configuration is left as it is.
        if (language == null) {
            return;
        }
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(Locale.forLanguageTag(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Asks for the permissions not yet granted; the listener hears onGranted when all are held,
     * otherwise onDenied with the ones refused.
     */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested. For example, when asked for CAMERA
            // and RECORD_AUDIO with CAMERA already held, only RECORD_AUDIO goes to the system.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When every permission is already held, onGranted is called at once on the caller's
            // thread and no system request is made.
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or results that arrive with no listener set, are
        // handled only by super.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Pairs grantResults with permissions by index. An empty result array leaves denied empty,
        // so the listener hears onGranted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(denied);
        }
    }

    /**
     * Shows view as this screen's content, on top of the views pushed before it.
     */
    public void pushView2Stack(View view) {
        viewStack.add(view);
        setContentView(view);
    }

    /**
     * Drops the top view and shows the one under it; with none left the screen closes.
     */
    public void popViewFromStack() {
        // Popping an empty stack removes nothing and then finishes the screen.
        if (!viewStack.isEmpty()) {
            viewStack.remove(viewStack.size() - 1);
        }
        if (viewStack.isEmpty()) {
            finish();
        } else {
            // Shows again the view that was under the removed one.
            setContentView(viewStack.get(viewStack.size() - 1));
        }
    }

    /**
     * True when at most one view is on the stack, i.e. the first view is showing.
     */
    public boolean isTop() {
        // Also true on an empty stack, such as a screen that called setContentView directly.
        return viewStack.size() <= 1;
    }
}
