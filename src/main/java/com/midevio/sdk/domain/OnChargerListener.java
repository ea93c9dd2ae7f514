/*
 * Both outcomes carry the amount, so a failure still reports which sum was tried.
 */
package com.midevio.sdk.domain;

/**
 * Outcome of the charge view, reported to its host.
 */
public interface OnChargerListener {

    public void chargerSuccess(double money);
    public void chargerFail(String msg, double money);
}
