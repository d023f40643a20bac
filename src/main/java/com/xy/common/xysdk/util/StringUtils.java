/*
 * The SDK's shared state (identifiers, flow flags) and its helpers: the AES request protocol, the
 * network check, click throttling and the reports that need no screen.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.Interface.XY2UserAgreementCallback;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYSdkPresenter;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {
    /** Told by the real-name form how a login that waited on it ends. */
    public interface LoginCallBack {
        void success(String type);

        void fail();
    }

    public static String aid, appid, appVersionName, channelLock, oaid = "";
    public static String bdVid = "", designId = "", xattach = "";
    public static String total_memory, run_memory, isSimulatorid = "0";
    public static boolean isCheckSimulator = true, isSimulator, isLogined;
    public static boolean isMobileShakeActivity, isHideFloat, isHadShake;
    public static boolean isNewUserAgreem, isUserAgreem;
    public static boolean isPayShowWindow, isLoginShowWindow, isFloatBallShowWindow;
    public static int startTime;
    public static Activity gameActivity, payActivity;
    public static int antiAddictionType, antiAddictionLoginType, unsmz_limit_login, realnamerules, loginType;
    public static boolean isOpenisclick, ispayAntiAddiction, isPayAction, isAminorID, isFromManger;
    public static boolean isHideLogin, isOneClickLogin, isRealName;
    public static String realcard, realname, agestatus, isbang;
    public static LoginCallBack loginCallBack;

    private static final SecretKeySpec KEY = new SecretKeySpec("xy-sdk-aes-key16".getBytes(StandardCharsets.UTF_8), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastClickTime = -100000;

    /** True when the action may go on: the last allowed one is at least ms old. */
    public static synchronized boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < ms) return false;
        lastClickTime = now;
        return true;
    }

    /** Resets the real-name flow's flags once a flow through the form has ended. */
    public static void init() {
        antiAddictionType = 0;
        ispayAntiAddiction = false;
        isPayAction = false;
        isAminorID = false;
        isFromManger = false;
        isOpenisclick = false;
    }

    /** 2 to 15 Chinese characters, the middle dot allowed. */
    public static boolean isLegalName(String name) {
        return name.matches("[\\u4e00-\\u9fa5·]{2,15}");
    }

    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) InputUtils.hideSoftInput(focus, activity);
    }

    /** Encrypts text with a fresh IV: {cipher text, IV}, both Base64. */
    public static String[] AESencrypt(String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            Base64.Encoder b64 = Base64.getEncoder();
            return new String[]{b64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))), b64.encodeToString(iv)};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts the cipher text data with the IV key; "" when it does not decrypt. */
    public static String AESdecrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(Base64.getDecoder().decode(key)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The GET url that carries the query encrypted: url?o=CIPHER&t=IV. */
    public static String AESencryption(String query, String url) {
        String[] sealed = AESencrypt(query);
        return url + "?o=" + URLEncoder.encode(sealed[0]) + "&t=" + URLEncoder.encode(sealed[1]);
    }

    /** Appends the common parameters (and the user's id and token when logged in) first. */
    public static String AESencryption(Context context, StringBuilder query, String url) {
        query.append("&appid=").append(appid).append("&aid=").append(aid).append("&gameid=").append(XYSdkPresenter.gameId)
                .append("&version=13.98&package=").append(context.getPackageName()).append("&oaid=").append(oaid);
        if (XYSdkPresenter.userInfo != null) {
            query.append("&uid=").append(XYSdkPresenter.userInfo.id).append("&token=").append(XYSdkPresenter.userInfo.token);
        }
        return AESencryption(query.toString(), url);
    }

    public static boolean isNetworkConnected(Activity activity) {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showUserAgrement(Activity activity, final XY2UserAgreementCallback callback) {
        XYLoginCenter.instance().showAgreementDialog(activity, new Runnable() {
            @Override
            public void run() {
                callback.onAgree();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onRefuse();
            }
        });
    }

    public static long getTotalMemory(Application application) {
        return memoryInfo(application).totalMem;
    }

    public static long getAvailMemory(Application application) {
        return memoryInfo(application).availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Application application) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Reports the user's online status: "1" in the foreground, "0" when the game leaves it. */
    public static void gameonlineout(Activity activity, String status, String uid, String token, boolean exit) {
        report(activity, "status=" + status + "&uid=" + uid + "&token=" + token + "&is_exit=" + (exit ? "1" : "0"),
                "https://api.gamesdk.example/sdkv3/user/online");
    }

    /** Reports a click event, e.g. the close of the real-name form during pay. */
    public static void openisclick(Activity activity, String type, String uid, String event, String num) {
        report(activity, "type=" + type + "&uid=" + uid + "&event=" + event + "&num=" + num,
                "https://api.gamesdk.example/sdkv3/sdkinit/clickEvent");
    }

    /** Told the decrypted result of a request, or null with the reason when it failed. */
    public interface Reply {
        void onReply(JSONObject result, String msg);
    }

    /** Sends one report in the SDK's request shape; the answer is only logged. */
    public static void report(Context context, String query, String url) {
        request(context, query, url, null);
    }

    /** One request in the SDK's shape: the query encrypted, the reply's result decrypted. */
    public static void request(Context context, String query, final String url, final Reply reply) {
        Soul.loopGet(AESencryption(context, new StringBuilder(query), url)).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, context) {
            @Override
            public void onSuccess(com.ys.soul.model.Response<XYCommonResp<EncryptedPayload>> response) {
                XYCommonResp<EncryptedPayload> resp = response.body();
                JSONObject result = null;
                try {
                    if (resp.isSuccess()) result = new JSONObject(AESdecrypt(resp.result.payload, resp.result.secret));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.debug(url + ": " + resp.msg);
                if (reply != null) reply.onReply(result, resp.msg);
            }

            @Override
            public void onError(com.ys.soul.model.Response<XYCommonResp<EncryptedPayload>> response) {
                super.onError(response);
                if (reply != null) reply.onReply(null, "网络异常，请稍后再试");
            }
        });
    }

    public static int getintTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
