/*
 * Starts payments in two ways: by opening a payment page URL tagged with merchant, channel and
 * device details, or by posting a JSON payment request to the platform. Both paths add the same
 * merchant, service and channel values from the shared PlatformConfig. The typed pay overload
 * serializes PaymentData and delegates to the JSON overload, then records an initiated-checkout
 * analytics event.
 */
package games.h365.sdk.payment;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import games.h365.sdk.HttpCallback;
import games.h365.sdk.HttpResult;
import games.h365.sdk.PlatformConfig;
import games.h365.sdk.R;
import games.h365.sdk.activity.PaymentActivity;
import games.h365.sdk.api.PlatformAPI;
import games.h365.sdk.dataanalyst.DataAnalystManager;
import games.h365.sdk.util.DeepLinkHelper;
import games.h365.sdk.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class PaymentProvider {


    /**
     * Supplies the analytics config embedded in each JSON payment request and receives the
     * checkout event.
     */
    private DataAnalystManager dataAnalystManager;

    private PlatformConfig config;

    public PaymentProvider(DataAnalystManager dataAnalystManager, PlatformConfig config) {
        this.dataAnalystManager = dataAnalystManager;
        this.config = config;
    }

    /**
     * Appends tracking and device parameters to whatever query the given url already has, then
     * hands the built URI to PaymentActivity with the payment id and service token.
     */
    public void openPaymentURL(Activity activity, String url, String paymentId, String deviceId, String serviceToken, String language) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("merchantId", config.getMerchantId())
                .appendQueryParameter("serviceId", config.getServiceId())
                .appendQueryParameter("utm_source", config.getChannel())
                .appendQueryParameter("utm_medium", "iap")
                .appendQueryParameter("brand", SystemInfo.getBrand())
                .appendQueryParameter("model", SystemInfo.getModel())
                .appendQueryParameter("os", "Android")
                .appendQueryParameter("language", language)
                .appendQueryParameter("sdkVersion", activity.getString(R.string.version));
        // A null or empty device id leaves uuid out of the query instead of sending an empty
        // value.
        if (deviceId != null && !deviceId.isEmpty()) {
            builder.appendQueryParameter("uuid", deviceId);
        }

        Uri request = builder.build();
        PaymentActivity.openPaymentURL(activity, request, paymentId, serviceToken);
    }

    public void pay(String baseUrl, Activity activity, String platformToken, PaymentData data, HttpCallback callback) {
        pay(baseUrl, activity, platformToken, new Gson().toJson(data), callback);
        // The event is recorded after the request has been handed off, using the item, price and
        // currency from the same PaymentData.
        dataAnalystManager.initiatedCheckoutEvent(data.getItem().getItemId(), data.getItem().getItemName(), data.getItem().getUnitPrice(), data.getCurrency(), data.getItem().getQuantity());
    }

    public void pay(String baseUrl, Activity activity, String platformToken, String payInJson, HttpCallback callback) {
        try {
            // The analytics config is serialized with Gson and re-parsed into an org.json object,
            // so it can be nested under appsflyerConfig.
            String analystString = new Gson().toJson(dataAnalystManager.getDataAnalystConfigData());
            Log.i("PaymentProvider", analystString);
            JSONObject analystData = new JSONObject(analystString);
            // The caller's JSON must be an object; each put below overwrites any key of the same
            // name it already holds.
            JSONObject requestData = new JSONObject(payInJson);
            requestData.put("merchantId", config.getMerchantId());
            requestData.put("serviceId", config.getServiceId());
            requestData.put("utm_source", config.getChannel());
            requestData.put("utm_medium", "iap");
            requestData.put("applicationUrl", DeepLinkHelper.getDeepLinkURL(activity, "payment"));
            requestData.put("appsflyerConfig", analystData);
            requestData.put("deviceBrand", SystemInfo.getBrand());
            requestData.put("deviceModel", SystemInfo.getModel());
            // hideLogo is sent as the string "true" or "false", not as a JSON boolean.
            requestData.put("hideLogo", String.valueOf(config.getIsHideLogo()));
            requestData.put("sdkVersion", activity.getString(R.string.version));
            PlatformAPI.createPayment(baseUrl, platformToken, requestData, callback);
        } catch (JSONException e) {
            // A JSON error never reaches the network: the callback is called at once, on the
            // calling thread, with a result that holds only the exception message.
            HttpResult result = new HttpResult();
            result.exception = e.getMessage();
            callback.onCallback(result);
        }
    }
}
