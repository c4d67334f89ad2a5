package norvitec.info;

/**
 * Extended info of a room user from the room kernel: wealth level (tycoon), VIP time, seller flag,
 * the counts shown on the user's card and the user's professions.
 */
public class UserInfoExt {
    /**
     * Read-only from Java: no setter or constructor here assigns these fields.
     */
    private long userID;
    private int tycoon;
    private int redTime;
    private int seller;
    private long applaudCount;
    private long babyCount;
    private long masterCount;
    private long wealthGodCount;
    private UserProfessionInfo[] professions;

    public long getUserID() {
        return userID;
    }

    public int getTycoon() {
        return tycoon;
    }

    public int getRedTime() {
        return redTime;
    }

    public int getSeller() {
        return seller;
    }

    public long getApplaudCount() {
        return applaudCount;
    }

    public long getBabyCount() {
        return babyCount;
    }

    public long getMasterCount() {
        return masterCount;
    }

    public long getWealthGodCount() {
        return wealthGodCount;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it change this object; it is null
     * if never set.
     */
    public UserProfessionInfo[] getProfessions() {
        return professions;
    }
}
