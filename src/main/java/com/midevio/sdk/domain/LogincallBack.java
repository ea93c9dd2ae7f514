/*
 * A plain public-field holder; whoever builds it sets each field directly after construction.
 */
package com.midevio.sdk.domain;

/**
 * Login result handed to the game's OnLoginListener.
 */
public class LogincallBack {

    public String username;
    public long logintime;
    public String sign;
    public int RealNameType;
}
