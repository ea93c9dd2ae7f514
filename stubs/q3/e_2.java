// Adapter: Gson (q3.e_2) handing on to com.google.gson.Gson; field names follow @r3.c_2 / @annotation.JsonFieldName.
package q3;

import annotation.JsonFieldName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import r3.c_2;

public class e_2 {
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(field -> {
        c_2 name = field.getAnnotation(c_2.class);
        if (name != null) return name.value();
        JsonFieldName fieldName = field.getAnnotation(JsonFieldName.class);
        return fieldName != null ? fieldName.value() : field.getName();
    }).create();

    /** fromJson(String, Class). */
    public <T> T h(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            throw new s_2(e);
        }
    }

    /** toJson(Object). */
    public String q(Object src) {
        return gson.toJson(src);
    }

    /** toJson(JsonElement). */
    public String s(j_2 element) {
        return gson.toJson(element.element);
    }
}
