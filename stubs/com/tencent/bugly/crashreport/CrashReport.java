/*
 * Stand-in for Bugly's crash reporting (its client uploads to its vendor's servers, which no run here
 * may contact): logs what it is given and keeps the app id.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.xy.common.xysdk.util.LogUtils;

public class CrashReport {
    public static String appId;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void setAppChannel(Context context, String value) {
        LogUtils.debug("CrashReport channel " + value);
    }

    public static void setAppPackage(Context context, String value) {
        LogUtils.debug("CrashReport package " + value);
    }

    public static void setAppVersion(Context context, String value) {
        LogUtils.debug("CrashReport version " + value);
    }
}
