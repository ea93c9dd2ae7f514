/*
 * A one-method callback; the boolean's meaning is set by the code that implements and calls it.
 */
package com.midevio.sdk.domain;

/**
 * Sent by a float-menu panel to the home page window when it closes.
 */
public interface HamePageMessage {

    public void sendMessage(boolean param);
}
