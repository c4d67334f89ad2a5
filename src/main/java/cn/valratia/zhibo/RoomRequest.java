/*
 * Holds one AllocRoomBin created at construction, which LogicCenter.preEnterRoom reuses to request
 * room info; the setter replaces it.
 */
package cn.valratia.zhibo;

public class RoomRequest {

    /**
     * 房间信息请求
     */
    private AllocRoomBin mLoginRoomBin ;

    public RoomRequest(){
        setLoginRoomBin(new AllocRoomBin());
    }

    public AllocRoomBin getLoginRoomBin() {
        return mLoginRoomBin;
    }

    public void setLoginRoomBin(AllocRoomBin loginRoomBin) {
        this.mLoginRoomBin = loginRoomBin;
    }
}
