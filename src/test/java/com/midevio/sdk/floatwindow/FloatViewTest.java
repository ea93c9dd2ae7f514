/*
 * Exercises the floating ball that the SDK adds to the game's window. After a login, showFloatView
 * adds FloatView.floatLayout to the window manager, whose added views windowViews reads through
 * Robolectric's shadow. The tests follow a tap from the ball to the home page and back, and the
 * account switch that reaches the game's logout listener. They also cover a dragged ball docking
 * at the nearer edge with half its image, a device turn while the panel is open, and the login and
 * isopenfloat conditions under which showing and hiding take effect. FloatView and HomePageWindow
 * keep their state in static fields, which the tests read directly.
 */
package com.midevio.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.SdkTestCase;
import com.midevio.sdk.domain.LogoutErrorMsg;
import com.midevio.sdk.domain.LogoutcallBack;
import com.midevio.sdk.domain.OnLogoutListener;
import com.midevio.sdk.sideview.HomePageWindow;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.util.DensityUtil;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class FloatViewTest extends SdkTestCase {
    /**
     * Usernames handed to the listener, in order; the switch test expects exactly one entry.
     */
    private final List<String> logouts = new ArrayList<>();
    private final OnLogoutListener listener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack callBack) {
            logouts.add(callBack.username);
        }

        @Override
        public void logoutError(LogoutErrorMsg msg) {
        }
    };

    /**
     * The shadow records every view added through the window manager and not yet removed, so this
     * list tells which SDK windows are on screen.
     */
    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void showBall() throws InterruptedException {
        // The login comes first because floatNeedsLoginAndFloatTurnedOn shows that showFloatView
        // does nothing while no one is logged in.
        login("alice", "secret1");
        BaseGameSDKManager.getInstance(game).showFloatView(listener);
    }

    /** The home page root among the window's views, or null. */
    private View homePage() {
        for (View v : windowViews()) {
            // A window view counts as the home page when a main_user child can be found in it.
            if (view(v, "main_user") != null) return v;
        }
        return null;
    }

    @Test
    public void ballShownAndHidden() throws Exception {
        showBall();
        assertTrue(windowViews().contains(FloatView.floatLayout));
        assertEquals(View.VISIBLE, FloatView.floatLayout.getVisibility());

        BaseGameSDKManager.getInstance(game).hideFloatViewForce();
        // Hiding and showing are awaited rather than asserted straight after the call.
        await(() -> FloatView.floatLayout.getVisibility() == View.GONE);
        BaseGameSDKManager.getInstance(game).showFloatViewForce();
        await(() -> FloatView.floatLayout.getVisibility() == View.VISIBLE);
        assertTrue(windowViews().contains(FloatView.floatLayout));
    }

    @Test
    public void tapOpensHomePageAndClosingBringsTheBallBack() throws Exception {
        showBall();
        FloatView.instance.floatView.performClick();
        View home = homePage();
        assertNotNull(home);
        assertNotNull(HomePageWindow.instance);
        // While the home page is open the ball's layout is out of the window, and closing the page
        // puts it back.
        assertFalse(windowViews().contains(FloatView.floatLayout));

        view(home, "close").performClick();
        assertFalse(windowViews().contains(home));
        assertNull(HomePageWindow.instance);
        assertTrue(windowViews().contains(FloatView.floatLayout));
    }

    @Test
    public void switchAccountReachesGameListenerThenLoginScreen() throws Exception {
        showBall();
        FloatView.instance.floatView.performClick();
        View home = homePage();

        view(home, "switch_text").performClick();
        // After the switch the ball stays in the window but is hidden (GONE), the home page is
        // removed and the login screen is started.
        await(() -> !logouts.isEmpty());
        assertEquals("[alice]", logouts.toString());
        assertFalse(BaseGameSDKAppService.isLogin);
        assertFalse(windowViews().contains(home));
        assertEquals(View.GONE, FloatView.floatLayout.getVisibility());
        assertNotNull(started(game, LoginActivity.class));
    }

    @Test
    public void releasedBallDocksToNearerEdgeWithItsHalfImage() throws Exception {
        login("alice", "secret1");
        BaseGameSDKAppService.round_img = ""; // the ball fetches the settings, then the image
        BaseGameSDKManager.getInstance(game).showFloatView(listener);
        FloatView ball = FloatView.instance;
        // Docking swaps between the full bitmap and the half drawables, so the test waits until
        // both exist before dragging.
        await(() -> ball.floatBitmap != null && ball.leftDrawable != null);
        // The half image is half the ball's bitmap width; for example, a 96-pixel ball gives a
        // 48-pixel half.
        assertEquals(ball.floatBitmap.getWidth() / 2, ((BitmapDrawable) ball.rightDrawable).getBitmap().getWidth());
        int width = DensityUtil.getScreenWidth(game);
        int y = 300; // below the ball, so the drag is no tap

        // x = 5 lies inside the left band (width / 6), so the ball docks at minus statusBarHeight,
        // partly past the screen's left edge, and shows the left half.
        drag(ball, 5, y);
        assertEquals(-ball.statusBarHeight, FloatView.layoutParams.x);
        assertSame(ball.leftDrawable, ball.floatView.getDrawable());

        // width - 5 lies in the right band, so x becomes the screen width itself and the right
        // half is shown.
        drag(ball, width - 5, y);
        assertEquals(width, FloatView.layoutParams.x);
        assertSame(ball.rightDrawable, ball.floatView.getDrawable());

        // Outside both edge bands (a sixth of the width) it stays where dropped, whole.
        drag(ball, width / 2, y);
        // Away from the bands, x is the drop point less half the measured width. With a 480-pixel
        // screen and a 100-pixel ball, x = 240 - 50 = 190.
        assertEquals(width / 2 - ball.floatView.getMeasuredWidth() / 2, FloatView.layoutParams.x);
        assertSame(ball.floatBitmap, ((BitmapDrawable) ball.floatView.getDrawable()).getBitmap());
        // None of the three drags opened the home page.
        assertNull(HomePageWindow.instance);
    }

    @Test
    public void turningTheDeviceWhileThePanelIsOpenLeavesTheDetachedBall() throws Exception {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before showBall, so it exists by the time the ball is shown;
        // the events sent later go only to listeners registered on it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        showBall();
        FloatView ball = FloatView.instance;
        await(() -> ball.rightDrawable != null);
        // The ball is docked at the right edge, in its half-image state, before the panel opens,
        // so the turn happens while it sits detached from the window.
        drag(ball, DensityUtil.getScreenWidth(game) - 5, 300);
        ball.floatView.performClick();
        await(() -> homePage() != null);

        // Held on its side: orientation 270.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        view(homePage(), "close").performClick();
        // After the turn, closing the panel still returns the ball's layout to the window.
        assertTrue(windowViews().contains(FloatView.floatLayout));
    }

    private static void drag(FloatView ball, float x, float y) {
        // All three events carry the same point, so the UP position decides where the ball lands.
        // Each event is recycled after dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            ball.floatView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void floatNeedsLoginAndFloatTurnedOn() throws Exception {
        BaseGameSDKManager sdk = BaseGameSDKManager.getInstance(game);
        // While logged out, show, force-show and force-hide all leave FloatView.instance and
        // logoutListener null; not even the listener is stored.
        sdk.showFloatView(listener);
        sdk.showFloatViewForce();
        sdk.hideFloatViewForce();
        await(() -> true);
        assertNull(FloatView.instance);
        assertNull(FloatView.logoutListener);

        login("alice", "secret1");
        BaseGameSDKAppService.isopenfloat = false;
        // Logged in but with isopenfloat off, neither call creates a ball.
        sdk.showFloatView(listener);
        sdk.showFloatViewForce();
        await(() -> true);
        assertNull(FloatView.instance);

        BaseGameSDKAppService.isopenfloat = true;
        sdk.showFloatView(listener);
        // Once the ball is shown, turning isopenfloat off and then calling hideFloatViewForce
        // leaves it VISIBLE, as the last assertion records.
        BaseGameSDKAppService.isopenfloat = false;
        sdk.hideFloatViewForce();
        await(() -> true);
        assertEquals(View.VISIBLE, FloatView.floatLayout.getVisibility());
    }
}
