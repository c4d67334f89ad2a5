/*
 * Holds a user's ID together with a count and a single item-info object.
 */
package norvitec.info;

/**
 * 魔豆用户信息
 */
public class MDUserInfo {
    /**
     * 默认构造函数
     */
    public MDUserInfo() {
    }

    /**
     * The count is a byte (-128 to 127) and is stored separately from the item object; nothing
     * here checks that the two agree.
     */
    public MDUserInfo(long userId, byte itemCount, MDUserItemInfo userItemList) {
        mi64UserID = userId;
        mbyItemCount = itemCount;
        mpItemList = userItemList;
    }

    /**
     * 用户的ID
     */
    private long mi64UserID;
    /**
     * 用户魔豆信息条数
     */
    private byte mbyItemCount;
    /**
     * 用户魔豆信息
     */
    private MDUserItemInfo mpItemList;

    public byte getMbyItemCount() {
        return mbyItemCount;
    }

    public long getMi64UserID() {
        return mi64UserID;
    }

    public MDUserItemInfo getMpItemList() {
        return mpItemList;
    }

    public void setMbyItemCount(byte mbyItemCount) {
        this.mbyItemCount = mbyItemCount;
    }

    public void setMi64UserID(long mi64UserID) {
        this.mi64UserID = mi64UserID;
    }

    public void setMpItemList(MDUserItemInfo mpItemList) {
        this.mpItemList = mpItemList;
    }

    /**
     * Embeds the item object's own toString, so its output depends on MDUserItemInfo.
     */
    @Override
    public String toString() {
        return "MDUserInfo [mbyItemCount=" + mbyItemCount + ", mi64UserID=" + mi64UserID + ", mpItemList=" + mpItemList
                + "]";
    }

}
