/*
 * Asks the server whether a newer version of the game exists and hands it to the game's
 * XYUpdateCallback (set through XYSdkPresenter.setUpdateCallBack).
 */
package com.xy.common.xysdk;

import android.app.Activity;

import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.StringUtils;

public class UpdateChecker {
    private final Activity activity;
    private final boolean showLatest;

    /** showLatest: also tell the player when the game is up to date. */
    public UpdateChecker(Activity activity, boolean showLatest) {
        this.activity = activity;
        this.showLatest = showLatest;
    }

    public void check(String gameId, String gameType) {
        String query = "gameid=" + gameId + "&game_type=" + gameType + "&version_name=" + StringUtils.appVersionName;
        StringUtils.request(activity, query, "https://api.gamesdk.example/sdkv3/sdkinit/checkUpdate", (result, msg) -> {
            XYUpdateCallback callback = XYPayCenter.instance().xyUpdateCallback;
            if (result != null && "1".equals(result.optString("update"))) {
                if (callback != null) callback.onUpdate(result.optString("version"), result.optString("url"));
            } else if (showLatest) {
                SdkCleaner.showToast(activity, "已是最新版本", 2);
            }
        });
    }
}
