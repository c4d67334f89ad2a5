/*
 * Reads an asset into memory, copies asset files or whole asset folders to disk without
 * overwriting files already there, and deletes files by path. copyFilesFromAssets recurses down to
 * copyAsset for each leaf.
 */
package syvavan.senseme.com.effects.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the effects materials: reading and copying assets, deleting files.
 */
public class FileUtils {

    /** The whole asset as bytes, or null when it can't be read. */
    public static byte[] readFileFromAssets(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Any read failure, including a missing asset, gives null rather than a partial array.
            return null;
        }
    }

    /** Copies the asset folder assetDir (with its subfolders) to destDir, keeping files already there. */
    public static void copyFilesFromAssets(Context context, String assetDir, String destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            // AssetManager lists nothing for a file, so an empty listing is treated as a file and
            // copied to destDir itself.
            if (names == null || names.length == 0) {
                copyAsset(context, assetDir, new File(destDir));
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                copyFilesFromAssets(context, assetDir + "/" + name, destDir + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static boolean copyAsset(Context context, String assetPath, File dst) {
        // An existing destination counts as copied without its contents being compared, so a
        // changed asset never replaces an earlier copy.
        if (dst.exists()) {
            return true;
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Deletes the partial file so that the exists check above does not take it for a
            // finished copy next time.
            dst.delete();
            return false;
        }
    }

    public static boolean delete(String path) {
        // Returns false for null, or when File.delete fails, which includes a non-empty folder.
        return path != null && new File(path).delete();
    }
}
