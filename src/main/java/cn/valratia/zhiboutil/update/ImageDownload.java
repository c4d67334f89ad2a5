/*
 * Caches remote images on disk and reports a local file path through a listener. Each URL maps to
 * a file named by its uppercase MD5 inside a cache subfolder; an existing file is returned at
 * once, otherwise xUtils HttpUtils downloads to that path.
 */
package cn.valratia.zhiboutil.update;

import cn.valratia.activity.custom.MyApplication;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.MD5;

import java.io.File;

public class ImageDownload {
    public interface IDownloadListener {
        public void onImageReady(String imagePath);
    }

    private static String getImageCacheDir()
    {
        String path = MyApplication.application.getCacheDir() + File.separator + "IMGNO1";
        File filePath = new File(path);
        if (!filePath.exists())
        {
            filePath.mkdir();
        }
        return path;
    }


    private static String getCachePath(String filename)
    {
        // Hashing gives the same name for the same URL and removes slashes and query characters
        // from it.
        return getImageCacheDir() + "/" + MD5.md5OfBytes(filename.getBytes()).toUpperCase();
    }

    public static void downloadImage(String URL, final IDownloadListener listener)
    {
        final String path = getCachePath(URL);
        final File file = new File(path);
        if (file.exists()){

            // The cache hit calls the listener on the caller's thread.
            listener.onImageReady(path);
        }else
        {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download(URL, path, new RequestCallBack<File>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Failure still reports a path, the default head image, so listeners never
                    // receive an error.
                    listener.onImageReady(GifUtil.getDefaultHeadPath(MyApplication.application));
                }

                @Override
                public void onSuccess( ResponseInfo<File> info) {
                    listener.onImageReady(info.result.getAbsolutePath());
                }
            });
        }
    }


}
