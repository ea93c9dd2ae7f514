/*
 * A single public message field, null until the sender assigns it.
 */
package com.midevio.sdk.domain;

/**
 * Logout failure handed to the game's OnLogoutListener.
 */
public class LogoutErrorMsg {

    public String msg;
}
