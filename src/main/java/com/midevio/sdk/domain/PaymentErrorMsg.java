/*
 * Plain holder of a payment error's message, code and money amount. money defaults to 0.
 */
package com.midevio.sdk.domain;

public class PaymentErrorMsg {

    public String msg;
    public int code;
    public double money=0;
}
