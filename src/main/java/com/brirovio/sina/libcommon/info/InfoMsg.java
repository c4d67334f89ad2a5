/*
 * Models one chat message: sender and receiver ids, text, display extras, and a type field that
 * picks the list layout. The constructors and setStrNickName pass text through replaceCode, which
 * wraps any string holding Arabic or Hebrew characters with an 'l' at each end. setApszContent and
 * setStrNickNameTo store text unchanged. getItemType, required by MultiItemEntity, returns
 * getViewType, which maps the type field onto one of three view types.
 */
package com.brirovio.sina.libcommon.info;

import cn.valratia.info.InfoMsgBase;

import android.text.Spanned;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import norvitec.info.UserLiveInRoom;

public class InfoMsg extends InfoMsgBase implements Serializable, MultiItemEntity {
    /**
     * TYPE_VIEW_TIPS and TYPE_TOOM_TIP_FOLLOW share the value 2. A type of 2 therefore counts as a
     * follow tip and maps back to TYPE_VIEW_TIPS in getViewType.
     */
    public static final int TYPE_VIEW_CHAT = 0;
    public static final int TYPE_VIEW_RED = 1;
    public static final int TYPE_VIEW_TIPS = 2;
    public static final int TYPE_TOOM_TIP_FOLLOW = 2;//关注房主
    public static final int TYPE_TOOM_TIP_GIFT = 3;//送礼物
    public static final int TYPE_TOOM_TIP_SHARE = 4;//分享
    public static final int TYPE_TOOM_TIP_CHAT = 5;//聊天

    private byte byChatType;//	 类型
    private long ai64From;  //发送者ID
    private long ai64To;//接收者的ID
    private String apszMood;//发送者心情
    private String apszContrl;//发送者控制
    private String apszContent;//发送的内容

    private String strNickName;//发送者用户名
    private String strNickNameTo;//接收用户名
    private String translationContent;
    private short photoId;//发送者头像
    private List<IdentityInfo> fidentity;
    private List<IdentityInfo> tidentity;

    /**
     * Having no access modifier, nLevelRes and level can be read and written directly by code in
     * the same package as well as through their accessors.
     */
    int nLevelRes;
    int level;
    private boolean isSecret;// 是否是私密消息

    private int source;//来源：app/pc
    private int giftId;//礼品ID
    private int baseLevel;
    private UserLiveInRoom userLiveInRoom;

    private int nColor;
    private int levelIconType;

    private boolean isIfEnterRoom = false;// 是否是进入房间


    private boolean playedAnim;//是否播放
    Spanned showContent;
    public  Object userData;
    /**
     * Public and defaulting to TYPE_VIEW_CHAT; it can be written directly or through setType, and
     * getViewType reads it either way.
     */
    public int type = TYPE_VIEW_CHAT;


    /**
     * Lists only the six fields set by the shorter constructor; nickname, gift, level and type are
     * left out.
     */
    public String toString() {
        return "InfoMsg [ai64From=" + ai64From + ", ai64To=" + ai64To + ", apszContent=" + apszContent + ", apszContrl=" + apszContrl + ", apszMood=" + apszMood + ", byChatType=" + byChatType + "]";
    }

    public InfoMsg(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent) {
        super();
        this.byChatType = byChatType;
        this.ai64From = ai64From;
        this.ai64To = ai64To;
        this.apszMood = apszMood;
        this.apszContrl = apszContrl;
        // Because content goes through replaceCode, a null or empty argument is stored as ""
        // rather than null.
        this.apszContent = replaceCode(apszContent);
    }

    public InfoMsg(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent,
                   short photoId,
                   String strNickName, String strNickNameTo, int giftId,
                   int nLevelRes, int level, int nColor, int baseLevel) {
        super();
        this.byChatType = byChatType;
        this.ai64From = ai64From;
        this.ai64To = ai64To;
        this.apszMood = apszMood;
        this.apszContrl = apszContrl;
        this.apszContent = replaceCode(apszContent);
        this.photoId = photoId;
        this.strNickName = strNickName;
        this.strNickNameTo = strNickNameTo;
        this.giftId = giftId;
        this.nLevelRes = nLevelRes;
        this.level = level;
        this.nColor = nColor;
        this.baseLevel = baseLevel;
    }

    public InfoMsg() {
    }

    /**
     * Returns "" for null or empty input. Otherwise it checks each UTF-16 char against four Arabic
     * ranges and one Hebrew range; the Hebrew check stops before U+05FF, while the others include
     * their upper end. If any char matches, the whole string gets an 'l' at both ends, else it is
     * returned unchanged. For example, "hi" stays "hi", while "hi" followed by U+0627 becomes 'l'
     * + that + 'l'. Only whether any index was recorded decides the result. The ranges do not
     * overlap, so each char adds at most one index.
     */
    private String replaceCode(String apszContent) {
        if (TextUtils.isEmpty(apszContent))
            return "";
        List<Integer> index = new ArrayList<>(apszContent.length());
        for (int i = 0; i < apszContent.length(); i++) {
            char c = apszContent.charAt(i);
            if (c >= '\u0600' && c <= '\u06FF')// 阿拉伯语
            {
                index.add(i);
            }
            if (c >= '\u0750' && c <= '\u077F')// 阿拉伯语补充
            {
                index.add(i);
            }
            if (c >= '\uFB50' && c <= '\uFDFF')// 阿拉伯语表现形式-A
            {
                index.add(i);
            }
            if (c >= '\uFE70' && c <= '\uFEFF')// 阿拉伯语表现形式-B
            {
                index.add(i);
            }
            if (c >= '\u0590' && c < '\u05FF')// 希伯来语
            {
                index.add(i);
            }
        }
        if (index.size() > 0) {
            return 'l' + apszContent + 'l';
        }
        return apszContent;
    }

    public long getAi64From() {
        return ai64From;
    }

    public void setAi64From(long ai64From) {
        this.ai64From = ai64From;
    }

    public long getAi64To() {
        return ai64To;
    }

    public void setAi64To(long ai64To) {
        this.ai64To = ai64To;
    }

    public String getApszMood() {
        return apszMood;
    }

    public void setApszMood(String apszMood) {
        this.apszMood = apszMood;
    }

    public String getApszContrl() {
        return apszContrl;
    }

    public void setApszContrl(String apszContrl) {
        this.apszContrl = apszContrl;
    }

    public String getApszContent() {
        return apszContent;
    }

    /**
     * Stores the text unchanged, unlike the constructors, which run replaceCode on it; null stays
     * null here.
     */
    public void setApszContent(String apszContent) {
        this.apszContent = apszContent;
    }

    public byte getByChatType() {
        return byChatType;
    }

    public void setByChatType(byte byChatType) {
        this.byChatType = byChatType;
    }

    /**
     * Values compared against byChatType; the value 1 has no constant here.
     */
    public static final byte TYPE_CHAT_OPEN = 0; // 公聊
    public static final byte TYPE_CHAT_PRIVATE = 2; // 私聊

    public String getTranslationContent() {
        return translationContent;
    }

    public void setTranslationContent(String translationContent) {
        this.translationContent = translationContent;
    }

    public short getPhotoId() {
        return photoId;
    }

    public void setPhotoId(short photoId) {
        this.photoId = photoId;
    }

    public String getStrNickName() {
        return strNickName;
    }

    /**
     * Runs replaceCode first, so null becomes "", then falls back to the sender id when the result
     * trims to empty. For example, with ai64From 1234, "   " passes replaceCode unchanged, trims
     * to empty and is stored as "1234". Set ai64From before calling this, or the fallback reads
     * the default 0 and stores "0".
     */
    public void setStrNickName(String strNickName) {
        this.strNickName = replaceCode(strNickName);
        if (this.strNickName.trim().length() <= 0) {
            this.strNickName = ai64From + "";
        }
    }

    public String getStrNickNameTo() {
        return strNickNameTo;
    }

    /**
     * Unlike setStrNickName, this stores the name unchanged, with no replaceCode and no fallback
     * to an id.
     */
    public void setStrNickNameTo(String strNickNameTo) {
        this.strNickNameTo = strNickNameTo;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getnLevelRes() {
        return nLevelRes;
    }

    public void setnLevelRes(int nLevelRes) {
        this.nLevelRes = nLevelRes;
    }

    public int getBaseLevel() {
        return baseLevel;
    }

    public void setBaseLevel(int baseLevel) {
        this.baseLevel = baseLevel;
    }

    public List<IdentityInfo> getFidentity() {
        return fidentity;
    }

    public void setFidentity(List<IdentityInfo> fidentity) {
        this.fidentity = fidentity;
    }

    public List<IdentityInfo> getTidentity() {
        return tidentity;
    }

    public void setTidentity(List<IdentityInfo> tidentity) {
        this.tidentity = tidentity;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public void setSecret(boolean isSecret) {
        this.isSecret = isSecret;
    }

    public int getnColor() {
        return nColor;
    }

    public void setnColor(int nColor) {
        this.nColor = nColor;
    }

    public boolean isIfEnterRoom() {
        return isIfEnterRoom;
    }

    public void setIsIfEnterRoom(boolean isIfEnterRoom) {
        this.isIfEnterRoom = isIfEnterRoom;
    }

    public boolean isPlayedAnim() {
        return playedAnim;
    }

    public void setPlayedAnim(boolean playedAnim) {
        this.playedAnim = playedAnim;
    }

    public UserLiveInRoom getUserLiveInRoom() {
        return userLiveInRoom;
    }

    public void setUserLiveInRoom(UserLiveInRoom userLiveInRoom) {
        this.userLiveInRoom = userLiveInRoom;
    }

    public Spanned getShowContent() {
        return showContent;
    }

    public void setShowContent(Spanned showContent) {
        this.showContent = showContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Types 2, 3, 4 and 5 map to TYPE_VIEW_TIPS (2), 1 maps to TYPE_VIEW_RED, and anything else
     * maps to TYPE_VIEW_CHAT, including 0, negatives and values above 5. For example, type 4
     * (share tip) yields 2 and type 7 yields 0.
     */
    public int getViewType() {
        return type == TYPE_TOOM_TIP_FOLLOW || type == TYPE_TOOM_TIP_GIFT || type == TYPE_TOOM_TIP_SHARE || type == TYPE_TOOM_TIP_CHAT ? TYPE_VIEW_TIPS : type == TYPE_VIEW_RED ? TYPE_VIEW_RED : TYPE_VIEW_CHAT;

    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public int getLevelIconType() {
        return levelIconType;
    }

    public void setLevelIconType(int levelIconType) {
        this.levelIconType = levelIconType;
    }

    /**
     * The list adapter asks for this; it delegates so that the item type always equals getViewType
     * rather than the raw type field.
     */
    @Override
    public int getItemType() {
        return getViewType();
    }
}
