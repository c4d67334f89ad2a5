/*
 * A process-wide singleton sends player statistics to LogClient, tagging them with a key derived
 * from the SDK version. It runs the init and stat tasks on a two-thread pool. Call init before
 * logging so that logKey is set; until then, messages are put with a null key. Repeated init calls
 * only restart LogClient and keep the first context and key.
 */
package com.ksyun.media.player.log;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StatReporter {
    private ExecutorService executor = null;
    private Context context = null;
    private boolean initialized = false;
    private String logKey=null;

    private static StatReporter instance = null;

    private StatReporter() {

        // The pool is created once with the instance and is shared by InitTask and every StatTask
        // submitted later.
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * 获取唯一实例的接口
     *
     */
    public static StatReporter getInstance() {
        // Locking on the class ensures that concurrent first calls create only one instance.
        synchronized (StatReporter.class) {
            if (instance == null) {
                instance = new StatReporter();
            }
        }
        return instance;
    }

   // 由版本号生成日志标识，例如 "1.2.3" -> "ksyplayer_android_123"
   private String buildLogKey(String version){

      if(null == version)
          return null;
      StringBuffer key =new StringBuffer();
      // split takes a regex, so the dot is escaped: "1.2.3" gives ["1","2","3"]. A version with no
      // dots is appended whole.
      String strs[]=version.split("\\.");
      key.append("ksyplayer_android_");
       for(int i=0;i<strs.length;i++){
           key.append(strs[i]);
       }
      return key.toString();
   }

    public void init(Context context, Handler handler,String version) {

        // Later calls do not rerun InitTask or replace the context, handler or key; they only call
        // start on LogClient.
        if (initialized) {
            LogClient.getInstance().start();
            return;
        }
        this.context = context;
        this.logKey=buildLogKey(version);
        executor.execute(new InitTask(handler, this.context));
        initialized = true;
        return;
    }

    public void submitTask(Handler handler) {

        // The check guards against a null pool, so a null pool silently drops the stat task
        // instead of throwing.
        Executor executor = this.executor;
        if (executor != null) {
            executor.execute(new StatTask(handler));
        }
    }

    /**
     * logMessage：将内容保存到字符队列中；
     * eg：
     * logMessage("create");
     *
     */
    public void logMessage(String message) {
        if (message == null) return;
        try {
            // Exceptions from LogClient are printed and swallowed, so logging never throws into
            // the caller.
            LogClient.getInstance().put(message,logKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * logJson：将JsonObject类型内容保存到字符队列中；
     */
    public void logJson(JSONObject json) {

        if (json == null) return;
        try {
            LogClient.getInstance().put(json.toString(),logKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logJsonWithFlag(JSONObject json,boolean reportImmediately) {
        if (json == null) return;
        try {
            // The reportImmediately flag is passed through unchanged to the LogClient overload.
            LogClient.getInstance().put(json.toString(),logKey,reportImmediately);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
