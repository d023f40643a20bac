/*
 * Starts the example game under Robolectric against the SDK server stand-in, as a launcher does: the
 * package's launch intent opens the splash, which opens the game's activity; the player agrees to
 * the permission explanation and the system request, the SDK's start-up settles, the game asks for
 * a login, and the SDK's log and the dialog then showing are printed. Run: mvn -B test -Dtest=RunExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.xy.example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYSdkPresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Config makes Robolectric create GameApplication, so XYSdkPresenter.init runs before any activity
 * is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class RunExample {
    /**
     * SdkServer starts once for the class, before the test makes any request.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent names the splash, and start builds it through to resumed.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        // The splash's next started intent is built as the game activity. The cast throws if that
        // intent names another class.
        GameActivity game = (GameActivity) start(shadowOf(splash).getNextStartedActivity());
        settle();
        print("the dialog showing", ShadowDialog.getLatestDialog());
        // This presses 同意 on the permission explanation, the dialog printed just above.
        click(ShadowDialog.getLatestDialog(), "同意");
        // Robolectric gives no system answer to a permission request. The test grants the
        // permission on the shadow and then delivers the result to the activity itself.
        shadowOf(game).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.onRequestPermissionsResult(0x1001, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // The game's login button.
        XYSdkPresenter.login(game, new XYLoginCallback() {
            @Override
            public void onLoginSuccess(XYUserInfo userInfo) {
                Log.i("game", "logged in as " + userInfo.account);
            }

            @Override
            public void onLogout() {
                Log.i("game", "logged out");
            }
        });
        settle();
        // Only entries tagged xysdk, in any case, or game are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equalsIgnoreCase("xysdk") || item.tag.equals("game")) System.out.println("[log " + item.tag + "] " + item.msg);
        }
        print("the dialog showing", ShadowDialog.getLatestDialog());
    }

    static Activity start(Intent intent) throws Exception {
        System.out.println("== starting " + intent.getComponent().getClassName());
        // The class is loaded by the name in the intent's component, so a null component throws
        // here. setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Sixty rounds each advance the main looper's clock by 50 ms and sleep 25 ms of real time.
     * That is 3 s of looper time and about 1.5 s of wall time, so replies from background threads
     * can post back and run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /**
     * This prints "none" when there is no dialog or it was dismissed.
     */
    static void print(String what, Dialog dialog) {
        System.out.println("== " + what + ": " + (dialog == null || !dialog.isShowing() ? "none" : texts(dialog.getWindow().getDecorView())));
    }

    /**
     * The view tree is walked depth first. Each TextView with text, buttons included, adds "[text]
     * " and an empty one adds nothing. For example, title A and buttons B and C give "[A] [B] [C]
     * ".
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : "[" + ((TextView) view).getText() + "] ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Every touchable TextView whose text equals text is clicked. When none matches, nothing is
     * clicked, but "pressed" is still logged.
     */
    static void click(Dialog dialog, String text) {
        for (View found : dialog.getWindow().getDecorView().getTouchables()) {
            if (found instanceof TextView && text.contentEquals(((TextView) found).getText())) found.performClick();
        }
        Log.i("game", "pressed " + text);
    }
}
