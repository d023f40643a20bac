/*
 * Stand-in for the device-id (OAID) SDK (not rebuilt): answers with the device's ANDROID_ID.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.provider.Settings;

public class OaidUtil {
    public interface OaidCallback {
        void onOaidResult(String oaid);
    }

    public static void getOaid(Activity activity, OaidCallback callback) {
        callback.onOaidResult(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
