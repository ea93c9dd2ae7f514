/*
 * Shows a draggable floating icon in its own window over the host app, built once through
 * getInstance and stored in static fields so that the static show, close and hide calls act on the
 * last one built. createFloatView adds the layout to the WindowManager, then picks the icon image
 * from BaseGameSDKAppService.round_img, or from a fetched SDK setting, falling back to bundled
 * drawables. Dragging moves the window, and on release near a side edge the icon docks there and
 * swaps to a half image. A tap calls openPanel, which removes the float while HomePageWindow is
 * shown and re-adds it when the panel calls back.
 */
package com.midevio.sdk.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.R;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.domain.OnLogoutListener;
import com.midevio.sdk.domain.SDKSettingObj;
import com.midevio.sdk.sideview.HomePageWindow;
import com.midevio.sdk.util.BitmapHalves;
import com.midevio.sdk.util.DensityUtil;
import com.midevio.sdk.util.ImageLoader;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.UConstants;

public class FloatView {

	public static WindowManager windowManager;
	public static WindowManager.LayoutParams layoutParams;
	public static RelativeLayout floatLayout;
	public static OnLogoutListener logoutListener;
	public LayoutInflater inflater;
	public ImageView floatView;
	public Context context;
	/**
	 * Set on every touch event from the current raw x to "LEFT", "RIGHT" or "other"; ACTION_UP
	 * reads it to decide whether to dock.
	 */
	public String direction = "other";

	/**
	 * Non-null only after a remote image loaded; the touch handler restores it as the full icon,
	 * otherwise the bundled default resource is used.
	 */
	public Bitmap floatBitmap;
	/**
	 * Docked images: rightDrawable also serves the orientation listener, which recognises
	 * right-docking by comparing its constant state with the shown drawable.
	 */
	public Drawable rightDrawable, leftDrawable;
	public String defaultImageName;

	public int state = 0;
	public boolean enabled = true;

	/**
	 * The one instance made by getInstance; every construction overwrites the shared static window
	 * fields.
	 */
	public static FloatView instance = null;

	/**
	 * Replaced in createFloatView by the system dimension, which can be 0, so 24 only holds before
	 * then.
	 */
	public int statusBarHeight = 24; // Default height of the status bar

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts only for taps on the icon view itself.
			if (v.getId() == floatView.getId()) {
				FloatView.this.openPanel();
			}
		}
	};

	public FloatView(Context context) {
		if (UConstants.isdebug)
			Log.d("FloatView", "Ver -> r2025102701");
		init(context);
	}

	/**
	 * Synchronized so concurrent callers build one instance. If the constructor throws, the
	 * exception is dropped, null is returned and the next call tries again; once built, later
	 * context arguments are ignored.
	 */
	public static synchronized FloatView getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new FloatView(context);
			} catch (Exception e) {
			}
		}
		if (UConstants.isdebug)
			Log.d("FloatView", "getInstance -> " + instance);
		return instance;
	}

	public void init(Context context) {
		if (UConstants.isdebug)
			Log.d("FloatView", "init context -> " + context);
		this.context = context;
		this.defaultImageName = "wancms_fload";
		// Enabled at once, before createFloatView runs, so it may fire while floatView,
		// floatLayout or rightDrawable are still null, hence its null checks.
		new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				Log.d("FloatView", "onOrientationChanged orientation = " + orientation);
				if (FloatView.this.floatView != null && FloatView.this.floatView.getDrawable() != null) {
					// Only acts when the right-docked half is showing, detected by comparing
					// drawable constant states, and the float is visible and attached (openPanel
					// detaches it while the panel is open). It moves x to the longer
					// screen side so the icon stays on the right after rotation. Example:
					// 1080x2340 gives x = 2340.
					if ((orientation == 90 || orientation == 270) && FloatView.this.floatLayout != null && FloatView.this.getFloatLayout().getVisibility() == View.VISIBLE && FloatView.this.getFloatLayout().getParent() != null && FloatView.this.rightDrawable != null && FloatView.this.rightDrawable.getConstantState() != null && FloatView.this.floatView.getDrawable().getConstantState() != null && FloatView.this.floatView.getDrawable().getConstantState().equals(FloatView.this.rightDrawable.getConstantState())) {
						// Keep the right-docked float at the larger screen edge after rotation
						float width = DensityUtil.getScreenWidth(FloatView.this.context);
						float height = DensityUtil.getScreenHeight(FloatView.this.context);
						// Takes the larger dimension; when width equals height, width is used.
						float edge = !(width > height) ? height : width;
						FloatView.this.getLayoutParams().x = (int) edge;
						FloatView.this.getWindowManager().updateViewLayout(FloatView.this.getFloatLayout(), FloatView.this.getLayoutParams());
					}

				} 
			}
		}.enable();
		this.createFloatView();
	}

	public int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the dimension is absent, leaving the result at 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void createFloatView() {
		this.statusBarHeight = getStatusBarHeight();

		// Print the height of the status bar
		Log.d("StatusBarHeight", "Status bar height: " + statusBarHeight + " pixels");


		this.layoutParams = new WindowManager.LayoutParams();
		this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		if (UConstants.isdebug)
			Log.d("FloatView", "createFloatView mWindowManager -> " + FloatView.this.windowManager);
		// Window parameters are built once and shared: the touch handler, orientation listener,
		// openPanel and hideFloat all mutate or reuse this same object.
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the app's own window beneath the icon.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes x and y plain pixel offsets from the screen corner, which lets
		// the touch handler use raw event coordinates directly.
		this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		this.layoutParams.x = 0;
		this.layoutParams.y = 0;
		this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater = layoutInflater;
		this.floatLayout = (RelativeLayout)layoutInflater.inflate(MResource.getIdByName(this.context, "layout", "wancms_float_layout"), null);
		LinearLayout serverLayout = (LinearLayout)layoutInflater.inflate(MResource.getIdByName(this.context, "layout", "fragment_server"), null);
		if (UConstants.isdebug)
			Log.d("FloatView", "addView mFloatLayout -> " + FloatView.this.floatLayout);
		// The layout is attached before initViews looks up iv_float and before any image is
		// chosen, so the icon appears empty until an image is set below.
		this.windowManager.addView(this.floatLayout, this.layoutParams);
		this.initViews();
		// A non-empty preset URL is loaded directly; otherwise the default icon is shown at once
		// and the URL comes from the SDK setting request.
		final String roundImageUrl = BaseGameSDKAppService.round_img;
		if (!TextUtils.isEmpty(roundImageUrl)) {
			ImageLoader.loadBitmap(this.context, roundImageUrl, new ImageLoader.BitmapLoadListener() {
				@Override
				public void onBitmapLoaded(Bitmap bmp) {
					if (bmp != null) {
						FloatView.this.floatBitmap = bmp;
						FloatView.this.floatView.setImageBitmap(FloatView.this.floatBitmap);
						// The right-docked image is taken from getLeftHalf and the left-docked one
						// from getRightHalf of the same bitmap.
						FloatView.this.rightDrawable = BitmapHalves.getLeftHalf(bmp);
						FloatView.this.leftDrawable = BitmapHalves.getRightHalf(bmp);
					} else {
						// A null bitmap falls back to the same bundled default and half drawables
						// as a failed load.
						FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", FloatView.this.defaultImageName));
						FloatView.this.rightDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_right);
						FloatView.this.leftDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_left);
					}
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", FloatView.this.defaultImageName));
					FloatView.this.rightDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_right);
					FloatView.this.leftDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_left);
				}
			});
		} else {
			this.floatView.setImageResource(MResource.getIdByName(this.context, "drawable", this.defaultImageName));
			// Both the settings request and the image load below end in one of the same two
			// outcomes: the loaded bitmap with its halves, or the bundled drawables.
			BaseGameSDKManager.getInstance(this.context).getSDKSetting(new ApiCallback<SDKSettingObj>() {
				@Override
				public void OnFailed(Exception e) {
					FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", FloatView.this.defaultImageName));
					FloatView.this.rightDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_right);
					FloatView.this.leftDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_left);
				}

				@Override
				public void OnSuccess(SDKSettingObj settings) {
					ImageLoader.loadBitmap(FloatView.this.context, settings.round_img, new ImageLoader.BitmapLoadListener() {
						@Override
						public void onBitmapLoaded(Bitmap bmp) {
							if (bmp != null) {
								FloatView.this.floatBitmap = bmp;
								FloatView.this.floatView.setImageBitmap(FloatView.this.floatBitmap);
								FloatView.this.rightDrawable = BitmapHalves.getLeftHalf(bmp);
								FloatView.this.leftDrawable = BitmapHalves.getRightHalf(bmp);
							} else {
								FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", FloatView.this.defaultImageName));
								FloatView.this.rightDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_right);
								FloatView.this.leftDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_left);
							}
						}

						@Override
						public void onLoadFailed(Drawable errorDrawable) {
							FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", FloatView.this.defaultImageName));
							FloatView.this.rightDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_right);
							FloatView.this.leftDrawable = ContextCompat.getDrawable(FloatView.this.context, R.drawable.wancms_fload_left);
						}
					});
				}
			});
		}

	}

	private void initViews() {
		this.floatView = (ImageView)this.floatLayout.findViewById(MResource.getIdByName(this.context, "id", "iv_float"));
		if (UConstants.isdebug)
			Log.d("FloatView", "init mFloatView -> " + this.floatView);
		// Measuring with UNSPECIFIED gives the icon a measured size before any layout pass, which
		// the touch handler needs to centre the window under the finger.
		this.floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (UConstants.isdebug)
			Log.d("FloatView", "mFloatLayout.measure mFloatLayout -> " + FloatView.this.floatLayout);
		// Runs for every event of a gesture, moving the window first and then classifying the
		// edge.
		this.floatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public boolean onTouch(View v, MotionEvent event) {
				FloatView.this.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
				FloatView.this.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
				FloatView.this.getLayoutParams().alpha = 10.0F;
				// Centres the icon on the finger. Example: rawX 500 and measured width 120 give x
				// = 440; rawY 800, height 120 and status bar 63 give y = 800 − 60 − 63 = 677.
				FloatView.this.getLayoutParams().x = (int)event.getRawX() - FloatView.this.getFloatView().getMeasuredWidth() / 2;
				FloatView.this.getLayoutParams().y = (int)event.getRawY() - FloatView.this.getFloatView().getMeasuredHeight() / 2 - FloatView.this.statusBarHeight;
				FloatView.this.getWindowManager().updateViewLayout(FloatView.this.getFloatLayout(), FloatView.this.getLayoutParams());
				// Integer screen width, so the sixth below truncates. Example: width 1080 gives a
				// 180-pixel band; rawX 1000 leaves 80 to the right edge, so direction becomes
				// "RIGHT".
				double distanceToRight = DensityUtil.getScreenWidth(FloatView.this.context) - event.getRawX();
				double distanceToBottom = DensityUtil.getScreenHeight(FloatView.this.context) - event.getRawY();
				Logger.msg("dx=" + event.getRawX());
				Logger.msg("dy=" + distanceToBottom);
				FloatView.this.direction = "other";
				if (distanceToRight < DensityUtil.getScreenWidth(FloatView.this.context) / 6) {
					FloatView.this.direction = "RIGHT";
				}

				// Checked after the right test, so "LEFT" wins if both bands ever hold.
				if (event.getRawX() < DensityUtil.getScreenWidth(FloatView.this.context) / 6) {
					FloatView.this.direction = "LEFT";
				}

				// Returning false lets the view's own click handling run, which is how a tap still
				// reaches clickListener and opens the panel.
				switch(event.getAction()) {
				// Pressing restores the full image, so an icon docked as a half shows whole while
				// it is dragged.
				case MotionEvent.ACTION_DOWN:
					if (FloatView.this.floatBitmap != null) {
						FloatView.this.floatView.setImageBitmap(FloatView.this.floatBitmap);
					} else {
						FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", "wancms_fload"));
					}

					return false;
				case MotionEvent.ACTION_UP:
					if (FloatView.this.floatBitmap != null) {
						FloatView.this.floatView.setImageBitmap(FloatView.this.floatBitmap);
					} else {
						FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", "wancms_fload"));
					}

					if (FloatView.this.direction.equals("LEFT")) {
						// Pushes the window off the left edge by the status bar height in pixels,
						// e.g. x = −63 for a 63-pixel bar.
						FloatView.this.getLayoutParams().x = -statusBarHeight;
						FloatView.this.getLayoutParams().y = (int)event.getRawY() - FloatView.this.getFloatView().getMeasuredHeight() / 2 - statusBarHeight;
						FloatView.this.getWindowManager().updateViewLayout(FloatView.this.getFloatLayout(), FloatView.this.getLayoutParams());
						if (FloatView.this.leftDrawable != null) {
							FloatView.this.floatView.setImageDrawable(FloatView.this.leftDrawable);
						} else {
							FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", "wancms_fload_left"));
						}
					} else {
						// Released away from both edges: the icon stays where it was dragged,
						// showing the full image set above.
						if (!FloatView.this.direction.equals("RIGHT")) {
							return false;
						}

						// Places the window's left edge at the screen width, the same x the
						// orientation listener uses for a right-docked icon.
						FloatView.this.getLayoutParams().x = DensityUtil.getScreenWidth(FloatView.this.context);
						FloatView.this.getLayoutParams().y = (int)event.getRawY() - FloatView.this.getFloatView().getMeasuredHeight() / 2 - statusBarHeight;
						FloatView.this.getWindowManager().updateViewLayout(FloatView.this.getFloatLayout(), FloatView.this.getLayoutParams());
						if (FloatView.this.rightDrawable != null) {
							FloatView.this.floatView.setImageDrawable(FloatView.this.rightDrawable);
						} else {
							FloatView.this.floatView.setImageResource(MResource.getIdByName(FloatView.this.context, "drawable", "wancms_fload_right"));
						}
					}

					return false;
				default:
					return false;
				}
			}
		});
		floatView.setOnClickListener(this.clickListener);
		this.floatView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press means releasing after it does not also fire
				// clickListener and open the panel.
				return true;
			}
		});

	}

	/**
	 * Only changes visibility; the layout stays attached to the window manager, and showFloat
	 * reverses it.
	 */
	public static void closeFloat() {
		if (UConstants.isdebug)
			Log.d("FloatView", "CloseFloat mFloatLayout -> " + floatLayout);
		if (floatLayout != null) {
			floatLayout.setVisibility(View.GONE);
		}

	}

	public static void showFloat() {
		if (UConstants.isdebug)
			Log.d("FloatView", "ShowFloat mFloatLayout -> " + floatLayout);
		if (floatLayout != null) {
			floatLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the panel first, then detaches the float. The callback re-adds the same layout with
	 * the shared params, which WindowManager accepts only while it is detached.
	 */
	public void openPanel() {
		HomePageWindow.show(this.context, new HamePageMessage() {
			@Override
			public void sendMessage(boolean bMsg) {
				FloatView.this.getWindowManager().addView(FloatView.this.getFloatLayout(), FloatView.this.getLayoutParams());
			}
		});
		this.windowManager.removeView(this.floatLayout);
	}

	/**
	 * Hides the float and, if a panel instance exists, destroys it and reattaches the float that
	 * openPanel removed; the float stays GONE until showFloat is called.
	 */
	public static void hideFloat() {
		if (UConstants.isdebug) {
			Log.d("FloatView", "hidFloat mFloatLayout -> " + floatLayout);
			Log.d("FloatView", "hidFloat mWindowManager -> " + windowManager);
		}

		if (floatLayout != null) {
			floatLayout.setVisibility(View.GONE);
		}

		HomePageWindow homePageWindow = HomePageWindow.instance;
		if (homePageWindow != null) {
			homePageWindow.destroy();
			windowManager.addView(floatLayout, layoutParams);
		}
	}

	/**
	 * Static so the anonymous listeners and static methods can reach the shared window objects
	 * without an instance.
	 */
	public static WindowManager getWindowManager() {
		return windowManager;
	}

	public static WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public static RelativeLayout getFloatLayout() {
		return floatLayout;
	}

	private ImageView getFloatView() {
		return this.floatView;
	}
}
