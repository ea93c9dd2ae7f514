// Adapter: Gson's JsonParser (q3.o_2) handing on to com.google.gson.JsonParser.
package q3;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class o_2 {
    /** parse(String). */
    public j_2 b(String json) {
        try {
            return j_2.wrap(JsonParser.parseString(json));
        } catch (JsonSyntaxException e) {
            throw new s_2(e);
        }
    }
}
