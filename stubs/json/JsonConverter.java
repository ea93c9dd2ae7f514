// Adapter: Gson.toJson under the readable alias json.JsonConverter, handing on to q3.e_2 (field-name annotations honoured).
package json;

import q3.e_2;

public class JsonConverter {
    public String toJson(Object src) {
        return new e_2().q(src);
    }
}
