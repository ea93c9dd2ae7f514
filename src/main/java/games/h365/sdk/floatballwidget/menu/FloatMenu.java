/*
 * Shows the float-ball menu in its own window, one screen wide and three ball sizes tall, and
 * drives the MenuLayout child that slides the menu panels in and out. attachToWindow picks a side
 * from the ball's x position and sets the arc through refreshPathMenu. It then starts the opening
 * toggle, adds the window, and re-attaches the ball once the animation time has passed. Closing
 * also goes through toggle; when MenuLayout finishes a collapse it calls remove here, and
 * detachFromWindow takes the window down. The isAdded flag keeps each attach paired with one
 * detach.
 */
package games.h365.sdk.floatballwidget.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import games.h365.sdk.floatballwidget.FloatBallManager;
import games.h365.sdk.floatballwidget.FloatBallUtil;
import games.h365.sdk.floatballwidget.floatball.FloatBallConfig;

public class FloatMenu extends FrameLayout {
    /**
     * Action codes passed to FloatBallManager.onFloatItemClick when the matching item is tapped in
     * either panel.
     */
    public static final int MENU_SYNC_H_COINS_BALANCE = 0;
    public static final int MENU_TOP_UP = 1;
    public static final int MENU_TRANSACTION_RECORD = 2;
    public static final int MENU_FORGOT_PASSWORD = 3;
    public static final int MENU_FAQ = 4;
    public static final int MENU_CS = 5;
    public static final int MENU_NOTICE = 6;
    public static final int MENU_NOTIFICATION = 7;
    public static final int MENU_TELEGRAM = 8;
    public static final int MENU_DISCORD = 9;

    /**
     * Side codes: computeMenuLayout returns only LEFT_CENTER or RIGHT_CENTER, while
     * refreshPathMenu and MenuLayout also handle CENTER.
     */
    public static final int LEFT_CENTER = 1;
    public static final int CENTER = 2;
    public static final int RIGHT_CENTER = 3;


    private FloatBallManager floatBallManager;
    private FloatBallConfig ballConfig;
    private int mPosition;
    /**
     * Animation length in milliseconds, also used as the delay before the ball is re-attached.
     */
    private int mDuration = 250;
    private int mBallSize;
    /**
     * Window width, taken from the screen width; computeMenuLayout subtracts it when placing the
     * menu on the right.
     */
    private int mSize;
    /**
     * Set after a successful attachToWindow and cleared by detachFromWindow, so a second attach
     * returns false and a second detach does nothing.
     */
    private boolean isAdded = false;
    /**
     * Stays true, so init always installs the back-key listener; it is also passed to
     * FloatBallUtil when the window params are built.
     */
    private boolean mListenBackEvent = true;
    private MenuLayout mMenuLayout;
    private WindowManager.LayoutParams mLayoutParams;
    private ImageView mIconView;

    public FloatMenu(Context context, FloatBallManager floatBallManager, FloatBallConfig ballConfig) {
        super(context);
        this.floatBallManager = floatBallManager;
        this.ballConfig = ballConfig;
        mSize = floatBallManager.mScreenWidth;
        init(context);
    }

    private void addControlLayout(Context context) {
    }

    private void addMenuLayout(Context context) {
        mMenuLayout = new MenuLayout(context, floatBallManager, ballConfig);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mMenuLayout, layoutParams);
        mMenuLayout.setVisibility(INVISIBLE);
    }

    private void init(Context context) {
        initLayoutParams(context);
        mBallSize = floatBallManager.getBallSize();
        // The height comes from the config ball size and the width from the screen width; the ball
        // size itself comes from the manager.
        mLayoutParams.height = ballConfig.mSize * 3;
        mLayoutParams.width = mSize;
        addMenuLayout(context);
        addControlLayout(context);
        if (mListenBackEvent) {
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                         floatBallManager.closeMenu();
                        return true;
                    }
                    return false;
                }
            });
            // Focus in touch mode lets this view receive the back key, so pressing back closes the
            // menu through the manager.
            setFocusableInTouchMode(true);
        }
    }

    private void initLayoutParams(Context context) {
        mLayoutParams = FloatBallUtil.getLayoutParams(context, mListenBackEvent);
    }

    /**
     * Runs when the menu is expanded, to close it, or when a positive duration is given, to open
     * it with animation; toggle(0) on a collapsed menu does nothing.
     */
    private void toggle(final int duration) {
        if (mMenuLayout.isExpanded() || duration > 0) {
            mMenuLayout.setVisibility(VISIBLE);
            // Before the window has been laid out the width is 0, so switchState waits for the
            // first global layout.
            if (getWidth() == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mMenuLayout.switchState(mPosition, duration);
                        // Removed after the first call so the switch happens once, not on every
                        // later layout pass.
                        removeViewTreeObserver(this);
                    }
                });
            } else {
                mMenuLayout.switchState(mPosition, duration);
            }
        }
    }

    public boolean attachToWindow(final WindowManager windowManager) {
        if (!isAdded) {
            mLayoutParams.x = floatBallManager.floatballX;
            mLayoutParams.y = floatBallManager.floatballY - mSize / 2;
            // Replaces both coordinates with the side-adjusted position and returns the side used
            // for the arc.
            mPosition = computeMenuLayout(mLayoutParams);
            // The arc is set before toggle so that switchState sees the right side. Toggle runs
            // before addView, while the width is still 0, so the slide starts after the window's
            // first layout.
            refreshPathMenu(mPosition);
            toggle(mDuration);
            windowManager.addView(this, mLayoutParams);
            // Re-attach the ball once the menu animation has finished so it stays on top
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatBallManager.getFloatBall().detachFromWindow(windowManager);
                    floatBallManager.getFloatBall().attachToWindow(windowManager, true);
                }
            }, mDuration);
            isAdded = true;
            return true;
        } else {
            return false;
        }
    }

    public void closeMenu() {
        if (mMenuLayout.isExpanded()) {
            toggle(mDuration);
        }
    }

    /**
     * Worked example with screen width 1080 and ball size 120: x=100 is within the left third (at
     * most 360), so left = 120/3*2 = 80 and LEFT_CENTER is returned. x=900 is at least 720, so
     * left = 1080-1080-80 = -80. Any x in between keeps RIGHT_CENTER and uses x itself.
     */
    public int computeMenuLayout(WindowManager.LayoutParams params) {
        int top = 0;
        int left = 0;
        int halfBallSize = mBallSize / 2;
        int screenWidth = floatBallManager.mScreenWidth;
        int screenHeight = floatBallManager.mScreenHeight;
        // y is the ball's vertical centre, not its top edge.
        int y = floatBallManager.floatballY + halfBallSize;
        //拖动后的x轴位置
        int x = floatBallManager.floatballX;
        int position = RIGHT_CENTER;
        if (x <= screenWidth / 3) {
            left = mBallSize / 3 * 2;
            position = LEFT_CENTER;
        } else if (x >= screenWidth * 2 / 3) {
            left = screenWidth - mSize - mBallSize / 3 * 2;
            position = RIGHT_CENTER;
        } else {
            left = x;
        }
        // In the lower half the window is raised 2.5 config ball sizes (mSize/2*5; for 120 that is
        // 300). Otherwise it is raised only half a ball size.
        if (y >= screenHeight / 2) {
            top = y - ballConfig.mSize / 2 * 5;
        } else {
            top = y - ballConfig.mSize / 2;
        }
        params.x = left;
        params.y = top;
        return position;
    }
    public void detachFromWindow(WindowManager windowManager) {
        if (isAdded) {
            // If expanded, this collapses the layout with no animation before the window is
            // removed.
            toggle(0);
            mMenuLayout.setVisibility(GONE);
            // Windows owned by an Activity context are removed synchronously; all others go
            // through removeView.
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            isAdded = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                if (mMenuLayout.isExpanded()) {
                    toggle(mDuration);
                }
        }
        // Returns false, so touches are never consumed here; up, cancel and outside touches only
        // close an expanded menu.
        return false;
    }

    public void refreshPathMenu(int position) {
        // The cast holds because FrameLayout turned the plain ViewGroup params from addMenuLayout
        // into its own type when the child was added.
        FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) mMenuLayout.getLayoutParams();
        switch (position) {
            case CENTER://↔位置
                menuLayoutParams.gravity = Gravity.CENTER;
                mMenuLayout.setArc(0, 360, position);
                break;
            case LEFT_CENTER:
                menuLayoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
                // The start degree decides the side in MenuLayout.isLeft: 270 and 0 give the left
                // side, and 90 gives the right.
                mMenuLayout.setArc(270, 450, position);
                break;
            case RIGHT_CENTER:
                menuLayoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
                mMenuLayout.setArc(90, 270, position);
                break;
        }
        mMenuLayout.setLayoutParams(menuLayoutParams);
    }

    /**
     * Called by MenuLayout.onDone when a collapse finishes; it resets the manager and marks the
     * layout collapsed.
     */
    public void remove(){
        floatBallManager.reset();
        mMenuLayout.setExpand(false);
    }

    public void removeViewTreeObserver(ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before API 16 the listener could only be removed under its older method name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * The red-dot, balance and visibility setters below forward to MenuLayout, which updates both
     * side panels.
     */
    public void setNoticeItemRedDot(boolean isShow) {
        mMenuLayout.setNoticeItemRedDot(isShow);
    }

    public void setNotificationItemRedDot(int unread) {
        mMenuLayout.setNotificationItemRedDot(unread);
    }

    public void updateHCoinsBalanceText(String balance) {
        mMenuLayout.setHCoinsBalanceText(balance);
    }

    public void setAccountItemVisibility(boolean visible) {
        mMenuLayout.setAccountItemVisibility(visible);
    }

    public void setHCoinsItemVisibility(boolean visible) {
        mMenuLayout.setHCoinsItemVisibility(visible);
    }

    public void setFAQItemVisibility(boolean visible) {
        mMenuLayout.setFAQItemVisibility(visible);
    }

    public void setCSItemVisibility(boolean visible) {
        mMenuLayout.setCSItemVisibility(visible);
    }

    public void setNoticeItemVisibility(boolean visible) {
        mMenuLayout.setNoticeItemVisibility(visible);
    }

    public void setNotificationItemVisibility(boolean visible) {
        mMenuLayout.setNotificationItemVisibility(visible);
    }
}
