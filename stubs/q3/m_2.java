// Adapter: Gson's JsonObject (q3.m_2) wrapping a com.google.gson.JsonObject.
package q3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class m_2 extends j_2 {
    private final JsonObject object;

    public m_2() {
        this(new JsonObject());
    }

    m_2(JsonObject object) {
        super(object);
        this.object = object;
    }

    /** add(String, JsonElement). */
    public void k(String property, j_2 value) {
        object.add(property, value == null ? null : value.element);
    }

    /** addProperty(String, Boolean). */
    public void l(String property, Boolean value) {
        object.addProperty(property, value);
    }

    /** addProperty(String, Number). */
    public void m(String property, Number value) {
        object.addProperty(property, value);
    }

    /** addProperty(String, String). */
    public void n(String property, String value) {
        object.addProperty(property, value);
    }

    /** entrySet(). */
    public Set<Map.Entry<String, j_2>> p() {
        Map<String, j_2> entries = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            entries.put(entry.getKey(), wrap(entry.getValue()));
        }
        return entries.entrySet();
    }

    /** get(String). */
    public j_2 q(String property) {
        return wrap(object.get(property));
    }

    /** getAsJsonArray(String). */
    public g_2 r(String property) {
        JsonArray array = object.getAsJsonArray(property);
        return array == null ? null : new g_2(array);
    }

    /** has(String). */
    public boolean s(String property) {
        return object.has(property);
    }
}
