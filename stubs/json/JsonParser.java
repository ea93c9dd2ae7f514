// Adapter: Gson's JsonParser under the readable alias json.JsonParser; malformed text throws Gson's (unchecked) JsonSyntaxException.
package json;

public class JsonParser {
    public JsonElement parse(String json) {
        return JsonElement.wrap(com.google.gson.JsonParser.parseString(json));
    }
}
