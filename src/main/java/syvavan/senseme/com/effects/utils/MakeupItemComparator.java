/*
 * Orders makeup items by a rank that is looked up from each item's name in a supplied map. Names
 * missing from the map get Integer.MAX_VALUE, so they sort last and tie with one another.
 */
package syvavan.senseme.com.effects.utils;

import java.util.Comparator;
import java.util.Map;

import syvavan.senseme.com.effects.entity.MakeupItemEntity;

public class MakeupItemComparator implements Comparator<MakeupItemEntity> {

    private final Map<String, Integer> sortingOrder;

    public MakeupItemComparator(Map<String, Integer> sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    @Override
    public int compare(MakeupItemEntity item1, MakeupItemEntity item2) {
        Integer order1 = sortingOrder.get(item1.name);
        Integer order2 = sortingOrder.get(item2.name);
        if (order1 == null) order1 = Integer.MAX_VALUE;
        if (order2 == null) order2 = Integer.MAX_VALUE;
        // Integer.compare avoids subtraction overflow: with ranks -1 and MAX_VALUE, MAX_VALUE -
        // (-1) would wrap negative, while compare correctly returns 1.
        return Integer.compare(order1, order2);
    }

}
