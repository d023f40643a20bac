/*
 * Reads the channel that a packaging tool writes into the APK: the text of a zip entry in the
 * installed package ("" when there is none).
 */
package com.xy.common.xysdk.util;

import android.app.Application;
import android.content.Context;

import java.util.Scanner;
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
            try (Scanner in = new Scanner(zip.getInputStream(entry), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next().trim() : "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
