/*
 * Stand-in for the maker's black-app library: fetches the black list at the given (encrypted) URL
 * and keeps which of the listed packages are installed.
 */
package com.ys.blackapp.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.ys.soul.Soul;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BA {
    private static final BA INSTANCE = new BA();
    public volatile List<String> installed = new ArrayList<>();

    public static BA instance() {
        return INSTANCE;
    }

    public void init(final Activity activity, boolean check, final String url) {
        final PackageManager pm = activity.getPackageManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (okhttp3.Response resp = Soul.loopGet(url).execute()) {
                    JSONObject result = new JSONObject(resp.body().string()).getJSONObject("result");
                    JSONArray list = new JSONArray(StringUtils.AESdecrypt(result.getString("o"), result.getString("t")));
                    List<String> found = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            pm.getPackageInfo(list.getString(i), 0);
                            found.add(list.getString(i));
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                    installed = found;
                    LogUtils.debug("BA installed black apps " + found);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
