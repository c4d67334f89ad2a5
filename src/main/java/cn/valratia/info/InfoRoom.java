/*
 * Describes one room with three kinds of data. Fixed listing data covers id, name, capacity, node
 * and picture URL. Live data covers current user count, ip, lock and port, which setTrendsRoomInfo
 * refreshes together. There are also optional anchor details. Sorting rooms with compareTo puts
 * the busiest first, and equals treats rooms with the same id as one room.
 */
package cn.valratia.info;

public class InfoRoom extends InfoLatest implements Comparable 
{
    public static final String TAB_NAME = "lateroom";
    public static final String VAR_CUR_USER = "cur_user";
    public static final String VAR_ROOMID = "roomid";
    public static final String VAR_USERID = "userid";
    public static final String VAR_ROOMNAME = "roomname";
    public static final String VAR_PICURL = "picurl";
    public static final String VAR_MAXUSER = "maxuser";
    public static final String VAR_LOGINTIME = "loginTime";
    public static final String VAR_LOCK = "lock";
    public static final String VAR_COLUMN1 = "column1";
    public static final String VAR_COLUMN2 = "column2";

    private long id;

    private int maxUser;

    private String name;

    private int node;

    private String picUrl;

    private int cur_user;

    private String ip;

    private int lock;

    private int port;

    private String property;

    private InfoAnchor anchorInfo;

    /**
     * This is kept apart from anchorInfo and set only through setAnchorId; neither constructor
     * fills it.
     */
    private long mAnchorId;

    public InfoRoom() {
    }

    /**
     * Only the listing fields are filled here; cur_user, ip, lock, port, property and anchorInfo
     * keep their defaults until set.
     */
    public InfoRoom(long roomId, int maxUser, String roomName, int node,
            String picUrl) {
        super();
        this.id = roomId;
        this.maxUser = maxUser;
        this.name = roomName;
        this.node = node;
        this.picUrl = picUrl;
    }

    public InfoRoom(long roomId, int maxUser, String roomName, int node,
            String picUrl, int cur_user, String ip, int lock, int port,
            InfoAnchor anchorInfo) {
        super();
        this.id = roomId;
        this.maxUser = maxUser;
        this.name = roomName;
        this.node = node;
        this.picUrl = picUrl;

        this.cur_user = cur_user;
        this.ip = ip;
        this.lock = lock;
        this.port = port;
        this.anchorInfo = anchorInfo;
    }

    // 按在线人数降序排列
    public int compareTo(Object o) {
        // Subtracting the counts puts larger ones first. With this at 10 and o at 25, the result
        // is 25 - 10 = 15, so this sorts after o. The argument o must be an InfoRoom, and counts
        // must stay small enough that the difference fits in an int.
        return ((InfoRoom) o).getCur_user() - this.getCur_user();
    }

	@Override
	public boolean equals(Object o) {
		// Equality rests on id alone, ignoring name and counts. Because of the cast, a
		// non-InfoRoom argument throws ClassCastException and null throws NullPointerException.
		return this.id == ((InfoRoom)o).id;
	}

	public long getAnchorId() {
        return mAnchorId;
    }

    public InfoAnchor getAnchorInfo() {
        return anchorInfo;
    }

    public int getCur_user() {
        return cur_user;
    }

    public long getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getLock() {
        return lock;
    }

    public int getMaxUser() {
        return maxUser;
    }

    public String getName() {
        return name;
    }

    public int getNode() {
        return node;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPort() {
        return port;
    }

    public String getProperty() {
        return property;
    }

    public void setAnchorId(long anchorId) {
        this.mAnchorId = anchorId;
    }

    public void setAnchorInfo(InfoAnchor anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public void setCur_user(int cur_user) {
        this.cur_user = cur_user;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNode(int node) {
        this.node = node;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * This refreshes the four live fields in one call while id, name, capacity and node stay as
     * they were.
     */
    public void setTrendsRoomInfo(int cur_user, String ip, int lock, int port) {
        this.cur_user = cur_user;
        this.ip = ip;
        this.lock = lock;
        this.port = port;
    }

    @Override
    public String toString() {
        // The output is labelled HallRoomInfo rather than InfoRoom, and it leaves out property and
        // both anchor fields.
        return "HallRoomInfo [cur_user=" + cur_user + ", id=" + id + ", ip="
                + ip + ", lock=" + lock + ", maxUser=" + maxUser + ", name="
                + name + ", node=" + node + ", picUrl=" + picUrl + ", port="
                + port + "]";
    }

}
