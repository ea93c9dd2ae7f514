/*
 * Asks the platform whether an item was purchased and turns the asynchronous HTTP reply into a
 * callback: onSuccess with the purchased flag, or onFailure with a message. The checks run in
 * order: missing result, transport error text, non-2xx status, then the parsed body code. The
 * first check that fails ends the handling.
 */
package games.h365.sdk.order;

import games.h365.sdk.HttpCallback;
import games.h365.sdk.HttpResult;
import games.h365.sdk.PurchaseVerificationCallback;
import games.h365.sdk.api.PlatformAPI;

public class PurchaseProvider {


    public void checkPurchase(String baseUrl, String platformToken, int categoryId, String itemId, String itemServiceId, PurchaseVerificationCallback callback) {

        PlatformAPI.queryOrder(baseUrl, platformToken, categoryId, itemId, itemServiceId, new HttpCallback() {

            @Override
            public void onCallback(HttpResult result) {
                if (result == null) {
                    callback.onFailure("Purchase verification returned no result");
                    return;
                }

                if (result.exception != null && !result.exception.isEmpty()) {
                    callback.onFailure(result.exception);
                    return;
                }

                // A 2xx status such as 204 still reaches the parser, which rejects an empty body
                // with its own message.
                if (result.statusCode < 200 || result.statusCode >= 300) {
                    callback.onFailure("Purchase verification failed with HTTP " + result.statusCode);
                    return;
                }

                try {
                    PurchaseResponse response = PurchaseResponseParser.parse(result.data);
                    if (response.code != 200) {
                        // The parser gives an empty string, never null, when the body has no
                        // message, so a body with code 403 and no message yields "Purchase
                        // verification failed with code 403".
                        String message = response.message.isEmpty()
                                ? "Purchase verification failed with code " + response.code
                                : response.message;
                        callback.onFailure(message);
                        return;
                    }

                    callback.onSuccess(response.purchased);
                } catch (RuntimeException exception) {
                    String message = exception.getMessage() == null
                            ? "Unable to parse purchase verification response"
                            : exception.getMessage();
                    callback.onFailure(message);
                }
            }
        });
    }
}
