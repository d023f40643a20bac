/*
 * The device's OAID once fetched.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

public class OaidStorage {
    public static String read(Context context) {
        // "" until save has stored a value.
        return PreferenceUtils.prefs(context).getString("oaid", "");
    }

    public static void save(Context context, String oaid) {
        // apply writes to disk in the background, but a later read sees the value at once.
        PreferenceUtils.prefs(context).edit().putString("oaid", oaid).apply();
    }
}
