/*
 * Goes on with the pay once the real-name form has verified the player; a minor over the pay limit
 * that the server gives is stopped with a message.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;

import com.xy.common.xysdk.RealNameInfo;
import com.xy.common.xysdk.SdkCleaner;

public class AntiAddictionPayHelper {
    private static final AntiAddictionPayHelper INSTANCE = new AntiAddictionPayHelper();

    public static AntiAddictionPayHelper getInstance() {
        return INSTANCE;
    }

    public void onRealNameVerified(RealNameInfo info, final Activity payActivity) {
        if (payActivity == null) return;
        final XYPayCenter center = XYPayCenter.instance();
        if (info.d != 1) {
            center.placeOrder(payActivity);
            return;
        }
        XYLoginCenter.instance().getSurPayNum(payActivity, center.money, new Runnable() {
            @Override
            public void run() {
                int left = XYLoginCenter.instance().surPayNum;
                if (left >= 0 && Double.parseDouble(center.money) > left) {
                    String msg = "根据防沉迷规定，未成年人本次充值超出限额（剩余 " + left + " 元）";
                    SdkCleaner.showToast(payActivity, msg, 3);
                    center.finish(payActivity, "", false, msg);
                } else {
                    center.placeOrder(payActivity);
                }
            }
        });
    }
}
