package cn.valratia.zhiboactivity.connectmic.videolib;

/**
 * ============================================================
 * Description: 播放器 fps 显示事件
 * ============================================================
 **/
public class EventVideoFPS {
    float fps;

    public EventVideoFPS(float fps) {
        this.fps = fps;
    }

    public boolean isFpsShown() {
        return fps > 0;
    }
}
