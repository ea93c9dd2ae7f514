/*
 * Success names the logged-out account; failure carries only a message.
 */
package com.midevio.sdk.domain;

/**
 * The game's logout (account switch) callbacks.
 */
public interface OnLogoutListener {

    public void logoutSuccess(LogoutcallBack logoutcallBack);
    public void logoutError(LogoutErrorMsg errorMsg);
}
