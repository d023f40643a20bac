/*
 * The SDK's own screens: each open one is listed, so that an "activity_control" broadcast can close
 * them, and a second tap within 1 s is dropped.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class BaseControlActivity extends Activity {
    static final List<BaseControlActivity> OPEN = new ArrayList<>();
    private long lastClickTime = -100000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN.add(this);
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }

    /** True when this tap comes within 1 s of the last one and should be dropped. */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) return true;
        lastClickTime = now;
        return false;
    }
}
