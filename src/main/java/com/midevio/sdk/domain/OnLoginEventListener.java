/*
 * One callback for every step; type tells the steps apart, while errorCode and method add detail.
 */
package com.midevio.sdk.domain;

/**
 * Steps of the login screen, reported to the game as they happen.
 */
public interface OnLoginEventListener {

    public void onLoginEvent(String message, String errorCode, String method, LoginEventType type);
}
