/*
 * Success carries a LogincallBack; failure carries a LoginErrorMsg with a code and message.
 */
package com.midevio.sdk.domain;

/**
 * The game's login callbacks.
 */
public interface OnLoginListener {

    public void loginSuccess(LogincallBack logincallBack);
    public void loginError(LoginErrorMsg errorMsg);
}
