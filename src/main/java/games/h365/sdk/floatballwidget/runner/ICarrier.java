package games.h365.sdk.floatballwidget.runner;

import android.content.Context;

/**
 * What a ScrollRunner moves. A View already has post, removeCallbacks and getContext.
 */
public interface ICarrier {
    /**
     * x and y are the step since the last frame; curX and curY the current position.
     */
    void onMove(int x, int y, int curX, int curY);

    void onDone();

    boolean post(Runnable action);

    boolean removeCallbacks(Runnable action);

    Context getContext();
}
