package cn.valratia.zhiboactivity.connectmic.videolib;

import android.view.SurfaceView;

/**
 * ============================================================
 * Description: 连麦用户的视频画面: 用户ID, 画面和所在麦位
 * ============================================================
 **/
public class UserVideoView {
    /**
     * 用户ID (声网 uid)
     */
    public int uid;
    /**
     * 视频画面
     */
    public SurfaceView surfaceView;
    /**
     * 麦位
     */
    public int seatIndex;
}
