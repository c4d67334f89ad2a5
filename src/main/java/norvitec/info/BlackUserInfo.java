/*
 * Records one user-blacklist entry: the user ID, the total limit time and the residual time, as
 * plain mutable fields.
 */
package norvitec.info;

/**
 *    *黑名单中用户信息
 */
public class BlackUserInfo {
    /**
     * Both times are ints in seconds; the constructor stores them as given, so a 0 limit or a
     * negative residual time passes through unchanged.
     */
    public BlackUserInfo(long userId, int limitTime, int resTime) {
        mi64UserID = userId;
        mlLimitedTime = limitTime;
        mlResidualTime = resTime;
    }

    /**
     * 黑名单中用户ID
     */
    private long mi64UserID;
    /**
     * 黑名单中用户的被限制时间总和(单位秒,0表示永久)
     */
    private int mlLimitedTime;
    /**
     * 黑名单中用户的被限制时间总和(单位秒，负数表示不在该房间中了)<br>
     * 如果是Login时获得的黑名单,表示剩余时间<br>
     */
    private int mlResidualTime;

    /**
     * 默认构造函数
     */
    public BlackUserInfo() {
    }

    public long getMi64UserID() {
        return mi64UserID;
    }

    public int getMlLimitedTime() {
        return mlLimitedTime;
    }

    public int getMlResidualTime() {
        return mlResidualTime;
    }

    public void setMi64UserID(long mi64UserID) {
        this.mi64UserID = mi64UserID;
    }

    public void setMlLimitedTime(int mlLimitedTime) {
        this.mlLimitedTime = mlLimitedTime;
    }

    public void setMlResidualTime(int mlResidualTime) {
        this.mlResidualTime = mlResidualTime;
    }

    /**
     * Lists the ID first, then both times, which makes entries easy to compare in logs.
     */
    @Override
    public String toString() {
        return "BlackUserInfo [mi64UserID=" + mi64UserID + ", mlLimitedTime=" + mlLimitedTime + ", mlResidualTime="
                + mlResidualTime + "]";
    }

}
