/*
 * One static factory for the window parameters that the ball and the menu share. Callers then set
 * the size and position on the object it returns.
 */
package games.h365.sdk.floatballwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatBallUtil {
    /**
     * Window parameters for the ball and the menu: x and y are the top-left corner, touches
     * outside the window are reported, and only a window that listens for the back key takes
     * focus. An Activity context gives a window inside the game's own window.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context, boolean listenBackEvent) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Any non-Activity context asks for an overlay window instead of an application window.
        params.type = context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches beside the small window reach the game below.
        // FLAG_NOT_FOCUSABLE is left out only when the back key must be heard, because a window
        // without focus gets no key events.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | (listenBackEvent ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
