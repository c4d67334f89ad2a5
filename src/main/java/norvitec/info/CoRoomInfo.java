/*
 * Pairs a room ID with a room name as a plain mutable holder.
 */
package norvitec.info;

public class CoRoomInfo {

    /**
     * The class has no toString, so printing an instance shows Object's default text, not these
     * values.
     */
    public CoRoomInfo(int roomId, String coRoomName) {
        mlRoomID = roomId;
        macRoomName = coRoomName;
    }

    /**
     * 房间ID
     */
    private int mlRoomID;
    /**
     * 房间名称
     */
    private String macRoomName;

    /**
     * 默认构造函数
     */
    public CoRoomInfo() {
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

}
