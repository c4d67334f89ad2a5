/*
 * Carries one ping request's host, count, timeout and caller-supplied log buffer, and receives the
 * latency text and success flag that PingNet's worker thread writes.
 */
package cn.valratia.zhibofragment.pk;

public class PingNetEntity {
    private String host;
    private int count;
    private int timeout;
    /**
     * May be null; it is appended to from the ping worker thread.
     */
    private StringBuffer log;
    private String latency;
    private boolean success;
    /**
     * The parameter order is host, count, timeout, log.
     */
    public PingNetEntity(String host,int count,int timeout,StringBuffer log){
         this.host=host;
         this.timeout=timeout;
         this.count=count;
         this.log=log;
    }

    public String getHost() {
        return host;
    }

    public int getCount() {
        return count;
    }

    public int getTimeout() {
        return timeout;
    }

    public StringBuffer getLog() {
        return log;
    }

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
