/*
 * Walks a logged-in player through XYSdkPresenter.recharge into XYPayDialogActivity. It checks how
 * the order, the channel's result and the real-name rules end up in XYPayCallback. recharge logs
 * in and opens the pay screen, payScreen opens it for the current game, and pay taps the pay
 * button. Outcomes are recorded as strings in events and compared with the requests the fake
 * server captured. PayChannel.paid switches the channel's result between unpaid and paid.
 */
package com.xy.common.xysdk.ui;

import android.content.Intent;
import android.widget.TextView;

import com.xy.common.xysdk.R;
import com.xy.common.xysdk.SdkCase;
import com.xy.common.xysdk.pay.PayChannel;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkCase {
    /**
     * Records each outcome as "paid <order>", "unpaid <order> <message>" or "cancel", so the tests
     * compare plain strings.
     */
    private final XYPayCallback payCallback = new XYPayCallback() {
        @Override
        public void onPaySuccess(String orderId) {
            events.add("paid " + orderId);
        }

        @Override
        public void onPayFail(String orderId, String msg) {
            events.add("unpaid " + orderId + " " + msg);
        }

        @Override
        public void onPayCancel() {
            events.add("cancel");
        }
    };

    private GameActivity game;

    /** A player logs in and recharges; the pay screen opens. */
    private ActivityController<XYPayDialogActivity> recharge(String money) throws Exception {
        game = startLoggedIn("payer").get();
        return payScreen(money);
    }

    private ActivityController<XYPayDialogActivity> payScreen(String money) {
        // Cleared so that login events do not come before the pay outcome, which the tests read as
        // events.get(0).
        events.clear();
        // Of these arguments, the tests check server, product, money, role and the game's order
        // id. The order request echoes money, product, role, server and cp_order.
        XYSdkPresenter.recharge(game, payCallback, "s1", "一区", "cp-7", "p1", "钻石礼包", "desc", money, "ext", "r1", "剑客", "0", "10", "");
        // recharge starts the pay screen by intent. Building the activity from that intent runs
        // its real setup with those extras.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(XYPayDialogActivity.class, intent).setup();
    }

    private static void pay(XYPayDialogActivity screen) {
        screen.findViewById(R.id.xyyou_tv_pay).performClick();
    }

    @Test
    public void payThroughTheChannelReportsUnpaid() throws Exception {
        // The screen labels the product and the amount ("金额：6 元"). With the default channel,
        // paying reports XY100001 as unpaid with "支付未完成" and finishes the screen.
        XYPayDialogActivity screen = recharge("6").get();
        assertEquals("商品：钻石礼包", ((TextView) screen.findViewById(R.id.xyyou_tv_pay_product)).getText().toString());
        assertEquals("金额：6 元", ((TextView) screen.findViewById(R.id.xyyou_tv_pay_money)).getText().toString());
        pay(screen);
        await(() -> !events.isEmpty());
        assertEquals("unpaid XY100001 支付未完成", events.get(0));
        Map<String, String> order = lastRequest("order");
        assertEquals("6|钻石礼包|r1|s1|cp-7", order.get("money") + "|" + order.get("product") + "|" + order.get("role") + "|" + order.get("server") + "|" + order.get("cp_order"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidChannelReportsThePaidOrder() throws Exception {
        // With paid set, the same order is reported as paid, and the payResult request carries
        // paid "1".
        PayChannel.paid = true;
        pay(recharge("6").get());
        await(() -> !events.isEmpty());
        assertEquals("paid XY100001", events.get(0));
        assertEquals("1", lastRequest("payResult").get("paid"));
    }

    @Test
    public void closingThePayScreenReportsTheCancel() throws Exception {
        ActivityController<XYPayDialogActivity> screen = recharge("6");
        // The close button finishes the screen. The cancel is checked only after the controller
        // runs pause, stop and destroy.
        screen.get().findViewById(R.id.xyyou_iv_pay_close).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("[cancel]", events.toString());
    }

    /** With pay_smz "2" an unverified player verifies first; the pay goes on, or stops a minor over the limit. */
    @Test
    public void realNameComesFirstAndLimitsAMinor() throws Exception {
        // pay_smz "2" sets antiAddictionType 3 and both pay flags. It also keeps the pay screen in
        // StringUtils.payActivity while the real-name form opens from it.
        server.data.getJSONObject("settings").put("pay_smz", "2");
        XYPayDialogActivity screen = recharge("6").get();
        assertTrue(StringUtils.antiAddictionType == 3 && StringUtils.ispayAntiAddiction && StringUtils.isPayAction);
        assertSame(screen, StringUtils.payActivity);
        Intent form = shadowOf(screen).getNextStartedActivity();
        // After verification with this ID, the payment goes on to the channel and ends unpaid, as
        // in the plain case.
        verify(form, "110101199001011234");
        await(() -> !events.isEmpty());
        assertEquals("unpaid XY100001 支付未完成", events.get(0));

        freshProcess();
        server.data.getJSONObject("settings").put("pay_smz", "2");
        // With this ID and 100, the payment stops before any order is sent. The message gives a
        // remaining limit of 50.
        screen = recharge("100").get();
        verify(shadowOf(screen).getNextStartedActivity(), "110101201501011234");
        await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).contains("超出限额（剩余 50 元）"));
        assertTrue(server.requests("order").isEmpty());
    }

    /** The server refuses a verified minor's order over what the minor may still pay. */
    @Test
    public void theServerLimitsAVerifiedMinorsRecharge() throws Exception {
        // realname_login "2" makes the login itself open the form. Verifying completes the login
        // before the 200 payment is tried.
        server.data.getJSONObject("rules").put("realname_login", "2");
        game = startLoggedIn("payer").get();
        verify(shadowOf(game).getNextStartedActivity(), "110101201501011234");
        await(() -> events.contains("login payer"));
        PayChannel.paid = true;
        pay(payScreen("200").get());
        await(() -> !events.isEmpty());
        // The server refuses the order, so the order id is empty. "unpaid " + "" + " " + message
        // therefore has two spaces in a row.
        assertEquals("unpaid  根据防沉迷规定，未成年人本次充值超出限额（剩余 50 元）", events.get(0));
    }

    /**
     * Fills the name and the ID into a real-name form built from the given intent, then confirms.
     */
    private static void verify(Intent intent, String id) {
        XYNewRealNameActivity form = Robolectric.buildActivity(XYNewRealNameActivity.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.xy_et_name_newrealnameActivity)).setText("王五");
        ((TextView) form.findViewById(R.id.xy_et_idcard_newrealnameActivity)).setText(id);
        form.findViewById(R.id.xy_iv_confirm_newrealnameActivity).performClick();
    }
}
