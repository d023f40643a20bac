/*
 * Stand-in for Bugly's crash reporting (its client uploads to its vendor's servers, which no run here
 * may contact): keeps what it is given.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static String appId, channel, appPackage, version;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void setAppChannel(Context context, String value) {
        channel = value;
    }

    public static void setAppPackage(Context context, String value) {
        appPackage = value;
    }

    public static void setAppVersion(Context context, String value) {
        version = value;
    }
}
