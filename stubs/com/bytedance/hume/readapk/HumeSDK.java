/*
 * Stand-in for ByteDance's Hume channel reader (not served): the channel written into the APK's
 * META-INF/hume_channel entry.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import com.xy.common.xysdk.util.ChannelReader;

public class HumeSDK {
    public static String getChannel(Context context) {
        return ChannelReader.read(context, "META-INF/hume_channel");
    }
}
