// Adapter: Gson's JsonArray (q3.g_2) wrapping a com.google.gson.JsonArray.
package q3;

import com.google.gson.JsonArray;

public class g_2 extends j_2 {
    private final JsonArray array;

    g_2(JsonArray array) {
        super(array);
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    /** get(int). */
    public j_2 l(int index) {
        return wrap(array.get(index));
    }
}
