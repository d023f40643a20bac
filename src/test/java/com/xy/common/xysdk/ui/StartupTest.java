/*
 * Checks SDK start-up. This covers how XYSdkPresenter.init reads identifiers and config, the
 * channel entry read from the app's source file, and the work done when GameActivity is created.
 * It also covers the permission and offline dialogs, the settings fallback, lifecycle reporting
 * and the close broadcast. Tests either call init and build a GameActivity themselves or use
 * startGame. Results are read from static fields on StringUtils, XYSdkPresenter, XYPayCenter,
 * XYLoginCenter and helper classes, and from requests the fake server captured.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.xy.common.xysdk.RiskControlManager;
import com.xy.common.xysdk.SdkCase;
import com.xy.common.xysdk.data.XYAccount;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.util.BaiduSdk;
import com.xy.common.xysdk.util.OaidStorage;
import com.xy.common.xysdk.util.PermissionHelper;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.UcSdkHelper;
import com.xy.common.xysdk.widget.AccountLoginWidget;
import com.xy.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends SdkCase {
    @Test
    public void initReadsIdentifiersAndConfigAndStartsReporters() {
        // init stores the app id "1001", defaults aid to "0" and reads total and running memory,
        // with total at least running. It takes tappid from the config and builds gdtPackage_id as
        // appid-aid ("1001-0"). It also starts the UC and Baidu helpers.
        XYSdkPresenter.init(app, "1001", true);
        assertEquals("1001", StringUtils.appid);
        assertEquals("0", StringUtils.aid);
        assertTrue(Long.parseLong(StringUtils.total_memory) >= Long.parseLong(StringUtils.run_memory));
        assertEquals("t-100", XYSdkPresenter.config.tappid);
        assertEquals("1001-0", XYPayCenter.instance().gdtPackage_id);
        assertTrue(XYSdkPresenter.isGDT());
        assertTrue(UcSdkHelper.started);
        assertEquals(Long.valueOf(12345), BaiduSdk.appId);
    }

    @Test
    public void lockedChannelReplacesAidOnlyWithDigits() throws Exception {
        // The lock name selects which META-INF entry is read, and "12345" replaces aid. "abc" is
        // rejected as non-digits, so aid stays "0".
        lockChannel("GDT", "META-INF/xychannel", "12345");
        XYSdkPresenter.init(app, "1001", true);
        assertEquals("12345", StringUtils.aid);

        freshProcess();
        lockChannel("TT", "META-INF/hume_channel", "abc");
        XYSdkPresenter.init(app, "1001", true);
        assertEquals("0", StringUtils.aid);

        freshProcess();
        lockChannel("KS", "META-INF/kwai_channel", "777");
        // With kappname removed from the server config, the KS channel value "777" is not applied.
        server.data.getJSONObject("config").remove("kappname");
        XYSdkPresenter.init(app, "1001", true);
        assertEquals("0", StringUtils.aid);
    }

    /**
     * Sets XY_CHANNEL_LOCK in the app's meta-data. It then writes a zip with one entry holding the
     * channel text in UTF-8 and points the app's sourceDir at it, so init reads that entry.
     */
    private void lockChannel(String lock, String entry, String channel) throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("XY_CHANNEL_LOCK", lock);
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(channel.getBytes("UTF-8"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void onCreateRunsTheWholeStartUp() throws Exception {
        // An account list saved the older way through PreferenceUtils is moved into
        // AccountLoginWidget's store on start, which leaves the old list empty.
        ArrayList<XYAccount> legacy = new ArrayList<>();
        XYAccount old = new XYAccount();
        old.account = "old-player";
        old.password = "pw";
        legacy.add(old);
        PreferenceUtils.setAccountList(Robolectric.buildActivity(GameActivity.class).get(), legacy);
        // ANDROID_ID is set beforehand; after start-up, OaidStorage holds that value.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
        GameActivity game = startGame().get();
        // Start-up sets the crash reporter id, the theme color and the risk plan. It turns the
        // login and float-ball windows on and the pay window off, and counts initCountDownLatch
        // down to zero.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.appId);
        assertEquals("a1b2c3", OaidStorage.read(app));
        assertEquals("#1E88E5", XYTheme.mainColor);
        assertEquals("plan-1001", RiskControlManager.getInstance().plan);
        assertTrue(StringUtils.isLoginShowWindow && StringUtils.isFloatBallShowWindow && !StringUtils.isPayShowWindow);
        assertEquals(0, XYLoginCenter.instance().initCountDownLatch.getCount());
        assertEquals("old-player", AccountLoginWidget.accounts(app).get(0).account);
        assertTrue(PreferenceUtils.getAccountList(game).isEmpty());
        // These values come from background requests, so they are awaited rather than asserted at
        // once.
        await(() -> lastRequest("blackApp") != null && XYSdkPresenter.verifyCodePics != null && XYPayCenter.instance().payConfig != null);
    }

    @Test
    public void permissionExplanationLeadsOnWhateverTheAnswer() {
        // Without the phone-state permission granted, creating a GameActivity after init shows the
        // explanation dialog. "同意" requests READ_PHONE_STATE, and even a denial goes on to load
        // the settings and pass a result to BaiduSdk.
        XYSdkPresenter.init(app, "1001", true);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(shows("历史账号查询服务"));
        press("同意");
        assertEquals(XYSdkPresenter.XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestCode);
        assertFalse(XYSdkPresenter.isSdkSettings);
        game.onRequestPermissionsResult(XYSdkPresenter.XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> XYSdkPresenter.isSdkSettings);
        assertTrue(BaiduSdk.permissionResults > 0);

        // Reset so that the wait in the second run depends on the refusal path.
        XYSdkPresenter.isSdkSettings = false;
        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Refusing sets no IMEI request and stores permissions_write_time, so needShowDialog
        // returns false. The settings still load.
        press("不同意");
        assertFalse(XYSdkPresenter.isRequestImeiPermission);
        assertFalse(PermissionHelper.getInstance().needShowDialog(second));
        assertNotEquals(0, PreferenceUtils.prefs(app).getLong("permissions_write_time", 0));
        await(() -> XYSdkPresenter.isSdkSettings);
    }

    @Test
    public void offlineStartShowsTheReconnectDialogUntilOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no network, the offline dialog appears. "重连" while still offline closes it and
        // shows a new dialog, and once the network is back the settings load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        XYSdkPresenter.init(app, "1001", true);
        // The phone-state permission is granted up front, unlike in the permission test, so only
        // the offline dialog is on screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(shows("网络断开，请打开网络") && shows("退出"));
        android.app.Dialog first = dialog("网络断开");
        press("重连");
        assertFalse(first.isShowing());
        assertTrue(shows("网络断开"));
        assertNotSame(first, dialog("网络断开"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        press("重连");
        await(() -> XYSdkPresenter.isSdkSettings);
    }

    @Test
    public void settingsFailureFallsBackToTheDefaultTheme() {
        // With no settings in the server data, the theme falls back to "#FF7A00", the pay config
        // still loads and isSdkSettings stays false.
        server.data.remove("settings");
        XYSdkPresenter.init(app, "1001", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(GameActivity.class).setup();
        await(() -> XYLoginCenter.instance().isThemeApplied && XYPayCenter.instance().payConfig != null);
        assertEquals("#FF7A00", XYTheme.mainColor);
        assertFalse(XYSdkPresenter.isSdkSettings);
    }

    @Test
    public void lifecycleAndTimerReportForTheUser() throws Exception {
        // The installed package com.cheat.speeder is reported by reportBlackApp. The first report
        // has an empty uid; after a user is set and timer runs, a report carries uid "42" and the
        // package name.
        shadowOf(app.getPackageManager()).installPackage(packageNamed("com.cheat.speeder"));
        ActivityController<GameActivity> game = startGame();
        await(() -> lastRequest("reportBlackApp") != null);
        assertEquals("", lastRequest("reportBlackApp").get("uid"));
        XYUserInfo user = new XYUserInfo();
        user.id = "42";
        user.token = "tk";
        XYSdkPresenter.userInfo = user;
        XYSdkPresenter.timer(app);
        await(() -> "com.cheat.speeder".equals(lastRequest("reportBlackApp").get("apps")) && "42".equals(lastRequest("reportBlackApp").get("uid")));

        // Stopping sends online status "0" and starting again sends "1". Destroying sends is_exit
        // "1" and leaves no registered receivers.
        game.pause().stop();
        await(() -> lastRequest("online") != null && "0".equals(lastRequest("online").get("status")));
        game.start();
        await(() -> "1".equals(lastRequest("online").get("status")));
        game.pause().stop().destroy();
        await(() -> server.requests("online").stream().anyMatch(sent -> "1".equals(sent.get("is_exit"))));
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    private static PackageInfo packageNamed(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void controlBroadcastClosesTheSdkScreens() {
        GameActivity game = startGame().get();
        // A user is set, and an "activity_control" broadcast with close_all 3 is sent from the
        // game. The open real-name form then finishes.
        XYSdkPresenter.userInfo = new XYUserInfo();
        XYNewRealNameActivity form = Robolectric.buildActivity(XYNewRealNameActivity.class).setup().get();
        game.sendBroadcast(new Intent("activity_control").putExtra("close_all", 3));
        await(form::isFinishing);
    }
}
