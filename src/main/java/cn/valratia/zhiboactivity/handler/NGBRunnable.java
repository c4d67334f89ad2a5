/*
 * Asks a remote edge service to resolve a stream URL, and is meant to run off the main thread.
 * run() POSTs an empty body with the stream URL and type in request headers and reads the whole
 * response as one string. With the default type 3 it hands that string to the StreamLiveWrap
 * through setTempPath. The wrap is held weakly, so a wrap that is gone by then is skipped.
 */
package cn.valratia.zhiboactivity.handler;

import android.util.Log;

import cn.valratia.zhiboactivity.PlayRoom.StreamLiveWrap;

import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NGBRunnable implements Runnable{
    String url;
    ZhuboInfo.AnchorInfo anchorInfo;
    WeakReference<StreamLiveWrap> wrapRef;
    /**
     * Sent as the WS_URL_TYPE header; the value 2 sends the result to anchorInfo instead of the
     * wrap.
     */
    int urlType = 3;
    public NGBRunnable(String url,StreamLiveWrap wrap)
    {
      this.url=url;
        this.wrapRef=new WeakReference<>(wrap);

    }
    /**
     * Lines are joined without separators, so a body "a\nb" yields "ab"; closing the reader also
     * closes the stream.
     */
    private String readStream(InputStream is)
            throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is,
                StandardCharsets.UTF_8));
        String data = "", line;
        StringBuffer buffer;
        for (buffer = new StringBuffer(); (line = in.readLine()) != null; buffer
                .append(line))
            ;
        data = buffer.toString();
        in.close();
        return data;
    }

    @Override
    public void run() {
        try{
            HttpURLConnection urlcon = null;
            URL serverURL =null;

            serverURL = new URL("http://sdkoptedge.chinanetcenter.com");
            urlcon = (HttpURLConnection)serverURL.openConnection();
            urlcon.setRequestMethod("POST");
            urlcon.setDoOutput(true);
            urlcon.setDoInput(true);
            urlcon.setUseCaches(false);

            // The request carries its parameters only in these headers: WS_RETIP_NUM fixed at 1,
            // the URL type and the stream URL.
            urlcon.setRequestProperty("WS_RETIP_NUM", "1");
            urlcon.setRequestProperty("WS_URL_TYPE", urlType+"");
            urlcon.setRequestProperty("WS_URL", url);
            urlcon.connect();
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(urlcon.getOutputStream(), StandardCharsets.UTF_8));
            out.write("");
            out.close();
            // Any status other than 200 ends the run without touching the wrap.
            if(urlcon.getResponseCode() !=  HttpURLConnection.HTTP_OK){
                return;
            }
            String result = readStream(urlcon.getInputStream());
            if(urlType == 2)
                anchorInfo.security_url = result.trim();
            else
            {
                if(wrapRef.get()!=null)
                    wrapRef.get().setTempPath(result);
            }
            Log.d("kwwl","result============="+result);

        } catch( final Exception ex ){
            ex.printStackTrace();
        }

    }
}
