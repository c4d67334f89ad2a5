/*
 * Holds an integer ganid and two flags, built either from typed values or from strings, in which
 * case a flag becomes true only for the exact value 1.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

public class MaterialExtendInfo {
    private int ganid;
    private boolean needBefore;
    private boolean needAfter;
    /**
     * Arguments come in the order id, before, after, even though the fields are assigned
     * after-first.
     */
    public MaterialExtendInfo(int id,boolean before,boolean after){
        ganid = id;
        needAfter = after;
        needBefore = before;
    }
    public int getGanId() {
        return ganid;
    }

    public boolean isNeedAfter() {
        return needAfter;
    }

    public boolean isNeedBefore() {
        return needBefore;
    }

    public void setGanId(int ganid) {
        this.ganid = ganid;
    }

    public void setNeedAfter(boolean needAfter) {
        this.needAfter = needAfter;
    }

    public void setNeedBefore(boolean needBefore) {
        this.needBefore = needBefore;
    }

    /**
     * Parses ganid, then before, then after. A NumberFormatException, which null input also
     * raises, stops parsing and leaves the rest at 0 and false. For example ("7", "x", "1") gives
     * ganid 7 with both flags false, and ("7", "2", "1") gives needBefore false and needAfter
     * true.
     */
    public MaterialExtendInfo(String ganid, String before,String after) {
        try {
            this.ganid = Integer.parseInt(ganid);
            int b = Integer.parseInt(before);
            if( b == 1){
                this.needBefore = true;
            }
            int a = Integer.parseInt(after);
            if( a == 1){
                this.needAfter = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
