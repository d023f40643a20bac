/*
 * Base for the SDK's Robolectric tests. Before each test it stops any server left from an earlier
 * start, restores the theme fields and the SDK's static state, and starts a new SdkServer; after
 * each it cancels the presenter's timer, drains running requests and stops the server. startGame
 * and startLoggedIn drive the SDK from init up to a logged-in game through the login dialog. await
 * and settle advance the main looper while real HTTP calls run on OkHttp's threads, and the dialog
 * helpers find shown dialogs by their text and press controls in them.
 */
package com.xy.common.xysdk;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.pay.PayChannel;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.ui.XYSdkPresenter;
import com.xy.common.xysdk.util.AnalyticsHelper;
import com.xy.common.xysdk.util.BaiduSdk;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.UcSdkHelper;
import com.xy.example.GameActivity;
import com.ys.blackapp.app.BA;
import com.ys.soul.Soul;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import sdkserver.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh server stand-in and the SDK's shared state as at a process start. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkCase {
    protected SdkServer server;
    protected Application app;
    protected final List<String> events = new ArrayList<>();
    /**
     * Records each callback as a string such as "login baller" or "logout", so tests can assert
     * what happened and in which order.
     */
    protected final XYLoginCallback loginCallback = new XYLoginCallback() {
        @Override
        public void onLoginSuccess(XYUserInfo userInfo) {
            events.add("login " + userInfo.account);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }
    };

    /**
     * Static, so it outlives each test instance: it keeps the theme values seen the first time
     * freshProcess ran in this JVM.
     */
    private static final Map<String, Object> DEFAULT_THEME = new java.util.HashMap<>();

    /** A second start in one test first ends the one before: its replies land before the reset. */
    @Before
    public void freshProcess() throws Exception {
        // Only set when freshProcess runs a second time within one test; stopping first lets the
        // old server's replies land before the state below is reset.
        if (server != null) stopServer();
        for (java.lang.reflect.Field field : XYTheme.class.getFields()) {
            // The map fills only while it holds fewer entries than XYTheme has fields, so the
            // first pass records every value and later passes only write them back.
            if (DEFAULT_THEME.size() < XYTheme.class.getFields().length) DEFAULT_THEME.put(field.getName(), field.get(null));
            field.set(null, DEFAULT_THEME.get(field.getName()));
        }
        server = SdkServer.start();
        app = RuntimeEnvironment.getApplication();
        // These presenter fields are private, so they are replaced by reflection; a new latch
        // makes init wait for a fresh config reply.
        ReflectionHelpers.setStaticField(XYSdkPresenter.class, "configLatch", new CountDownLatch(1));
        ReflectionHelpers.setStaticField(XYSdkPresenter.class, "activityCount", 0);
        ReflectionHelpers.setStaticField(XYSdkPresenter.class, "noticeShown", false);
        // With -100000 the first isFastClick of a test passes for any interval up to 100000 ms,
        // whatever the clock reads.
        ReflectionHelpers.setStaticField(StringUtils.class, "lastClickTime", -100000L);
        XYSdkPresenter.config = null;
        XYSdkPresenter.settings = null;
        XYSdkPresenter.userInfo = null;
        XYSdkPresenter.verifyCodePics = null;
        XYSdkPresenter.isSdkSettings = false;
        XYSdkPresenter.isRequestImeiPermission = true;
        StringUtils.init();
        StringUtils.isLogined = StringUtils.isUserAgreem = StringUtils.isHideFloat = StringUtils.isRealName = false;
        StringUtils.loginCallBack = null;
        StringUtils.payActivity = null;
        XYLoginCenter.callback = null;
        XYLoginCenter.instance().isThemeApplied = XYLoginCenter.instance().isStartLoging = false;
        PayChannel.paid = false;
        StringUtils.appid = StringUtils.aid = StringUtils.total_memory = StringUtils.realname = null;
        StringUtils.isLoginShowWindow = StringUtils.isFloatBallShowWindow = StringUtils.isNewUserAgreem = false;
        XYPayCenter.instance().setGDT(null, null, null);
        XYPayCenter.instance().payConfig = null;
        // A new latch makes the login centre wait again for an init in this test.
        ReflectionHelpers.setField(XYLoginCenter.instance(), "initCountDownLatch", new CountDownLatch(1));
        BA.instance().installed = new ArrayList<>();
        CrashReport.appId = null;
        RiskControlManager.getInstance().plan = null;
        BaiduSdk.appId = null;
        BaiduSdk.permissionResults = 0;
        UcSdkHelper.started = false;
        AnalyticsHelper.reportedLevels.clear();
    }

    @After
    public void stopServer() {
        // Cancelled first so the timer starts no new requests while settle drains the running
        // ones.
        Timer timer = ReflectionHelpers.getStaticField(XYSdkPresenter.class, "timer");
        if (timer != null) timer.cancel();
        // Draining before stop lets every reply reach the SDK while the server can still answer.
        settle();
        server.stop();
    }

    /** The game starts: init, then its activity with the phone permission granted. */
    protected ActivityController<GameActivity> startGame() {
        XYSdkPresenter.init(app, "1001", true);
        // Granted before the activity is built, so the SDK finds the phone permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Returns only after the settings reply has been handled.
        await(() -> XYSdkPresenter.isSdkSettings);
        return game;
    }

    /** The game starts (no agreement or notice step) and the player logs in on the login screen. */
    protected ActivityController<GameActivity> startLoggedIn(String account) throws Exception {
        // The server's data is changed before startGame, so the init request already receives
        // these settings.
        server.data.getJSONObject("settings").put("agreementSet", "0").put("notice_show", "0");
        ActivityController<GameActivity> game = startGame();
        XYSdkPresenter.login(game.get(), loginCallback);
        await(() -> shows("账号登录"));
        typeLogin(account, "pw");
        // Either condition ends the wait, so a login that leads on to another screen instead of
        // setting isLogined still returns.
        await(() -> StringUtils.isLogined || !shows("账号登录"));
        return game;
    }

    protected static void typeLogin(String account, String password) {
        // The dialog is found by its visible text, and the fields by the test's compiled ids; with
        // no such dialog this throws a NullPointerException.
        View root = dialog("账号登录").getWindow().getDecorView();
        ((TextView) root.findViewById(R.id.xyyou_et_account)).setText(account);
        ((TextView) root.findViewById(R.id.xyyou_et_password)).setText(password);
        press(root, "登录");
    }

    /** Waits until no request is on its way and the main looper has run what their replies posted. */
    protected static void settle() {
        // Soul's OkHttp client is private, so it is read by reflection to see its running calls.
        OkHttpClient client = ReflectionHelpers.getStaticField(Soul.class, "client");
        // Idling the looper can run reply callbacks that start new calls, so the wait repeats
        // until none are running after an idle.
        do {
            await(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() > 0);
    }

    /** Lets the main looper and the server work until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        // Each round moves the looper's clock on 50 ms, so delayed posts and timeouts fire, then
        // sleeps 25 ms of real time for OkHttp's threads and the server; 400 rounds make 20 s of
        // looper time and about 10 s of real time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after an idle, so the looper always runs at least
            // once, even for a condition already true.
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition never held");
    }

    /** The newest showing dialog with this text in it, or the newest dialog for null. */
    protected static Dialog dialog(String text) {
        // The shown list keeps dismissed dialogs too, hence the isShowing check and the
        // newest-first scan; for null the newest dialog is returned whether it still shows or not.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (text == null || shown.get(i).isShowing() && contains(shown.get(i).getWindow().getDecorView(), text)) return shown.get(i);
        }
        return null;
    }

    /** Presses the control with this text in the view given. */
    protected static void press(View root, String text) {
        // Only touchable views are searched, and the text must match exactly, not as a substring;
        // the looper is idled after the click so its posted work runs before the caller checks.
        for (View view : root.getTouchables()) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no control " + text);
    }

    /** Presses the control with this text in the dialog showing it. */
    protected static void press(String text) {
        Dialog dialog = dialog(text);
        // fail throws, so a missing dialog never reaches the call below.
        if (dialog == null) fail("no dialog with " + text);
        press(dialog.getWindow().getDecorView(), text);
    }

    protected static boolean shows(String text) {
        return dialog(text) != null;
    }

    protected static boolean shows(android.app.Activity screen, String text) {
        return contains(screen.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        // Substring match, searched depth first through every child.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected Map<String, String> lastRequest(String path) {
        // The newest request the server recorded for the path, or null when none came.
        List<Map<String, String>> found = server.requests(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
