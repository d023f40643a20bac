/*
 * Tests the login flow: the user agreement dialog, the notice, the account login screen, auto
 * login, logout and account switching. Tests act on visible dialogs through shows and press. They
 * read the outcome from events written by loginCallback, from XYSdkPresenter.userInfo, from
 * StringUtils flags and from requests the fake server captured. Agreement consent and its version
 * persist through PreferenceUtils, so one test clears those preferences to replay the first-run
 * path.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.xy.common.xysdk.AccountLoginRequest;
import com.xy.common.xysdk.Interface.XY2UserAgreementCallback;
import com.xy.common.xysdk.SdkCase;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.AccountLoginWidget;
import com.xy.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkCase {
    @Test
    public void loginScreenLogsANewAccountIn() throws Exception {
        // startLoggedIn completes a login for "player1". The callback then reports it,
        // loginMultiple carries the new user's id, and the account is saved first in
        // AccountLoginWidget's list.
        startLoggedIn("player1");
        await(() -> events.contains("login player1"));
        assertEquals("player1", XYSdkPresenter.userInfo.account);
        await(() -> lastRequest("loginMultiple") != null);
        assertEquals(XYSdkPresenter.userInfo.id, lastRequest("loginMultiple").get("uid"));
        assertEquals("player1", AccountLoginWidget.accounts(app).get(0).account);
        assertFalse(shows("账号登录"));
    }

    @Test
    public void agreementThenNoticeThenLoginScreen() throws Exception {
        GameActivity game = startGame().get();
        XYSdkPresenter.login(game, loginCallback);
        await(() -> shows("我们只为提供游戏服务"));
        // Agreeing stores consent 1 and agreement version "3". The notice follows, and closing it
        // leads to the account login screen.
        press("同意");
        assertEquals(1, PreferenceUtils.getUserAgreem(game));
        assertEquals("3", PreferenceUtils.getAgreementVersion(game));
        await(() -> shows("欢迎来到游戏"));
        press("关闭");
        await(() -> shows("账号登录"));

        // Clearing the preferences forgets the consent, so the agreement is asked again. The open
        // login widget is dismissed and the clock moved three seconds before the second login
        // call.
        PreferenceUtils.prefs(game).edit().clear().apply();
        AccountLoginWidget.dismissShowing();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        XYSdkPresenter.login(game, loginCallback);
        await(() -> shows("我们只为提供游戏服务"));
        // Refusing leaves isUserAgreem false, drops the pending login in XYLoginCenter and opens
        // no login screen.
        press("不同意");
        assertFalse(StringUtils.isUserAgreem);
        assertFalse(XYLoginCenter.instance().isLoginPending);
        assertFalse(shows("账号登录"));
    }

    @Test
    public void aNewAgreementVersionIsAskedAgain() throws Exception {
        // The server asks for agreement version "6" with the notice turned off, while
        // setUserAgreem stored "5". The agreement shows again, agreeing stores "6", and the login
        // screen follows with no notice.
        server.data.getJSONObject("settings").put("agreementVersion", "6").put("notice_show", "0");
        PreferenceUtils.setUserAgreem(app, "5");
        GameActivity game = startGame().get();
        XYSdkPresenter.login(game, loginCallback);
        await(() -> shows("我们只为提供游戏服务"));
        press("同意");
        assertEquals("6", PreferenceUtils.getAgreementVersion(game));
        await(() -> shows("账号登录"));
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        // switchAccount reports "logout" and opens the login screen. An empty account or an empty
        // password is refused with a toast and sends nothing, so the login count stays at the
        // single request made by startLoggedIn.
        GameActivity game = startLoggedIn("player2").get();
        XYLoginCenter.instance().switchAccount(game);
        assertTrue(events.contains("logout"));
        await(() -> shows("账号登录"));
        typeLogin("", "pw");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        typeLogin("player2", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("login").size());
        // A wrong password does reach the server. Its "密码错误" answer leaves isLogined false and
        // userInfo null.
        typeLogin("player2", "wrong");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StringUtils.isLogined);
        assertNull(XYSdkPresenter.userInfo);
    }

    @Test
    public void logoutTellsTheGameAndSwitchShowsTheLoginScreen() throws Exception {
        GameActivity game = startLoggedIn("player3").get();
        // logout clears userInfo and isLogined, tells the game through the callback and sends a
        // logout request. switchAccount afterwards still opens the login screen.
        XYSdkPresenter.logout(game);
        await(() -> events.contains("logout"));
        assertNull(XYSdkPresenter.userInfo);
        assertFalse(StringUtils.isLogined);
        await(() -> lastRequest("logout") != null);
        XYLoginCenter.instance().switchAccount(game);
        await(() -> shows("账号登录"));
    }

    @Test
    public void autoLoginUsesTheSavedAccountAndALaterLoginTellsIt() throws Exception {
        // With autologin "1" and one saved account, starting the game logs that account in without
        // any screen. A later login call only reports the current user to the callback.
        server.data.getJSONObject("settings").put("autologin", "1");
        // The unstarted GameActivity serves only as the widget's context for saving the account.
        new AccountLoginWidget(Robolectric.buildActivity(GameActivity.class).get()).save(new AccountLoginRequest("saved", "pw", 1, "", "", "0"));
        GameActivity game = startGame().get();
        await(() -> StringUtils.isLogined);
        assertEquals("saved", XYSdkPresenter.userInfo.account);
        XYSdkPresenter.login(game, loginCallback);
        await(() -> events.contains("login saved"));
        assertFalse(shows("账号登录"));
    }

    @Test
    public void agreementScreensForTheGame() throws Exception {
        GameActivity game = startGame().get();
        final boolean[] agreed = {false};
        XY2UserAgreementCallback callback = new XY2UserAgreementCallback() {
            @Override
            public void onAgree() {
                agreed[0] = true;
            }

            @Override
            public void onRefuse() {
            }
        };
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline check.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, showUserAgrement first shows the offline dialog. Restoring the
        // network before "重连" lets the agreement load, and agreeing calls onAgree.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        XYSdkPresenter.showUserAgrement(game, callback);
        assertTrue(shows("网络断开"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        press("重连");
        await(() -> shows("我们只为提供游戏服务"));
        press("同意");
        assertTrue(agreed[0]);

        // showUserAgreementPrivac starts XYUserAgreementPrivacyActivity with extra code "1". Built
        // from that intent, the screen shows the agreement text.
        XYSdkPresenter.showUserAgreementPrivac(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("code"));
        XYUserAgreementPrivacyActivity screen = Robolectric.buildActivity(XYUserAgreementPrivacyActivity.class, intent).setup().get();
        await(() -> shows(screen, "我们只为提供游戏服务"));
    }
}
