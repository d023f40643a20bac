/*
 * Tells an emulator from a device by the build's fingerprint, model and hardware.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.os.Build;

public class SimulatorDetector {
    private static final SimulatorDetector INSTANCE = new SimulatorDetector();

    public static SimulatorDetector getInstance() {
        return INSTANCE;
    }

    /**
     * True when any one of six build checks matches: a fingerprint starting with "generic" or
     * containing "emulator", one of two model substrings, or the hardware being exactly "goldfish"
     * or "ranchu".
     */
    public boolean isSimulator(Context context, int level) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
