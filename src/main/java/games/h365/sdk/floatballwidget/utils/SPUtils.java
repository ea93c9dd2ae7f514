/*
 * Stores Booleans as booleans and every other value as its String.valueOf text. get picks the
 * reader by the type of the default, so a value must be read back with a default of the same kind
 * it was written with. A Boolean read as a string, or the reverse, fails with a
 * ClassCastException.
 */
package games.h365.sdk.floatballwidget.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the float menu's flags in one private SharedPreferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "h365_float_ball";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, so put returns before the value is saved, though
        // reads in the same process already see it.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
