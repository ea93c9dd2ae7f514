/*
 * A callback with no arguments, fired when the overlay browser closes.
 */
package games.h365.sdk;

/**
 * Called when an overlay browser is closed.
 */
public interface CloseCallback {
    void onCallback();
}
