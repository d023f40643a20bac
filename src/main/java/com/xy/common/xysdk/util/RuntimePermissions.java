/*
 * Asks for a runtime permission. A granted one answers at once; otherwise the system request goes
 * out and its result reaches the game's onRequestPermissionsResult, which hands it to
 * XYSdkPresenter.onRequestPermissionsResult.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.xy.common.xysdk.Interface.PermissionCallback;

public class RuntimePermissions {
    private static final RuntimePermissions INSTANCE = new RuntimePermissions();

    public static RuntimePermissions getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Activity activity, String permission, int requestCode, PermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            callback.onSuccess("{\"" + permission + "\":true}");
        } else {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public boolean hasPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
