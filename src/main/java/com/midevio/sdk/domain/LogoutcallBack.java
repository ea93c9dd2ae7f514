/*
 * A single public field, null until the sender assigns a username.
 */
package com.midevio.sdk.domain;

/**
 * Account that was logged out, handed to the game's OnLogoutListener.
 */
public class LogoutcallBack {

    public String username;
}
