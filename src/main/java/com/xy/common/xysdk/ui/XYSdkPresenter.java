/*
 * Static entry point that wires a host game into the SDK through shared static state here and in
 * StringUtils. Application-level init reads the app identifiers and installs a foreground counter
 * that reports online and offline status. It then blocks on configLatch while a worker thread
 * fetches the encrypted config, and uses that config to fill in attribution ids and start
 * reporters. Activity onCreate shows the phone-permission explanation, and every outcome of it
 * leads to initAfterPermissions. That call loads settings, verify images and missing config,
 * starts the login center and starts the periodic timer. Call init before onCreate, and onCreate
 * before login.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.xy.common.xysdk.AccountLoginRequest;
import com.xy.common.xysdk.ChannelConfig;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.Interface.PermissionCallback;
import com.xy.common.xysdk.Interface.XY2UserAgreementCallback;
import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.RiskControlManager;
import com.xy.common.xysdk.SdkCleaner;
import com.xy.common.xysdk.UpdateChecker;
import com.xy.common.xysdk.data.XY2Config;
import com.xy.common.xysdk.data.XY2Pics;
import com.xy.common.xysdk.data.XY2Settings;
import com.xy.common.xysdk.data.XYAccount;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AppInfoUtils;
import com.xy.common.xysdk.util.AppUtils;
import com.xy.common.xysdk.util.AnalyticsHelper;
import com.xy.common.xysdk.util.BaiduSdk;
import com.xy.common.xysdk.util.ChannelReader;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.GdtReporter;
import com.xy.common.xysdk.util.KsReporter;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.OaidStorage;
import com.xy.common.xysdk.util.OaidUtil;
import com.xy.common.xysdk.util.PackageInfoUtils;
import com.xy.common.xysdk.util.PermissionHelper;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.RuntimePermissions;
import com.xy.common.xysdk.util.SharedPreferencesUtil;
import com.xy.common.xysdk.util.SimulatorDetector;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.UcSdkHelper;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.AccountLoginWidget;
import com.xy.common.xysdk.widget.TextViewStyler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import okhttp3.Response;
import com.ys.blackapp.app.BA;
import com.ys.floatingitem.FloatPermissionUtils;
import com.ys.soul.Soul;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class XYSdkPresenter {

    /**
     * Holds the accelerometer registration made in onStart, so the next onStart or onDestroy can
     * unregister shakeListener; both stay null until then, and also when onStart skips
     * registration.
     */
    static SensorManager sensorManager;
    static Sensor shakeSensor;

    /**
     * Request code passed by requestImeiPermission and matched again in
     * onRequestPermissionsResult, where it triggers initAfterPermissions.
     */
    public static final int XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0x00001001;
    public static final int XYYOU_PERMISSIONS_REQUEST_INSTALL_STORAGE = 0x00001003;
    public static final int XYYOU_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0x00001002;//储存权限
    public static final int XYYOU_PERMISSIONS_REQUEST_OR_CODE_LOGIN = 0x00001006;
    public static final int XYYOU_PERMISSIONS_REQUEST_READE_EXTERNAL_STORAGE = 0x00001007;
    public static final int XYYOU_PERMISSIONS_REQUEST_READE_EXTERNAL_STORAGE_SAVEDATA = 0x00001008;
    public static final int FLAG_SCANQCODE = 20109;
    public static final int XYYOU_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SAVEDATA = 0x00001009;//储存权限

    /**
     * Receivers registered in onCreate, keyed by activity.toString(); onDestroy looks the receiver
     * up with the same key, so only the same activity instance finds its own receiver.
     */
    private static final Map<String, BroadcastReceiver> receivers = new HashMap<>();
    public static final int XYYOU_PERMISSIONS_REQUEST_GROUP_STORAGE_SAVEDATA = 0x00001010;

    public static boolean isPCLogin = false;
    public static boolean isOtherLogin = false;
    public static boolean isFirstOtherLogin = true;
    public static boolean isCheckUpdate = true;
    public static boolean isPermissionExplain = true;
    /**
     * Both flags are cleared when the user declines the explanation dialog; once
     * isRequestImeiPermission is false, the dialog and the system request are skipped and
     * initAfterPermissions runs directly.
     */
    public static boolean isRequestImeiPermission = true;
    public static boolean isRequestWriteStoragePermission = true;
    /**
     * Set by the three-argument init; sent as gameid in the config query and passed to pay, role,
     * log and risk-control calls.
     */
    public static String gameId;
    public static String gameType;
    /**
     * Read for id and token in the lifecycle callbacks, onDestroy and the timer task; it is not
     * assigned anywhere in this class.
     */
    public static XYUserInfo userInfo;
    /**
     * Filled by loadConfig; stays null until a config request parses, and every config-dependent
     * step checks it for null first.
     */
    public static XY2Config config;
    public static XY2Settings settings;

    /**
     * Number of started but not yet stopped activities: going from 0 to 1 reports online status
     * "1", and going from 1 to 0 reports "0".
     */
    private static int activityCount = 0;
    private static XY2UserAgreementCallback userAgreementCallback;
    /**
     * Copied from init's crashReport argument by unboxing, so a null Boolean throws
     * NullPointerException there; onCreate sets up CrashReport only when this is true.
     */
    private static boolean crashReportEnabled = true;
    private static boolean subQdEnabled = false;
    /**
     * Set together by setSubQdLevel; updateRoleGrade reports a level only when enabled and the
     * grade is at least this value, e.g. level 30 reports grade "30" but not "29.5".
     */
    private static int subQdLevel = 0;

    /**
     * Forwards every sensor event to handleShake, together with StringUtils.gameActivity, which is
     * the activity stored by the latest onCreate.
     */
    private static SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            XYSdkPresenter.handleShake(StringUtils.gameActivity, event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Becomes true only after a successful settings response, so later loadSdkSettings calls
     * return early; a failed attempt leaves it false, so the next call retries.
     */
    public static boolean isSdkSettings = false;
    /**
     * Count of one, released once in loadConfig's finally block; it is never renewed, so after the
     * first loadConfig finishes, any later await returns at once.
     */
    private static CountDownLatch configLatch = new CountDownLatch(1);

    /**
     * Runs the detector only when StringUtils.isCheckSimulator is set. It stores the result twice:
     * as a boolean that gates shake registration in onStart, and as "1"/"0", which is sent as
     * is_simulator. An exception keeps the earlier values.
     */
    private static void checkSimulator(Context context) {
        if (!StringUtils.isCheckSimulator) return;

        try {
            boolean result = SimulatorDetector.getInstance().isSimulator(context, 0);
            StringUtils.isSimulator = result;
            StringUtils.isSimulatorid = result ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for a logged-in user and for accelerometer events. A reading above the threshold
     * clears the persistent hide-float preference and the in-memory hide flags, then shows the
     * float ball again.
     */
    private static void handleShake(final Activity activity, SensorEvent event) {
        if (!StringUtils.isLogined) return;

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];

            // Only the x or y axis counts, as a magnitude above 27: x=30 passes, and x=5 with
            // y=-28 passes, but a large z alone never does. The StringUtils.isFastClick(2000)
            // check must also agree.
            if ((Math.abs(x) > 27 || Math.abs(y) > 27) && StringUtils.isFastClick(2000)) {
                try {
                    LogUtils.debug("onSensorChangeds 触发摇一摇");
                    SharedPreferencesUtil.setParam(activity, "isForeverHideFloat", false);
                    StringUtils.isMobileShakeActivity = false;
                    StringUtils.isHideFloat = false;
                    XYLoginCenter.showFloatball(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * When offline, shows a non-cancelable dialog whose retry button dismisses it and calls this
     * method again with the same type, and whose exit button finishes the activity and ends the
     * process. When online, type "1" loads settings, verify images and a missing config, type "2"
     * shows the user agreement with the stored callback, and any other type does nothing.
     */
    private static void checkNetworkAndProceed(final Activity activity, final String type) {
        if (!StringUtils.isNetworkConnected(activity)) {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // The dialog is shown before setContentView, so the custom layout replaces the window
            // content of a dialog that already exists, and findViewById below searches that
            // layout.
            dialog.show();
            if (ChannelConfig.channel.contains("liuyan") && AppUtils.useLargeDialog(activity)) {
                dialog.getWindow().setLayout(DensityUtils.dpToPx(activity, 450), DensityUtils.dpToPx(activity, 370));
            }
            dialog.setCancelable(false);
            dialog.setContentView(ResourceUtils.getResourceId(activity, "layout", "xyyou_dialog_select"));
            RelativeLayout dialogBack = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "rl_dialog_back"));
            RelativeLayout xyyouLllyContent = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_lly_content_dialog"));
            TextView xyyouTvContent = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_tv_content_dialog"));
            // The view ids are crossed: xyyouTvCancel is bound to the "ok" id and xyyouTvSure to
            // the "cancel" id; the texts set next make the first one read exit and the second one
            // read reconnect.
            TextView xyyouTvCancel = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_tv_ok_dialog"));
            TextView xyyouTvSure = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_tv_cancel_dialog"));
            xyyouTvCancel.setText("退出");
            xyyouTvSure.setText("重连");

            // The background image is empty only for a channel containing the matched string while
            // in portrait; the landscape case of that channel also uses a fixed 450x370 dp size
            // and a transparent content background.
            String imageBackground = (!ChannelConfig.channel.contains("liuyan") || AppUtils.useLargeDialog(activity))
                    ? "xyyou2_bigdialogbackground.png" : "";
            if (ChannelConfig.channel.contains("liuyan") && AppUtils.useLargeDialog(activity)) {
                ViewStyler.setBackgroundImage(activity, dialogBack, 450, 370, imageBackground);
                xyyouLllyContent.setBackground(ViewStyler.createRoundedBackground(activity, xyyouLllyContent, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
            } else {
                ViewStyler.setBackgroundImage(activity, dialogBack, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, imageBackground);
                xyyouLllyContent.setBackground(ViewStyler.createRoundedBackground(activity, xyyouLllyContent, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
            }
            LogUtils.debug("======checkNet XYTheme.bigdialogbackgroundColorWidth:" + XYTheme.bigdialogbackgroundColorWidth + "XYTheme.bigdialogbackgroundColorHeight:" + XYTheme.bigdialogbackgroundColorHeight);
            ViewStyler.setTextStyle(xyyouTvSure, XYTheme.buttonSize, XYTheme.buttonColor);
            xyyouTvSure.setBackground(ViewStyler.createRoundedBackground(activity, xyyouTvSure, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
            xyyouTvCancel.setBackground(ViewStyler.createStrokeBackground(activity, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
            ViewStyler.setTextStyle(xyyouTvCancel, XYTheme.buttonSize, XYTheme.mainColor);
            xyyouTvContent.setText("网络断开，请打开网络");
            ViewStyler.setTextStyle(xyyouTvContent, XYTheme.loginTipSize, XYTheme.primaryColor);

            xyyouTvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Re-enters with the same type, so a device that is still offline gets a fresh
                    // dialog instead of going on.
                    XYSdkPresenter.checkNetworkAndProceed(activity, type);
                }
            });
            xyyouTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                    System.exit(0);
                }
            });
        } else if (type.equals("1")) {
            loadSdkSettings(activity);
            getVerifyCodeImages(activity);
            // loadConfig executes its request synchronously, so it runs on its own thread here; it
            // is skipped when init has already filled config.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (config == null) {
                        loadConfig(activity.getApplication());
                    }
                }
            }).start();
        } else if (type.equals("2")) {
            StringUtils.showUserAgrement(activity, userAgreementCallback);
        }
    }

    /**
     * Builds a query of "&key=value" pairs from the shared identifiers and hands it, together with
     * the endpoint, to StringUtils.AESencryption. It then executes the GET synchronously, decrypts
     * result.o using result.t and parses the text into XY2Config. The caller must be off the main
     * thread, as both callers are.
     */
    private static void loadConfig(final Application app) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("&bd_vid=" + StringUtils.bdVid);
            sb.append("&design_id=" + StringUtils.designId);
            sb.append("&aid=" + StringUtils.aid);
            sb.append("&appid=" + StringUtils.appid);
            sb.append("&version=13.98");
            sb.append("&package=" + PackageInfoUtils.getPackageName(app));
            sb.append("&packageVersion=" + PackageInfoUtils.getVersionName(app));
            sb.append("&gameid=" + gameId);
            sb.append("&etype=android");
            sb.append("&oaid=" + StringUtils.oaid);
            sb.append("&total_memory=" + StringUtils.total_memory);
            sb.append("&run_memory=" + StringUtils.run_memory);
            sb.append("&is_simulator=" + StringUtils.isSimulatorid);
            sb.append("&xattach=" + StringUtils.xattach);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Response resp = Soul.loopGet(StringUtils.AESencryption(sb.toString(),
                    "https://api.gamesdk.example/sdkv3/sdkinit/sdkConfig")).execute();
            JSONObject result = new JSONObject(resp.body().string()).optJSONObject("result");
            Gson gson = new Gson();
            String str = StringUtils.AESdecrypt(result.optString("o"), result.optString("t"));
            LogUtils.info("config info:" + str);
            config = gson.fromJson(str, XY2Config.class);
            // When both GDT flags are set, a second request fetches package_id; any failure there
            // falls back to "", and setGDT still runs, which is what isGDT later depends on.
            if (config.isGDTAppid() && config.isGDTAppname()) {
                String package_id = "";
                try {
                    Response resp2 = Soul.loopGet(StringUtils.AESencryption(sb.toString(),
                            "https://api.gamesdk.example/sdkv3/sdkinit/getQudaoPackageId")).execute();
                    JSONObject result2 = new JSONObject(resp2.body().string()).optJSONObject("result");
                    String str2 = StringUtils.AESdecrypt(result2.optString("o"), result2.optString("t"));
                    JSONObject json = new JSONObject(str2);
                    package_id = json.optString("package_id");
                } catch (Exception e) {
                    e.printStackTrace();
                    package_id = "";
                }
                XYPayCenter.instance().setGDT(config.gdtappid, config.gdtappname, package_id);
            }
        } catch (Exception e) {
            // A failed request or parse leaves config unchanged, which is null on the first
            // attempt, so config-dependent setup is skipped.
            e.printStackTrace();
        } finally {
            // Released even when the request or parsing throws, so init's await does not wait on a
            // failed fetch.
            configLatch.countDown();
        }
    }

    /**
     * Fetches settings asynchronously, and the context must be an Activity because every callback
     * path casts it. onError and an unsuccessful body both fall back to the "xy3default" theme
     * when none is set and dismiss LoginExitHelper. Every path ends with XYPayCenter.initConfig.
     */
    private static void loadSdkSettings(final Context context) {
        if (isSdkSettings) return;
        StringBuilder sb = new StringBuilder();

        // The three-argument AESencryption overload builds the request URL from the context and an
        // empty builder, unlike loadConfig, which fills the builder itself.
        String action_url = StringUtils.AESencryption(context, sb, "https://api.gamesdk.example/sdkv3/sdkinit/sdkSettings");
        LogUtils.debug("sdkSettings = " + action_url);
        Soul.loopGet(action_url).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, context) {
            @Override
            public void onError(com.ys.soul.model.Response<XYCommonResp<EncryptedPayload>> response) {
                super.onError(response);
                LoginExitHelper.getInstance().dismiss();
                if (!XYLoginCenter.instance().isThemeApplied) {
                    XYLoginCenter.instance().applyTheme(context, "xy3default");
                }
                XYPayCenter.instance().initConfig((Activity) context, gameId);
            }

            @Override
            public void onSuccess(com.ys.soul.model.Response<XYCommonResp<EncryptedPayload>> response) {
                XYCommonResp<EncryptedPayload> resp = response.body();
                if (response.body().isSuccess()) {
                    isSdkSettings = true;
                    EncryptedPayload evt = resp.result;
                    String content = StringUtils.AESdecrypt(evt.payload, evt.secret);
                    LogUtils.debug("sdkSettings 1: " + content);
                    Gson gson = new Gson();
                    settings = gson.fromJson(content, XY2Settings.class);
                    if (!XYLoginCenter.instance().isThemeApplied) {
                        XYLoginCenter.instance().applyTheme(context, settings.XYTheme);
                    }
                    if (settings != null) {
                        // Risk control starts only when the status is "1" and the platform string
                        // matches; the organization and public key fall back to "" when
                        // risk_control_ext is not valid JSON.
                        if (TextUtils.equals("1", settings.risk_control_status)) {
                            if (TextUtils.equals("shumei", settings.risk_control_plat)) {
                                String organization = "";
                                String publicKey = "";
                                try {
                                    organization = new JSONObject(settings.risk_control_ext).optString("orgnization");
                                    publicKey = new JSONObject(settings.risk_control_ext).optString("android_public_key");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Looks up this gameId as a key in risk_control_app_ext: with
                                // {"123":"p1"} and gameId "123" the plan is "p1", while a missing
                                // key or bad JSON keeps "default".
                                String plan = "default";
                                try {
                                    JSONObject ext = new JSONObject(settings.risk_control_app_ext);
                                    plan = ext.getString(gameId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                RiskControlManager.getInstance().init(context, organization, plan, publicKey);
                            }
                        }
                    }

                    // Both calls read settings, so they run only on this success path; auto-login
                    // is scheduled here, after the theme and popup flags are in place.
                    initShowWindow();
                    scheduleAutoLogin((Activity) context);

                    try {
                        if (XYSdkPresenter.settings != null) {
                            if (XYSdkPresenter.settings.agreementSet != null) {
                                // Marks a new agreement only when agreementSet is not "0", a
                                // locally stored version exists, and it differs from the server's:
                                // stored "2" and server "3" sets the flag, while a first install
                                // with no stored version does not.
                                if (!XYSdkPresenter.settings.agreementSet.equals("0") &&
                                        !TextUtils.isEmpty(PreferenceUtils.getAgreementVersion(context)) &&
                                        XYSdkPresenter.settings.agreementVersion != null &&
                                        !PreferenceUtils.getAgreementVersion(context).equals(XYSdkPresenter.settings.agreementVersion)) {
                                    StringUtils.isNewUserAgreem = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!XYLoginCenter.instance().isThemeApplied) {
                        XYLoginCenter.instance().applyTheme(context, "xy3default");
                    }
                    LoginExitHelper.getInstance().dismiss();
                }
                // Runs after both the success body and an unsuccessful body, just as onError also
                // calls it, so pay config is initialized whatever the settings outcome.
                XYPayCenter.instance().initConfig((Activity) context, gameId);

            }
        });
    }

    /**
     * Blocks the calling thread until the config request finishes, because the channel overrides
     * and reporter setup below need config. Memory figures and identifiers must be set first,
     * since the config thread reads them for its query.
     */
    public static void init(Application application, final String gameId, final Boolean crashReport) {
        crashReportEnabled = crashReport;
        try {
            StringUtils.total_memory = String.valueOf(StringUtils.getTotalMemory(application));
            StringUtils.run_memory = String.valueOf(StringUtils.getAvailMemory(application));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills gameId, appid, aid and channelLock before loadConfig builds its query and before
        // the channel checks below compare aid.
        init(application, gameId, "");

        Soul.litBonfire(application, false);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A count of zero at start means the app is coming back to the foreground, so
                // online status "1" is reported before counting this activity.
                if (activityCount == 0) {
                    if (XYLoginCenter.instance().getUserInfo() != null) {
                        StringUtils.gameonlineout(activity, "1", userInfo.id, userInfo.token, false);
                    }
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Reaching zero here means the last visible activity stopped, so offline status
                // "0" is reported.
                if (activityCount == 0) {
                    if (XYLoginCenter.instance().getUserInfo() != null) {
                        StringUtils.gameonlineout(activity, "0", userInfo.id, userInfo.token, false);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadConfig(application);
            }
        }).start();
        try {
            // An interrupted wait goes on with whatever config holds, possibly null, which skips
            // the whole block below.
            configLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (config != null) {
            // Applies only when the lock is "TT", aid is still "0" and both config flags are set.
            // Class.forName confirms that HumeSDK is present before it is used. A digits-only
            // channel such as "12345" replaces aid, while "" or "abc" keeps "0".
            if (TextUtils.equals("TT", StringUtils.channelLock)) {
                if (TextUtils.equals("0", StringUtils.aid)) {
                    if (config.isTappname() && config.isTappid()) {
                        boolean isContainsHumeClazz = false;
                        try {
                            Class.forName("com.bytedance.hume.readapk.HumeSDK");
                            isContainsHumeClazz = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (isContainsHumeClazz) {
                            String channel = "";
                            try {
                                channel = HumeSDK.getChannel(application);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("xysdk", "HumeSDK channel = " + channel);
                            if (!TextUtils.isEmpty(channel) && TextUtils.isDigitsOnly(channel)) {
                                StringUtils.aid = channel;
                            }
                        }
                    }
                }
            }
            // Same pattern for the "KS" lock, with TurboHelper as the class that must be present
            // and as the source of the channel.
            if (TextUtils.equals("KS", StringUtils.channelLock)) {
                if (TextUtils.equals("0", StringUtils.aid)) {
                    if (config.isKappid() && config.isKappname()) {
                        boolean isContainsTurboClazz = false;
                        try {
                            Class.forName("com.kwai.monitor.payload.TurboHelper");
                            isContainsTurboClazz = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (isContainsTurboClazz) {
                            String channel = "";
                            try {
                                channel = TurboHelper.getChannel(application);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("xysdk", "TurboHelper channel = " + channel);
                            if (!TextUtils.isEmpty(channel) && TextUtils.isDigitsOnly(channel)) {
                                StringUtils.aid = channel;
                            }
                        }
                    }
                }
            }
            // For the "GDT" lock, the channel comes from ChannelReader without a class check,
            // under the same aid "0" and digits-only rules.
            if (TextUtils.equals("GDT", StringUtils.channelLock)) {
                if (TextUtils.equals("0", StringUtils.aid)) {
                    if (config.isGDTAppid() && config.isGDTAppname()) {
                        String channel = ChannelReader.getChannel(application);
                        Log.e("xysdk", "gdtchannelSDK channel = " + channel);
                        if (!TextUtils.isEmpty(channel) && TextUtils.isDigitsOnly(channel)) {
                            StringUtils.aid = channel;
                        }
                    }
                }
            }
            if (config.isUCAppid() && config.isUCAppname()) {
                UcSdkHelper.init(application, config.ucappid, config.ucappname);
                UcSdkHelper.start();
            }
            if (config.isBaiduAppid() && config.isBaiduAppname()) {
                LogUtils.debug("上报百度 init");
                // Long.parseLong throws NumberFormatException for a non-numeric id, and nothing in
                // init catches it, so it leaves init from this point.
                BaiduSdk.init(application, Long.parseLong(config.baiduappid), config.baiduappname);
            }
            if (config.isBaidusosoAppid() && config.isBaidusosoAppname()) {
                LogUtils.debug("上报百度凤巢 init");
                BaiduSdk.init(application, Long.parseLong(config.baidusosoappid), config.baidusosoappname);
            }
        }
    }

    /**
     * Stores the game identifiers and reads the app's version, appid, aid and channel lock; if
     * NameNotFoundException is thrown, the fields after the failing call keep their earlier
     * values.
     */
    public static void init(Application application, String gameId, String gameType) {
        XYSdkPresenter.gameId = gameId;
        XYSdkPresenter.gameType = gameType;
        try {
            StringUtils.appVersionName = PackageInfoUtils.getVersionName(application);
            StringUtils.appid = AppInfoUtils.getAppId(application);
            StringUtils.aid = AppInfoUtils.getAid(application);
            StringUtils.channelLock = AppInfoUtils.getChannelLock(application);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored OAID when there is one. Otherwise, on API 28 and later, it fetches the OAID
     * asynchronously and saves it. Requests built before the callback carry the earlier, possibly
     * empty, value.
     */
    public static void initOaid(Activity activity) {
        try {
            StringUtils.oaid = OaidStorage.read(activity.getApplicationContext());
            LogUtils.debug("======oaid" + StringUtils.oaid);
            if (TextUtils.isEmpty(StringUtils.oaid)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    OaidUtil.getOaid(activity, new OaidUtil.OaidCallback() {
                        @Override
                        public void onOaidResult(String oaid) {
                            StringUtils.oaid = oaid;
                            LogUtils.debug("===oaid" + oaid);
                            OaidStorage.save(activity, oaid);
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initShowWindow() {
        // Returns without setting anything unless trigger is non-null and public_show is "1".
        // Codes map "1" to pay, "2" to login and "3" to float ball popups, and unknown codes are
        // ignored. Flags are only ever set to true here, e.g. ["2","3"] turns on login and float
        // ball.
        if (settings.trigger == null || !settings.public_show.equals("1")) return;
        int size = settings.trigger.size();
        if (settings.trigger.size() > 0) {
            for (int i = 0; i < size; i++) {
                switch (settings.trigger.get(i)) {
                    case "1":
                        StringUtils.isPayShowWindow = true;
                        break;
                    case "2":
                        StringUtils.isLoginShowWindow = true;
                        break;
                    case "3":
                        StringUtils.isFloatBallShowWindow = true;
                        break;
                }
            }
        }
    }

    /**
     * True only when setGDT has left both gdtId and gdtSec non-empty, which happens in loadConfig
     * when both GDT config flags are set.
     */
    public static boolean isGDT() {
        if (TextUtils.isEmpty(XYPayCenter.instance().gdtId) || TextUtils.isEmpty(XYPayCenter.instance().gdtSec)) {
            return false;
        }
        return true;
    }

    public static void login(Activity activity, XYLoginCallback callback) {
        // The worker thread waits for XYLoginCenter initialization before posting the login to the
        // UI thread, so this can be called before the login center is ready.
        new Thread(new LoginRunnable(activity, callback)).start();
    }

    public static void logout(final Activity activity) {
        // Posted to the UI thread, so it can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYLoginCenter.instance().logout(activity);
            }
        });
    }

    /**
     * Result code for requestAlertWindowPermission; getFloatBallPermsion opens the same settings
     * screen with 400 instead.
     */
    public static final int REQUEST_ALERT_WINDOW_PERMISSION = 272;

    /**
     * initAfterPermissions runs whatever happens: directly when the flag is off, and on both grant
     * and refusal otherwise.
     */
    private static void requestImeiPermission(final Activity activity) {
        if (!isRequestImeiPermission) {
            initAfterPermissions(activity);
        } else {
            RuntimePermissions.getInstance().requestPermission(activity, Manifest.permission.READ_PHONE_STATE, XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE, new PermissionCallback() {
                @Override
                public void onSuccess(String resultJson) {
                    initAfterPermissions(activity);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initAfterPermissions(activity);
                }
            });
        }
    }

    public static void checkUpdate(Activity activity) {
        // The false argument and gameId and gameType are handed to UpdateChecker unchanged;
        // gameType is "" when only the four-argument init was used.
        new UpdateChecker(activity, false).check(gameId, gameType);
    }

    public static void createRole(Activity activity, String userId, String roleId, String roleName, String serverId, String serverName) {
        // Uses the logged-in user's id when there is one, and falls back to the caller's userId
        // only when getUserInfo returns null.
        XYUserInfo info = XYLoginCenter.instance().getUserInfo();
        XYLoginCenter.instance().createRole(activity, info == null ? userId : info.id, gameId, roleId, roleName, serverId);
    }

    /**
     * Goes straight to requestImeiPermission when the flag is off, when PermissionHelper says no
     * dialog is needed, or when the permission is already granted. Otherwise it shows a
     * full-width, non-cancelable explanation first.
     */
    static void showPhonePermissionDialog(final Activity activity) {
        if (!isRequestImeiPermission) {
            requestImeiPermission(activity);
            return;
        }
        if (!PermissionHelper.getInstance().needShowDialog(activity)) {
            requestImeiPermission(activity);
            return;
        }
        if (RuntimePermissions.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            requestImeiPermission(activity);
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width and zero decor padding make the dialog span the screen edge to edge.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);

        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Re-applies a fixed flag set each time system UI visibility changes, choosing one of two
        // values by whether the API level is 19 or higher.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                int uiFlags;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                decorView.setSystemUiVisibility(uiFlags);
            }
        });
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(ResourceUtils.getResourceId(activity, "layout", "xyyou_dialog_permission"));
        TextView xyyouTvDialogpermission = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_tv_dialogpermission"));
        TextView xyyouTvCancel = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_tv_permission_disagree"));
        TextViewStyler.setStyledText(activity, xyyouTvDialogpermission, "本游戏为玩家提供历史账号查询服务，此功能需获取设备权限和存储权限", false, "#333333", 23, 32, 0, true, 23, 32, null);
        final TextView xyyouTvSure = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_tv_permission_agree"));
        xyyouTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clearing the flags before the call below makes requestImeiPermission skip the
                // system request and go straight to initAfterPermissions; the refusal and its time
                // are stored through PermissionHelper and PreferenceUtils.
                isRequestImeiPermission = false;
                isRequestWriteStoragePermission = false;
                PermissionHelper.getInstance().saveRefused(activity);
                PreferenceUtils.setPermissionsWriteTime(activity);
                requestImeiPermission(activity);
            }
        });
        xyyouTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Agreeing leaves the flags set, so the system permission request follows.
                requestImeiPermission(activity);
            }
        });
    }

    /**
     * Runs once the phone-permission step is settled. It passes the encrypted query to
     * BA.instance().init and runs the simulator check. It then starts the config-dependent
     * reporters, loads settings through the network check, starts the login center and timer, and
     * moves the saved accounts.
     */
    private static void initAfterPermissions(final Activity activity) {
        String url = "https://api.gamesdk.example/sdkv3/sdkinit/blackApp";
        String result = StringUtils.AESencryption(activity, new StringBuilder(), url);
        BA.instance().init(activity, true, result);
        checkSimulator(activity);
        // Reporters start here only if init already filled config; when config is still null this
        // method does not start them later.
        if (config != null) {
            if (config.isTappid() && config.isTappname()) {
                AnalyticsHelper.init(activity, config.tappid, StringUtils.appid + StringUtils.aid);
            }
            // Depends on loadConfig having called setGDT; otherwise isGDT is false and this
            // reporter is not set up.
            if (isGDT()) {
                GdtReporter.init(activity, XYPayCenter.instance().gdtId, XYPayCenter.instance().gdtSec, XYPayCenter.instance().gdtPackage_id);
            }
            if (config.isKappid() && config.isKappname()) {
                KsReporter.init(activity, config.kappid, config.kappname);
            }
            if (config.isBaiduAppid() && config.isBaiduAppname()) {
                BaiduSdk.start();
            }
            if (config.isBaidusosoAppid() && config.isBaidusosoAppname()) {
                BaiduSdk.start();
            }
        }

        // Online, this starts the settings, verify-image and missing-config loads; offline, it
        // shows the reconnect dialog instead.
        checkNetworkAndProceed(activity, "1");
        XYLoginCenter.instance().init(activity);
        // Restarts the periodic check, cancelling any timer left from an earlier call.
        timer(activity);
        // 迁移本地保存的账号后清空旧列表
        ArrayList<XYAccount> accounts = PreferenceUtils.getAccountList(activity);
        // Each stored account is saved again through AccountLoginWidget with the current time and
        // "0" as its last field; a null or empty list skips this loop.
        if (accounts != null && accounts.size() > 0) {
            for (XYAccount account : accounts) {
                AccountLoginWidget widget = new AccountLoginWidget(activity);
                widget.save(new AccountLoginRequest(account.account, account.password, System.currentTimeMillis(), "", "", "0"));
            }
        }
        // Overwriting with an empty list means the next run finds nothing to move, so each account
        // is moved once.
        PreferenceUtils.setAccountList(activity, new ArrayList<XYAccount>());
    }

    public static void exit(Activity activity, XYExitCallback callback) {
        AppUtils.exit(activity, callback);
    }

    private static void scheduleAutoLogin(final Activity activity) {
        // Handler() binds to the calling thread's Looper and runs after 1000 ms. An autologin of
        // "1" starts auto-login, "0" and "2" dismiss the helper, and any other value does nothing.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (settings.autologin.equals("0")) {
                            LoginExitHelper.getInstance().dismiss();
                        } else if (settings.autologin.equals("1")) {
                            LoginExitHelper.getInstance().autoLogin(activity);
                        } else if (settings.autologin.equals("2")) {
                            LoginExitHelper.getInstance().dismiss();
                        }
                    }
                }, 1000
        );
    }

    public static void getFloatBall(Activity activity) {
        // Destroying first keeps a single float ball instance when this is called again.
        XYFloatingItems.destroy();
        XYFloatingItems.create(activity);
        XYFloatingItems.display();
    }

    public static void getFloatBallPermsion(final Activity activity) {
        // Acts only on devices whose lowercased manufacturer is "meizu"; every other brand returns
        // at once. On API 23 and later without overlay permission, it shows a toast and opens the
        // overlay settings screen.
        String brand = Build.MANUFACTURER.toLowerCase();
        switch (brand) {
            case "meizu":
                break;
            default:
                return;

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Toast.makeText(activity, "请点击【权限管理】-打开【悬浮窗】权限", Toast.LENGTH_LONG).show();
                try {
                    activity.startActivityForResult(
                            new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Filled by getVerifyCodeImages; it keeps its earlier value, null at first, when the request
     * fails or the content does not parse.
     */
    public static XY2Pics verifyCodePics;

    /**
     * Fetches and decrypts the verify-code images asynchronously; an unsuccessful body is ignored
     * and a parse error is caught, so verifyCodePics is only replaced on full success.
     */
    public static void getVerifyCodeImages(final Context context) {
        String url = "https://api.gamesdk.example/sdkv3/sdkinit/getVerifyCodeImages";
        url = StringUtils.AESencryption(context, new StringBuilder(), url);
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, context) {
            @Override
            public void onSuccess(com.ys.soul.model.Response<XYCommonResp<EncryptedPayload>> response) {
                XYCommonResp<EncryptedPayload> resp = response.body();
                if (response.body().isSuccess()) {
                    EncryptedPayload evt = resp.result;
                    String content = StringUtils.AESdecrypt(evt.payload, evt.secret);
                    try {
                        verifyCodePics = new Gson().fromJson(content, XY2Pics.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static boolean hasPermissionOnActivityResult(Context context) {
        return FloatPermissionUtils.hasPermission(context);
    }

    public static void helpService(Activity act) {
        Log.e("XYSDK", "helpService");
        Intent intent = new Intent(act, XYServiceActivity.class);
        act.startActivity(intent);
    }

    /**
     * Sets up crash reporting only when crashReportEnabled is true, then app info, OAID and the
     * user agent, then the permission dialog that leads to initAfterPermissions. It also stores
     * this activity for shake handling and registers its control receiver.
     */
    public static void onCreate(Activity activity) {
        if (crashReportEnabled) {
            CrashReport.initCrashReport(activity, "YOUR_BUGLY_APP_ID", false);
            CrashReport.setAppChannel(activity, StringUtils.appid + "-" + StringUtils.aid);
            CrashReport.setAppPackage(activity, activity.getPackageName());
            CrashReport.setAppVersion(activity, AppUtils.getVersionCode(activity) + "");
        }
        AppInfoUtils.init(activity);
        initOaid(activity);
        Soul.getUserAgent(activity.getApplication());
        showPhonePermissionDialog(activity);
        StringUtils.gameActivity = activity;
        LoginExitHelper.getInstance().attach(activity);
        ActivityControlReceiver receiver = new ActivityControlReceiver(activity);
        IntentFilter controlFilter = new IntentFilter("activity_control");
        // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED restricts the receiver to
        // broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, controlFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, controlFilter);
        }
        // Stored under activity.toString() so onDestroy can unregister the same receiver.
        receivers.put(activity.toString(), receiver);
    }

    /**
     * Reports offline with the final argument true, stops the timer, clears SDK state, drops the
     * shake registration that the next onStart makes again, unregisters this activity's receiver
     * and notifies the login center. unregisterReceiver throws for a
     * receiver that was never registered, and that case is caught here.
     */
    public static void onDestroy(Activity activity) {
        LogUtils.debug("===onDestroy");
        if (XYLoginCenter.instance().getUserInfo() != null) {
            StringUtils.gameonlineout(activity, "0", userInfo.id, userInfo.token, true);
        }
        if (timer != null) {
            timer.cancel();
        }
        SdkCleaner.clear(activity);
        if (sensorManager != null && shakeSensor != null) {
            sensorManager.unregisterListener(shakeListener);
            sensorManager = null;
            shakeSensor = null;
        }
        try {
            String currKey = activity.toString();
            activity.unregisterReceiver(receivers.get(currKey));
            receivers.remove(currKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        XYLoginCenter.instance().onDestroy(activity);
    }

    /**
     * Paired with onResume: the float ball is hidden here and shown again there, alongside the
     * reporters' pause and resume hooks.
     */
    public static void onPause(Activity activity) {
        LogUtils.debug("onPause");
        KsReporter.onPause(activity);
        XYLoginCenter.hideFloatball(activity);
        AnalyticsHelper.onPause(activity);
    }

    /**
     * The phone-permission code runs initAfterPermissions. All results are forwarded to BaiduSdk
     * once for each Baidu config pair that is set, so twice when both pairs are present.
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.debug("onRequestPermissionsResult");
        switch (requestCode) {
            case XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                XYSdkPresenter.initAfterPermissions(activity);
                break;
        }

        if (config != null) {
            if (config.isBaiduAppid() && config.isBaiduAppname()) {
                LogUtils.debug("baidu onRequestPermissionsResult");
                BaiduSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            if (config.isBaidusosoAppid() && config.isBaidusosoAppname()) {
                LogUtils.debug("baidu onRequestPermissionsResult");
                BaiduSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public static void onResume(Activity activity) {

        KsReporter.onResume(activity);

        Log.e("xysdk", "onResume");
        XYLoginCenter.showFloatball(activity);

        // GdtReporter is resumed only when the GDT credentials are set, because
        // initAfterPermissions set it up only in that case.
        if (isGDT()) {
            GdtReporter.onResume(activity);
        }
        AnalyticsHelper.onResume(activity);

    }

    /**
     * Skips the splash activity. On API 23 and later, and when the device is not flagged as a
     * simulator, it replaces any previous accelerometer registration with one at SENSOR_DELAY_UI.
     * isHadShake records which branch ran.
     */
    public static void onStart(Activity activity) {
        LogUtils.debug("onStart 1");

        if (activity instanceof XYSplashActivty) {
            LogUtils.debug("onStart  activity instanceof XYSplashActivty");
            return;
        }
        LogUtils.debug("onStart  activity.isDestroyed " + activity.isDestroyed() + "||isHadShake:" + StringUtils.isHadShake);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !StringUtils.isSimulator) {
            StringUtils.isHadShake = true;
            // Unregisters the previous registration only when both references exist, then clears
            // them so a failed lookup below leaves them null.
            if (sensorManager != null && shakeSensor != null) {
                sensorManager.unregisterListener(shakeListener);
                sensorManager = null;
                shakeSensor = null;
            }
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (shakeSensor != null) {
                    sensorManager.registerListener(shakeListener, shakeSensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
            LogUtils.debug("onStart  end");
        } else {
            StringUtils.isHadShake = false;
        }
    }

    public static void playLog(Activity activity, String userId, String event, String level, String description, String type) {
        // Uses the logged-in user's id when there is one, and falls back to the caller's userId
        // otherwise.
        XYUserInfo info = XYLoginCenter.instance().getUserInfo();
        XYLoginCenter.instance().playLog(activity, info == null ? userId : info.id, gameId, event, level, description, type);
    }

    /**
     * Reorders the arguments into XYPayCenter.pay's own order and adds gameId; that mapping
     * differs position by position, so keep it in step when editing either signature.
     */
    public static void recharge(Activity activity, XYPayCallback callback, String serverId, String serverName, String orderId, String productId, String productName, String productDesc, String money, String extra, String roleId, String roleName, String vip, String level, String other) {
        XYPayCenter.instance().pay(activity, callback, serverId, money, roleId, orderId, extra, productName, serverName, vip, gameId, level, other);
    }

    public static void requestAlertWindowPermission(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getFloatBallPermsion(activity);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_ALERT_WINDOW_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "请点击【权限管理】-打开【悬浮窗】权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Setting isKs to false turns level reporting off in updateRoleGrade whatever qdLevel is.
     */
    public static void setSubQdLevel(boolean isKs, int qdLevel) {
        subQdEnabled = isKs;
        subQdLevel = qdLevel;
    }

    public static void setUpdateCallBack(XYUpdateCallback xyUpdateCallback) {
        // Stored on XYPayCenter rather than here, so the callback is read from there.
        XYPayCenter.instance().xyUpdateCallback = xyUpdateCallback;
    }

    /**
     * Toggled by showNotice, so calls alternate between showing the notice and going on to login.
     */
    private static boolean noticeShown = false;

    /**
     * With notices enabled, the first call shows the notice and sets noticeShown; the next call
     * clears it and starts login. Without notices, login starts directly. Either way login starts
     * only when StringUtils.isUserAgreem is set, and that flag is consumed so one agreement
     * triggers one login.
     */
    public static synchronized void showNotice(Activity activity) {
        if (noticeShown) {
            if (StringUtils.isUserAgreem) {
                XYLoginCenter.instance().isStartLoging = true;
                XYLoginCenter.instance().login(activity, null);
                StringUtils.isUserAgreem = false;
            }
            noticeShown = false;
        } else if (settings != null && settings.notice_show != null && settings.notice_show.equals("1")) {
            XYLoginCenter.instance().getNotice(activity, false);
            noticeShown = true;
        } else {
            if (StringUtils.isUserAgreem) {
                XYLoginCenter.instance().isStartLoging = true;
                XYLoginCenter.instance().login(activity, null);
                StringUtils.isUserAgreem = false;
            }
        }
    }

    public static void showUserAgreementPrivac(Activity activity) {
        Log.e("XYSDK", "XYUserAgreementPrivacyActivity");
        Intent intent = new Intent(activity, XYUserAgreementPrivacyActivity.class);
        // The "code" extra of "1" is the only value this class sends to
        // XYUserAgreementPrivacyActivity.
        intent.putExtra("code", "1");
        activity.startActivity(intent);
    }

    public static void showUserAgrement(Activity act, XY2UserAgreementCallback usercallback) {
        // Stored for checkNetworkAndProceed, which passes it to StringUtils.showUserAgrement under
        // type "2" once the network is available.
        userAgreementCallback = usercallback;
        Log.e("XYSDK", "showUserAgrement");
        checkNetworkAndProceed(act, "2");
    }

    public static void showUserArengt(Activity activity, String info) {
        // With agreementSet "2" and a stored agreement value of 0, or a new agreement version, the
        // agreement is shown; otherwise, including when settings is still null, the notice and
        // login flow goes on.
        if (settings != null && settings.agreementSet != null && settings.agreementSet.equals("2")) {
            if (PreferenceUtils.getUserAgreem(activity) == 0 || StringUtils.isNewUserAgreem) {
                XYLoginCenter.instance().userAgreement(activity, info);
            } else {
                showNotice(activity);
            }
        } else {
            showNotice(activity);
        }
    }

    /**
     * Single timer shared by timer() and onDestroy; each timer() call cancels the previous one
     * before replacing it.
     */
    private static Timer timer;

    /**
     * Records the start time and creates a daemon timer, so it does not keep the process alive.
     * The plugin check runs after 100 ms and then every 60 s, using the current user id or "" when
     * not logged in.
     */
    public static void timer(final Context context) {
        StringUtils.startTime = StringUtils.getintTime();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                String userId = userInfo == null ? "" : userInfo.id;
                XYLoginCenter.instance().detectOffendingPlugins(context, userId);
            }
        };
        timer.schedule(task, 100L, 60000L);
    }

    /**
     * Always forwards the grade to the login center. The grade is then parsed as a double: a
     * non-numeric grade is caught and nothing is reported, while grade "50" with subQdLevel 50 and
     * reporting enabled is reported.
     */
    public static void updateRoleGrade(Activity activity, String roleId, String roleGrade) {
        XYUserInfo info = XYLoginCenter.instance().getUserInfo();
        XYLoginCenter.instance().updateRoleGrade(activity, info == null ? "" : info.id, roleId, roleGrade);
        try {
            double roleLevel = Double.parseDouble(roleGrade);
            if (subQdEnabled && roleLevel >= subQdLevel) {
                Log.e("xysdk", (info == null ? "" : info.id) + "   updateRoleGrade  = " + roleGrade);
                AnalyticsHelper.reportRoleLevel(activity, info == null ? "" : info.id, roleGrade);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
