/*
 * Asks the server whether a newer version of the game exists and hands it to the game's
 * XYUpdateCallback (set through XYSdkPresenter.setUpdateCallBack).
 */
package com.xy.common.xysdk;

import android.app.Activity;

import com.xy.common.xysdk.Interface.XYUpdateCallback;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.StringUtils;

import org.json.JSONObject;

public class UpdateChecker {
    private final Activity activity;

    public UpdateChecker(Activity activity, boolean showLatest) {
        this.activity = activity;
    }

    public void check(String gameId, String gameType) {
        // The query sends the game id, the game type and this app's version name, and the server
        // decides whether an update exists.
        String query = "gameid=" + gameId + "&game_type=" + gameType + "&version_name=" + StringUtils.appVersionName;
        StringUtils.request(activity, query, "https://api.gamesdk.example/sdkv3/sdkinit/checkUpdate", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                // The callback is read when the reply arrives, so one set after check began still
                // receives it. With none set, the reply is dropped.
                XYUpdateCallback callback = XYPayCenter.instance().xyUpdateCallback;
                // Only update "1" counts. A failed request gives a null result and tells nothing.
                // A missing version or url reaches the callback as "".
                if (callback != null && result != null && "1".equals(result.optString("update"))) {
                    callback.onUpdate(result.optString("version"), result.optString("url"));
                }
            }
        });
    }
}
