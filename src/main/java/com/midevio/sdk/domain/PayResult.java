/*
 * Copies two entries from the raw result map at construction, so later changes to the map do not
 * reach this object. A null map throws a NullPointerException, and a missing key leaves that field
 * null.
 */
package com.midevio.sdk.domain;

import java.util.Map;

/**
 * Alipay's pay result: the map it returns, read under its keys resultStatus and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
