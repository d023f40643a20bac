/*
 * Reads the channel that a packaging tool writes into the APK: the text of a zip entry in the
 * installed package ("" when there is none).
 */
package com.xy.common.xysdk.util;

import android.app.Application;
import android.content.Context;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    public static String getChannel(Application application) {
        return read(application, "META-INF/xychannel");
    }

    public static String read(Context context, String entryName) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) return "";
            try (InputStream in = zip.getInputStream(entry)) {
                return new String(in.readAllBytes(), "UTF-8").trim();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
