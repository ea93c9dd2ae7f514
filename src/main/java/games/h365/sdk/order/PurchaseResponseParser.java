/*
 * Turns the purchase-check JSON body into a PurchaseResponse. It throws IllegalArgumentException
 * when the body is blank or not an object, when it lacks a primitive code, or when a code of 200
 * comes without a boolean data field.
 */
package games.h365.sdk.order;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class PurchaseResponseParser {

    private PurchaseResponseParser() {
    }

    static PurchaseResponse parse(String jsonData) {
        if (jsonData == null || jsonData.trim().isEmpty()) {
            throw new IllegalArgumentException("Purchase verification returned an empty response");
        }

        JsonElement rootElement = new JsonParser().parse(jsonData);
        if (!rootElement.isJsonObject()) {
            throw new IllegalArgumentException("Purchase verification returned an invalid response");
        }

        JsonObject jsonObject = rootElement.getAsJsonObject();
        JsonElement codeElement = jsonObject.get("code");
        JsonElement dataElement = jsonObject.get("data");

        if (codeElement == null || !codeElement.isJsonPrimitive()) {
            throw new IllegalArgumentException("Purchase verification response is missing code");
        }

        // A primitive that is not numeric, such as the string "abc", makes getAsInt throw, and the
        // caller reports that as a failure.
        int code = codeElement.getAsInt();
        String message = jsonObject.has("message") && !jsonObject.get("message").isJsonNull()
                ? jsonObject.get("message").getAsString()
                : "";

        // Any code other than 200 skips the data check and reports not purchased: code 403 with
        // message "expired" gives (403, false, "expired").
        if (code != 200) {
            return new PurchaseResponse(code, false, message);
        }

        if (dataElement == null || !dataElement.isJsonPrimitive()
                || !dataElement.getAsJsonPrimitive().isBoolean()) {
            throw new IllegalArgumentException("Purchase verification response is missing boolean data");
        }

        // For example, code 200 with data true and no message yields (200, true, "").
        return new PurchaseResponse(code, dataElement.getAsBoolean(), message);
    }
}
