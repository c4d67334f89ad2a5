package cn.valratia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage folders that work on every Android version: the app's own external folders, falling
 * back to internal storage when no external storage is mounted.
 */
public class AdapterUtils {

    /**
     * The app's folder of the given type (Environment.DIRECTORY_MUSIC, ...), or its files folder
     * for a null type; created when missing.
     */
    public static File getStorageDir(Context context, String type) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can return null even when storage is mounted; the null check
            // below covers that case too.
            dir = context.getExternalFilesDir(type);
        }
        if (dir == null) {
            // The internal fallback keeps the same layout: a type becomes a subfolder of the files
            // folder.
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getStoragePath(Context context, String type) {
        return getStorageDir(context, type).getAbsolutePath();
    }

    /**
     * A new file for a photo the camera is about to take.
     */
    public static File getTempPhotoFile(Context context) {
        // The millisecond timestamp keeps names apart (photo<millis>.jpg); the file itself is not
        // created here.
        return new File(getStorageDir(context, Environment.DIRECTORY_PICTURES), "photo" + System.currentTimeMillis() + ".jpg");
    }
}
