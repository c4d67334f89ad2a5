package syvavan.senseme.com.effects.view;

/**
 * Description 贴纸包下载状态enum
 */
public enum StickerState {

    /**
     * Initial state, before any download has started.
     */
    NORMAL_STATE,
    LOADING_STATE, //正在下载
    DONE_STATE// 下载完毕
}
