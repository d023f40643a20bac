/*
 * Stand-in for the attribution SDK (a third-party ad service, not rebuilt): logs what it is given
 * and keeps the levels reported.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsHelper {
    public static final List<String> reportedLevels = new ArrayList<>();

    public static void init(Activity activity, String tappid, String channel) {
        LogUtils.debug("AnalyticsHelper init " + tappid + " " + channel);
    }

    public static void onPause(Activity activity) {
        LogUtils.debug("AnalyticsHelper onPause");
    }

    public static void onResume(Activity activity) {
        LogUtils.debug("AnalyticsHelper onResume");
    }

    public static void reportRoleLevel(Activity activity, String uid, String grade) {
        reportedLevels.add(grade);
        LogUtils.debug("AnalyticsHelper level " + uid + " " + grade);
    }
}
