package cn.valratia.info;

/**
 * Fireworks a user set off in the room: their kind, how many and their value.
 */
public class InfoFireWorks extends InfoMsgBase {
    private final long userID;
    private final int type;
    private final int num;
    private final long value;

    /**
     * Immutable once built; num and value are stored exactly as received, with no range check.
     */
    public InfoFireWorks(long userID, int type, int num, long value) {
        this.userID = userID;
        this.type = type;
        this.num = num;
        this.value = value;
    }

    public long getUserID() {
        return userID;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public long getValue() {
        return value;
    }
}
