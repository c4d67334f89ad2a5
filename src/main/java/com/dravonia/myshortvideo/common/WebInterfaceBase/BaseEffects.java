/*
 * Supplies the fixed list of video filters: three parallel arrays hold each filter's preview
 * drawable, numeric id and display-name string resource, and buildStyleList combines them by index
 * into StyleEntity objects for a picker.
 */
package com.dravonia.myshortvideo.common.WebInterfaceBase;

import android.content.Context;

import com.dravonia.myshortvideo.R;
import com.dravonia.myshortvideo.items.StyleEntity;

import java.util.ArrayList;
import java.util.List;

public class BaseEffects {


    /**
     * Preview images; index i here must match index i in filterIds and filterNames.
     */
    public static final int[] filterDrawables={
            R.drawable.filter_1003,
            R.drawable.filter_1001,
            R.drawable.filter_1002,
            R.drawable.filter_1005,
            R.drawable.filter_1006,
            R.drawable.filter_1007,
            R.drawable.filter_1008,
            R.drawable.filter_1009,
            R.drawable.filter_1010,
            R.drawable.filter_1011,
            R.drawable.filter_1012,
            R.drawable.filter_1013,
            R.drawable.filter_1014,
            R.drawable.filter_1015,
            R.drawable.filter_1016,
            R.drawable.filter_1017,

    };
    /**
     * Filter numbers in display order, not sorted: index 0 is 1003, followed by 1001, 1002 and
     * 1005.
     */
    public static final int[] filterIds={
            1003,
            1001,
            1002,
            1005,
            1006,
            1007,
            1008,
            1009,
            1010,
            1011,
            1012,
            1013,
            1014,
            1015,
            1016,
            1017,

    };
    public static final int[] filterNames={
            R.string.nothing,
            R.string.old_time,
            R.string.sharpening,
            R.string.ocean,
            R.string.film,
            R.string.mountain,
            R.string.lomo,
            R.string.nostalgia,
            R.string.sunshine,
            R.string.obscure,
            R.string.black,
            R.string.field,
            R.string.halo,
            R.string.fade,
            R.string.fairy,
            R.string.oldtime,

    };

    /**
     * Loops over filterDrawables.length, so the other two arrays must be at least as long or an
     * ArrayIndexOutOfBoundsException is thrown; with 16 entries in each array it returns 16
     * entities.
     */
    public List<StyleEntity> buildStyleList(Context context) {
        List<StyleEntity> filters = new ArrayList<>();
        for (int i = 0; i < filterDrawables.length; i++) {
            StyleEntity filter=new StyleEntity();
            // The id field receives the drawable resource and the filter number goes into order;
            // for i = 0 that is filter_1003 as id and 1003 as order.
            filter.setId(filterDrawables[i]);
            filter.setName(context.getString(filterNames[i]));
            filter.setOrder(filterIds[i]);
            filters.add(filter);
        }
        return filters;
    }




}
