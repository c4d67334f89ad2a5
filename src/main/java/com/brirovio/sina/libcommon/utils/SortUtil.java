/*
 * Keeps a map from index keys to list positions and scrolls a RecyclerView to the position stored
 * for a key.
 */
package com.brirovio.sina.libcommon.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.info.Region;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortUtil
{
    /**
     * Key to position array, whose first element is the adapter position scrolled to.
     * LinkedHashMap keeps the key list in insertion order.
     */
    private Map<String, int[]> positionMap;

    private int selectedIndex = -1;

    /**
     * A null map gives an empty list.
     */
    private List<String> getKeyList(Map<String, int[]> map)
    {
        if (null == map)
        {
            return new ArrayList<>();
        }

        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : map.entrySet())
        {
            keys.add(entry.getKey());
        }
        return keys;
    }

    /**
     * Does nothing when the view, the map or the key's entry is missing, or when the layout
     * manager is not linear. Offset 0 puts the item at the list's start edge.
     */
    public void scrollToKey(String key, RecyclerView recyclerView)
    {
        if (recyclerView != null && positionMap != null)
        {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager != null && layoutManager instanceof LinearLayoutManager)
            {
                LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
                int[] position = positionMap.get(key);
                if (position != null)
                {
                    llManager.scrollToPositionWithOffset(position[0], 0);
                }
            }
        }
    }

    public List<String> buildRegionKeys(List<Region> regions)
    {
        MultiLanguageUtil.getInstance().isChinese();
        // Swaps in a new empty map, so the returned key list is empty and scrollToKey finds no
        // key.
        positionMap = new LinkedHashMap<>();
        return getKeyList(positionMap);
    }
}
