/*
 * Stand-in for the GDT ad reporter (a third-party ad service, not rebuilt): logs what it is given.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;

public class GdtReporter {
    public static void init(Activity activity, String id, String secret, String packageId) {
        LogUtils.debug("GdtReporter init " + id + " " + packageId);
    }

    public static void onResume(Activity activity) {
        LogUtils.debug("GdtReporter onResume");
    }
}
