/*
 * A plain holder of the a and b reply strings. It has no setters or constructor, so the fields can
 * only be filled by a reader that writes fields directly.
 */
package com.midevio.sdk.domain;

/**
 * Reply {"a":"1","b":message} of the account and coupon calls; a is "1" on success.
 */
public class ABCResult {

    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
