/*
 * Scans Settings.basePath once per call and builds an ApkItem for each file that ends in .apk and
 * that the package manager can read. Nothing is cached, so each call reflects the folder as it is
 * now.
 */
package cn.valratia.game;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brirovio.sina.libcommon.utils.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists the game apks in the app folder (where GameManagerEx.extractApk puts them). */
public class ApkManager {

    private static final ApkManager INSTANCE = new ApkManager();

    public static ApkManager getInstance() {
        return INSTANCE;
    }

    public List<ApkItem> getApkItems(Context context) {
        List<ApkItem> items = new ArrayList<ApkItem>();
        File[] files = new File(Settings.basePath).listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, and the caller
        // then gets an empty list.
        if (files == null) {
            return items;
        }
        for (File file : files) {
            // The match is case-sensitive, so a name ending in ".APK" is skipped.
            if (!file.getName().endsWith(".apk")) {
                continue;
            }
            // Returns null for an archive it cannot parse, and such a file is left out of the
            // list.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null) {
                items.add(new ApkItem(file.getAbsolutePath(), info));
            }
        }
        return items;
    }
}
