/*
 * Remembers that the user refused the phone-permission explanation, so it is not shown again.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;

public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean needShowDialog(Activity activity) {
        return !PreferenceUtils.prefs(activity).getBoolean("permission_refused", false);
    }

    public void saveRefused(Activity activity) {
        PreferenceUtils.prefs(activity).edit().putBoolean("permission_refused", true).apply();
    }
}
