/*
 * Plain serializable holder for a 64-bit gain point plus an int index and an int times count,
 * filled either through the all-arguments constructor or through setters after the empty one.
 */
package norvitec.info;

import java.io.Serializable;

public class awardExtraData implements Serializable {
    private long m_i64GainPoint;
    private int m_nIndex;
    private int m_nTimes;

    public awardExtraData()
    {
    }

    public long getM_i64GainPoint() {
        return m_i64GainPoint;
    }

    public int getM_nIndex() {
        return m_nIndex;
    }

    public int getM_nTimes() {
        return m_nTimes;
    }

    public void setM_i64GainPoint(long m_i64GainPoint) {
        this.m_i64GainPoint = m_i64GainPoint;
    }

    public void setM_nIndex(int m_nIndex) {
        this.m_nIndex = m_nIndex;
    }

    public void setM_nTimes(int m_nTimes) {
        this.m_nTimes = m_nTimes;
    }

    /**
     * Sets all three fields at once; values are stored as given, without checks.
     */
    public awardExtraData(long m_i64GainPoint, int m_nIndex, int m_nTimes) {
        this.m_i64GainPoint = m_i64GainPoint;
        this.m_nIndex = m_nIndex;
        this.m_nTimes = m_nTimes;
    }
}
