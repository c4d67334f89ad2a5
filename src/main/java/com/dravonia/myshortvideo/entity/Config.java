/*
 * Defines the app's DCIM-based photo and video folders and a multipart/form-data POST uploader.
 * uploadFiles returns at once and does its work on a new thread. It writes the text fields, then
 * streams each file part with progress callbacks, then writes the closing boundary, and finally
 * reads the response body. Every outcome reaches the FileUploadListener on that worker thread, so
 * callers must switch threads themselves before touching views.
 */
package com.dravonia.myshortvideo.entity;

import android.os.Environment;
import android.util.Log;

import com.dravonia.myshortvideo.util.ContentType;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class Config {
    public static final String dcimPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath();
    /**
     * Gives DCIM/dravonia/photo joined with the platform separator; nothing here creates the
     * folder.
     */
    public static final String photoDir = dcimPath + File.separator
            + "dravonia" + File.separator + "photo";
    public static final String videoDir = dcimPath + File.separator
            + "dravonia" + File.separator + "video";


    /**
     * 上传文件
     * @param urlPath  上传路径
     * @param fileKeyVal   key 和 val
     * @param fileKeyPath  key 和 FilePath
     */
    public static void uploadFiles(final String urlPath,
                                   final Map<String,String> fileKeyVal,
                                   final Map<String,String> fileKeyPath,
                                   final FileUploadListener listener) {

        // The listener must not be null, because success, failure and every progress step all call
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {

                    // Separates the parts. Each part starts with a line of two hyphens plus this
                    // text, and the body ends with that line followed by two more hyphens, so the
                    // text must not occur in any field value or file content.
                    String BOUNDARY = "--I am a great delimiter--";
                    URL url = new URL(urlPath);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // The boundary in this header lets the server split the parts; headers must be
                    // set here, before getOutputStream connects.
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + BOUNDARY);

                    DataOutputStream ds = new DataOutputStream(
                            conn.getOutputStream());




                    // Each non-null text field is written as CRLF, two hyphens and BOUNDARY, CRLF,
                    // a Content-Disposition header naming the field, a blank line and then the raw
                    // value; for example title=a gives name="title", two CRLFs and then a. All
                    // fields are buffered and sent in a single UTF-8 write.
                    if(fileKeyVal != null){
                        Iterator<Map.Entry<String, String>> it = fileKeyVal.entrySet().iterator();

                        StringBuffer strBuf = new StringBuffer();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            String inputName = entry.getKey();
                            String inputValue = entry.getValue();
                            if (inputValue == null) {
                                continue;
                            }

                            strBuf.append("\r\n").append("--").append(BOUNDARY).append(
                                    "\r\n");
                            strBuf.append("Content-Disposition: form-data; name=\""
                                    + inputName + "\"\r\n\r\n");
                            strBuf.append(inputValue);
                        }
                        ds.write(strBuf.toString().getBytes("utf-8"));

                    }



                    // File parts follow the text fields; entries with a null path are skipped, and
                    // each part header carries the field name, the file's own name and the type
                    // returned by ContentType.
                    if(fileKeyPath != null){

                        Iterator<Map.Entry<String, String>> it = fileKeyPath.entrySet().iterator();

                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            String inputName = entry.getKey();
                            String inputValue = entry.getValue();
                            if (inputValue == null) {
                                continue;
                            }
                            File file = new File(inputValue);
                            String contentType = null;

                            contentType = ContentType.getContentType(file);



                            StringBuffer strBuf1 = new StringBuffer();


                            strBuf1.append("\r\n")
                                    .append("--")
                                    .append(BOUNDARY)
                                    .append("\r\n");
                            strBuf1.append("Content-Disposition:form-data; name=\""
                                    + inputName + "\"; filename=\"" + file.getName() + "\"\r\n");

                            strBuf1.append(
                                    "Content-Type:" + contentType + "\r\n\r\n");


                            ds.write(strBuf1.toString().getBytes("utf-8"));


                            DataInputStream in;

                            in = new DataInputStream(new FileInputStream(file));
                            // The progress maximum is read from available() before any reading,
                            // and uploadLength starts at zero for each file, so progress counts
                            // bytes per file, not for the whole request.
                            int fileLength=in.available();
                            byte[] bufferOut = new byte[1024];
                            long uploadLength=0;
                            int bytes = 0;

                            // Copies in 1024-byte chunks and reports after each chunk; a 3000-byte
                            // file whose available() is 3000 reports 1024, 2048 and 3000.
                            while ((bytes = in.read(bufferOut)) != -1) {
                                ds.write(bufferOut, 0, bytes);
                                uploadLength+=bytes;
                                listener.onProgress((int) uploadLength,fileLength);
                            }

                            in.close();

                        }
                    }





                    // Closing delimiter; when both maps are null or empty it is the whole body.
                    ds.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());

                    // The body must be complete and closed before getResponseCode, which sends the
                    // request and waits for the reply.
                    ds.flush();
                    ds.close();


                    StringBuffer b = new StringBuffer();
                    // Only 200, 201 and 202 count as success; any other code reads the error
                    // stream instead. In both branches each response line is appended with a
                    // newline, so non-empty text passed on ends with one.
                    if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201 || conn.getResponseCode() == 202) {

                        InputStream is = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            b.append(line).append("\n");
                        }

                        listener.onSuccess(b.toString());
                    } else {


                        InputStream is = conn.getErrorStream();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            b.append(line).append("\n");
                        }
                        Log.d("tagaa", "errorcode="+conn.getResponseCode());
                        listener.onFailure(b.toString());
                    }

                } catch (Exception e) {
                    // Any exception, such as a malformed URL, a missing file or a network error,
                    // is reported through onFailure with its message, which may be null.
                    e.printStackTrace();
                    Log.d("tagaa", "exception="+e.getMessage());
                    listener.onFailure(e.getMessage());
                }finally {
                    // Runs on every path and releases the connection after success, an error
                    // response or an exception.
                    if(conn != null)
                        conn.disconnect();
                }
            }
        }).start();



    }


    /**
     * Callbacks for uploadFiles, all called on its worker thread; onProgress receives the bytes
     * sent so far and the available() estimate for the current file.
     */
    public interface FileUploadListener{

        void onProgress(int progress, int max);

        void onSuccess(String result);

        void onFailure(String errorStr);



    }
}
