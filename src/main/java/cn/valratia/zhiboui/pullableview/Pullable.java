package cn.valratia.zhiboui.pullableview;

/** A content view inside PullToRefreshLayout tells whether it may be pulled now. */
public interface Pullable {
    /** At the top: a pull down starts a refresh. */
    boolean canPullDown();

    /** At the bottom: a pull up loads more. */
    boolean canPullUp();
}
