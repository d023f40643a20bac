/*
 * Receives "activity_control" for its game activity: close_all 2 (after login) closes the login
 * screen and the SDK's open screens, close_all 3 (after real-name) the SDK's open screens.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.widget.AccountLoginWidget;

import java.util.ArrayList;

public class ActivityControlReceiver extends BroadcastReceiver {
    private final Activity activity;

    public ActivityControlReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int closeAll = intent.getIntExtra("close_all", 0);
        LogUtils.debug("activity_control close_all " + closeAll + " for " + activity);
        if (closeAll == 2) AccountLoginWidget.dismissShowing();
        if (closeAll == 2 || closeAll == 3) {
            for (BaseControlActivity screen : new ArrayList<>(BaseControlActivity.OPEN)) screen.finish();
        }
    }
}
