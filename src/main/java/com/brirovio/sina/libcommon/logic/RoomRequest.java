/*
 * Holds the AllocRoomBin that LogicCenter's requestRoom uses, creating a fresh one on
 * construction.
 */
package com.brirovio.sina.libcommon.logic;

public class RoomRequest
{

	public RoomRequest()
	{
		setAllocRoomBin(new AllocRoomBin());
	}

	public AllocRoomBin getAllocRoomBin()
	{
		return allocRoomBin;
	}

	public void setAllocRoomBin(AllocRoomBin allocRoomBin)
	{
		this.allocRoomBin = allocRoomBin;
	}

	private AllocRoomBin allocRoomBin;
}
