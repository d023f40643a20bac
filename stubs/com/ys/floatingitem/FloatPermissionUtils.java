/*
 * Stand-in for the maker's float-window library: whether the app may draw over other apps.
 */
package com.ys.floatingitem;

import android.content.Context;
import android.provider.Settings;

public class FloatPermissionUtils {
    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
