/*
 * Describes a gift shown in a live room: anchor, sender and receiver ids and names, gift data,
 * sender and receiver level and photo counters, and two codes, miDisType and miScope. Fields start
 * at zero or null and are filled through setters; the level, base and photo counters are only
 * stored and returned. isDanmu and isFullScreen read the two codes together with the anchor id.
 * For a given viewer uid, they answer whether each display form applies.
 */
package norvitec.info;

public class LiveShowBigGiftInfo {

	/**
	 * Fields have package access, so other classes in norvitec.info can read or write them
	 * directly, bypassing the setters.
	 */
	long mi64AnchorID = 0;
	long mi64FromID = 0;
	long mi64ToID = 0;
	String mpszAnchorName;
	String mpszFromName;
	String mpszToName;

	int miGiftID = 0;
	String mpszGiftName;
	String mpszGiftContent;
	int miGiftCount = 0;

	/**
	 * miDisType 1 enables only the isDanmu path, 2 only isFullScreen, and 3 both; any other value,
	 * including the default 0, makes both return false.
	 */
	int miDisType = 0;
	/**
	 * miScope 0 and 1 apply to every uid and 2 restricts to the anchor; any other value makes both
	 * checks false.
	 */
	int miScope = 0;

	int miFromGivenLevel = 0;
	int miToGivenLevel = 0;
	int miFromAcceptLevel = 0;
	int miToAcceptLevel = 0;
	int miFromPhotoNum = 0;
	int miToPhotoNum = 0;

	int miFromGivenLevelBase = 0;
	int miToGivenLevelBase = 0;
	int miFromAcceptLevelBase = 0;
	int miToAcceptLevelBase = 0;

	public long getMi64AnchorID() {
		return mi64AnchorID;
	}

	public long getMi64FromID() {
		return mi64FromID;
	}

	public long getMi64ToID() {
		return mi64ToID;
	}

	public int getMiDisType() {
		return miDisType;
	}

	public int getMiFromAcceptLevel() {
		return miFromAcceptLevel;
	}

	public int getMiFromAcceptLevelBase() {
		return miFromAcceptLevelBase;
	}

	public int getMiFromGivenLevel() {
		return miFromGivenLevel;
	}

	public int getMiFromGivenLevelBase() {
		return miFromGivenLevelBase;
	}

	public int getMiFromPhotoNum() {
		return miFromPhotoNum;
	}

	public int getMiGiftCount() {
		return miGiftCount;
	}

	public int getMiGiftID() {
		return miGiftID;
	}

	public int getMiScope() {
		return miScope;
	}

	public int getMiToAcceptLevel() {
		return miToAcceptLevel;
	}

	public int getMiToAcceptLevelBase() {
		return miToAcceptLevelBase;
	}

	public int getMiToGivenLevel() {
		return miToGivenLevel;
	}

	public int getMiToGivenLevelBase() {
		return miToGivenLevelBase;
	}

	public int getMiToPhotoNum() {
		return miToPhotoNum;
	}

	public String getMpszAnchorName() {
		return mpszAnchorName;
	}

	public String getMpszFromName() {
		return mpszFromName;
	}

	public String getMpszGiftContent() {
		return mpszGiftContent;
	}

	public String getMpszGiftName() {
		return mpszGiftName;
	}

	public String getMpszToName() {
		return mpszToName;
	}

	/**
	 * Returns true when miDisType is 1 or 3 and either miScope is 0 or 1, or miScope is 2 and uid
	 * equals mi64AnchorID. Example: miDisType 3, miScope 2 and anchor 500 give true for uid 500
	 * and false for uid 501.
	 */
	public boolean isDanmu(long uid)
	{
		boolean bRet = false;
		switch (miDisType) {
		case 1:
		case 3:
			switch (miScope) {
			case 0:
			case 1:
				bRet = true;
				break;
			case 2:
				if (uid == mi64AnchorID)
					bRet = true;
				break;
			}
			break;
		}

		return bRet;
	}

	/**
	 * Uses the same scope rule as isDanmu but is gated on miDisType 2 or 3. With miDisType 1 this
	 * returns false even for the anchor, while miDisType 3 can make both methods true for the same
	 * uid.
	 */
	public boolean isFullScreen(long uid)
	{
		boolean bRet = false;
		switch (miDisType) {
		case 2:
		case 3:
			switch (miScope) {
			case 0:
			case 1:
				bRet = true;
				break;
			case 2:
				if (uid == mi64AnchorID)
					bRet = true;
				break;
			}
			break;
		}

		return bRet;
	}

	/**
	 * Changing the anchor id changes the outcome of scope-2 checks in both isDanmu and
	 * isFullScreen.
	 */
	public void setMi64AnchorID(long mi64AnchorID) {
		this.mi64AnchorID = mi64AnchorID;
	}

	public void setMi64FromID(long mi64FromID) {
		this.mi64FromID = mi64FromID;
	}

	public void setMi64ToID(long mi64ToID) {
		this.mi64ToID = mi64ToID;
	}

	public void setMiDisType(int miDisType) {
		this.miDisType = miDisType;
	}

	public void setMiFromAcceptLevel(int miFromAcceptLevel) {
		this.miFromAcceptLevel = miFromAcceptLevel;
	}

	public void setMiFromAcceptLevelBase(int miFromAcceptLevelBase) {
		this.miFromAcceptLevelBase = miFromAcceptLevelBase;
	}

	public void setMiFromGivenLevel(int miFromGivenLevel) {
		this.miFromGivenLevel = miFromGivenLevel;
	}

	public void setMiFromGivenLevelBase(int miFromGivenLevelBase) {
		this.miFromGivenLevelBase = miFromGivenLevelBase;
	}

	public void setMiFromPhotoNum(int miFromPhotoNum) {
		this.miFromPhotoNum = miFromPhotoNum;
	}

	public void setMiGiftCount(int miGiftCount) {
		this.miGiftCount = miGiftCount;
	}

	public void setMiGiftID(int miGiftID) {
		this.miGiftID = miGiftID;
	}

	public void setMiScope(int miScope) {
		this.miScope = miScope;
	}

	public void setMiToAcceptLevel(int miToAcceptLevel) {
		this.miToAcceptLevel = miToAcceptLevel;
	}

	public void setMiToAcceptLevelBase(int miToAcceptLevelBase) {
		this.miToAcceptLevelBase = miToAcceptLevelBase;
	}

	public void setMiToGivenLevel(int miToGivenLevel) {
		this.miToGivenLevel = miToGivenLevel;
	}

	public void setMiToGivenLevelBase(int miToGivenLevelBase) {
		this.miToGivenLevelBase = miToGivenLevelBase;
	}

	public void setMiToPhotoNum(int miToPhotoNum) {
		this.miToPhotoNum = miToPhotoNum;
	}

	public void setMpszAnchorName(String mpszAnchorName) {
		this.mpszAnchorName = mpszAnchorName;
	}

	public void setMpszFromName(String mpszFromName) {
		this.mpszFromName = mpszFromName;
	}

	public void setMpszGiftContent(String mpszGiftContent) {
		this.mpszGiftContent = mpszGiftContent;
	}

	public void setMpszGiftName(String mpszGiftName) {
		this.mpszGiftName = mpszGiftName;
	}

	public void setMpszToName(String mpszToName) {
		this.mpszToName = mpszToName;
	}

}
