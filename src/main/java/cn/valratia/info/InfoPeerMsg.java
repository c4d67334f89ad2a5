/*
 * Mutable holder filled through setters; until a setter runs, the id and level read 0 and the name
 * reads null.
 */
package cn.valratia.info;

/**
 * A user of high peer (tycoon) level came into the room.
 */
public class InfoPeerMsg extends InfoMsgBase {
    /**
     * The entering user's 64-bit id, typed as InfoCheer types its sender and receiver.
     */
    private long ai64From;
    private String name;
    private int peerLevel;

    public long getAi64From() {
        return ai64From;
    }

    public void setAi64From(long ai64From) {
        this.ai64From = ai64From;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPeerLevel() {
        return peerLevel;
    }

    public void setPeerLevel(int peerLevel) {
        this.peerLevel = peerLevel;
    }
}
