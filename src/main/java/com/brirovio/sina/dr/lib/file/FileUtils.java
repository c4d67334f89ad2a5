package com.brirovio.sina.dr.lib.file;

import java.io.File;

/**
 * File helpers of the short video recorder.
 */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so the loop runs only for folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Moves a file, replacing the target. */
    public static boolean moveFile(File from, File to) {
        // A failed delete of the old target is not checked; renameTo alone gives the result.
        if (to.exists()) {
            deleteFile(to);
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }
}
