/*
 * Success carries an amount and a message; failure carries a PaymentErrorMsg.
 */
package com.midevio.sdk.domain;

/**
 * The game's payment callbacks.
 */
public interface OnPaymentListener {

    public void paymentSuccess(PaymentCallbackInfo callbackInfo);
    public void paymentError(PaymentErrorMsg errorMsg);
}
