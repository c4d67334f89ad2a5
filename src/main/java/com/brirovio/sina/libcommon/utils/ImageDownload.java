/*
 * Loads remote images into a private cache folder. display shows only blurred images: it first
 * looks for a blurred copy, then for a sharp copy that it blurs, and otherwise downloads to a
 * ".tmp" file, renames it and blurs it. downloadImage instead hands the path of the sharp file to
 * a listener; on failure or an empty file it passes a default head image path. The cached context
 * and listener are instance state that each downloadImage call overwrites and that release clears.
 * Callbacks hold weak references, so a collected view or downloader only causes the result to be
 * skipped.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.web.IFileListner;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageDownload {
    private String imageCacheDir;

    private Context appContext;
    private IDownloadListener listener;

    /**
     * Builds the path once and caches it, creating the folder on the first call; later calls
     * return the cached path and do not check the folder again.
     */
    private String getImageCacheDir(Context context){
        if(imageCacheDir == null){
            imageCacheDir = context.getCacheDir() + "/IMGNO1";
            File file = new File(imageCacheDir);
            if(file.exists()){
                return imageCacheDir;
            }else{
                file.mkdir();
            }
        }
        return imageCacheDir;
    }

    /**
     * The key is the 32-character uppercase MD5 hex of the URL bytes, with "br" appended for the
     * blurred copy. So the blurred file is always the sharp file's path plus "br", which is the
     * same name showCachedImage looks for.
     */
    private static String buildCacheKey(Context context, String url, boolean blur){
        String fix;
        if(blur){
            fix = "br";
        }else{
            fix = "";
        }
        return MD5.md5OfBytes(url.getBytes()).toUpperCase() + fix;
    }

    private static String buildCacheName(Context context, String url){

        return buildCacheKey(context, url, false);
    }

    /**
     * Takes the path of a sharp image. If the "br" copy exists it is shown at once; otherwise
     * BlurTask decodes, blurs and saves it off the main thread and then shows it.
     */
    public static void showCachedImage(String path, ImageView imageView){
        String newPath = path + "br";
        File file = new File(newPath);
        if(file.exists()){
            setImageFromFile(imageView, file);
        }else{
            new BlurTask(new WeakReference<>(imageView)).execute(new String[]{
                    path, newPath
            });
        }
    }

    private static void setImageFromFile(ImageView imageView, File file){
        if(imageView != null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves the
            // decoded bitmap's memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Each call runs at most one of three paths, in order: show the blurred cache file, blur the
     * sharp cache file, or download.
     */
    public void display(Context ctx, String url, ImageView imageView){
        String br = buildCacheKey(ctx, url, true);
        String cacheBlur = getImageCacheDir(ctx) + "/" + br;
        File sharpFile = new File(cacheBlur);
        if(sharpFile.exists()){
            setImageFromFile(imageView, sharpFile);
            return;
        }
        String cache = getImageCacheDir(ctx) + "/" + buildCacheName(ctx, url);
        File file = new File(cache);
        if(file.exists()){
            showCachedImage(cache, imageView);
        }else{
            // The file is written as "<key>.tmp" and renamed only after success, so a partial
            // download never sits under the name that the existence check above accepts.
            IHttpClient.create().download(url, getImageCacheDir(ctx), buildCacheName(ctx, url) + ".tmp",
                    new FileDownload(new WeakReference<ImageView>(imageView), ctx, new WeakReference<ImageDownload>(this)));
        }

    }

    /**
     * The listener and application context are stored on this instance, so a second call before
     * the first download ends redirects the first call's result to the newer listener.
     */
    public void downloadImage(Context ctx, String url, IDownloadListener listener){
        String filename = buildCacheName(ctx, url);
        appContext =ctx.getApplicationContext();
        this.listener = listener;
        String filepath = getImageCacheDir(ctx) + "/" + filename;
        File file = new File(filepath);
        // A zero-length file counts as missing and is downloaded again.
        if(file.exists() && file.length() != 0){
            listener.onSuc(filepath);
            return;
        }
        IHttpClient.create().download(url, getImageCacheDir(ctx),
                filename, new CommonFileListner(new WeakReference<ImageDownload>(this)));
    }

    public interface IDownloadListener{
        void onSuc(String filepath);
    }

    /**
     * Listener for display downloads. It keeps only the application context, so an activity
     * context passed to display is not retained.
     */
    private static class FileDownload implements IFileListner {
        WeakReference<ImageView> viewRef;
        Context appContext;
        WeakReference<ImageDownload> downloaderRef;

        public FileDownload(WeakReference<ImageView> viewRef, Context ctx, WeakReference<ImageDownload> downloaderRef){
            this.viewRef = viewRef;
            this.appContext = ctx.getApplicationContext();
            this.downloaderRef = downloaderRef;
        }

        @Override
        public void onProgress(float frac) {

        }

        @Override
        public void onFailure() {
            if(downloaderRef.get() != null) {
                // On failure a bundled mipmap is written to a fixed cache name, if it is not
                // already there, and then shown blurred like a downloaded image.
                String defaultPath = downloaderRef.get().getImageCacheDir(appContext) + "/" + "res_default_zb_head";
                GifUtil.writeResourceIfMissing(appContext, R.mipmap.icon_small_video_bg, defaultPath);
                showCachedImage(defaultPath, viewRef.get());
            }
        }

        @Override
        public void onSuccess(String tmpFile) {
            File file = new File(tmpFile);
            // Drops the last four characters, ".tmp", so "ABC.tmp" becomes "ABC", the name that
            // display checks. If the rename fails, nothing is shown.
            String actualFile = tmpFile.substring(0, tmpFile.length() - 4);
            boolean rename = file.renameTo(new File(actualFile));
            if(rename) {
                showCachedImage(actualFile, viewRef.get());
            }
        }
    }

    /**
     * Listener for downloadImage. It reads the listener and context from the downloader on each
     * callback, so any change made through release is seen.
     */
    private static class CommonFileListner implements IFileListner{
        WeakReference<ImageDownload> downloaderRef;

        public CommonFileListner(WeakReference<ImageDownload> downloaderRef){
            this.downloaderRef = downloaderRef;
        }

        @Override
        public void onProgress(float frac) {

        }

        @Override
        public void onFailure() {
            try{
                // After release, or once the downloader is collected, this access throws and the
                // exception is swallowed, so no result is delivered.
                downloaderRef.get().listener.onSuc(GifUtil.getDefaultHeadPath(downloaderRef.get().appContext));
            }catch (Exception ignored) {}
        }

        @Override
        public void onSuccess(String path) {
            String fin = null;
            try{
                long length = new File(path).length();
                // An empty downloaded file is replaced by the default head image path instead of
                // being reported.
                if(length == 0){
                    fin = GifUtil.getDefaultHeadPath(downloaderRef.get().appContext);
                }else{
                    fin = path;
                }
                downloaderRef.get().listener.onSuc(fin);
            }catch (Exception ignored){}
        }
    }

    /**
     * Receives two paths: the source at index 0 and the blurred output at index 1. It returns the
     * output path, or an empty string when decoding fails or anything throws.
     */
    private static class BlurTask extends AsyncTask<String, Void, String>{

        WeakReference<ImageView> viewRef;

        public BlurTask(WeakReference<ImageView> viewRef){
            this.viewRef = viewRef;
        }

        @Override
        protected String doInBackground(String... strings) {
            Bitmap b;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(strings[0]);
                if(bitmap == null){
                    return "";
                }
                b = BitmapUtil.blurBitmap(bitmap, 4);
                BitmapUtil.saveBitmap(strings[1], b);
                // Both bitmaps are recycled as soon as the blurred one has been saved, because the
                // image is shown again by decoding the saved file, not from these objects.
                bitmap.recycle();
                b.recycle();
                return strings[1];
            } catch (Exception ignored) {}
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(TextUtils.isEmpty(s)){
                return;
            }
            if(viewRef.get() != null) {
                setImageFromFile(viewRef.get(), new File(s));
            }
        }
    }

    /**
     * Only the listener is cleared. Downloads already running still finish and write their files.
     */
    public void release(){
        listener = null;
    }
}
