/*
 * Drives the game-facing static calls on XYSdkPresenter from a GameActivity under Robolectric and
 * checks three kinds of outcome: what reaches the fake server, what the callbacks write into
 * events, and which dialogs or activities appear. Each test starts the game through the SdkCase
 * helpers and makes its calls. It then waits with await for the asynchronous requests before
 * asserting on lastRequest or server.requests. freshProcess separates two scenarios inside one
 * test, so the second one starts with a logged-in user.
 */
package com.xy.common.xysdk.ui;

import android.content.Intent;

import com.xy.common.xysdk.SdkCase;
import com.xy.common.xysdk.util.AnalyticsHelper;
import com.xy.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameCallsTest extends SdkCase {
    @Test
    public void roleAndLogReportsCarryTheLoggedInUser() throws Exception {
        // With no one logged in, createRole sends the uid given by the caller. The expected string
        // joins uid, gameid, role_id, role_name and server_id with "|".
        GameActivity game = startGame().get();
        XYSdkPresenter.createRole(game, "caller-9", "r1", "剑客", "s1", "一区");
        await(() -> lastRequest("createRole") != null);
        assertEquals("caller-9|1001|r1|剑客|s1", lastRequest("createRole").get("uid") + "|" + lastRequest("createRole").get("gameid") + "|"
                + lastRequest("createRole").get("role_id") + "|" + lastRequest("createRole").get("role_name") + "|" + lastRequest("createRole").get("server_id"));

        freshProcess();
        // Once a user is logged in, the createRole uid is XYSdkPresenter.userInfo.id and not the
        // "caller-9" argument.
        game = startLoggedIn("roler").get();
        XYSdkPresenter.createRole(game, "caller-9", "r1", "剑客", "s1", "一区");
        XYSdkPresenter.playLog(game, "caller-9", "enter_map", "12", "主城", "1");
        await(() -> lastRequest("createRole") != null && lastRequest("playLog") != null);
        assertEquals(XYSdkPresenter.userInfo.id, lastRequest("createRole").get("uid"));
        assertEquals("enter_map", lastRequest("playLog").get("event"));
    }

    @Test
    public void levelsAreReportedFromTheSetLevelOnly() throws Exception {
        GameActivity game = startGame().get();
        // Cleared so that the assertion sees only the levels reported by the calls below.
        AnalyticsHelper.reportedLevels.clear();
        // With the level set to 30 and switched on, only the grade "30" reaches AnalyticsHelper.
        // "29.5" and "abc" do not, and "40" is not reported after the switch is turned off.
        XYSdkPresenter.setSubQdLevel(true, 30);
        for (String grade : new String[]{"29.5", "30", "abc"}) XYSdkPresenter.updateRoleGrade(game, "r1", grade);
        XYSdkPresenter.setSubQdLevel(false, 30);
        XYSdkPresenter.updateRoleGrade(game, "r1", "40");
        assertEquals("[30]", AnalyticsHelper.reportedLevels.toString());
        // Four updateRoleGrade requests are expected: three from the loop and one after the
        // switch. The non-numeric "abc" is still sent.
        await(() -> server.requests("updateRoleGrade").size() == 4);
        assertTrue(server.requests("updateRoleGrade").stream().anyMatch(sent -> "abc".equals(sent.get("grade"))));
    }

    @Test
    public void exitAsksAndTellsTheAnswer() {
        GameActivity game = startGame().get();
        XYExitCallback callback = new XYExitCallback() {
            @Override
            public void onExit() {
                events.add("exit");
            }

            @Override
            public void onCancel() {
                events.add("stay");
            }
        };
        // exit shows a confirm dialog. "取消" calls onCancel and "确定" calls onExit, so the two
        // rounds record "stay" and then "exit".
        XYSdkPresenter.exit(game, callback);
        assertTrue(shows("确定退出游戏？"));
        press("取消");
        XYSdkPresenter.exit(game, callback);
        press("确定");
        assertEquals("[stay, exit]", events.toString());
    }

    @Test
    public void checkUpdatePassesOnlyANewerVersion() throws Exception {
        GameActivity game = startGame().get();
        XYSdkPresenter.setUpdateCallBack((version, url) -> events.add(version + " " + url));
        // With the server's default data the update callback is not called. settle runs pending
        // work first, so an empty events list is not just a callback that has not arrived yet.
        XYSdkPresenter.checkUpdate(game);
        settle();
        assertTrue(events.isEmpty());
        // Once the server reports "1.1", checkUpdate passes that version and the download URL to
        // the callback.
        server.data.put("latest_version", "1.1");
        XYSdkPresenter.checkUpdate(game);
        await(() -> !events.isEmpty());
        assertEquals("[1.1 https://www.gamesdk.example/download/game.apk]", events.toString());
    }

    @Test
    public void helpServiceShowsTheContact() {
        GameActivity game = startGame().get();
        XYSdkPresenter.helpService(game);
        // helpService starts XYServiceActivity. The screen is built from the captured intent, and
        // the test waits for the contact text to be loaded into it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        XYServiceActivity screen = Robolectric.buildActivity(XYServiceActivity.class, intent).setup().get();
        await(() -> shows(screen, "客服QQ：800012345"));
    }

    @Test
    public void theLaunchIntentOpensTheSplashWhichOpensTheGame() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(XYSplashActivty.class.getName(), launch.getComponent().getClassName());
        ActivityController<XYSplashActivty> splash = Robolectric.buildActivity(XYSplashActivty.class, launch).setup();
        // After onStart is called with the splash, sensorManager is still null.
        XYSdkPresenter.sensorManager = null;
        XYSdkPresenter.onStart(splash.get());
        assertNull(XYSdkPresenter.sensorManager);
        // After one second of main-looper time, the splash has started an intent that resolves to
        // GameActivity, and the splash itself is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent game = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(splash.get().isFinishing());
    }
}
