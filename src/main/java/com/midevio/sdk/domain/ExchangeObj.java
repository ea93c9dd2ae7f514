/*
 * Holds a list of currency names and a name-to-rate map. getRate looks a name up in the map, and
 * toString serializes both public fields with Gson.
 */
package com.midevio.sdk.domain;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

public class ExchangeObj {
    public List<String> currency;
    public Map<String, Double> rate;

    public ExchangeObj(List<String> currency, Map<String, Double> rate) {
        this.currency = currency;
        this.rate = rate;
    }

    /**
     * 获取指定币种的汇率，名称为空或不存在时返回 -1
     */
    public double getRate(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        } else {
            // For a map entry "USD" -> 7.1, getRate("USD") returns 7.1. A name that is absent
            // returns -1, the same value an empty name gets.
            if (rate.containsKey(name)) {
                return rate.get(name).doubleValue();
            } else {
                return -1;
            }
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
