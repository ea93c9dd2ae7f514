/*
 * Robolectric tests of the floating ball's menu: showBall shows a ball through FloatBallManager,
 * openMenu taps it and returns the FloatMenu window that the activity's shadow window manager then
 * holds, and idle advances the main looper so posted animations and window changes finish before
 * each assert. The first test checks which panel the menu shows and where, for a ball docked left
 * and then right, and that an item tap or the back key removes the window. The second checks the
 * red dots on the menu and the ball, and that flags saved through SPUtils reach a ball built
 * later. Every action the manager reports is collected in the shared actions list.
 */
package games.h365.sdk.floatballwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import games.h365.sdk.R;
import games.h365.sdk.floatballwidget.floatball.FloatBall;
import games.h365.sdk.floatballwidget.floatball.FloatBallConfig;
import games.h365.sdk.floatballwidget.menu.FloatMenu;
import games.h365.sdk.floatballwidget.menu.MenuLayout;
import games.h365.sdk.floatballwidget.utils.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    /**
     * Collects each menu action id the manager's callback reports, in order; JUnit makes a new
     * test instance per test, so each test starts with an empty list.
     */
    private final List<Integer> actions = new ArrayList<>();

    private FloatBallManager showBall(Activity activity) {
        // The 90 given to FloatBallConfig is the ball width that the asserts below depend on: the
        // right dock is at screenWidth - 90, and the menu offsets of 60 and -60 are two thirds of
        // 90.
        FloatBallManager manager = new FloatBallManager(activity, new FloatBallConfig(90), actions::add);
        manager.show();
        // Lets the show finish before the ball is read or touched.
        idle();
        return manager;
    }

    public static void idle() {
        // Runs every main-looper task due within the next 600 ms of simulated time, so posted
        // opens, closes and dock animations complete; callers assume 600 ms is long enough for
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are view-local because the event goes straight to the view's
        // dispatchTouchEvent; the trailing 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once dispatch is done with it.
        event.recycle();
    }

    public static FloatMenu openMenu(Activity activity, FloatBall ball) {
        // A down and an up at the same point with no move between them is a tap, which opens the
        // menu.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        idle();
        // Null here means the tap opened no menu window.
        return findWindow(activity, FloatMenu.class);
    }

    /** The view of that class added to the activity's window manager, or null. */
    public static <T extends View> T findWindow(Activity activity, Class<T> type) {
        // The shadow lists only views still added, so a removed menu window makes this return null
        // (used at the close checks).
        for (View view : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    @Test
    public void menuSlidesOutFromTheEdgeTheBallIsDockedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatBallManager manager = showBall(activity);
        FloatBall ball = manager.getFloatBall();
        // Read once because the right-edge position is derived from it.
        int screenWidth = manager.mScreenWidth;

        // Left edge: the window starts two thirds of a ball in, and the panel with the sync button
        // on its right end is shown flush with the window's left side.
        FloatMenu menu = openMenu(activity, ball);
        // 60 is two thirds of the 90-pixel ball.
        assertEquals(60, ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
        MenuLayout layout = (MenuLayout) menu.getChildAt(0);
        assertTrue(layout.isExpanded());
        // The panel is the parent of the balance view; each docking side has its own panel, one
        // ending with h_coins_balance_right and one with h_coins_balance_left.
        View panel = (View) layout.findViewById(R.id.h_coins_balance_right).getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, panel.getLeft());
        // Left 0 and right equal to its measured width means the panel starts at the window's left
        // edge and is not offset.
        assertEquals(panel.getMeasuredWidth(), panel.getRight());

        // A tap on an item reports its action and closes the menu, whose window then goes away.
        panel.findViewById(R.id.faq_item).performClick();
        idle();
        // Comparing the whole list also proves only one action was reported for one tap.
        assertEquals(List.of(FloatMenu.MENU_FAQ), actions);
        assertFalse(layout.isExpanded());
        assertEquals(null, findWindow(activity, FloatMenu.class));

        // Dragged to the right half, the ball docks to the right edge.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // A move between down and up makes this a drag, not a tap, so no menu opens.
        touch(ball, MotionEvent.ACTION_MOVE, 200, 5);
        touch(ball, MotionEvent.ACTION_UP, 200, 5);
        // Docking is animated, so the looper must run before the position is read.
        idle();
        // The manager's floatballX and the window's layout x must agree, e.g. a 480-pixel screen
        // gives 390 for both.
        assertEquals(screenWidth - 90, manager.floatballX);
        assertEquals(screenWidth - 90, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        // Right edge: the window starts two thirds of a ball left of the screen, and the other
        // panel ends at the screen's right edge.
        menu = openMenu(activity, ball);
        assertEquals(-60, ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
        // The layout found at the first opening is searched again, so this relies on the second
        // menu holding the same MenuLayout.
        panel = (View) layout.findViewById(R.id.h_coins_balance_left).getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, ((View) layout.findViewById(R.id.h_coins_balance_right).getParent()).getVisibility());
        assertEquals(screenWidth, panel.getRight());

        // The back key closes it too.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(null, findWindow(activity, FloatMenu.class));
    }

    @Test
    public void redDotsAreKeptAndLightTheBall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatBallManager manager = showBall(activity);
        View ballDot = manager.getFloatBall().findViewById(R.id.h365_float_ball_red_point);
        FloatMenu menu = openMenu(activity, manager.getFloatBall());
        MenuLayout layout = (MenuLayout) menu.getChildAt(0);
        // No dot shows on the ball before any count is set.
        assertEquals(View.GONE, ballDot.getVisibility());

        // 120 is above 99, so the unread text is capped as "99+".
        menu.setNotificationItemRedDot(120);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.notification_red_dot).getVisibility());
        assertEquals("99+", ((TextView) layout.findViewById(R.id.notification_unread_text)).getText().toString());
        assertEquals(View.VISIBLE, ballDot.getVisibility());
        // A count of 0 hides the menu dot and the ball dot together.
        menu.setNotificationItemRedDot(0);
        assertEquals(View.GONE, layout.findViewById(R.id.notification_red_dot).getVisibility());
        assertEquals(View.GONE, ballDot.getVisibility());

        // The notice dot is stored, and a new ball (next start) shows it again.
        menu.setNoticeItemRedDot(true);
        // Each read uses the default opposite to the expected value, so a pass proves a stored
        // value rather than the default.
        assertEquals(true, SPUtils.get(activity, MenuLayout.SP_IS_SHOW_NOTICE_RED, false));
        assertEquals(false, SPUtils.get(activity, MenuLayout.SP_IS_SHOW_NOTIFICATION_RED, true));
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The new manager is only constructed, not shown: the ball's dot is already set from the
        // stored notice flag.
        FloatBallManager nextManager = new FloatBallManager(next, new FloatBallConfig(90), actions::add);
        assertEquals(View.VISIBLE, nextManager.getFloatBall().findViewById(R.id.h365_float_ball_red_point).getVisibility());
    }
}
