/*
 * Orientation, version code and the exit question.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import com.xy.common.xysdk.ui.XYExitCallback;

public class AppUtils {
    /** Landscape screens take the large dialogs and the smaller text. */
    public static boolean useLargeDialog(Context context) {
        // Portrait and undefined orientations give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getVersionCode(Activity activity) {
        try {
            // Reads the int versionCode field of the package info.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure reports 0 instead of throwing.
            return 0;
        }
    }

    /** Asks whether to leave the game and tells the callback the answer. */
    public static void exit(Activity activity, final XYExitCallback callback) {
        // Not cancelable, so back presses and outside taps do not close it; it ends only through
        // one of the two buttons.
        new AlertDialog.Builder(activity).setMessage("确定退出游戏？").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog only passes on the answer; leaving the game is up to the
                        // callback.
                        callback.onExit();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).show();
    }
}
