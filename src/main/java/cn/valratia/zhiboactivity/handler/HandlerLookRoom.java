/*
 * Runs playback and room entry for a viewer room activity on the main thread, with message codes
 * as steps. Code 3 carries the enter-room result, 15 starts a stream in a header-sized frame, 10
 * switches to full screen and may replay the saved stream, 1 marks the first frame, 888 retries
 * the connection, and 20 and 21 time out a guest. Public send and schedule methods post these
 * codes, and handleMessage reads and updates the shared fields: the saved stream data, retryCount
 * and firstFrameShown. The activity is held weakly, so the handler does not keep it alive.
 */
package cn.valratia.zhiboactivity.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.NetLoggerUtil;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import widget.media.IjkVideoView;

public class HandlerLookRoom extends Handler {
    /**
     * aid, photoId, anchorName and urlPath hold the stream the video view was playing before the
     * last code 15, so a code 10 retry can play it again.
     */
    private long aid;
    private int photoId;
    private String anchorName,urlPath;
    private final WeakReference<LookRoomActivity> activityRef;
    private boolean loading;
    /**
     * Once true, code 888 keeps retrying past TRY_TIMES instead of finishing the activity.
     */
    private boolean firstFrameShown = false;
    public static final int TRY_TIMES = 10;
    private int retryCount = 0;
    private boolean replay;
    private long roomTime;

    public HandlerLookRoom(LookRoomActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Makes the video fill its parent and hides the PK background; the view is made visible only
     * when isLoading is true, and otherwise its visibility is left as it is.
     */
    private void showVideoFullScreen(boolean isLoading, IjkVideoView videoView) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        videoView.setmCurrentAspectRatio(1);
        if (isLoading) {
            videoView.setVisibility(View.VISIBLE);
        }
        activityRef.get().showPkBackground(false);
    }

    private void layoutVideoView(IjkVideoView videoView) {
        int width = ZhiboUIUtils.getScreenWidth(activityRef.get());
        // Height is 8/9 of the width, so a 1080 px wide screen gives a 1080×960 frame.
        int newHeight = width *  8 / 9;
  
        int statusHeight=AppUtils.getStatusBarHeight(activityRef.get());
        //get compat head bar height
        int navigationHeight=0;
        // The header offset is 114 dp with a notch and 109 dp without; it is converted to pixels
        // and added to the status bar height.
        if (AppUtils.hasNotch(activityRef.get())){         
            navigationHeight = 114;
        }else{
            navigationHeight=109;
        }
        statusHeight+= ZhiboContext.dip2px(activityRef.get(),navigationHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, newHeight);                
        params.topMargin = statusHeight;
        videoView.setLayoutParams(params);
        videoView.setVisibility(View.VISIBLE);
    }

    private void startVideoPlay(IjkVideoView videoView, String tempStrRtmpUrl, long videoAid, int videoPhotoId,
                                String videoAnchorName) {
        // The old player is stopped and released first, so the new path starts on a fresh player.
        videoView.stopPlayback();
        videoView.releasePlayer();
        videoView.setVideoPath(tempStrRtmpUrl, videoAid, videoPhotoId, videoAnchorName);
        videoView.invalidate();
        videoView.start();
    }


    /**
     * obj must be an Object[] of {Integer error code, String message, Integer live type}, and it
     * is handled 500 ms later.
     */
    public void postEnterMessage(Object obj) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = 3;
        this.sendMessageDelayed(msg, 500);
    }

    public long getRoomTime() {
        return roomTime;
    }

    /**
     * Clearing both codes first restarts the timer: 5 minutes after the last call code 20 fires,
     * and 5 minutes after that code 21 finishes the activity.
     */
    public void startGuestTipsTimer() {
        removeMessages(20);
        removeMessages(21);
        sendEmptyMessageDelayed(20, 5*60*1000);
    }

    public void stopGuestTipsTimer() {
        removeMessages(20);
        removeMessages(21);
    }

    public void scheduleReconnect() {
        // Removing a pending 888 keeps a single reconnect queued, 3 s after the latest call.
        if (hasMessages(888)) {
            removeMessages(888);
        }
        sendEmptyMessageDelayed(888, 3000);
    }

	/**
	 * Drops every pending message and callback, including reconnects and guest timers.
	 */
	public void cancelAll(){
		this.removeCallbacksAndMessages(null);
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception thrown while handling a message, including one caused by a cleared
        // activity reference, is printed and the message is dropped.
        try {
            IjkVideoView videoView = activityRef.get().getmVideoView();
            View imageView = activityRef.get().getImageView();
            switch (msg.what) {
                case 3:
                    Object[] objLoginRet = (Object[]) msg.obj;
                    String strErrorMsg = (String) objLoginRet[1];
                    int nErrorCode = (int) objLoginRet[0];
                    int live_type = (Integer) objLoginRet[2];

                    // Code 2 schedules a reconnect without clearing an 888 that is already
                    // pending.
                    if (nErrorCode == 2) {
                        sendEmptyMessageDelayed(888, 3000);
                    } else {
                        // Codes 10 and -13, or a message containing either ended-live string, also
                        // remove the anchor locally; the second argument is true only for -13.
                        if (activityRef.get() != null && (nErrorCode == 10
                                || nErrorCode == -13 || strErrorMsg.contains(MyApplication.application.getString(R.string.live_is_ended))
                                || strErrorMsg.contains(MyApplication.application.getString(R.string.anchor_end_tip)))
                                ) {

                            activityRef.get().deleteFromLocal(LogicCenter.getInstance().getAnchorUserId(),
                                    nErrorCode == -13);

                        }
                        activityRef.get().onEnterRoomFailed(nErrorCode, strErrorMsg);
                        // Code -1 also logs the user out after the failure is reported.
                        if (nErrorCode == -1) {
                            activityRef.get().logout();
                        }
                    }
                    break;
                case 1: {
                    firstFrameShown = true;
                    imageView.setVisibility(View.GONE);
                    break;
                }
                case 10: {

                    boolean tryAgain = msg.arg1 == 1;
                    boolean showVideo = msg.arg2 == 1;
                    if(tryAgain)
                        startVideoPlay(videoView, urlPath, aid, photoId, anchorName);
                    showVideoFullScreen(showVideo, videoView);
                    break;
                }
                case 15: {
                    // This local shadows the field; the field receives instead the URL the view
                    // was playing before the switch.
                    String urlPath = (String) msg.obj;
                    if (!TextUtils.isEmpty(urlPath)) {
                        this.urlPath = videoView.getUrlPath();
                        aid = videoView.getAid();
                        photoId = videoView.getPhotoId();
                        anchorName=videoView.getAnchorName();
                        // The new URL plays with the aid, photo id and anchor name read from the
                        // view just above.
                        startVideoPlay(videoView, urlPath, aid, photoId, anchorName);
                    }
                    layoutVideoView(videoView);
                    activityRef.get().showPkBackground(true);
                    imageView.setVisibility(View.INVISIBLE);
                    break;
                }
                case 888: {
                    // Gives up after TRY_TIMES attempts only if no first frame was shown.
                    // Otherwise each attempt either waits another 3 s when the network is down or
                    // asks the activity to reconnect.
                    if (retryCount >= TRY_TIMES && !firstFrameShown) {
                        NetLoggerUtil.logMessage(activityRef.get().getResources().getString(R.string.net_error));
                        ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get().getResources().getString(R.string.net_error));
                        activityRef.get().finish();
                    } else {
                        retryCount++;
                        if (!SNetworkInfo.getInstance().checkNetworkAvailable(activityRef.get())) {
                            sendEmptyMessageDelayed(888, 3000);
                        } else {

                            activityRef.get().reConnect();
                        }
                    }
                    // Every 888, whether or not it gives up, clears the first-login flag.
                    activityRef.get().setFirstLoginRoom(false);
                    break;
                }
                
                case 20:
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_2));
                    // The tip event is followed 5 minutes later by code 21.
                    sendEmptyMessageDelayed(21, 5*60*1000);
                    break;
                case 21:
                    if(activityRef !=null && activityRef.get()!=null) {
                        activityRef.get().finish();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRetryCount(int i) {
        retryCount = i;
    }

    /**
     * arg2 is fixed at 1, so the video is always made visible; sendVideoReadyWithFlags lets the
     * caller choose.
     */
    public void sendVideoReady(boolean tryAgain) {
        loading = false;
        Message msg = obtainMessage(10);
        msg.arg1 = tryAgain ? 1 : 0;
        msg.arg2 = 1;
        this.sendMessage(msg);
    }

    public void sendVideoReadyWithFlags(boolean tryAgain,boolean showVideo) {
        loading = false;
        Message msg = obtainMessage(10);
        msg.arg1 = tryAgain ? 1 : 0;
        msg.arg2 = showVideo ? 1 : 0;
        this.sendMessage(msg);
    }

    /**
     * Code 15 is sent at once, and roomTime is kept for getRoomTime.
     */
    public void sendPlayUrl(String url, boolean replay,long time) {
        this.roomTime = time;
        loading = true;
        this.replay = replay;
        Message msg = obtainMessage(15);
        msg.obj = url;
        this.sendMessage(msg);
    }

    /**
     * 300 ms later, code 1 sets firstFrameShown and hides the cover image.
     */
    public void scheduleFirstFrame() {
        sendEmptyMessageDelayed(1, 300);
    }
}
