/*
 * Messages to the player, and the clean-up of the SDK's state for an activity that goes away.
 */
package com.xy.common.xysdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.xy.common.xysdk.ui.XYFloatingItems;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.AccountLoginWidget;

public class SdkCleaner {
    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** Shows msg for about the given seconds: up to 2 short, longer long. */
    public static void showToast(Context context, String msg, int seconds) {
        Toast.makeText(context, msg, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Drops what the SDK holds for the activity: its float ball, login screen and references. */
    public static void clear(Activity activity) {
        XYFloatingItems.destroy(activity);
        AccountLoginWidget.dismissShowing(activity);
        if (StringUtils.gameActivity == activity) StringUtils.gameActivity = null;
        if (StringUtils.payActivity == activity) StringUtils.payActivity = null;
    }
}
