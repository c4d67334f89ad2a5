/*
 * Fetches gift assets from the network into Settings.giftCacheDir and turns them into bitmaps.
 * Cache file names are built from a gift id or an MD5 plus fixed suffixes, so the path helpers
 * below must agree with the names the download methods write. Zip downloads land in a .tmp file,
 * which bigDownExcutor copies to the final name before reporting to an IDownLoad. Image downloads
 * run on a pool thread and skip the network when the sizes match. loadGiftBitmap reads the cached
 * thumbnail, else derives one from the cached GIF, else starts a download and returns null.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.ThreadPoolProxyFactory;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IFileListner;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/**
 * gif图片工具类 可用于gif的加载和缓存
 */
public class GifUtil {

    /**
     * Only first-place or big gifts have a zip to fetch; for any other gift neither callback
     * fires. For an MD5 of abc, the zip is downloaded as abc_a_p.zip.tmp and later copied to
     * abc_a_p.zip.
     */
    public static void downloadGift(final ZhiboGift gift, final GifUtil.IDownLoad load) {
        if (!gift.isNO1Gift() && !gift.isBigGift())
            return;
        String md5 = gift.getGurlMD5();
        String localName = getGiftZipName(md5);
        downloadFile(gift.getGurl(), localName + ".tmp", new bigDownExcutor(new WeakReference<>(load), localName));
    }

    public static void downloadFile(String fileUrl, String fileName, IFileListner l) {
        String filePath = Settings.giftCacheDir + "/" + fileName;
        File aFile = new File(filePath);
        // If the file already exists under the cache dir, no request is made and onSuccess runs at
        // once on the calling thread with its absolute path. Otherwise IHttpClient downloads it
        // and reports to l.
        if (!aFile.exists()) {
            IHttpClient client = IHttpClient.create();
            client.download(fileUrl, Settings.giftCacheDir, fileName, l);
        } else {
            if (l != null) {
                l.onSuccess(aFile.getAbsolutePath());
            }
        }
    }


    /**
     * Finishes a zip download by copying the .tmp file over the final name, then passes that final
     * file name to the IDownLoad.
     */
    private static class bigDownExcutor implements IFileListner {
        IDownLoad loader;
        String fileName;

        public bigDownExcutor(WeakReference<IDownLoad> loader, String fileName) {
            // The weak reference is dereferenced here, so the listener is held strongly from
            // construction on. If it was already gone, loader is null and both results are
            // ignored.
            this.loader = loader.get();
            this.fileName = fileName;
        }

        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onFailure() {
            if (loader != null)
                loader.onFailed();
        }

        @Override
        public void onSuccess(String localPath) {
            if (loader != null) {
                String filePath = Settings.giftCacheDir + "/" + fileName;
                // The path is rebuilt from fileName rather than taken from localPath, so it relies
                // on the download having landed in giftCacheDir as fileName plus .tmp.
                final String tempPath = filePath + ".tmp";
                try {
                    // If the copy throws, the exception is only printed and neither onSuc nor
                    // onFailed is called.
                    FileUtils.copyFile(new File(tempPath), new File(filePath));
                    loader.onSuc(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void downloadGiftImage(ZhiboGift gift, GifUtil.IDownLoad load) {
        // Fetches the thumbnail at image URL + id + _a_t.png under the same name that
        // getGiftThumbPath reads, with no callback.
        downloadIfModified(gift.getGift_image() + gift.getGift_id() + "_a_t.png", getGiftThumbFileName(gift.getGift_id()), null);
        String imgUrl = gift.getGift_image();
        String gifName = getGifFileName(gift.getGift_id());
    }

    public static void downloadIfModified(final String fileUrl, final String fileName, final Runnable callback) {
        //本地文件不存在或者已经被修改，则下载

        ThreadPoolProxyFactory.getThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                String filePath = Settings.giftCacheDir + "/" + fileName;
                File aFile = new File(filePath);
                if (aFile.exists()) {
                    try {
                        // Only Content-Length is compared: an equal byte count counts as
                        // unchanged, and the callback runs without a download. An unknown length
                        // (-1) or any connection error falls through to a fresh download.
                        URL u = new URL(fileUrl);
                        URLConnection con = u.openConnection();
                        int flength = con.getContentLength();
                        if (aFile.length() == flength) {
                            if (callback != null) {
                                callback.run();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                IHttpClient client = IHttpClient.create();
                client.download(fileUrl, Settings.giftCacheDir, fileName, new IFileListner() {
                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(String localPath) {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        });

    }

    /**
     * Zip names are keyed on the MD5, while the thumb and GIF names below are keyed on the gift
     * id; for example, id 12 gives 12_a_t.png and 12_a_p.gif.
     */
    public static String getGiftZipName(String md5) {
        return md5 + "_a_p.zip";
    }

    public static String getGiftThumbPath(int giftId) {
        return Settings.giftCacheDir + "/" + giftId + "_a_t.png";
    }

    public static String getGifFileName(int giftId) {
        return giftId + "_a_p.gif";
    }

    public static String getGifPath(int giftId) {
        return Settings.giftCacheDir + "/" + giftId + "_a_p.gif";
    }

    public static String getResPath(String name) {
        return Settings.giftCacheDir + "/res/" + name;
    }

    /**
     * Copies the bundled default head drawable to res/default_zb_head on first use, and returns
     * that path even if writing it failed.
     */
    public static String getDefaultHeadPath(Context ctx) {
        String gifName = "default_zb_head";
        String filePath = getResPath(gifName);
        writeResourceIfMissing(ctx, R.drawable.zhibo_default, filePath);
        return filePath;
    }


    public static String getGiftThumbFileName(int gift_id) {
        return gift_id + "_a_t.png";
    }

    public static Bitmap loadGiftBitmap(int gift_id) {
        String gifUrl = getGifPath(gift_id);
        String bitmapUrl = getGiftThumbPath(gift_id);
        Bitmap bitmap = null;
        // A cached thumbnail takes precedence over decoding the GIF.
        if (new File(bitmapUrl).exists()) {
            bitmap = BitmapFactory.decodeFile(bitmapUrl);
        } else {
            Gif gif = new Gif();
            File gifFile = new File(gifUrl);
            if (gifFile.exists()) {
                try {
                    InputStream in = new FileInputStream(gifFile);
                    // A return of 0 from Gif.read is treated as success, and the frame from
                    // getImage is used; any other result falls back to BitmapFactory on the same
                    // file.
                    boolean result = gif.read(in) == 0;
                    in.close();
                    if (result) {
                        bitmap = gif.getImage();
                    } else {
                        bitmap = BitmapFactory.decodeFile(gifUrl);
                    }
                    if (bitmap != null) {
                        // Saving the decoded frame as the thumbnail makes the next call take the
                        // faster branch above.
                        saveBitmap(bitmap, bitmapUrl);
                        return bitmap;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // When no usable file exists, a background download is started and null is returned,
            // so callers must try again later.
            downloadGiftImage(GiftMananger.getInstance().getGift(gift_id), null);
            return null;
        }
        return bitmap;
    }

    /**
     * Creates the file if needed and writes it as PNG; the quality of 100 has no effect because
     * PNG is lossless. Errors from opening, flushing and closing are printed rather than thrown,
     * and only createNewFile can throw out of this method.
     */
    public static void saveBitmap(Bitmap myBitmap, String bitmapUrl) throws IOException {
        UtilLog.d("GiftUtil", bitmapUrl);
        File giftFile = new File(bitmapUrl);
        giftFile.createNewFile();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(giftFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public interface IDownLoad {
        public void onSuc(String gurlMD5);

        public void onFailed();
    }

    /**
     * Replaces any existing file, and returns true only when compress, flush and close all
     * complete without an IOException.
     */
    public static boolean trySaveBitmap(String bitmapUrl, Bitmap myBitmap) {

        File myFile = new File(bitmapUrl);
        if (myFile.exists()) {
            myFile.delete();
        }
        boolean res = false;
        try {
            FileOutputStream out = new FileOutputStream(myFile);
            myBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 若文件本地不存在，则使用系统资源中的内容
     *
     * @param resId    系统中的资源id
     * @param fullPath 文件路径（全路径）
     * @return 文件已存在或资源可解码时为true
     */
    public static boolean writeResourceIfMissing(Context ctx, int resId, String fullPath) {
        File localFile = new File(fullPath);
        if (localFile.exists()) {
            return true;
        }

        // write resource bitmap to local
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
        // Returns true as soon as the resource decodes, even if trySaveBitmap then reports false.
        if (bitmap != null) {
            trySaveBitmap(fullPath, bitmap);
            return true;
        }
        return false;
    }


}
