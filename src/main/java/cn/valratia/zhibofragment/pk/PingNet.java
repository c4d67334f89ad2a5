/*
 * Runs the system ping command on a new thread and reports progress to a callback on the main
 * thread. start2 stores the entity, builds the command from its host, count and timeout, and sends
 * what codes to a main-looper Handler: 0 at start, 1 for each output line, 2 on success, 4 on
 * failure. The worker writes results into the shared entity: each line goes into its log, the last
 * "time=" value becomes the latency, and the success flag is set before the final message is sent.
 */
package cn.valratia.zhibofragment.pk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingNet {

    /**
     * Every method is invoked on the main thread through the handler.
     */
    public interface PingProcessCallback{
        void onStart();
        void onOutput(String line);
        void onFinish(boolean isOk,PingNetEntity entity);
    }

    /**
     * Each start2 replaces this, and the handler reads it when a message is handled, so a second
     * start2 before the first finishes makes both runs report the newer entity.
     */
    private PingNetEntity entity;
    private PingProcessCallback callback;

    /**
     * Messages with what values other than 0, 1, 2 and 4 are ignored; the callback is read at
     * handling time, so it may be set or changed after start2.
     */
    private final Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:// on start
                    if (callback!=null){
                        callback.onStart();
                    }
                    break;
                case 1:// on output
                    if (callback!=null){
                        callback.onOutput((String)msg.obj);
                    }
                    break;
                case 2:// on success
                    if (callback!=null){
                        callback.onFinish(true,entity);
                    }
                    break;
                case 4: // on fail
                    if (callback!=null){
                        callback.onFinish(false,entity);
                    }
                    break;
            }
        }
    };

    /**
     * A null log is tolerated, and each entry is terminated with a newline.
     */
    private static void appendLog(StringBuffer log, String text){
        if (log != null)
        {
            log.append(text+"\n");
        }
    }
    /**
     * Returns the text after "time=" in the last part containing it, or null; "64 bytes from h:
     * icmp_seq=1 ttl=53 time=12.3 ms" gives "12.3 ms".
     */
    private static String parseTime(String text){
        String delimiter = "\n";
        String[] parts = text.split(delimiter);
        String time = null;
        for (String part:parts) {
            if (part.contains("time=")) {
                time = part.substring(part.indexOf("time=") + 5);
                Log.i("PingNet",time);
            }
        }
        return time;
    }

    public PingNet setCallback(PingProcessCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start2(PingNetEntity entity) {
        this.entity=entity;
        new Thread(){
            @Override
            public void run() {
                // With count 4, timeout 10 and host "example.com" the command is "ping -c 4 -w 10
                // example.com"; Runtime.exec splits it on whitespace.
                String ping = "ping -c "+PingNet.this.entity.getCount()
                               +" -w "+PingNet.this.entity.getTimeout()
                                +" "+PingNet.this.entity.getHost();
                handler.sendEmptyMessage(0);
                Process ipProcess = null;
                BufferedReader reader = null;
                try {
                    ipProcess = Runtime.getRuntime().exec(ping);
                    if (ipProcess==null){
                        appendLog(PingNet.this.entity.getLog(),"ping fail:process is null.");
                        PingNet.this.entity.setLatency(null);
                        PingNet.this.entity.setSuccess(false);
                        handler.sendEmptyMessage(4);
                        return;
                    }
                    // 逐行读取输出,解析其中 time= 之后的延迟
                    reader = new BufferedReader(new InputStreamReader(ipProcess.getInputStream()));
                    String line = null;
                    // Latency is overwritten by each line containing time=, so it ends as the last
                    // reply's time.
                    while((line = reader.readLine()) != null){
                        Message message=Message.obtain();
                        message.what=1;
                        message.obj=line;
                        handler.sendMessage(message);
                        appendLog(PingNet.this.entity.getLog(),line);
                        String latency=parseTime(line);
                        if (latency!=null){
                            PingNet.this.entity.setLatency(latency);
                        }
                    }
                    // waitFor blocks until the process exits after its output is drained; a
                    // non-zero exit clears any latency already parsed and reports failure.
                    if (ipProcess.waitFor() == 0){
                        appendLog(PingNet.this.entity.getLog(),"exec cmd success:"+ping);
                        PingNet.this.entity.setSuccess(true);
                        handler.sendEmptyMessage(2);
                    }else{
                        Log.e("PingNet","exec cmd fail.");
                        appendLog(PingNet.this.entity.getLog(),"exec cmd fail.");
                        PingNet.this.entity.setLatency(null);
                        PingNet.this.entity.setSuccess(false);
                        handler.sendEmptyMessage(4);
                    }
                    Log.i("PingNet","exec finished.");
                    appendLog(PingNet.this.entity.getLog(),"exec finished.");
                }catch (Exception e){
                    Log.e("PingNet",String.valueOf(e));
                    appendLog(PingNet.this.entity.getLog(),"exec cmd fail.");
                    PingNet.this.entity.setLatency(null);
                    PingNet.this.entity.setSuccess(false);
                    handler.sendEmptyMessage(4);
                }finally {
                    Log.i("PingNet","ping exit.");
                    if (ipProcess != null){
                        ipProcess.destroy();
                    }
                    try {
                        if(reader!=null)
                            reader.close();
                    } catch (IOException e) {
                        Log.e("PingNet",String.valueOf(e));
                    }
                }
                // The entity may have been created with a null log, which appendLog also
                // tolerates.
                Log.i("PingNet",String.valueOf(PingNet.this.entity.getLog()));
            }
        }.start();
    }
}
