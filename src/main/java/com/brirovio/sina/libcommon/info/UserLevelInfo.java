package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/**
 * Level data kept as public fields, with consume and income tracked separately; it adds no logic.
 */
public class UserLevelInfo implements Serializable{

	public long user_id;
	public long consume;
	public int consumebase ;
	public long consumediff ;
	public int consumelevle;
	public long income;
	public int incomebase;
	public long incomediff;
	public int incomelevle;
	
}
