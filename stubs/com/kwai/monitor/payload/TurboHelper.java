/*
 * Stand-in for Kuaishou's channel reader (not served): the channel written into the APK's
 * META-INF/kwai_channel entry.
 */
package com.kwai.monitor.payload;

import android.content.Context;

import com.xy.common.xysdk.util.ChannelReader;

public class TurboHelper {
    public static String getChannel(Context context) {
        return ChannelReader.read(context, "META-INF/kwai_channel");
    }
}
