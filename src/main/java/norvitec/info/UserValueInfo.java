/*
 * Holds a service type, a level in that service and a growth value. The fields are set through the
 * constructor or setters and are not validated.
 */
package norvitec.info;

/**
 * (用户的业务等级与勋章等级信息)
 */
public class UserValueInfo {

    private int miGrowValue;    // 勋章等级成长值

    private byte mbyServiceType;    // 业务类型

    private byte mbyUserLevel;  // 业务等级

    public UserValueInfo() {
        super();
    }

    /**
     * Returns the byte widened to int with its sign, so a stored (byte)0xFF comes back as -1, not
     * 255.
     */
    public int getMbyServiceType() {
        return mbyServiceType;
    }

    public byte getMbyUserLevel() {
        return mbyUserLevel;
    }

    public int getMiGrowValue() {
        return miGrowValue;
    }

    public void setMbyServiceType(byte mbyServiceType) {
        this.mbyServiceType = mbyServiceType;
    }

    public void setMbyUserLevel(byte mbyUserLevel) {
        this.mbyUserLevel = mbyUserLevel;
    }

    public void setMiGrowValue(int miGrowValue) {
        this.miGrowValue = miGrowValue;
    }

    @Override
    public String toString() {
        return "UserValue [mbyServiceType=" + mbyServiceType
                + ", mbyUserLevel=" + mbyUserLevel + ", miGrowValue="
                + miGrowValue + "]";
    }

    /**
     * The argument order is service type, level, growth value. The two byte parameters accept each
     * other's values, so check their positions.
     */
    public UserValueInfo(byte mbyServiceType, byte mbyUserLevel, int miGrowValue) {
        this.mbyServiceType = mbyServiceType;
        this.mbyUserLevel = mbyUserLevel;
        this.miGrowValue = miGrowValue;
    }

}
