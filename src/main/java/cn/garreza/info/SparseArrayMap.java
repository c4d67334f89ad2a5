/*
 * A HashMap from int keys to float values that can also hand out its entries as an Android
 * SparseArray.
 */
package cn.garreza.info;

import android.util.SparseArray;

import java.util.HashMap;

public class SparseArrayMap extends HashMap<Integer, Float> {

    SparseArray<Float> sparseArray = new SparseArray<>();

    /**
     * Fills one reused SparseArray with every current entry; keys removed from the map after an
     * earlier call remain in it.
     */
    public SparseArray<Float> getSparseArray() {
        for (Integer integer : this.keySet()) {
            sparseArray.put(integer, get(integer));
        }
        return sparseArray;
    }
}
