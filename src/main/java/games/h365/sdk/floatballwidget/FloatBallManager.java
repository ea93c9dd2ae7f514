/*
 * Builds the ball and the menu for one Activity and measures the screen once for both. It then
 * sits between them: the ball calls openMenu on a tap, the menu calls onFloatItemClick on a
 * choice, and reset removes the menu window after it collapses. The screen size and the ball's
 * last position are kept in public fields, which FloatBall writes and the other views read. show
 * must run first, because only an attached ball receives the touches that lead to openMenu.
 */
package games.h365.sdk.floatballwidget;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import games.h365.sdk.floatballwidget.floatball.FloatBall;
import games.h365.sdk.floatballwidget.floatball.FloatBallConfig;
import games.h365.sdk.floatballwidget.menu.FloatMenu;

/**
 * Owns the ball and its menu in the game Activity's window, and hands every menu tap (an
 * action from FloatMenu.MENU_*) to the listener.
 */
public class FloatBallManager {
    public interface OnFloatItemClickListener {
        void onFloatItemClick(int action);
    }

    /**
     * Set only in the constructor and never refreshed here, so a later change of display size is
     * not seen by docking or centring.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    public int floatballX;
    public int floatballY;
    private final FloatBallConfig mConfig;
    private final WindowManager mWindowManager;
    private final OnFloatItemClickListener mListener;
    private final FloatBall mFloatBall;
    private final FloatMenu mFloatMenu;

    public FloatBallManager(Activity activity, FloatBallConfig config, OnFloatItemClickListener listener) {
        mConfig = config;
        mListener = listener;
        mWindowManager = activity.getWindowManager();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // The ball comes first: building the menu restores the red dots, which reach the ball.
        mFloatBall = new FloatBall(activity, this, config);
        mFloatMenu = new FloatMenu(activity, this, config);
    }

    public void show() {
        mFloatBall.attachToWindow(mWindowManager, false);
    }

    public void openMenu() {
        mFloatMenu.attachToWindow(mWindowManager);
    }

    public void closeMenu() {
        mFloatMenu.closeMenu();
    }

    /**
     * Called once the menu has collapsed: its window is taken away.
     */
    public void reset() {
        mFloatMenu.detachFromWindow(mWindowManager);
    }

    public int getBallSize() {
        return mConfig.mSize;
    }

    public FloatBall getFloatBall() {
        return mFloatBall;
    }

    public void showRedPoint(boolean show) {
        mFloatBall.showRedPoint(show);
    }

    /**
     * The menu starts closing before the listener runs, so the handler for the action sees the
     * menu already on its way out.
     */
    public void onFloatItemClick(View view, int action) {
        closeMenu();
        mListener.onFloatItemClick(action);
    }
}
