/*
 * A public amount and message, set directly by whoever reports the payment.
 */
package com.midevio.sdk.domain;

/**
 * Payment result handed to the game's OnPaymentListener.
 */
public class PaymentCallbackInfo {

    public double money;
    public String msg;
}
