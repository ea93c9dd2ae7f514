/*
 * Records one purchase. The constructor keeps the values that Tracker.charge has already checked,
 * and toJson adds them, with action "charge", to the common MessageBase fields.
 */
package com.solsabex.sdk.android.message;

import com.solsabex.sdk.android.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChargeMessage extends MessageBase {
    private final String action = "charge";
    private final String orderId;
    private final String currencyCode;
    private final int amount;
    private final String product;

    public ChargeMessage(final Tracker tracker, final String orderId, final String currencyCode, final int amount, final String product) {
        super(tracker);
        this.orderId = orderId;
        this.currencyCode = currencyCode;
        this.amount = amount;
        this.product = product;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("action", action);
        jsonObject.put("orderId", orderId);
        // The int amount is sent exactly as given; no currency scaling happens here.
        jsonObject.put("amount", amount);
        // product is never checked, and org.json's put drops the key when the value is null.
        jsonObject.put("product", product);
        jsonObject.put("currencyCode", currencyCode);
        return jsonObject;
    }
}
