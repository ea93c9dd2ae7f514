// Adapter: Gson's JsonElement under the readable alias json.JsonElement, wrapping a com.google.gson.JsonElement.
package json;

import com.google.gson.JsonPrimitive;

public class JsonElement {
    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    static JsonElement wrap(com.google.gson.JsonElement element) {
        if (element == null) return null;
        return element.isJsonObject() ? new JsonObject(element.getAsJsonObject()) : new JsonElement(element);
    }

    public boolean isJsonObject() {
        return element.isJsonObject();
    }

    public boolean isJsonPrimitive() {
        return element.isJsonPrimitive();
    }

    public boolean isJsonNull() {
        return element.isJsonNull();
    }

    public JsonObject getAsJsonObject() {
        return new JsonObject(element.getAsJsonObject());
    }

    public JsonPrimitive getAsJsonPrimitive() {
        return element.getAsJsonPrimitive();
    }

    public int getAsInt() {
        return element.getAsInt();
    }

    public boolean getAsBoolean() {
        return element.getAsBoolean();
    }

    public String getAsString() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
