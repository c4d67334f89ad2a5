/*
 * An eagerly created singleton whose private constructor builds the room login, room entry and
 * best-IP objects, passing itself to the first two.
 */
package com.brirovio.sina.libcommon.bin;

public class BinManager {
    
	private static BinManager _manager = new BinManager();
	
	
	public static BinManager getInstance() {
		return _manager;
	}
	
	
	private BinManager() {
		initManager();
	}
	
	
	private void initManager()
	{
		_roomBin = new RoomLoginBin(this);
		_roomInBin = new RoomInBin(this);
		_AvsBestIpBin = new AvsBestIpBin();
	}
	
	
	public RoomLoginBin _roomBin;
	
	
	public RoomInBin _roomInBin;
	
	public AvsBestIpBin _AvsBestIpBin ;
}
