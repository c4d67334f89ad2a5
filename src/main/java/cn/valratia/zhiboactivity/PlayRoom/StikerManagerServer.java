/*
 * Keeps the sticker lists for three sticker types and downloads single sticker files on demand.
 * initCache must run first, because it sets the cache that loadFromCache and fetchStiker read and
 * write. It loads any cached lists into stikerMap straight away, then requests each type from the
 * server. A response with code 2 replaces both the cached copy and the map entry. downloadIfNeeded
 * fetches one sticker's file only when the bean reports it is not saved yet. It then writes the
 * file while posting EventStikerPecent progress events on the default EventBus.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventStikerPecent;
import cn.valratia.zhiboactivity.PlayRoom.stiker.IStikerLoad;
import cn.valratia.zhiboactivity.PlayRoom.stiker.StikerInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.UtilLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StikerManagerServer {
    private static final String TAG = StikerManagerServer.class.getName();

    public static final int STIKER_TYPE_HUMANFACE = 0;
    public static final int STIKER_TYPE_BG = 1;
    public static final int STIKER_TYPE_ACTION = 2;
    /**
     * Worked out once, when the object is built, from the DomainCheck host and suffix. fetchStiker
     * passes it through DomainCheck.toHttps, while downloadIfNeeded uses it as it is.
     */
    final String baseUrl = DomainCheck.onBaseHost("https://live"+DomainCheck.domainSuffix+"/list/effect/");
    /**
     * Keyed by sticker type 0..2; stays null until the first cache hit or successful fetch, so
     * getStiker returns null before that.
     */
    Map<Integer,StikerInfo>stikerMap;
    /**
     * Disk cache named "stiker", set by initCache. Entries are keyed "stiker_" plus the type, e.g.
     * "stiker_1" for the background list.
     */
    private ACache cache;

    /**
     * Requests the bean's address and, on the io thread, writes the body to the bean's local save
     * path. It then passes the write result to bean.saveSuc. onError is empty, so on a request
     * failure saveSuc is not called at all.
     */
    private void downloadSticker(IStikerLoad stikerLoad, final StikerInfo.StikerBean bean) {
        stikerLoad.downloadSycn(bean.getE_address()).subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                boolean isSuc = writeBodyToFile(value, bean.getLocalSavePath(MyApplication.application),bean.getE_id());
                bean.saveSuc(isSuc);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The type must be 0, 1 or 2, each mapped to its own IStikerLoad call. Any other value leaves
     * result null.
     */
    private Observable<StikerInfo> loadByType(IStikerLoad retrofitService, final int type) {
        Observable<StikerInfo>result = null;
        switch (type){
            case STIKER_TYPE_HUMANFACE:
                result = retrofitService.loadHumanface();
                break;
            case STIKER_TYPE_BG:
                result = retrofitService.loadStaticBg();
                break;
            case STIKER_TYPE_ACTION:
                result = retrofitService.loadAction();
                break;
        }
        return result;
    }

    /**
     * Prepends one newly initialized bean at index 0 of the info list, so each stored list starts
     * with that entry. This changes the passed StikerInfo in place, including a freshly read cache
     * object.
     */
    private void putStiker(int type,StikerInfo stikerInfo){
        if(stikerMap ==null){
            // Capacity 3, one slot per sticker type.
            stikerMap = new HashMap<>(3);
        }
        StikerInfo.StikerBean bean = new StikerInfo.StikerBean();
        bean.init();
        stikerInfo.getInfo().add(0,bean);
        stikerMap.put(type,stikerInfo);
    }


    public StikerInfo getStiker(int type) {
        if (stikerMap == null) {
            return null;
        }
        return stikerMap.get(type);
    }
    /**
     * The cache must be assigned before loadAllFromCache and the fetches, because both use it.
     * Cached lists are usable at once, and the three requests (types 0, 1, 2) overwrite them as
     * code-2 responses arrive.
     */
    public void initCache(){
        cache = ACache.get(MyApplication.application, "stiker");
        loadAllFromCache();
        for (int type = 0;type<3;type++) {
            fetchStiker(type);
        }
    }
    /**
     * Returns a bitmask with bit n set when type n was found in the cache. For example, types 0
     * and 2 cached gives 1 | 4 = 5, and all three gives 7.
     */
    public int loadAllFromCache(){
        int bit = loadFromCache(0);
        bit |= loadFromCache(1);
        bit |= loadFromCache(2);
        return bit;
    }
    public int loadFromCache(int type){
        // getAsObject gives null when there is no entry, which leaves the map untouched and
        // returns 0. A stored object is cast to StikerInfo.
        Object object = cache.getAsObject("stiker_"+type);
        if(object!=null){
            putStiker(type, (StikerInfo)object);
            return (1<<type);
        }
        return 0;
    }

    public void fetchStiker(final int type) {
        // Builds a new Retrofit on every call. The Gson converter is what turns the list response
        // into a StikerInfo.
        Retrofit retrofit = new Retrofit.Builder()
               .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(DomainCheck.toHttps(baseUrl))
                .build();
        IStikerLoad retrofitService =retrofit.create(IStikerLoad.class);
        // The request runs on a new thread, and doOnNext runs on io, so the cache write and map
        // update stay off the main thread. Only the log step below runs on the main thread.
        loadByType(retrofitService,type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<StikerInfo>() {
                    @Override
                    public void accept(StikerInfo stikerInfo) throws Exception {
                        // Only code 2 is stored. cache.put runs before putStiker, whose prepend
                        // changes the list. Other codes leave any earlier cached entry in place.
                        if(stikerInfo!=null&&stikerInfo.getCode()==2){
                            cache.put("stiker_"+type,stikerInfo);
                            putStiker(type,stikerInfo);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StikerInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StikerInfo value) {
                        // Non-2 codes are only logged with their message. onError is empty, so a
                        // failed request leaves whatever the cache supplied.
                        if(value.getCode()!=2){
                            UtilLog.log("siker",value.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * No converter is added because the download is read as a raw ResponseBody. Nothing is
     * requested when bean.isSaved reports a local copy.
     */
    public void downloadIfNeeded(StikerInfo.StikerBean bean) {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        IStikerLoad retrofitService =retrofit.create(IStikerLoad.class);
        if(!bean.isSaved(MyApplication.application)){
            downloadSticker(retrofitService,bean);
        }
    }

    /**
     * Copies the body to dst in 4096-byte chunks. After each chunk it posts the fraction done so
     * far: 8192 of 16384 bytes posts 0.5. A last event with finished set to true follows. An
     * IOException while copying returns false. The outer catch turns a failure while closing the
     * streams into false as well.
     */
    private boolean writeBodyToFile(ResponseBody body, String dst, String id) {
        try {
            File file = new File(dst);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    EventBus.getDefault().post(new EventStikerPecent(fileSizeDownloaded * 1.0 / fileSize,id));
                }
                // Flushed before the finished event, so listeners see it only after all bytes are
                // written.
                outputStream.flush();
                EventStikerPecent eventStikerPecent = new EventStikerPecent(fileSizeDownloaded * 1.0 / fileSize,id);
                eventStikerPecent.finished = true;
                EventBus.getDefault().post(eventStikerPecent);
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

}
