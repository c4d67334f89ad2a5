package cn.valratia.zhiboactivity.PlayRoom.stiker;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The sticker service under StikerManagerServer's base URL (.../list/effect/): one list per
 * sticker type, and the download of one sticker package.
 */
public interface IStikerLoad {

    @GET("humanface.json")
    Observable<StikerInfo> loadHumanface();

    @GET("staticbg.json")
    Observable<StikerInfo> loadStaticBg();

    @GET("action.json")
    Observable<StikerInfo> loadAction();

    @Streaming
    @GET
    Observable<ResponseBody> downloadSycn(@Url String url);
}
