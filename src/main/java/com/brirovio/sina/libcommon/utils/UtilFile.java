package com.brirovio.sina.libcommon.utils;

import java.io.File;
import java.util.Locale;

/**
 * 缓存目录的大小和清理
 */
public class UtilFile {

    /** Deletes everything inside the folder; the folder itself stays. */
    public static void clearFolder(File folder) {
        // listFiles gives null when the folder is missing, is not a directory or cannot be read.
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory has to be emptied first, because File.delete fails on a non-empty
                // one. Failed deletes are ignored.
                clearFolder(child);
            }
            child.delete();
        }
    }

    /** Total size in bytes of the files under the folder. */
    public static long getFolderSize(File folder) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /** The size in megabytes with one decimal, e.g. "1.5MB". */
    public static String formatFileSize(long size) {
        // 1572864 bytes gives "1.5MB". Locale.US keeps the dot as the decimal point.
        return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024.0));
    }
}
