/*
 * Stand-in for the Baidu attribution SDK (a third-party ad service, not rebuilt): logs what it is
 * given and keeps the app id and the permission results it got.
 */
package com.xy.common.xysdk.util;

import android.app.Application;

public class BaiduSdk {
    public static Long appId;
    public static int permissionResults;

    public static void init(Application application, Long id, String appName) {
        appId = id;
        LogUtils.debug("BaiduSdk init " + id + " " + appName);
    }

    public static void start() {
        LogUtils.debug("BaiduSdk start");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionResults++;
        LogUtils.debug("BaiduSdk permissions " + requestCode);
    }
}
