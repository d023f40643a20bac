/*
 * The login center: the agreement, notice and login screen steps, the account's server calls, the
 * anti-addiction checks and dialogs, the float ball's visibility and the game's role reports.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xy.common.xysdk.AccountLoginRequest;
import com.xy.common.xysdk.SdkCleaner;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.AccountLoginWidget;
import com.ys.blackapp.app.BA;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

public class XYLoginCenter {
    private static final String API = "https://api.gamesdk.example/sdkv3/";
    private static final XYLoginCenter INSTANCE = new XYLoginCenter();
    public static XYLoginCallback callback;
    /** Released by init, once the SDK's start-up has reached the login center. */
    public final CountDownLatch initCountDownLatch = new CountDownLatch(1);
    public boolean isLoginPending, isThemeApplied, isStartLoging;
    /** What a minor may still pay (getSurPayNum); -1 when no limit applies. */
    public int surPayNum = -1;
    private Toast touristsToast;

    public static XYLoginCenter instance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        initCountDownLatch.countDown();
    }

    public XYUserInfo getUserInfo() {
        return XYSdkPresenter.userInfo;
    }

    /** Applies the theme from the asset xytheme/NAME.json; without one the default theme stays. */
    public void applyTheme(Context context, String themeName) {
        try {
            JSONObject theme = new JSONObject(new Scanner(context.getAssets().open("xytheme/" + themeName + ".json"), "UTF-8").useDelimiter("\\A").next());
            for (Field field : XYTheme.class.getFields()) {
                if (theme.has(field.getName())) field.set(null, field.getType() == int.class ? theme.getInt(field.getName()) : theme.getString(field.getName()));
            }
        } catch (Exception e) {
            LogUtils.debug("theme " + themeName + ": the default theme stays (" + e + ")");
        }
        isThemeApplied = true;
    }

    /**
     * The first call goes through the agreement and notice steps (XYSdkPresenter.showUserArengt),
     * which call again with isStartLoging set to show the login screen. A null callback keeps the
     * one given before; a player already logged in (auto-login) is told to it at once.
     */
    public void login(Context context, XYLoginCallback loginCallback) {
        if (loginCallback != null) callback = loginCallback;
        if (StringUtils.isLogined) {
            if (callback != null) callback.onLoginSuccess(XYSdkPresenter.userInfo);
            return;
        }
        Activity activity = (Activity) context;
        // An SDK screen that closes (the real-name form's switch) leaves the login screen to the game's activity.
        if ((activity.isFinishing() || activity instanceof BaseControlActivity) && StringUtils.gameActivity != null) activity = StringUtils.gameActivity;
        isLoginPending = true;
        if (isStartLoging) {
            isStartLoging = false;
            new AccountLoginWidget(activity).show();
        } else {
            StringUtils.isUserAgreem = true;
            XYSdkPresenter.showUserArengt(activity, "");
        }
    }

    /** Logs the account in on the server; a new account registers. */
    public void accountLogin(final Activity activity, final String account, final String password) {
        StringUtils.request(activity, "account=" + account + "&password=" + password, API + "user/login", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                LoginExitHelper.getInstance().dismiss();
                if (result == null) {
                    SdkCleaner.showToast(activity, msg, 2);
                    return;
                }
                XYUserInfo user = new Gson().fromJson(result.toString(), XYUserInfo.class);
                XYSdkPresenter.userInfo = user;
                new AccountLoginWidget(activity).save(new AccountLoginRequest(account, password, System.currentTimeMillis(), "", "", "0"));
                AccountLoginWidget.dismissShowing();
                boolean mustAsk = "2".equals(user.status) || "3".equals(user.status);
                if (!mustAsk && user.antiAddictionLoginType != 1) {
                    completeLogin(activity);
                    return;
                }
                // The real-name form finishes this login through loginCallBack.
                StringUtils.antiAddictionType = mustAsk ? 0 : 2;
                StringUtils.antiAddictionLoginType = user.antiAddictionLoginType;
                StringUtils.unsmz_limit_login = user.unsmz_limit_login;
                StringUtils.loginCallBack = new StringUtils.LoginCallBack() {
                    @Override
                    public void success(String type) {
                        completeLogin(activity);
                    }

                    @Override
                    public void fail() {
                        endLogin();
                    }
                };
                if (user.isRegistered()) {
                    touristsToast = Toast.makeText(activity, "新注册账号请完成实名认证", Toast.LENGTH_LONG);
                    touristsToast.show();
                }
                activity.startActivity(new Intent(activity, XYNewRealNameActivity.class));
            }
        });
    }

    void completeLogin(Activity activity) {
        XYUserInfo user = XYSdkPresenter.userInfo;
        SdkCleaner.showMessage(activity, (TextUtils.isEmpty(user.uname) ? user.account : user.uname) + "，欢迎登录！");
        getPayUser(activity, user.id, user.from);
        isLoginPending = false;
        StringUtils.isLogined = true;
        activity.sendBroadcast(new Intent("activity_control").putExtra("close_all", 2));
        if (StringUtils.isLoginShowWindow) isShowWindow(activity, "2");
        loginMultiple(activity, user);
        StringUtils.gameonlineout(activity, "1", user.id, user.token, false);
        getGameOnlineTimeInfo(activity);
        if (callback != null) callback.onLoginSuccess(user);
    }

    /** A login that does not complete: the player stays logged out. */
    void endLogin() {
        XYSdkPresenter.userInfo = null;
        StringUtils.isLogined = false;
        isLoginPending = false;
    }

    public void getPayUser(Activity activity, String uid, String from) {
        StringUtils.report(activity, "uid=" + uid + "&from=" + from, API + "pay/getPayUser");
    }

    /** Shows the server's popup for the place: "1" pay, "2" login, "3" float ball. */
    public void isShowWindow(final Activity activity, String type) {
        StringUtils.request(activity, "type=" + type, API + "sdkinit/popup", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                if (result != null && !TextUtils.isEmpty(result.optString("content"))) {
                    new AlertDialog.Builder(activity).setMessage(result.optString("content")).setPositiveButton("确定", null).show();
                }
            }
        });
    }

    public void loginMultiple(Activity activity, XYUserInfo user) {
        StringUtils.report(activity, "uid=" + user.id + "&account=" + user.account, API + "user/loginMultiple");
    }

    /** Takes away the toast that asked a new account to verify. */
    public void deltouristsToast() {
        if (touristsToast != null) {
            touristsToast.cancel();
            touristsToast = null;
        }
    }

    public void switchAccount(Activity activity) {
        logout(activity);
        isStartLoging = true;
        login(activity, null);
    }

    public void logout(Activity activity) {
        if (XYSdkPresenter.userInfo != null) StringUtils.report(activity, "", API + "user/logout");
        endLogin();
        hideFloatball(activity);
        if (callback != null) callback.onLogout();
    }

    /**
     * Tells the player the anti-addiction limits (c: play time, d: payment). Mode 1 (in game) offers
     * the real-name form to an unverified player; mode 2 (at login) lets the player enter the game or
     * end the login.
     */
    public void showAntiAddictionDialog(final Activity activity, int loginType, int mode, int c, int d, int e) {
        String text = "根据国家防沉迷规定：" + (c == 1 ? "\n未实名及未成年玩家的游戏时长受到限制。" : "") + (d == 1 ? "\n未成年玩家的充值金额受到限制。" : "");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("防沉迷提示").setMessage(text).setCancelable(false);
        if (mode == 2) {
            builder.setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    completeLogin(activity);
                }
            }).setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    endLogin();
                }
            });
        } else if (!StringUtils.isRealName) {
            builder.setPositiveButton("去实名", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringUtils.antiAddictionType = 1;
                    activity.startActivity(new Intent(activity, XYNewRealNameActivity.class));
                }
            });
        } else {
            builder.setPositiveButton("知道了", null);
        }
        builder.show();
    }

    public void getSurPayNum(Activity activity, String money) {
        getSurPayNum(activity, money, null);
    }

    /** Fetches what a minor may still pay into surPayNum, then runs then (if any). */
    public void getSurPayNum(Activity activity, String money, final Runnable then) {
        StringUtils.request(activity, "money=" + money, API + "pay/getSurPayNum", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                surPayNum = result == null ? -1 : result.optInt("sur_pay_num", -1);
                if (then != null) then.run();
            }
        });
    }

    /** Asks the server for the player's play time; over the limit, the anti-addiction dialog shows. */
    public void getGameOnlineTimeInfo(final Activity activity) {
        StringUtils.request(activity, "", API + "user/getGameOnlineTimeInfo", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                if (result == null) return;
                StringUtils.isRealName = "1".equals(result.optString("realname"));
                if (result.optInt("over_limit") == 1) {
                    showAntiAddictionDialog(StringUtils.gameActivity != null ? StringUtils.gameActivity : activity,
                            StringUtils.isRealName ? 0 : 1, 1, 1, result.optInt("minor"), 0);
                }
            }
        });
    }

    public void createRole(Activity activity, String uid, String gameId, String roleId, String roleName, String serverId) {
        StringUtils.report(activity, "uid=" + uid + "&gameid=" + gameId + "&role_id=" + roleId + "&role_name=" + roleName
                + "&server_id=" + serverId, API + "role/createRole");
    }

    public void playLog(Activity activity, String uid, String gameId, String event, String level, String description, String type) {
        StringUtils.report(activity, "uid=" + uid + "&gameid=" + gameId + "&event=" + event + "&level=" + level
                + "&description=" + description + "&type=" + type, API + "role/playLog");
    }

    public void updateRoleGrade(Activity activity, String uid, String roleId, String roleGrade) {
        StringUtils.report(activity, "uid=" + uid + "&role_id=" + roleId + "&grade=" + roleGrade, API + "role/updateRoleGrade");
    }

    /** Reports the black-listed apps that BA found installed. */
    public void detectOffendingPlugins(Context context, String uid) {
        StringUtils.report(context, "uid=" + uid + "&apps=" + TextUtils.join(",", BA.instance().installed), API + "sdkinit/reportBlackApp");
    }

    /** Shows the server's notice; closing it goes on with the login unless it was opened from a menu. */
    public void getNotice(final Activity activity, final boolean fromMenu) {
        StringUtils.request(activity, "", API + "sdkinit/notice", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                new AlertDialog.Builder(activity).setTitle(result == null ? "公告" : result.optString("title"))
                        .setMessage(result == null ? msg : result.optString("content")).setCancelable(false)
                        .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!fromMenu) XYSdkPresenter.showNotice(activity);
                            }
                        }).show();
            }
        });
    }

    /** The agreement step of login: agreeing stores it and goes on, refusing stops the login. */
    public void userAgreement(final Activity activity, String info) {
        showAgreementDialog(activity, new Runnable() {
            @Override
            public void run() {
                PreferenceUtils.setUserAgreem(activity, XYSdkPresenter.settings.agreementVersion);
                StringUtils.isNewUserAgreem = false;
                XYSdkPresenter.showNotice(activity);
            }
        }, new Runnable() {
            @Override
            public void run() {
                StringUtils.isUserAgreem = false;
                isLoginPending = false;
            }
        });
    }

    /** The agreement text from the server, with 同意 and 不同意. */
    public void showAgreementDialog(Activity activity, final Runnable agree, final Runnable refuse) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("用户协议与隐私政策").setMessage("正在获取协议内容…")
                .setCancelable(false).setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        agree.run();
                    }
                }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        refuse.run();
                    }
                }).show();
        StringUtils.request(activity, "code=1", API + "sdkinit/agreement", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                dialog.setMessage(result == null ? msg : result.optString("content"));
            }
        });
    }

    public void onDestroy(Activity activity) {
        isLoginPending = false;
        isStartLoging = false;
        deltouristsToast();
    }

    /** Shows the float ball for a logged-in player unless it was hidden (isHideFloat, isForeverHideFloat). */
    public static void showFloatball(Activity activity) {
        if (StringUtils.isLogined && !StringUtils.isHideFloat && !PreferenceUtils.prefs(activity).getBoolean("isForeverHideFloat", false)) {
            XYFloatingItems.setVisible(true);
        }
    }

    public static void hideFloatball(Activity activity) {
        XYFloatingItems.setVisible(false);
    }
}
