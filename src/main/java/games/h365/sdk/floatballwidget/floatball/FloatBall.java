/*
 * Turns a press into either a drag or a tap, using the system touch slop to tell them apart. A
 * drag moves the window by each step of the finger. On release, a ScrollRunner animates the ball
 * to x = 0 or to screenWidth - size and calls onMove every frame. A tap asks the manager to open
 * the menu instead. Every change of position goes through moveTo, which keeps the layout params
 * and the manager's copy in step and calls the WindowManager only while the ball is attached.
 */
package games.h365.sdk.floatballwidget.floatball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import games.h365.sdk.R;
import games.h365.sdk.floatballwidget.FloatBallManager;
import games.h365.sdk.floatballwidget.FloatBallUtil;
import games.h365.sdk.floatballwidget.runner.ICarrier;
import games.h365.sdk.floatballwidget.runner.ScrollRunner;

/**
 * The ball in its own small window: it can be dragged, docks to the nearer side edge when let
 * go, and opens the menu on a tap. Its position is kept in the manager's floatballX/floatballY.
 */
public class FloatBall extends FrameLayout implements ICarrier {
    private final FloatBallManager floatBallManager;
    private final WindowManager.LayoutParams mLayoutParams;
    private final ScrollRunner mRunner;
    private final View mRedPoint;
    private final int mSize;
    private final int mTouchSlop;
    private WindowManager mWindowManager;
    /**
     * Guards addView and removeViewImmediate, so repeated attach or detach calls do nothing.
     */
    private boolean isAdded = false;
    /**
     * Becomes true once the finger strays past the slop on either axis during the current press,
     * and stays true until the next ACTION_DOWN. A drag that ends back at its start therefore does
     * not count as a tap.
     */
    private boolean isMoved;
    /**
     * downX/downY fix where the press began, for the slop test. lastX/lastY follow the previous
     * event, for the step of each move.
     */
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;

    public FloatBall(Context context, FloatBallManager floatBallManager, FloatBallConfig config) {
        super(context);
        this.floatBallManager = floatBallManager;
        mSize = config.mSize;
        mRunner = new ScrollRunner(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(R.layout.h365_float_ball, this, true);
        mRedPoint = findViewById(R.id.h365_float_ball_red_point);
        mLayoutParams = FloatBallUtil.getLayoutParams(context, false);
        mLayoutParams.width = mSize;
        mLayoutParams.height = mSize;
    }

    /**
     * @param keepPosition false places the ball on the left edge at mid height; true keeps where
     *                     it was, as when the menu re-attaches it on top of itself.
     */
    public void attachToWindow(WindowManager windowManager, boolean keepPosition) {
        if (!isAdded) {
            mWindowManager = windowManager;
            if (!keepPosition) {
                // Centres the ball vertically. For example, a screen 1920 pixels high with a
                // 150-pixel ball gives y = (1920 - 150) / 2 = 885.
                moveTo(0, (floatBallManager.mScreenHeight - mSize) / 2);
            }
            // The position is set before addView, so the window appears in place rather than at
            // 0,0 and then jumping.
            windowManager.addView(this, mLayoutParams);
            isAdded = true;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (isAdded) {
            windowManager.removeViewImmediate(this);
            isAdded = false;
        }
    }

    public void showRedPoint(boolean show) {
        mRedPoint.setVisibility(show ? VISIBLE : GONE);
    }

    private void moveTo(int x, int y) {
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        floatBallManager.floatballX = x;
        floatBallManager.floatballY = y;
        if (isAdded) {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, so they stay valid while the window moves
        // under the finger. Coordinates relative to the view would shift with every move.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > mTouchSlop || Math.abs(y - downY) > mTouchSlop) {
                    isMoved = true;
                }
                if (isMoved) {
                    // Adds only the step since the previous event. Because lastX/lastY are updated
                    // even before the slop is crossed, the first drag step does not jump by the
                    // whole distance from the press.
                    moveTo(mLayoutParams.x + x - lastX, mLayoutParams.y + y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    // Docks to the edge nearer to the ball's centre.
                    int endX = mLayoutParams.x + mSize / 2 < floatBallManager.mScreenWidth / 2 ? 0 : floatBallManager.mScreenWidth - mSize;
                    // For example, on a screen 1080 wide with a 150-pixel ball let go at x = 700,
                    // the centre is 775, which is at least 540, so endX = 930. The ball then
                    // slides +230 pixels over 250 ms with y unchanged.
                    mRunner.start(mLayoutParams.x, mLayoutParams.y, endX - mLayoutParams.x, 0, 250);
                } else {
                    floatBallManager.openMenu();
                }
                break;
        }
        // Always consumes the event, so the ball keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onMove(int x, int y, int curX, int curY) {
        // Moves to the runner's absolute position rather than adding the step, so rounding in the
        // steps cannot build up.
        moveTo(curX, curY);
    }

    @Override
    public void onDone() {
    }
}
