/*
 * Runs on the UI thread and starts XYLoginCenter login with the saved activity and callback,
 * unless StringUtils.isFastClick(2000) returns false.
 */
package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.util.StringUtils;

class LoginClickRunnable implements Runnable {
    final LoginRunnable outer;

    LoginClickRunnable(LoginRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (!StringUtils.isFastClick(2 * 1000)) return;
        XYLoginCenter.instance().login(outer.activity, outer.callback);
    }
}
