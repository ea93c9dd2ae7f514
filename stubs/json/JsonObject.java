// Adapter: Gson's JsonObject under the readable alias json.JsonObject, wrapping a com.google.gson.JsonObject.
package json;

public class JsonObject extends JsonElement {
    private final com.google.gson.JsonObject object;

    JsonObject(com.google.gson.JsonObject object) {
        super(object);
        this.object = object;
    }

    public JsonElement get(String memberName) {
        return wrap(object.get(memberName));
    }

    public boolean has(String memberName) {
        return object.has(memberName);
    }
}
