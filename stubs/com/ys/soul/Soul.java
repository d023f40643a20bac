/*
 * Stand-in for the maker's HTTP library (not available here): a small facade over OkHttp with the
 * members the SDK calls. When the system property xysdk.server is set (e.g. http://127.0.0.1:PORT),
 * every request goes to that origin instead, with its path and query unchanged.
 */
package com.ys.soul;

import android.app.Application;
import android.webkit.WebSettings;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class Soul {
    static OkHttpClient client = new OkHttpClient();
    static String userAgent = "xysdk";

    /** Sets the library up: one client for all requests. */
    public static void litBonfire(Application application, boolean debug) {
        client = new OkHttpClient();
    }

    public static String getUserAgent(Application application) {
        try {
            userAgent = WebSettings.getDefaultUserAgent(application);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent", "xysdk");
        }
        return userAgent;
    }

    public static SoulRequest loopGet(String url) {
        String server = System.getProperty("xysdk.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl origin = HttpUrl.get(server);
            url = HttpUrl.get(url).newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build().toString();
        }
        return new SoulRequest(url);
    }
}
