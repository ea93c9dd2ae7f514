/*
 * Lets ScrollRunner move something other than a particular view. The runner needs only posting per
 * frame, cancelling, a Context for its Scroller, and the two callbacks.
 */
package games.h365.sdk.floatballwidget.runner;

import android.content.Context;

/**
 * What a ScrollRunner moves. A View already has postOnAnimation, removeCallbacks and getContext.
 */
public interface ICarrier {
    /**
     * x and y are the step since the last frame; curX and curY the current position.
     */
    void onMove(int x, int y, int curX, int curY);

    void onDone();

    void postOnAnimation(Runnable action);

    boolean removeCallbacks(Runnable action);

    Context getContext();
}
