package cn.valratia.info;

/**
 * A cheer (flower) one user sent another in the room; the index picks the cheer's picture.
 */
public class InfoCheer extends InfoMsgBase {
    /**
     * All three fields stay 0 until their setters run; the flower index is not range-checked here.
     */
    private long ai64From;
    private long ai64To;
    private int alFlowerIndex;

    public long getAi64From() {
        return ai64From;
    }

    public void setAi64From(long ai64From) {
        this.ai64From = ai64From;
    }

    public long getAi64To() {
        return ai64To;
    }

    public void setAi64To(long ai64To) {
        this.ai64To = ai64To;
    }

    public int getAlFlowerIndex() {
        return alFlowerIndex;
    }

    public void setAlFlowerIndex(int alFlowerIndex) {
        this.alFlowerIndex = alFlowerIndex;
    }
}
