package com.brirovio.sina.libcommon.crs;

/**
 * The user key the game center page is opened with: the user and a token made from the id.
 */
public class KeyEntity {
    public long useridx;
    public String nickname;
    public String photo;
    /**
     * Not set by the constructor; stays null until assigned separately.
     */
    public String token;

    public KeyEntity(long useridx, String nickname, String photo) {
        this.useridx = useridx;
        this.nickname = nickname;
        this.photo = photo;
    }
}
