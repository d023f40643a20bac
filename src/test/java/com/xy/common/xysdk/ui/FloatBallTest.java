/*
 * Robolectric tests of the SDK's floating ball on a game activity. They check that repeated
 * requests add one ball, which hides on pause, shows on resume and stays hidden after logout, and
 * that a ball hidden by a long press comes back only on a strong sideways shake, which also clears
 * the hide flags. A third test checks which activity and request code the overlay-permission calls
 * use for two manufacturer values, and what hasPermissionOnActivityResult returns. Balls are
 * counted as ImageView children of the activity's decor view.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xy.common.xysdk.SdkCase;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.SharedPreferencesUtil;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkCase {
    /**
     * Only direct ImageView children of the decor view count as balls, so any other view added
     * there is ignored.
     */
    private static List<View> balls(GameActivity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof ImageView) found.add(decor.getChildAt(i));
        return found;
    }

    @Test
    public void oneBallHiddenOnPauseAndShownOnResume() throws Exception {
        ActivityController<GameActivity> game = startLoggedIn("baller");
        XYSdkPresenter.getFloatBall(game.get());
        // The second request must reuse the ball and not add another.
        XYSdkPresenter.getFloatBall(game.get());
        assertEquals(1, balls(game.get()).size());
        // A second activity created and destroyed must neither remove nor duplicate the first
        // activity's ball.
        Robolectric.buildActivity(GameActivity.class).setup().destroy();
        assertEquals(1, balls(game.get()).size());
        View ball = balls(game.get()).get(0);
        assertEquals(View.VISIBLE, ball.getVisibility());
        game.pause();
        assertEquals(View.GONE, ball.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // After logout, a pause and resume leaves the ball hidden.
        XYSdkPresenter.logout(game.get());
        game.pause().resume();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void onlyAStrongSideShakeShowsTheHiddenBallAgain() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before login so shake can find a default accelerometer to send events from.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameActivity game = startLoggedIn("shaker").get();
        XYSdkPresenter.getFloatBall(game);
        View ball = balls(game).get(0);
        ball.performLongClick();
        // Written as true here, so the final read proves that the shake set it back to false.
        SharedPreferencesUtil.setParam(game, "isForeverHideFloat", true);
        assertTrue(StringUtils.isHideFloat);
        assertEquals(View.GONE, ball.getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // A strong reading on the z axis alone leaves the ball hidden; the next reading is mostly
        // on the y axis and shows it.
        shake(sensors, 0, 0, 40);
        assertEquals(View.GONE, ball.getVisibility());
        shake(sensors, 5, -28, 0);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The default of true means the check passes only if the stored key was written as false.
        assertFalse(StringUtils.isHideFloat || PreferenceUtils.prefs(game).getBoolean("isForeverHideFloat", true));
    }

    private static void shake(SensorManager sensors, float x, float y, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers one reading straight to every listener registered for the sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    @Test
    public void overlayPermissionCalls() {
        GameActivity game = startGame().get();
        // Build.MANUFACTURER is set by reflection: the first value starts no activity, and the
        // second shows a toast and starts one with request code 400.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        XYSdkPresenter.getFloatBallPermsion(game);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Meizu");
        XYSdkPresenter.getFloatBallPermsion(game);
        assertEquals("请点击【权限管理】-打开【悬浮窗】权限", ShadowToast.getTextOfLatestToast());
        assertEquals(400, shadowOf(game).getNextStartedActivityForResult().requestCode);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // This call opens the overlay-permission settings with the presenter's own request code,
        // whatever the manufacturer value.
        XYSdkPresenter.requestAlertWindowPermission(game);
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(XYSdkPresenter.REQUEST_ALERT_WINDOW_PERMISSION, settings.requestCode);
        // The result follows the shadow's overlay setting, checked here in both directions.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(XYSdkPresenter.hasPermissionOnActivityResult(game));
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(XYSdkPresenter.hasPermissionOnActivityResult(game));
    }
}
