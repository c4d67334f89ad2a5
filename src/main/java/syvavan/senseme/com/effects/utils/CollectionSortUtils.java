/*
 * Sorts effect item lists and a task map. The two list sorts work in place: an item whose name is
 * "none" goes ahead of the others, and the remaining names are ordered with a Collator for the
 * Chinese locale. The map sort leaves its input untouched and returns a new map reordered by
 * ascending Long value.
 */
package syvavan.senseme.com.effects.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import syvavan.senseme.com.effects.view.MakeupItem;
import syvavan.senseme.com.effects.view.StickerItem;

public class CollectionSortUtils {
    private static final String TOP = "none";

    public static void sort(List<MakeupItem> list) {
        Collections.sort(list, new Comparator<MakeupItem>() {
            @Override
            public int compare(MakeupItem lhs, MakeupItem rhs) {
                if (lhs.name.equals(TOP)) {
                    return -1;
                } else if (rhs.name.equals(TOP)) {
                    return 1;
                }
                // Collation uses the Chinese locale whatever the device default is.
                Collator instance = Collator.getInstance(Locale.CHINESE);
                return instance.compare(lhs.name, rhs.name);
            }
        });
    }

    public static void sortStyleList(List<StickerItem> list) {
        Collections.sort(list, new Comparator<StickerItem>() {
            @Override
            public int compare(StickerItem lhs, StickerItem rhs) {
                if (lhs.name.equals(TOP)) {
                    return -1;
                } else if (rhs.name.equals(TOP)) {
                    return 1;
                }
                Collator instance = Collator.getInstance(Locale.CHINESE);
                return instance.compare(lhs.name, rhs.name);
            }
        });
    }


    public static LinkedHashMap<Runnable, Long> sort(LinkedHashMap<Runnable, Long> imageLinkedHashMap){
        List<Map.Entry<Runnable, Long>> list = new ArrayList<>(imageLinkedHashMap.entrySet());
        // Collections.sort is stable, so Runnables with equal values keep their original insertion
        // order, and a null value would throw NullPointerException. Example: {a=30, b=10, c=20}
        // becomes b, c, a.
        Collections.sort(list, (entry1, entry2) -> entry1.getValue().compareTo(entry2.getValue()));
        LinkedHashMap<Runnable, Long> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Runnable, Long> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

}
