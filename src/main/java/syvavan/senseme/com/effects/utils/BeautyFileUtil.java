package syvavan.senseme.com.effects.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import syvavan.senseme.com.effects.entity.FilterItemEntity;
import syvavan.senseme.com.effects.entity.MakeupItemEntity;
import syvavan.senseme.com.effects.entity.StickerItemEntity;
import syvavan.senseme.com.effects.entity.StyleItemEntity;

/**
 * The effects materials: each kind sits in an asset folder of its own (filter models, makeup,
 * sticker and style packages, each with a same-named .png icon). They are copied once to the same
 * folder under the app's external files dir, where the engine loads them, and listed from there.
 */
public class BeautyFileUtil {

    /**
     * If external storage is unavailable, getExternalFilesDir returns null and this becomes the
     * bare relative folder name.
     */
    private static File materialDir(Context context, String folder) {
        return new File(context.getExternalFilesDir(null), folder);
    }

    /** Copies the asset folder's files to the external files dir (files already there are kept). */
    public static void copyStickerFiles(Context context, String folder) {
        try {
            // Only the folder's direct entries are copied. An entry that can't be opened as a file
            // is skipped.
            String[] names = context.getAssets().list(folder);
            if (names == null) {
                return;
            }
            File dir = materialDir(context, folder);
            for (String name : names) {
                // Files that already exist are kept, so an asset changed after the first copy is
                // not copied again.
                FileUtils.copyAsset(context, folder + "/" + name, new File(dir, name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the model files of the asset folder, as copyStickerFiles does. */
    public static void copyModelsFiles(Context context, String folder) {
        copyStickerFiles(context, folder);
    }

    /** The filters whose .model files sit in the asset folder, copied where the engine reads them. */
    public static ArrayList<FilterItemEntity> getFilterFiles(Context context, String folder) {
        // The copy runs before listing so a first run finds the files.
        copyStickerFiles(context, folder);
        return getFileItems(materialDir(context, folder).getAbsolutePath());
    }

    /** The filters whose .model files sit in the folder dirPath. */
    public static ArrayList<FilterItemEntity> getFileItems(String dirPath) {
        ArrayList<FilterItemEntity> items = new ArrayList<>();
        // listFiles sorts by path, so items come out in file-name order.
        for (File file : listFiles(new File(dirPath), ".model")) {
            String name = baseName(file);
            items.add(new FilterItemEntity(name, iconOf(file), file.getAbsolutePath()));
        }
        return items;
    }

    /** The makeup packages (.zip) of the asset folder. */
    public static ArrayList<MakeupItemEntity> getMakeupFiles(Context context, String folder) {
        copyStickerFiles(context, folder);
        ArrayList<MakeupItemEntity> items = new ArrayList<>();
        for (File file : listFiles(materialDir(context, folder), ".zip")) {
            items.add(new MakeupItemEntity(baseName(file), file.getAbsolutePath(), iconOf(file)));
        }
        return items;
    }

    /** The sticker packages (.zip) of the asset folder. */
    public static List<StickerItemEntity> getStickerFiles2(Context context, String folder) {
        copyStickerFiles(context, folder);
        List<StickerItemEntity> items = new ArrayList<>();
        for (File file : listFiles(materialDir(context, folder), ".zip")) {
            items.add(new StickerItemEntity(baseName(file), file.getAbsolutePath(), iconOf(file)));
        }
        return items;
    }

    /** The style packages (.zip) of the asset folder. */
    public static List<StyleItemEntity> getStickerFiles(Context context, String folder) {
        copyStickerFiles(context, folder);
        List<StyleItemEntity> items = new ArrayList<>();
        for (File file : listFiles(materialDir(context, folder), ".zip")) {
            items.add(new StyleItemEntity(baseName(file), file.getAbsolutePath(), iconOf(file)));
        }
        return items;
    }

    /** The makeup items ordered by name (Chinese collation). */
    public static List<MakeupItemEntity> testSort(List<MakeupItemEntity> list) {
        final Collator collator = Collator.getInstance(Locale.CHINESE);
        Collections.sort(list, new Comparator<MakeupItemEntity>() {
            @Override
            public int compare(MakeupItemEntity lhs, MakeupItemEntity rhs) {
                // String.valueOf lets a null name sort as "null" instead of throwing. The list is
                // sorted in place and then returned.
                return collator.compare(String.valueOf(lhs.name), String.valueOf(rhs.name));
            }
        });
        return list;
    }

    private static List<File> listFiles(File dir, String suffix) {
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        // A missing folder or an I/O error gives an empty list.
        if (all == null) {
            return files;
        }
        for (File file : all) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                files.add(file);
            }
        }
        // File ordering compares path names as strings.
        Collections.sort(files);
        return files;
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name like ".zip" whole. "a.b.zip" becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String iconOf(File file) {
        File icon = new File(file.getParentFile(), baseName(file) + ".png");
        // Null when there is no same-named .png.
        return icon.exists() ? icon.getAbsolutePath() : null;
    }
}
