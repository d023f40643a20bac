package com.xy.common.xysdk.ui;

/** The result of a recharge: paid, not paid (with the reason) or closed by the player. */
public interface XYPayCallback {
    void onPaySuccess(String orderId);

    void onPayFail(String orderId, String msg);

    void onPayCancel();
}
