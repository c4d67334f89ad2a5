/*
 * Serializable pair of ints, a multiple and a times count, set either through the two-argument
 * constructor or through setters after the empty one; no checks are applied.
 */
package norvitec.info;

import java.io.Serializable;

public class extraData implements Serializable {

    private int miMultiple;

    private  int miTimes;

    public extraData()
    {
    }

    public int getMiMultiple() {
        return miMultiple;
    }

    public int getMiTimes() {
        return miTimes;
    }

    public void setMiMultiple(int miMultiple) {
        this.miMultiple = miMultiple;
    }

    public void setMiTimes(int miTimes) {
        this.miTimes = miTimes;
    }

    public extraData(int miMultiple, int miTimes) {
        this.miMultiple = miMultiple;
        this.miTimes = miTimes;
    }
}
