/*
 * Pairs a room ID with a room name, with no validation of either. The constructor takes the ID
 * first and the name second, the reverse of the field order.
 */
package norvitec.info;

/**
 * 房间信息
 */
public class UserStoreRoom {

    private String macRoomName;     // 房间名称

    private int mlRoomID;       // 房间编号

    public UserStoreRoom() {

    }

    public String getMacRoomName() {
        return macRoomName;
    }

    public int getMlRoomID() {
        return mlRoomID;
    }

    public void setMacRoomName(String macRoomName) {
        this.macRoomName = macRoomName;
    }

    public void setMlRoomID(int mlRoomID) {
        this.mlRoomID = mlRoomID;
    }

    @Override
    public String toString() {
        return "UserStoreRoom [macRoomName=" + macRoomName + ", mlRoomID="
                + mlRoomID + "]";
    }

    public UserStoreRoom(int mlRoomID, String macRoomName) {

        this.mlRoomID = mlRoomID;
        this.macRoomName = macRoomName;
    }

}
