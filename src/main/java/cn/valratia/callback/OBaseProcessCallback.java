/*
 * Listener contract for a running process: readiness, state and result reports, leveled messages,
 * data batches and detailed per-id progress.
 */
package cn.valratia.callback;

public interface OBaseProcessCallback {

    void onProcessReady();

    void onProcessState(byte done,byte level,long time);

    void onProcessResult(byte result,long id,String url,byte size,String desc);

    void onProcessMessage(byte level,String msg);

    void onProcessData(long id,int total,Object[] data,int count);

    /**
     * Progress for one id and url: packages and bytes done against the byte total, with timing
     * values given both as bytes and as preformatted strings.
     */
    void onProcessDetail(long id,String url,int donePkgCount,boolean isDone,int doneBytesCount,int totalBytesCount,
                         byte lastTimeUsed,byte averageTimeUsed,byte averageTimeGot,
                         String averageSpeedKb,String lastTimeKbs,String lastTimeGot,String willTimeKb,String totalTimeCost);
}
