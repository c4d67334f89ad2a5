/*
 * Holds one chat message: sender and receiver ids, content, control and mood strings, a chat type
 * byte, and sender display data such as nicknames, colour, gift, photo and levels. Values go in
 * through the six-argument constructor or the setters and come back unchanged. The one exception
 * is setStrNickName, which passes the name through replaceCode first.
 */
package cn.valratia.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoMsg extends InfoMsgBase implements Serializable
{
    public static final String VAR_MOOD = "%1对%2说：";//信息表情样式
    /**
     * These are byte codes of the same type as byChatType, which the constructor and setByChatType
     * store unchanged.
     */
    public static final byte TYPE_CHAT_OPEN = 0;

    public static final byte TYPE_CHAT_PRIVATE = 2;

    /**
     * 消息方ID
     */
    private long ai64From;

    /**
     * 消息接手方ID
     */
    private long ai64To;

    /**
     * 消息内容	
     */
    private String apszContent;

    /**
     * 控制字段
     */
    private String apszContrl;

    /**
     * 表情和效果
     */
    private String apszMood;

    private byte byChatType;

    private String strNickName;

    private String strNickNameTo;
    private int nColor;

    private int giftId = 0;
    /**
     * 用户头像
     */
    private short photoId;

    /**
     * These two fields are package-private, not private, so code in cn.valratia.info can write
     * nLevelRes and level directly without the setters.
     */
    int nLevelRes = 0;
    int level = 0;

    private int baseLevel;

	// 将阿拉伯字符区(U+0600~U+06FF)的字符替换为空格
	private String replaceCode(String src) {
		// First every index holding a char from 1536 to 1791 is collected, then each such char is
		// replaced with a space. String.replace swaps every occurrence of the char and keeps the
		// length, so the later indices stay valid. A later pass may find a space and change
		// nothing. A null src throws NullPointerException here.
		int length = src.length();
		List<Integer> removeIndex = new ArrayList<Integer>(length);
		for (int i = 0; i < src.length(); i++) {
			char name = src.charAt(i);
			if (name >= 1536 && name <= 1791) {
				removeIndex.add(i);
			}
		}
		if (removeIndex.size() > 0) {
			for (Integer index : removeIndex) {
				src = src.replace(src.charAt(index), ' ');
			}
		}
		return src;
	}
	
    public long getAi64From() {
		return ai64From;
	}
	public long getAi64To() {
		return ai64To;
	}
	public String getApszContent() {
		return apszContent;
	}
	public String getApszContrl() {
		return apszContrl;
	}
	public String getApszMood() {
		return apszMood;
	}
	public int getBaseLevel() {
		return baseLevel;
	}

	public byte getByChatType() {
		return byChatType;
	}
	public int getGiftId() {
		return giftId;
	}
	public int getLevel() {
		return level;
	}
	public short getPhotoId() {
		return photoId;
	}

	public String getStrNickName() {
		return strNickName;
	}
	public String getStrNickNameTo() {
		return strNickNameTo;
	}
	public int getnColor() {
		return nColor;
	}
	public int getnLevelRes() {
		return nLevelRes;
	}

	public void setAi64From(long ai64From) {
		this.ai64From = ai64From;
	}
	public void setAi64To(long ai64To) {
		this.ai64To = ai64To;
	}
	public void setApszContent(String apszContent) {
		this.apszContent = apszContent;
	}
	public void setApszContrl(String apszContrl) {
		this.apszContrl = apszContrl;
	}
	public void setApszMood(String apszMood) {
		this.apszMood = apszMood;
	}
	public void setBaseLevel(int baseLevel) {
		this.baseLevel = baseLevel;
	}
	public void setByChatType(byte byChatType) {
		this.byChatType = byChatType;
	}
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPhotoId(short photoId) {
		this.photoId = photoId;
	}
	public void setStrNickName(String strNickName) {
		// This is the only setter that transforms its input. For example, a name with an
		// Arabic-block char at index 2 is stored with a space at index 2. A null name throws from
		// replaceCode.
		this.strNickName = replaceCode(strNickName);
	}
	public void setStrNickNameTo(String strNickNameTo) {
		this.strNickNameTo = strNickNameTo;
	}
	public void setnColor(int nColor) {
		this.nColor = nColor;
	}
	public void setnLevelRes(int nLevelRes) {
		this.nLevelRes = nLevelRes;
	}
	@Override
	public String toString() {
		// Only the six constructor fields are printed; nicknames, colour, gift, photo and level
		// data are left out.
		return "InfoMsg [ai64From=" + ai64From + ", ai64To=" + ai64To
				+ ", apszContent=" + apszContent + ", apszContrl=" + apszContrl
				+ ", apszMood=" + apszMood + ", byChatType=" + byChatType + "]";
	}

	public InfoMsg() {

	}

	public InfoMsg(byte byChatType, long ai64From, long ai64To,
			String apszMood, String apszContrl, String apszContent) {
		this.byChatType = byChatType;
		this.ai64From = ai64From;
		this.ai64To = ai64To;
		this.apszMood = apszMood;
		this.apszContrl = apszContrl;
		this.apszContent = apszContent;
	}

	

}
