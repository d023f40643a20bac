/*
 * Stand-in for the Kuaishou ad reporter (a third-party ad service, not rebuilt): logs what it is
 * given.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;

public class KsReporter {
    public static void init(Activity activity, String kappid, String kappname) {
        LogUtils.debug("KsReporter init " + kappid + " " + kappname);
    }

    public static void onPause(Activity activity) {
        LogUtils.debug("KsReporter onPause");
    }

    public static void onResume(Activity activity) {
        LogUtils.debug("KsReporter onResume");
    }
}
