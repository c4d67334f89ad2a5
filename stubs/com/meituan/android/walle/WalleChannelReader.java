/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle, not served): the packager
 * writes the channel into the apk; this reads it from the apk's META-INF/channel entry.
 */
package com.meituan.android.walle;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WalleChannelReader {

    /** The channel packed into the apk, or defaultChannel when it carries none. */
    public static String getChannel(Context context, String defaultChannel) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            // Walle itself writes and reads the channel in the APK Signing Block, not as a zip
            // entry.
            ZipEntry entry = apk.getEntry("META-INF/channel");
            if (entry == null) {
                return defaultChannel;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(apk.getInputStream(entry), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            return line == null || line.trim().length() == 0 ? defaultChannel : line.trim();
        } catch (Exception e) {
            return defaultChannel;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
