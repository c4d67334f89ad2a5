/*
 * Records one IP-blacklist entry: user ID, IP, total limit time and residual time.
 */
package norvitec.info;

/**
 *    *黑名单中IP用户信息
 */
public class BlackIPUserInfo {
    /**
     * The class has no getters or setters, so after construction the values can only be read
     * through toString.
     */
    public BlackIPUserInfo(long userId,int ip,int limitTime,int resTime)
    {
	mi64UserID = userId;
	mulIP = ip;
	mlLimitedTime = limitTime;
	mlResidualTime = resTime;
    }
    /**
     * IP黑名单中用户ID
     */
    private long mi64UserID;
    /**
     * IP黑名单中用户的IP地址
     */
    private int mulIP;
    /**
     * 黑名单中用户的被限制时间总和(单位秒,0表示永久)
     */
    private int mlLimitedTime;
    /**
     * 黑名单中用户的被限制时间总和(单位秒,负数表示不在该房间中了)<br>
     * 如果是Login时获得的黑名单,表示剩余时间<br>
     */
    private int mlResidualTime;

    /** 默认构造函数 */
    public BlackIPUserInfo() {
    }
    /**
     * Prints the IP as a raw int.
     */
    @Override
    public String toString() {
	return "BlackIPUserInfo [mi64UserID=" + mi64UserID + ", mlLimitedTime=" + mlLimitedTime + ", mlResidualTime="
		+ mlResidualTime + ", mulIP=" + mulIP + "]";
    }
}
