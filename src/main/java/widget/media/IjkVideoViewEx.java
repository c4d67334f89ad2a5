/*
 * Frame layout wrapping a KSYTextureViewEx that fills it and sends this view buffering, prepared,
 * info and error callbacks. setVideoPath stores the url and id, builds the play URI, sets it as
 * the source with a Referer header equal to the url, and starts preparing asynchronously.
 * onPrepared then sets scaling mode 2 and starts playback. When ClientInfoService has a param key,
 * the URI gets a pull_key query built from the current user's id and token, the id, the key, the
 * type and the process id.
 */
package widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.valratia.service.ClientInfoService;

import com.ksyun.media.player.IMediaPlayer;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.UrlParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkVideoViewEx extends FrameLayout implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnInfoListener,IMediaPlayer.OnErrorListener,IMediaPlayer.OnPreparedListener {
    private KSYTextureViewEx  textureView;
    private String urlPath;
    private Map<String,String> headers;
    private Uri playUri;
    private long aid;

    public IjkVideoViewEx(Context context) {
        super(context);
        initPlayer();
    }

    public IjkVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public IjkVideoViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }


    private void initPlayer() {
        textureView = new KSYTextureViewEx(getContext());
        addView(textureView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        textureView.setOnBufferingUpdateListener(this);
        textureView.setOnPreparedListener(this);
        textureView.setOnInfoListener(this);
        textureView.setOnErrorListener(this);
        textureView.setBufferTimeMax(2.0f);
        textureView.setTimeout(5,30);

    }

    public void setVideoPath(String url,long ac){
        // A null url is ignored, leaving the previous source, id and headers in place.
        if (url != null){
            headers = new HashMap<>();
            headers.put("Referer", url);
            aid = ac;
            urlPath = url;
            playUri = buildPlayUri(url,ac);
            // If setting the source throws, preparation is skipped and the error is only printed.
            try {
                textureView.setDataSource(getContext(), playUri, headers);
                textureView.getMediaPlayer().prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private Uri buildPlayUri(String url,long ac) {
        // Without a param key, the url is played as it is.
        if (ClientInfoService.sParamKey == null)
            return Uri.parse(url);
        // Needs a current user in AppKernelManager; the param is appended after '?', so the url
        // must not already carry a query string.
        long userId = AppKernelManager.currentUser.getAiUserId();
        String token = AppKernelManager.currentUser.getToken();
        String param = UrlParam.getParam(getContext(), userId, ac, token, ClientInfoService.sParamKey,ClientInfoService.sType, android.os.Process.myPid());
        return Uri.parse(url + "?pull_key=" + param);
    }



    public long getAid() {
        return aid;
    }

    public String getUrlPath() {
        return urlPath;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (textureView != null){
            textureView.setVideoScalingMode(2);
            textureView.start();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Returning false from the info and error callbacks leaves those events unhandled here.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

    }


}
