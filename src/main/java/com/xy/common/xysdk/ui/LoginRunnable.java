/*
 * Worker-thread half of login: it waits on XYLoginCenter's initCountDownLatch, and even when
 * interrupted it goes on to post LoginClickRunnable to the activity's UI thread.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;

final class LoginRunnable implements Runnable {
    final Activity activity;
    final XYLoginCallback callback;

    LoginRunnable(Activity activity, XYLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            XYLoginCenter.instance().initCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new LoginClickRunnable(this));
    }

}
