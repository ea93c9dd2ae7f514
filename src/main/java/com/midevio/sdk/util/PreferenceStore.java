/*
 * Keeps a single SharedPreferences file named "data". Keys and values are passed through
 * ExtraValueHelper.encode when written, and values through decode when read. init must run before
 * any getter or setter because it fills the static preferences and editor via
 * redirectPreferencesDir. That method uses reflection to point the context's preference directory
 * at a folder under the app's files directory for a moment. It falls back to the default location
 * when the fields cannot be found or accessed.
 */
package com.midevio.sdk.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;

public class PreferenceStore {
    public static PreferenceStore instance = null;
    public static SharedPreferences preferences = null;
    public static SharedPreferences.Editor editor = null;

    public static PreferenceStore init(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new PreferenceStore();
        }

        redirectPreferencesDir(context);
        return instance;
    }

    public PreferenceStore() {
    }

    public String getString(String key) {
        // A missing key yields the "" default, which is returned without decoding.
        String value = preferences.getString(ExtraValueHelper.encode(key), "");
        if (value.equals("")) {

            return "";
        }else {
            return ExtraValueHelper.decode(value);
        }

    }

    public void putString(String key, String value) {
        // Each step commits synchronously, so the old entry is gone and the new one written before
        // the method returns.
        editor.remove(ExtraValueHelper.encode(key)).commit();
        editor.putString(ExtraValueHelper.encode(key), ExtraValueHelper.encode(value)).commit();
    }

    public void remove(String key) {
        editor.remove(ExtraValueHelper.encode(key)).commit();
    }

    public static Context appContext;

    public static String getAppPackageName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Should not be null");
        }
        return context.getPackageName();
    }

    /**
     * 将 SharedPreferences 目录临时指向应用私有目录后加载 "data"，然后恢复原目录；无法指向时使用默认目录
     * @param context
     */
    public static void redirectPreferencesDir(Context context) {
        Logger.msg("初始化私有目录");
        try {
            // Only NoSuchFieldException and IllegalAccessException are caught. Other failures,
            // such as a context that is not a ContextWrapper, propagate out of init.
            Field mBaseField = ContextWrapper.class.getDeclaredField("mBase");
            mBaseField.setAccessible(true);
            Object mBase = mBaseField.get(context);

            Field mPreferencesDirField = mBase.getClass().getDeclaredField("mPreferencesDir");
            mPreferencesDirField.setAccessible(true);
            String sep = File.separator;
            File newPreferencesDir = new File(context.getFilesDir().getPath()
                    + sep
                    + PreferenceStore.getAppPackageName(context)
                    + sep
                    + "data");
            if (!newPreferencesDir.exists()) {
                newPreferencesDir.mkdirs();
            }
            // The previous directory is restored as soon as "data" is opened, so later
            // getSharedPreferences calls on this context use their usual location.
            Object oldPreferencesDir = mPreferencesDirField.get(mBase);
            mPreferencesDirField.set(mBase, newPreferencesDir);

            preferences = context.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
            editor = preferences.edit();

            mPreferencesDirField.set(mBase, oldPreferencesDir);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when reflection failed on the first init; preferences opened by an earlier
        // successful init are kept.
        if (preferences == null) {
            preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }

    }

}
