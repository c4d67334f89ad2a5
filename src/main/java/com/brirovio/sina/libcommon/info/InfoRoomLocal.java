/*
 * Holds the client-side state of the current room on top of InfoRoom: the password, the chat and
 * flower switches, the users, the message, danmu, loudspeaker and gift lists, the mic slots and
 * queue, and an unread count. Getters hand out the live collections and setters swap them, so
 * callers edit this shared state in place. clear resets almost everything, while clearReconnected
 * empties only the user and mic collections.
 */
package com.brirovio.sina.libcommon.info;

import cn.valratia.info.InfoMsgBase;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import cn.valratia.info.InfoRoom;

import norvitec.info.LoudSpeakerNotify_2011Info;
import norvitec.info.MicInfo;
import norvitec.info.UserInfo;
import norvitec.info.UserLiveInRoom;

public class InfoRoomLocal extends InfoRoom
{
	/**
	 * Empty after clear; on a new object it stays null until setPassword is called.
	 */
	private String password;
    private boolean isRoomCanChat;
    private boolean isRoomCanFlower;
    /**
     * Users are keyed by String here but by Long in userLiveMap; as Hashtables, both refuse null
     * keys and values.
     */
    private Hashtable<String, UserInfo> userMap = new Hashtable<>();
    private Hashtable<Long, UserLiveInRoom> userLiveMap = new Hashtable<>();

    private ArrayList<InfoMsgBase> privateMsgList = new ArrayList<>();
    private ArrayList<UserInfo> userPrivateList = new ArrayList<>();
	private ArrayList<Object> msgList = new ArrayList<>();
	private ArrayList<Object> danmuMsgList = new ArrayList<>();
	private ArrayList<LoudSpeakerNotify_2011Info> labaMsgList = new ArrayList<>(); //喇叭

	private ArrayList<Object> msgListParsed = new ArrayList<>();
    private ArrayList<Object> giftList = new ArrayList<>();
    /**
     * Mic slots are stored under zero-based keys, while getMicInfo takes a one-based slot number.
     */
    private SparseArray<MicInfo> micList = new SparseArray<>();
    private ArrayList<UserLiveInRoom> micOrderList = new ArrayList<>();
	private HashMap<Long,String> uid_pic = new HashMap<>();
    private HashMap<Long, Integer> vipAnchorAgreed = new HashMap<>();
	private int mNoReadCount = 0;//当前消息的未读条数
	private int ulToken;
	private boolean isShowGiftMsg = true;//公聊和私聊窗口是否显示礼物消息

    // 最多保留20条喇叭消息，超出时移除最早的一条
    public boolean addLaba(LoudSpeakerNotify_2011Info laba){
        // Since add appends, index 0 is the oldest entry. At 20 entries one is removed before the
        // add, so the size stays at 20. A list pushed past 20 through getLabaMessageList shrinks
        // by only one per call. The result is true in every case.
        if(labaMsgList.size()>=20){
            labaMsgList.remove(0);
        }
        labaMsgList.add(laba);
        return true;
    }

	/**
	 * Full reset for leaving a room. The id, token, media, uid_pic and vipAnchorAgreed are
	 * kept.
	 */
	public void clear() {
	    // Reset to the empty string, not to null.
	    this.password = "";
		isRoomCanChat = false;
		isRoomCanFlower = false;
		userMap.clear();
		userLiveMap.clear();
		privateMsgList.clear();
		userPrivateList.clear();
		msgList.clear();
		msgListParsed.clear();
		giftList.clear();
		micList.clear();
		danmuMsgList.clear();
		micOrderList.clear();
		labaMsgList.clear();
		mNoReadCount = 0;
		isShowGiftMsg = true;
	}

	/**
	 * Only the user and mic collections are emptied, so they can be rebuilt after reconnecting;
	 * messages, password, switches and the unread count stay.
	 */
	public void clearReconnected() {
		userMap.clear();
		userLiveMap.clear();
		micList.clear();
		micOrderList.clear();
	}

	/**
	 * Like every collection getter here, this returns the field itself and not a copy, so callers
	 * change the room's list in place.
	 */
	public ArrayList<Object> getDanmuMsgList() {
		return danmuMsgList;
	}
    /**
     * 新的礼物映射
     */

	public ArrayList<Object> getGiftList() {
		return giftList;
	}
	

	public ArrayList<LoudSpeakerNotify_2011Info> getLabaMessageList(){
	    return labaMsgList;
    }

	public MicInfo getMicInfo(int index) {
		// index is one-based, so slot 1 reads key 0. A missing key, including index 0 (key -1),
		// gives null from SparseArray.get rather than an exception.
		try {
			return micList.get(index-1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public SparseArray<MicInfo> getMicList() {
		return micList;
	}
	
	public ArrayList<UserLiveInRoom> getMicOrderList() {
		return micOrderList;
	}

	public ArrayList<Object> getMsgList() {
		return msgList;
	}
	
	public ArrayList<Object> getMsgListParsed() {
		return msgListParsed;
	}
	
	/**
	 * 返回麦上主播的头像
	 */
	public HashMap<Long, String> getOnMicSpeakersPhoto() {
		return uid_pic;
	}

	public String getPassword() {
        return password;
    }

	public ArrayList<InfoMsgBase> getPrivateMsgList() {
		return privateMsgList;
	}

	public int getUlToken() {
		return ulToken;
	}

	public Hashtable<Long, UserLiveInRoom> getUserLiveMap() {
		return userLiveMap;
	}

	public Hashtable<String, UserInfo> getUserMap() {
		return userMap;
	}

	public ArrayList<UserInfo> getUserPrivateList() {
		return userPrivateList;
	}

	public HashMap<Long, Integer> getVipMicAgreedAnchor() {
		return vipAnchorAgreed;
	}


	/**
	 * Nothing in this class increments it; it changes only through setmNoReadCount and is set back
	 * to zero by clear.
	 */
	public int getmNoReadCount() {
		return mNoReadCount;
	}

	/**
	 * False at start and after clear until setRoomCanChat is called; clearReconnected leaves this
	 * flag and isRoomCanFlower as they are.
	 */
	public boolean isRoomCanChat() {
		return isRoomCanChat;
	}

	public boolean isRoomCanFlower() {
		return isRoomCanFlower;
	}

	public boolean isShowGiftMsg() {
		return isShowGiftMsg;
	}

	/**
	 * Swaps the list object, so references taken earlier from the getter keep the old list, and a
	 * null stored here makes the next clear throw NullPointerException. The other list setters
	 * behave the same way.
	 */
	public void setGiftList(ArrayList<Object> giftList) {
		this.giftList = giftList;
	}


	
	public void setMicOrderList(ArrayList<UserLiveInRoom> micOrderList) {
		this.micOrderList = micOrderList;
	}
	
	public void setMsgList(ArrayList<Object> msgList) {
		this.msgList = msgList;
	}
	
	public void setMsgListParsed(ArrayList<Object> msgListParsed) {
		this.msgListParsed = msgListParsed;
	}

	public void setOnMicSpeakersPhoto(HashMap<Long, String> onMicSpeakersPhoto) {
		this.uid_pic = onMicSpeakersPhoto;
	}

	public void setPassword(String password) {
        this.password = password;
    }

	public void setPrivateMsgList(ArrayList<InfoMsgBase> privateMsgList) {
		this.privateMsgList = privateMsgList;
	}

	public void setRoomCanChat(boolean isRoomCanChat) {
		this.isRoomCanChat = isRoomCanChat;
	}

	public void setRoomCanFlower(boolean isRoomCanFlower) {
		this.isRoomCanFlower = isRoomCanFlower;
	}

	public void setShowGiftMsg(boolean isShowGiftMsg) {
		this.isShowGiftMsg = isShowGiftMsg;
	}

	public void setUlToken(int ulToken) {
		this.ulToken = ulToken;
	}

	public void setUserPrivateList(ArrayList<UserInfo> userPrivateList) {
		this.userPrivateList = userPrivateList;
	}


	public void setmNoReadCount(int mNoReadCount) {
		this.mNoReadCount = mNoReadCount;
	}
}
