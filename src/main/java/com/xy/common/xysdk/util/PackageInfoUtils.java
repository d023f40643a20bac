/*
 * The host package's name and version name.
 */
package com.xy.common.xysdk.util;

import android.app.Application;
import android.content.pm.PackageManager;

public class PackageInfoUtils {
    public static String getPackageName(Application application) {
        return application.getPackageName();
    }

    public static String getVersionName(Application application) throws PackageManager.NameNotFoundException {
        // NameNotFoundException passes to the caller; versionName can be null when the manifest
        // sets none.
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
    }
}
