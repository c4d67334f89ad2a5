/*
 * Immutable request to switch the gift dialog. giftAction picks one of the ACTION_GIFT_* values
 * (0x0A to 0x0C, that is 10 to 12), and it travels with a title, gift name, count, timestamp and
 * an enabled flag.
 */
package com.brirovio.sina.libcommon.event;

public class EventSwitchGiftDialog {
	/*个性化礼物*/
	public static final int ACTION_GIFT_PERSONALIZED = 0x0A;
	/*我的背包*/
	public static final int ACTION_GIFT_BEIBAO = 0x0B;
	/*礼物商城*/
	public static final int ACTION_GIFT_SHOP = 0x0C;

	private final int     count;
	private final long    timestamp;
	private final String title;
	private final int     giftAction;
	private final String  giftName;
	private final boolean enabled;
	
	/**
	 * The argument order differs from the field order, and giftAction and count are both int, so
	 * swapping them still compiles.
	 */
	public EventSwitchGiftDialog(long timestamp, String title, String giftName , int giftAction ,boolean mEnabled,int count) {
		this.giftAction = giftAction;
		this.giftName = giftName;
		this.timestamp = timestamp;
		this.title=title;
		this.enabled=mEnabled;
		this.count=count;
	}

	public int getCount(){
		return count;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public String getTitle(){
		return title;
	}

	public int getGiftAction() {
		return giftAction;
	}

	public boolean isEnabled(){return enabled;}
}
