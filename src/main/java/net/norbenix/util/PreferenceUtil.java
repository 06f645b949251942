/*
 * Thin helpers over private SharedPreferences files, where name selects the file and key the entry
 * within it.
 */
package net.norbenix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static int getInt(Context mContext, String name, String key,
                              int defValue) {
        // A null context returns 0, not defValue.
        if (mContext == null)
            return 0;
        SharedPreferences preferences = mContext.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static String getString(Context mContext, String name, String key,
                                    String defValue) {
        // A null context returns an empty string, not defValue.
        if (mContext == null)
            return "";
        SharedPreferences preferences = mContext.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public static void putString(Context mContext, String name, String key,
                                 String value) {
        SharedPreferences preferences = mContext.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored;
        // unlike the getters, mContext must be non-null here.
        editor.commit();
    }

}
