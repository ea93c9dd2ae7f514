/*
 * Static Android helpers with no state of their own, grouped around a few flows. loadMetaData
 * reads manifest meta-data and writes it into static fields of BaseGameSDKAppService, UConstants
 * and ApiClient, which other code then reads. loadImageFromUrl downloads and decodes an image on a
 * new thread. It then hands the bitmap to setCircleBitmap or setRoundBitmap, which mask it and
 * post the result to the ImageView's thread. The remaining methods read the APK's channel entry,
 * daily news flags in SharedPreferences, a date string, installed packages and running processes.
 */
package com.midevio.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ImageView;

import utils.ResourceUtils;
import com.midevio.sdk.BaseGameSDKAppService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkUtils {
	// The channel is the part after "_" in the APK's META-INF/gamechannel entry name.
	public static String getGameChannel(Context context) {
		// Stays empty unless a matching entry is found and its name contains a "_"; open or read
		// failures also fall through to the empty result.
		String channelName = "";
		ZipFile zipFile = null;
		String entryName = "";
		try {
			String sourceDir = context.getApplicationInfo().sourceDir;
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipFile.entries();
			// Only the first matching entry in zip order is used; any later ones are ignored.
			while(entries.hasMoreElements()) {
				ZipEntry element = (ZipEntry) entries.nextElement();
				String name = element.getName();
				if(name.startsWith("META-INF/gamechannel")) {
					entryName = name;
					break;
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(zipFile != null) {
				try {
					zipFile.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Only the second segment is returned: "META-INF/gamechannel_abc" gives "abc" and
		// "META-INF/gamechannel_a_b" gives "a". With no match, entryName stays empty, splits to
		// one element and yields "".
		String[] split = entryName.split("_");
		if(split != null && split.length >= 2) {
			channelName = split[1];
			return channelName;
		} else {
			return channelName;
		}
	}
	/**
	 * The id comes from MResource.getIdByName with type "string"; Resources.getString throws
	 * Resources.NotFoundException if that id names no string.
	 */
	public static String getStringResource(Context context, String name) {
		Resources resources = context.getResources();
		int nameId = MResource.getIdByName(context, "string", name);
		return resources.getString(nameId);
	}
	/**
	 * Crops to a square of the shorter side and masks it to a circle; the drawing runs on the
	 * caller's thread and only setImageBitmap is posted to the view. Example: a 200x100 source
	 * takes columns 50 to 150, while a 100x200 source takes the top 100 rows.
	 */
	public static void setCircleBitmap(Bitmap sourceBitmap, ImageView imageView) {
		Bitmap finalBitmap;
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		int left, top, right, bottom;
		if(width < height) {
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			height = width;
			finalBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		} else {
			left = (width - height) / 2;
			top = 0;
			right = width - left;
			bottom = height;
			width = height;
			finalBitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(finalBitmap);
		final Paint paint = new Paint();
		final Rect src = new Rect(left, top, right, bottom);
		Rect dst = new Rect(0, 0, width, height);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Centred disc with radius half the side, e.g. radius 50 at (50, 50) for a 100-pixel
		// square; its colour never shows, only its alpha matters.
		canvas.drawCircle(width / 2, height / 2, width / 2, paint);
		// SRC_IN keeps the bitmap's pixels only where the disc already has alpha, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBitmap, src, dst, paint);
		imageView.post(new Runnable() {
			public void run() {
				imageView.setImageBitmap(finalBitmap);
			}
		});
	}
	/**
	 * Fetches and decodes the image on a new thread. displayMode 0 shows it as is, 1 as a circle
	 * and 2 with rounded corners; any other value shows nothing. Non-200 responses and I/O errors
	 * leave the view unchanged, and so does a body that is not an image in modes 1 and 2.
	 */
	public static void loadImageFromUrl(final String url, final ImageView imageView, final int displayMode) {
		new Thread() {
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				try {
					URL imageUrl = new URL(url);
					connection = (HttpURLConnection) imageUrl.openConnection();
					connection.setRequestMethod("GET");
					int responseCode = connection.getResponseCode();
					if(responseCode == HttpURLConnection.HTTP_OK) {
						inputStream = connection.getInputStream();
						// decodeStream returns null for a body that is not an image; mode 0 still
						// posts that null to the view.
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						switch(displayMode) {
							case 0:
								imageView.post(new Runnable() {
									public void run() {
										imageView.setImageBitmap(bitmap);
									}
								});
								break;
							// Modes 1 and 2 do the masking on this worker thread; their helpers
							// post only the final setImageBitmap.
							case 1:
								if(bitmap != null) {
									setCircleBitmap(bitmap, imageView);
								}
								break;
							case 2:
								if(bitmap != null) {
									setRoundBitmap(bitmap, imageView);
								}
								break;
						}
					}
				} catch(MalformedURLException e) {
					e.printStackTrace();
				} catch(IOException e) {
					e.printStackTrace();
				} finally {
					if(connection != null) {
						connection.disconnect();
					}
					if(inputStream != null) {
						try {
							inputStream.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	// Shown flags are reset once per day.
	public static boolean isNewsShown(Context context, long newsId) {
		// The first call on a new date wipes every key in news_prefs, not only the news_ keys,
		// then records the date and returns false without reading the flag.
		SharedPreferences prefs = context.getSharedPreferences("news_prefs", Context.MODE_PRIVATE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = sdf.format(new Date());
		String lastClearDate = prefs.getString("last_clear_date", "");
		// Dates compare as yyyy-MM-dd strings in the device's default time zone, so any change of
		// date, even backwards, triggers the wipe.
		if(!todayStr.equals(lastClearDate)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.putString("last_clear_date", todayStr);
			editor.apply();
			return false;
		}
		// Example: newsId 42 reads key "news_42"; nothing here sets it, so it is true only if
		// another writer stored it since the last wipe.
		String key = "news_" + newsId;
		return prefs.getBoolean(key, false);
	}
	/**
	 * Parses yyyy-MM-dd HH:mm in the default time zone and returns true once the current time is
	 * strictly after it; null or unparseable input also counts as expired.
	 */
	public static boolean isExpired(String alarmTimeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date alarmDate = sdf.parse(alarmTimeStr);
			Date currentDate = new Date();
			return currentDate.after(alarmDate);
		} catch(Exception e) {
			return true;
		}
	}
	/**
	 * If the package lookup fails or the manifest has no meta-data, none of the static fields
	 * change.
	 */
	public static void loadMetaData(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			SdkUtils.getGameChannel(context);
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			if(metaData != null) {
				// Integer keys read through getInt become "0" when absent, since Bundle.getInt
				// defaults to 0.
				BaseGameSDKAppService.appid = "" + metaData.getInt("MideVio_APPID");
				BaseGameSDKAppService.gameid = "" + metaData.getInt("MideVio_GAMEID");
				BaseGameSDKAppService.agentid = ResourceUtils.getAgentId(context, metaData.getString("MideVio_AGENT"));
				// Only the value 1 turns debug on; a missing key or any other number turns it off.
				int midevioDebug = metaData.getInt("MideVio_DEBUG", 0);
				if(midevioDebug == 1) {
					UConstants.isdebug = true;
				} else {
					UConstants.isdebug = false;
				}
				UConstants.QQ_APP_ID = "" + metaData.getString("QQ_APP_ID");
				UConstants.WX_APP_ID = metaData.getString("WX_APP_ID");
				UConstants.WX_APP_SECRET = metaData.getString("WX_APP_SECRET");
				// These four reads pass the current field as the default, so a missing key keeps
				// the value already set.
				UConstants.GET_CODE_REQUEST = metaData.getString("WX_GET_CODE_REQUEST", UConstants.GET_CODE_REQUEST);
				UConstants.GET_USER_INFO = metaData.getString("WX_GET_USER_INFO", UConstants.GET_USER_INFO);
				ApiClient.serverListUrl = metaData.getString("MideVio_SERVER_LIST_URL", ApiClient.serverListUrl);
				ApiClient.apiUrl = metaData.getString("MideVio_API_URL", ApiClient.apiUrl);
			}
		} catch(NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the full size and clips it to a rectangle with a 30-pixel corner radius, using the
	 * same SRC_IN mask as setCircleBitmap. For example, a 120x80 source gives a 120x80 result with
	 * rounded corners.
	 */
	public static void setRoundBitmap(Bitmap sourceBitmap, ImageView imageView) {
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		final Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		final Paint paint = new Paint();
		final Rect src = new Rect(0, 0, width, height);
		final Rect dst = new Rect(0, 0, width, height);
		RectF rectF = new RectF(dst);
		float roundPx = 30.0f;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBitmap, src, dst, paint);
		imageView.post(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(targetBitmap);
			}
		});
	}
	/**
	 * Returns true when the package manager knows the package; NameNotFoundException is the only
	 * path to false, and both paths write a line through Logger.msg.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Logger.msg("微信支付已安装");
			return true;
		} catch(NameNotFoundException e) {
			Logger.msg("微信支付插件未安装");
			return false;
		}
	}
	/**
	 * Matches processName exactly, so a process whose name adds a suffix after the package name
	 * does not count.
	 */
	public static boolean isProcessRunning(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
			if(processInfo.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
