/*
 * Holds the bookkeeping data each message carries: a UUID id, a uid, read and show-time flags and
 * a time value, each with a plain getter and setter.
 */
package cn.valratia.info;

import java.io.Serializable;
import java.util.UUID;

public class InfoMsgBase implements Serializable
{
	/**
	 * This stays null until setId is called, since the class declares no constructor that assigns
	 * it.
	 */
	private UUID id;
    private long uid;
    private boolean isRead;
    private boolean isShowTime;
	/** 消息时间*/
	private long time;

	public UUID getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public long getUid() {
		return uid;
	}

	public boolean isRead() {
		return isRead;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	

	
}
