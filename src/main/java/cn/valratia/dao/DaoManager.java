/*
 * Lazily creates one shared DaoManager whose public DAO fields stay null until init is called.
 * init then builds a fresh instance of every DAO from the given context.
 */
package cn.valratia.dao;

import android.content.Context;

public class DaoManager {
	private static DaoManager instance;

	public DaoInfoActivity infoActivityDao;
	public DaoInfoTheme infoThemeDao;
	public DaoInfoValue infoValueDao;
	public DaoLateRoom lateRoomDao;
	public DaoLocalUser localUserDao;
	public DaoUser userDao;
	public DaoAdvertising advertisingDao;
	public DaoLateAnchor lateAnchorDao;
	public DaoGiftUsed giftUsedDao;
	public DaoAnchorClass anchorClassDao;

	private DaoManager(){

	}

	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static DaoManager getInstance(){
		if (null == instance){
			instance = new DaoManager();
		}
		return instance;
	}

	/**
	 * Each call replaces every DAO field with a new object, so references taken before a second
	 * init keep pointing at the older DAOs.
	 */
	public void init(Context context){
		infoActivityDao = new DaoInfoActivity(context);
		infoThemeDao = new DaoInfoTheme(context);
		infoValueDao = new DaoInfoValue(context);
		lateRoomDao = new DaoLateRoom(context);
		localUserDao = new DaoLocalUser(context);
		userDao = new DaoUser(context);
		advertisingDao = new DaoAdvertising(context);
		lateAnchorDao = new DaoLateAnchor(context);
		giftUsedDao = new DaoGiftUsed(context);
		anchorClassDao = new DaoAnchorClass(context);
	}

}
