/*
 * Holds one public, mutable size in pixels, which the manager and the ball both read.
 */
package games.h365.sdk.floatballwidget.floatball;

/**
 * The ball's size in pixels; the menu window is three sizes tall.
 */
public class FloatBallConfig {
    public int mSize;

    public FloatBallConfig(int size) {
        mSize = size;
    }
}
