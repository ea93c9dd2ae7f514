/*
 * Has the same a and b shape as ABCResult, kept as its own type for the gift call.
 */
package com.midevio.sdk.domain;

/**
 * Reply {"a":"1","b":message} of Card/receive; a is "1" when the gift was received.
 */
public class GiftReceiveResult {

    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
