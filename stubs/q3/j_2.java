// Adapter: Gson's JsonElement (q3.j_2) wrapping a com.google.gson.JsonElement.
package q3;

import com.google.gson.JsonElement;

public class j_2 {
    final JsonElement element;

    j_2(JsonElement element) {
        this.element = element;
    }

    static j_2 wrap(JsonElement element) {
        if (element == null) return null;
        if (element.isJsonObject()) return new m_2(element.getAsJsonObject());
        if (element.isJsonArray()) return new g_2(element.getAsJsonArray());
        return new j_2(element);
    }

    /** getAsBoolean(). */
    public boolean a() {
        return element.getAsBoolean();
    }

    /** getAsJsonObject(). */
    public m_2 d() {
        return new m_2(element.getAsJsonObject());
    }

    /** getAsString(). */
    public String f() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
