/*
 * The SDK's stored values, in the SharedPreferences file "xysdk".
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.data.XYAccount;

import java.util.ArrayList;

public class PreferenceUtils {
    public static SharedPreferences prefs(Context context) {
        // OaidStorage, PermissionHelper and SharedPreferencesUtil use this file too, so their keys
        // share one namespace with the keys here.
        return context.getSharedPreferences("xysdk", Context.MODE_PRIVATE);
    }

    public static String getAgreementVersion(Context context) {
        // "" before any agreement was stored.
        return prefs(context).getString("agreement_version", "");
    }

    /** Stores that the user agreed to the agreement of this version. */
    public static void setUserAgreem(Context context, String version) {
        // Flag and version go in one edit, so they are saved together.
        prefs(context).edit().putInt("user_agreem", 1).putString("agreement_version", version).apply();
    }

    public static int getUserAgreem(Activity activity) {
        // 1 once agreed, 0 before.
        return prefs(activity).getInt("user_agreem", 0);
    }

    public static void setPermissionsWriteTime(Activity activity) {
        // Current time in milliseconds since the epoch.
        prefs(activity).edit().putLong("permissions_write_time", System.currentTimeMillis()).apply();
    }

    /** The accounts that earlier versions saved. */
    public static ArrayList<XYAccount> getAccountList(Activity activity) {
        // JSON in the form setAccountList writes; with nothing stored, "[]" gives an empty list.
        return new Gson().fromJson(prefs(activity).getString("accounts", "[]"), new TypeToken<ArrayList<XYAccount>>() {
        }.getType());
    }

    public static void setAccountList(Activity activity, ArrayList<XYAccount> accounts) {
        // Replaces the whole stored list.
        prefs(activity).edit().putString("accounts", new Gson().toJson(accounts)).apply();
    }
}
