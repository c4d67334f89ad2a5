/*
 * Holds a count tied to an anchor and a room, with a timestamp, under message code 5668; values
 * come from the constructor and can be changed by the setters.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsUserCount extends CRSBase
{
	public final static int	CRS_MSG	= 5668;

	private long anchorid;
	private int count;
	private int roomid;
	private long timestamp;
	

	/**
	 * Takes count, anchorid, roomid, timestamp in that order, which differs from the order the
	 * fields are declared.
	 */
	public CrsUserCount(int count,long anchorid,int roomid, long timestamp)
	{
		this.count = count;
		this.anchorid = anchorid;
		this.roomid = roomid;
		this.timestamp = timestamp;
	}
	
	public long getAnchorid() {
		return anchorid;
	}

	public int getCount() {
		return count;
	}

	public int getRoomid() {
		return roomid;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public void setAnchorid(long anchorid) {
		this.anchorid = anchorid;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public int getMsg()
	{
		return CRS_MSG;
	}
}
