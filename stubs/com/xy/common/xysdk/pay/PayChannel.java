/*
 * Stand-in for the pay channels (Alipay, WeChat Pay: billing services, not rebuilt). Every payment
 * answers unpaid; only test code sets paid, to try the paid path.
 */
package com.xy.common.xysdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xy.common.xysdk.util.LogUtils;

public class PayChannel {
    public interface Result {
        void onResult(boolean paid);
    }

    /** Set by tests only. */
    public static boolean paid = false;

    public static void pay(Activity activity, String channel, String orderId, String money, final Result result) {
        LogUtils.debug("PayChannel " + channel + " order " + orderId + " money " + money + " paid " + paid);
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.onResult(answer);
            }
        });
    }
}
