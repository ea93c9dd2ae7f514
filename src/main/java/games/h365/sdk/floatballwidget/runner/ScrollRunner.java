/*
 * Drives one animation at a time by posting itself to the carrier's frame callbacks. lastX/lastY
 * hold the previous frame's position, so each onMove can report the step as well as the new
 * position.
 */
package games.h365.sdk.floatballwidget.runner;

import android.widget.Scroller;

/**
 * Moves its carrier from (startX, startY) by (dx, dy) over duration ms (Scroller semantics): one
 * onMove per display frame, then onDone. Each step waits for the next frame (postOnAnimation), so
 * the position moves on between steps.
 */
public class ScrollRunner implements Runnable {
    private final ICarrier mCarrier;
    private final Scroller mScroller;
    private int lastX;
    private int lastY;

    public ScrollRunner(ICarrier carrier) {
        mCarrier = carrier;
        mScroller = new Scroller(carrier.getContext());
    }

    public void start(int startX, int startY, int dx, int dy, int duration) {
        lastX = startX;
        lastY = startY;
        mScroller.startScroll(startX, startY, dx, dy, duration);
        // Removing any pending post first means a new start replaces a running animation, instead
        // of two chains of posts driving one Scroller.
        mCarrier.removeCallbacks(this);
        mCarrier.postOnAnimation(this);
    }

    @Override
    public void run() {
        // computeScrollOffset returns false once the duration has passed, which ends the chain
        // with onDone rather than another post.
        if (mScroller.computeScrollOffset()) {
            int curX = mScroller.getCurrX();
            int curY = mScroller.getCurrY();
            mCarrier.onMove(curX - lastX, curY - lastY, curX, curY);
            lastX = curX;
            lastY = curY;
            mCarrier.postOnAnimation(this);
        } else {
            mCarrier.onDone();
        }
    }
}
