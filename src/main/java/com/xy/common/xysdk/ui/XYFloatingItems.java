/*
 * The float ball: one small image over the game activity. A long press hides it until the player
 * shakes the phone (XYSdkPresenter's shake listener shows it again).
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xy.common.xysdk.SdkCleaner;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;

public class XYFloatingItems {
    private static ImageView ball;
    private static Activity host;

    public static void create(final Activity activity) {
        host = activity;
        ball = new ImageView(activity);
        ball.setImageResource(ResourceUtils.getResourceId(activity, "drawable", "xyyou_float_ball"));
        ball.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringUtils.isHideFloat = true;
                setVisible(false);
                SdkCleaner.showToast(activity, "悬浮球已隐藏，摇一摇手机可重新显示", 3);
                return true;
            }
        });
    }

    /** Puts the ball on the activity, shown when XYLoginCenter.showFloatball allows it. */
    public static void display() {
        if (ball == null) return;
        int size = DensityUtils.dpToPx(host, 48);
        ((ViewGroup) host.getWindow().getDecorView()).addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        ball.setVisibility(View.GONE);
        XYLoginCenter.showFloatball(host);
        if (StringUtils.isFloatBallShowWindow && StringUtils.isLogined) XYLoginCenter.instance().isShowWindow(host, "3");
    }

    /** Takes the ball away when it is on this activity. */
    public static void destroy(Activity activity) {
        if (host == activity) destroy();
    }

    public static void destroy() {
        if (ball != null && ball.getParent() != null) ((ViewGroup) ball.getParent()).removeView(ball);
        ball = null;
        host = null;
    }

    static void setVisible(boolean visible) {
        if (ball != null) ball.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
