package com.midevio.sdk.domain;

import converter.JsonConverter;

/**
 * data stays null until it is assigned, because the constructor only sets msg and code.
 */
public class ExchangeResult extends WLResultObject {

    public ExchangeObj data = null;

    public ExchangeResult(String msg, int code) {
        super(msg, code);
    }

    @Override
    public String toString() {
        JsonConverter converter = new JsonConverter();
        return converter.toJson(this);
    }
}
