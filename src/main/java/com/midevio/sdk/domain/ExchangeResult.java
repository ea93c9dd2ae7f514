/*
 * Carries an exchange response: the shared msg and code status plus an ExchangeObj payload that
 * stays null until assigned.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

public class ExchangeResult extends WLResultObject {

    public ExchangeObj data = null;

    public ExchangeResult(String msg, int code) {
        super(msg, code);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
