package sensetime.senseme.com.effects.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import sensetime.senseme.com.effects.view.FilterItem;
import syvavan.senseme.com.effects.view.StickerItem;

/**
 * The sticker and filter packages of the sticker panel: shipped as asset folders (a sticker group
 * folder of .zip packages, a filter group folder of .model files, each with an optional .png icon
 * of the same name), copied to the app's files folder and listed from there.
 */
public class FileUtils {
    /**
     * Each name is both the asset folder and the subfolder of the files folder it is copied to.
     */
    private static final String[] FOLDERS = {"newEngine", "filter_portrait", "filter_scenery", "filter_still_life", "filter_food"};

    /** Copies the shipped sticker and filter folders to the files folder (once; kept files stay). */
    public static void prepareFiles(Context context) {
        for (String folder : FOLDERS) {
            syvavan.senseme.com.effects.utils.FileUtils.copyFilesFromAssets(context, folder, folder(context, folder).getPath());
        }
    }

    /** The sticker packages of a group, by name. */
    public static ArrayList<StickerItem> getStickerFiles(Context context, String group) {
        ArrayList<StickerItem> items = new ArrayList<>();
        for (File file : list(context, group, ".zip")) {
            items.add(new StickerItem(baseName(file), file.getPath()));
        }
        return items;
    }

    /** The filters of a group, by name, after the "original" entry (no filter) at position 0. */
    public static ArrayList<FilterItem> getFilterFiles(Context context, String group) {
        ArrayList<FilterItem> items = new ArrayList<>();
        // Position 0 is always the no-filter entry, with no icon and a null path.
        items.add(new FilterItem("original", null, null));
        for (File file : list(context, group, ".model")) {
            File icon = new File(file.getParent(), baseName(file) + ".png");
            // A missing icon leaves the bitmap null, and the filter is still listed.
            Bitmap bitmap = icon.exists() ? BitmapFactory.decodeFile(icon.getPath()) : null;
            items.add(new FilterItem(baseName(file), bitmap, file.getPath()));
        }
        return items;
    }

    private static File folder(Context context, String group) {
        return new File(context.getFilesDir(), group);
    }

    private static ArrayList<File> list(Context context, String group, String suffix) {
        ArrayList<File> files = new ArrayList<>();
        File[] all = folder(context, group).listFiles();
        // listFiles returns null for a missing or unreadable folder, and that gives an empty list.
        if (all != null) {
            // listFiles gives no set order, so sorting keeps the lists in name order from run to
            // run.
            Arrays.sort(all);
            for (File file : all) {
                // The match is case-sensitive, so a ".ZIP" or ".Model" file is left out.
                if (file.getName().endsWith(suffix)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The name is cut at the last dot, so "a.b.zip" gives "a.b". A name with no dot, or with
        // only a leading dot such as ".zip", is kept whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
