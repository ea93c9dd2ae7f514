/*
 * Carries a public code and message, both set by the constructor; the fields stay public and
 * writable.
 */
package com.midevio.sdk.domain;

/**
 * Login failure handed to the game's OnLoginListener.
 */
public class LoginErrorMsg {

    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
