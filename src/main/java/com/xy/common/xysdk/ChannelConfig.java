/*
 * The channel the package was built for (set by AppInfoUtils.init from ChannelReader); "" when the
 * package carries none.
 */
package com.xy.common.xysdk;

public class ChannelConfig {
    public static String channel = "";
}
