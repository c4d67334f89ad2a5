/*
 * Describes one group by an id and a name, both fixed at construction with no setters, plus an
 * item count and a start index that stay 0 until set.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

public class GanGroupInfo {
    private String groupId;
    private int itemsCount = 0;
    private String name;
    /**
     * No check keeps it non-negative or within any range.
     */
    private int startIndex = 0;

    public GanGroupInfo(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public String getName() {
        return name;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }


}
