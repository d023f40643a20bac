/*
 * The game's identifiers from the manifest's meta-data (XY_APPID, XY_AID, XY_CHANNEL_LOCK).
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.xy.common.xysdk.ChannelConfig;

public class AppInfoUtils {
    /**
     * Reads one meta-data entry of the host package as text.
     */
    private static String metaData(Context context, String name) throws PackageManager.NameNotFoundException {
        android.os.Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // No meta-data bundle, or no entry under the key, gives "".
        Object value = data == null ? null : data.get(name);
        // Values that are not strings become their text form; e.g. an integer 123 gives "123".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The getters only name the key; NameNotFoundException passes to the caller.
     */
    public static String getAppId(Application application) throws PackageManager.NameNotFoundException {
        return metaData(application, "XY_APPID");
    }

    public static String getAid(Application application) throws PackageManager.NameNotFoundException {
        return metaData(application, "XY_AID");
    }

    public static String getChannelLock(Application application) throws PackageManager.NameNotFoundException {
        return metaData(application, "XY_CHANNEL_LOCK");
    }

    /** Reads the channel the package was built for into ChannelConfig. */
    public static void init(Activity activity) {
        // Stores "" when the APK carries no channel entry.
        ChannelConfig.channel = ChannelReader.getChannel(activity.getApplication());
    }
}
