/*
 * Extracts a zip archive entry by entry into a target directory, creating it and any parent
 * folders an entry needs. Each entry's canonical path must lie inside the target, so a name such
 * as ../x aborts the whole extraction, and files written before the failure stay on disk. Any
 * IOException is logged and answered with an empty string.
 */
package com.brirovio.sina.libcommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

    /**
     * Unpacks the zip file into the directory; answers the directory's path, or "" when the zip
     * could not be read. An entry that would land outside the directory fails the whole unpack.
     */
    public static String unzip(String zipFile, String targetDir) {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        ZipInputStream in = null;
        try {
            // The trailing separator keeps a sibling such as /data/out2 from passing the prefix
            // test for /data/out.
            String root = dir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // A directory entry only creates the folder.
                    out.mkdirs();
                    continue;
                }
                // An archive may list a file before its folder, so the parents are made here.
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            return dir.getAbsolutePath();
        } catch (IOException e) {
            UtilLog.logError("Zip", e.toString());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
