/*
 * Forwards each session request straight to NativeKernel, one native call per method, and keeps no
 * state between calls. Every login entry ends in NativeKernel.login with the room id, address and
 * port. The entries differ only in the token and the final flag: the viewer forms pass false and
 * the owner forms pass true.
 */
package norvitec.jroom;

/**
 * Java face of the room kernel's session: connect, log in to a room (as viewer or as its owner),
 * chat, common JSON messages and user management, with the room server at the given address.
 * Answers come back through IBaseProcess.
 */
public class JBaseKernel {

    public void Connect(String ip, int port) {
        NativeKernel.connect(ip, port);
    }

    public void DisConnect() {
        NativeKernel.disconnect();
    }

    /**
     * Viewer login with a null token and false as the final flag.
     */
    public void loginRoom(int roomId, String ip, int port, String password, String mac, long anchorId) {
        NativeKernel.login(roomId, ip, port, null, false);
    }

    /**
     * Viewer login that hands the caller's token to the kernel.
     */
    public void loginRoom(int roomId, String ip, int port, String password, String mac, String token, long anchorId, int roomRole) {
        NativeKernel.login(roomId, ip, port, token, false);
    }

    public void LiveShowOwnerLogin(int roomId, String ip, short port, String password, String mac, String token, String theme) {
        // Owner login: the same native call as the viewer forms, but with the token and true as
        // the final flag.
        NativeKernel.login(roomId, ip, port, token, true);
    }

    public void LiveShowOwnerLogin(int roomId, String ip, short port, String password, String mac, String token,
                                   String channel, int bang, String city, int liveType, int liveSubType, String title,
                                   int category, int flag, long extraFlag, int extra) {
        // Ends in the same native call as the shorter owner form above.
        NativeKernel.login(roomId, ip, port, token, true);
    }

    public void LiveShowOwnerLoginReady() {
    }

    public void logOut(int roomId) {
        NativeKernel.logout(roomId);
    }

    public void GetLiveShowData() {
        NativeKernel.getLiveShowData();
    }

    /**
     * The JSON bytes go to the kernel exactly as given; nothing here encodes or checks them.
     */
    public void sendCommonReq(int msgId, byte[] json) {
        NativeKernel.sendCommonReq(msgId, json);
    }

    public void sendChat(byte chatType, long toId, String mood, String control, byte[] content) {
        NativeKernel.sendChat(chatType, toId, mood, control, content);
    }

    public void manageUser(long userId, byte opType, int param, String text) {
        NativeKernel.manageUser(userId, opType, param, text);
    }

    public void changeHermitState(boolean visible) {
        NativeKernel.changeHermitState(visible);
    }

    public void sendFlower(long toId, byte index) {
        NativeKernel.sendFlower(toId, index);
    }
}
