/*
 * The SDK's log, under the tag "xysdk".
 */
package com.xy.common.xysdk.util;

import android.util.Log;

public class LogUtils {
    public static void debug(String msg) {
        Log.d("xysdk", msg);
    }

    public static void info(String msg) {
        Log.i("xysdk", msg);
    }
}
