/*
 * Stand-in for the UC attribution SDK (a third-party ad service, not rebuilt): logs what it is
 * given and keeps whether it started.
 */
package com.xy.common.xysdk.util;

import android.app.Application;

public class UcSdkHelper {
    public static boolean started;

    public static void init(Application application, String ucappid, String ucappname) {
        LogUtils.debug("UcSdkHelper init " + ucappid + " " + ucappname);
    }

    public static void start() {
        started = true;
        LogUtils.debug("UcSdkHelper start");
    }
}
