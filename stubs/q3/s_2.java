// Adapter: Gson's JsonSyntaxException (q3.s_2), thrown by q3.e_2 and q3.o_2 for malformed JSON; unchecked.
package q3;

import com.google.gson.JsonParseException;

public class s_2 extends JsonParseException {
    public s_2(Throwable cause) {
        super(cause);
    }
}
