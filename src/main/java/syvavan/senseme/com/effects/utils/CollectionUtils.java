/*
 * Null-or-empty checks for lists and arrays, plus value-based lookup and removal on an
 * Integer-to-String LinkedHashMap.
 */
package syvavan.senseme.com.effects.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }


    /**
     * Scans every entry and keeps the last key whose value matches, returning 0 when none does.
     * For example, {1="x", 2="y", 3="x"} with "x" gives 3. A null stored value throws
     * NullPointerException.
     */
    public static int getKey(LinkedHashMap<Integer, String> map, String value){
        int key = 0;
        for (Integer integer : map.keySet()) {
            if(map.get(integer).equals(value)){
                key = integer;
            }
        }
        return key;
    }

    public static void removeByValue(LinkedHashMap<Integer,String> map, String value) {
        if (map == null){
            return;
        }
        // Removing through the iterator avoids ConcurrentModificationException and deletes every
        // matching entry; a null value argument throws.
        for (Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator(); it.hasNext();){
            Map.Entry<Integer, String> entry = it.next();
            if (value.equals(entry.getValue())){
                it.remove();
            }
        }
    }
}
