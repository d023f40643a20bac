/*
 * Tests the real-name form XYNewRealNameActivity, which opens after login when the server's rules
 * ask for it, and the anti-addiction dialogs around it. loginNeedingRealName sets realname_login
 * and anti_addiction_login in the fake server's rules. It then logs a player in and builds the
 * form from the intent the game started. submit and close press the form's buttons. The login
 * callback writes to events, so an empty events list means the login is still held back.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.xy.common.xysdk.R;
import com.xy.common.xysdk.SdkCase;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RealNameTest extends SdkCase {
    private GameActivity game;

    /** A new account logs in while the server's rules ask for the real name; the form opens. */
    private XYNewRealNameActivity loginNeedingRealName(String status, String antiAddiction) throws Exception {
        server.data.getJSONObject("rules").put("realname_login", status).put("anti_addiction_login", antiAddiction);
        game = startLoggedIn("player").get();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(XYNewRealNameActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XYNewRealNameActivity.class, intent).setup().get();
    }

    private static void submit(XYNewRealNameActivity form, String name, String id) {
        ((TextView) form.findViewById(R.id.xy_et_name_newrealnameActivity)).setText(name);
        ((TextView) form.findViewById(R.id.xy_et_idcard_newrealnameActivity)).setText(id);
        form.findViewById(R.id.xy_iv_confirm_newrealnameActivity).performClick();
    }

    private static void close(XYNewRealNameActivity form) {
        form.findViewById(R.id.xy_iv_close_newrealnameActivity).performClick();
    }

    @Test
    public void adultVerificationCompletesTheLogin() throws Exception {
        // With status "2", the login is held until verification. After submitting, the login is
        // reported with userInfo.status "0", getUserStatus is sent, the name is kept in
        // StringUtils.realname and the form finishes.
        XYNewRealNameActivity form = loginNeedingRealName("2", "0");
        assertTrue(events.isEmpty());
        submit(form, "张三", "110101199001011234");
        await(() -> events.contains("login player"));
        assertEquals("0", XYSdkPresenter.userInfo.status);
        await(() -> lastRequest("getUserStatus") != null);
        assertEquals("张三", StringUtils.realname);
        assertTrue(form.isFinishing());
    }

    @Test
    public void inputChecksSendNothingAndAFastSecondTapIsDropped() throws Exception {
        XYNewRealNameActivity form = loginNeedingRealName("2", "0");
        // Each row gives a name, an ID and the expected toast. An empty name, "abc", an empty ID,
        // a 14-character ID and a 19-character ID are all refused locally, so userVerified is
        // never sent.
        String[][] refused = {{"", "110101199001011234", "请输入正确的姓名"}, {"abc", "110101199001011234", "请输入正确的姓名"},
                {"张三", "", "请输入正确的身份证号码"}, {"张三", "11010119900101", "请输入正确的身份证号码"},
                {"张三", "1101011990010112345", "请输入正确的身份证号码"}};
        for (String[] input : refused) {
            submit(form, input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.requests("userVerified").isEmpty());
        // This ID passes the local checks and is sent. The immediate second tap sends nothing
        // more, so only one userVerified request is seen. The server's "身份证号码不正确" answer keeps the
        // form open.
        submit(form, "张三", "110101199013011234");
        form.findViewById(R.id.xy_iv_confirm_newrealnameActivity).performClick();
        await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("userVerified").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void closeLetsStatus3SkipAndStatus2ChooseBetweenVerifyingAndLeaving() throws Exception {
        // Status "3" lets the player close the form and still be logged in.
        close(loginNeedingRealName("3", "0"));
        await(() -> events.contains("login player"));

        freshProcess();
        events.clear();
        // Under status "2", closing asks "必须完成实名认证". "继续实名" returns to the open form.
        XYNewRealNameActivity form = loginNeedingRealName("2", "0");
        close(form);
        assertTrue(shows("必须完成实名认证"));
        press("继续实名");
        assertFalse(form.isFinishing() || shows("必须完成实名认证"));
        // With settings null, closing still asks again. "关闭" then finishes the form with no user
        // and no login callback.
        XYSdkPresenter.settings = null;
        close(form);
        assertTrue(shows("必须完成实名认证"));
        press("关闭");
        assertTrue(form.isFinishing());
        assertNull(XYSdkPresenter.userInfo);
        assertTrue(events.isEmpty());
    }

    @Test
    public void antiAddictionLoginOffersTheSwitchAndLimitsAMinor() throws Exception {
        // Status "1" with anti-addiction on sets antiAddictionType 2. Closing offers a choice, and
        // "取消" keeps the form open.
        XYNewRealNameActivity form = loginNeedingRealName("1", "1");
        assertEquals(2, StringUtils.antiAddictionType);
        close(form);
        press("取消");
        assertFalse(form.isFinishing());

        freshProcess();
        form = loginNeedingRealName("1", "1");
        close(form);
        // Confirming finishes the form, logs out and shows the login screen. The dialog's context
        // is unwrapped down to its Activity to check that the screen belongs to the game and not
        // to the closed form.
        press("确定");
        assertTrue(form.isFinishing());
        assertTrue(events.contains("logout") && shows("账号登录"));
        Context owner = dialog("账号登录").getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(game, owner);

        freshProcess();
        events.clear();
        form = loginNeedingRealName("1", "1");
        // Verifying with this ID shows the pay-limit notice. The login callback fires only after
        // "进入游戏" is pressed.
        submit(form, "李四", "110101201501011234");
        await(() -> shows("未成年玩家的充值金额受到限制"));
        assertTrue(events.isEmpty());
        press("进入游戏");
        assertTrue(events.contains("login player"));
    }

    @Test
    public void playTimeLimitOffersTheFormInGame() throws Exception {
        // A time limit of 0 shows the play-time notice right after login. "去实名" sets
        // antiAddictionType 1 and opens the form from the game.
        server.data.getJSONObject("rules").put("unverified_time_limit", 0);
        game = startLoggedIn("player").get();
        await(() -> shows("未实名及未成年玩家的游戏时长受到限制"));
        press("去实名");
        assertEquals(1, StringUtils.antiAddictionType);
        assertEquals(XYNewRealNameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinkOpensTheNoticeAndBackIsIgnored() throws Exception {
        XYNewRealNameActivity form = loginNeedingRealName("2", "0");
        TextView text = form.findViewById(R.id.xy_tv_xieyi_newrealnameActivity);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("2", shadowOf(form).getNextStartedActivity().getStringExtra("code"));
        assertTrue(form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(form.isFinishing());
    }
}
