/*
 * Stores one value of a plain type under its key.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * The put method is chosen by the value's runtime class.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceUtils.prefs(context).edit();
        // Boolean, Integer and Long keep their types; anything else, Float and null included, is
        // stored as String.valueOf text, e.g. 1.5f as "1.5" and null as "null".
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, String.valueOf(value));
        // Written in the background; later reads see the value at once.
        editor.apply();
    }
}
