/*
 * Pay: the recharge the game asked for, its order on the server and its payment through the pay
 * channel, with the result told to the game's XYPayCallback; also the pay settings and the GDT ids.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.pay.PayChannel;
import com.xy.common.xysdk.util.StringUtils;

import org.json.JSONObject;

/**
 * Process-wide singleton. pay() saves the request in these fields, and the pay screen reads them
 * back. Only one recharge is held at a time, so a second pay() before the first ends replaces the
 * callback, money, product and query.
 */
public class XYPayCenter {
    /**
     * Base address for the pay endpoints; payConfig, order and payResult are appended to it.
     */
    private static final String API = "https://api.gamesdk.example/sdkv3/pay/";
    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static final XYPayCenter INSTANCE = new XYPayCenter();
    /**
     * Written only by setGDT, which puts its appname argument into gdtSec as passed.
     */
    public String gdtId, gdtSec, gdtPackage_id;
    public XYUpdateCallback xyUpdateCallback;
    /**
     * Set by initConfig's reply; while it is null, placeOrder falls back to alipay.
     */
    public JSONObject payConfig;
    /**
     * Held from pay() until the first takeCallback(); null means the result has already been told.
     */
    private XYPayCallback callback;
    /**
     * Package-private so XYPayDialogActivity can show them.
     */
    String money, productName;
    /**
     * Whole form body of the order request, built once in pay() and sent unchanged by placeOrder.
     */
    private String orderQuery;

    public static XYPayCenter instance() {
        return INSTANCE;
    }

    /**
     * Plain assignment that overwrites any earlier ids.
     */
    public void setGDT(String appid, String appname, String packageId) {
        gdtId = appid;
        gdtSec = appname;
        gdtPackage_id = packageId;
    }

    public void initConfig(Activity activity, String gameId) {
        // Asynchronous; payConfig keeps its previous value until the reply arrives.
        StringUtils.request(activity, "gameid=" + gameId, API + "payConfig", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                // Whatever the reply carries replaces the earlier config, null included.
                payConfig = result;
            }
        });
    }

    public void pay(Activity activity, XYPayCallback callback, String serverId, String money, String roleId, String orderId, String extra,
                    String productName, String serverName, String vip, String gameId, String level, String other) {
        // Saved before the screen starts, because XYPayDialogActivity reads money and productName
        // in its onCreate.
        this.callback = callback;
        this.money = money;
        this.productName = productName;
        // Values go in as given; e.g. money "6" and gameId "100" give
        // "money=6&product=...&gameid=100".
        orderQuery = "money=" + money + "&product=" + productName + "&role=" + roleId + "&server=" + serverId + "&server_name=" + serverName
                + "&cp_order=" + orderId + "&extra=" + extra + "&vip=" + vip + "&level=" + level + "&other=" + other + "&gameid=" + gameId;
        // Nothing is sent yet; the order is placed only when the player taps the pay button.
        activity.startActivity(new Intent(activity, XYPayDialogActivity.class));
    }

    /** With settings.pay_smz "2" or "3", an unverified player verifies the real name before paying. */
    boolean needsRealName() {
        // Both settings and userInfo must be loaded; if either is null, no verification is asked.
        return XYSdkPresenter.settings != null && ("2".equals(XYSdkPresenter.settings.pay_smz) || "3".equals(XYSdkPresenter.settings.pay_smz))
                && XYSdkPresenter.userInfo != null && !"0".equals(XYSdkPresenter.userInfo.status);
    }

    /** The result goes to the game once; a pay screen closing without one tells the cancel. */
    XYPayCallback takeCallback() {
        // Read-and-clear: whichever of finish and onDestroy runs first gets the callback, and the
        // later one gets null.
        XYPayCallback taken = callback;
        callback = null;
        return taken;
    }

    /** Places the order on the server, pays it through the channel and tells the game the result. */
    void placeOrder(final Activity payActivity) {
        // First of three chained steps (order, channel payment, payResult report); each step
        // starts inside the previous step's reply.
        StringUtils.request(payActivity, orderQuery, API + "order", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject order, String msg) {
                // No order means no payment: the game gets onPayFail with an empty order id and
                // the request's message.
                if (order == null) {
                    finish(payActivity, "", false, msg);
                    return;
                }
                final String orderId = order.optString("order_id");
                // The first pay type the config lists picks the channel.
                String channel = payConfig == null ? "alipay" : payConfig.optJSONArray("pay_types").optString(0);
                PayChannel.pay(payActivity, channel, orderId, money, new PayChannel.Result() {
                    @Override
                    public void onResult(final boolean paid) {
                        // The channel's outcome is reported to the server, and the server's status
                        // decides success, not the channel alone.
                        StringUtils.request(payActivity, "order_id=" + orderId + "&paid=" + (paid ? "1" : "0"), API + "payResult", new StringUtils.Reply() {
                            @Override
                            public void onReply(JSONObject result, String resultMsg) {
                                // Success needs status "1" in the reply; a null reply or any other
                                // status counts as failure.
                                boolean done = result != null && "1".equals(result.optString("status"));
                                // On failure, a channel that paid passes on the server's message
                                // and an unpaid one gets a fixed message; finish turns an empty
                                // message into its default.
                                finish(payActivity, orderId, done, done ? "" : paid ? resultMsg : "支付未完成");
                                // After a success, the login center's window is shown on the
                                // game's activity when the pay flag asks for it.
                                if (done && StringUtils.isPayShowWindow && StringUtils.gameActivity != null) {
                                    XYLoginCenter.instance().isShowWindow(StringUtils.gameActivity, "1");
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    void finish(Activity payActivity, String orderId, boolean paid, String msg) {
        // Taken before the activity finishes, so its onDestroy finds null and does not also report
        // a cancel.
        XYPayCallback taken = takeCallback();
        payActivity.finish();
        // When the result was already told, the screen still closes but nothing more is reported.
        if (taken == null) return;
        if (paid) taken.onPaySuccess(orderId);
        else taken.onPayFail(orderId, TextUtils.isEmpty(msg) ? "支付失败" : msg);
    }
}
