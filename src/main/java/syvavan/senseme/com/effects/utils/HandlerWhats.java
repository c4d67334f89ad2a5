/*
 * Holds integer message codes in two bands, 1 to 12 and 100 to 108, with each value distinct
 * within this class.
 */
package syvavan.senseme.com.effects.utils;

public class HandlerWhats {
    public final static int MSG_SAVING_IMG = 1;

    public final static int MSG_DRAW_OBJECT_IMAGE_AND_RECT = 3;

    public final static int MSG_DRAW_OBJECT_IMAGE = 4;

    public final static int MSG_CLEAR_OBJECT = 5;


    private final static int MSG_NEED_START_RECORDING = 10;
    private final static int MSG_STOP_RECORDING = 11;
    public final static int MSG_HIDE_VERTICALSEEKBAR = 12;

    /**
     * The codes from 100 up form a separate band from the low ones above and are not consecutive:
     * 102, 106 and 107 are absent, and 103 is declared after 104.
     */
    public static final int MSG_UPDATE_HAND_ACTION_INFO = 100;
    public static final int MSG_RESET_HAND_ACTION_INFO = 101;
    public static final int MSG_NEED_UPDATE_STICKER_TIPS = 104;
    public static final int MSG_UPDATE_FACE_EXPRESSION_INFO = 103;
    public static final int MSG_SHOW_MASK = 105;
    public static final int MSG_REPORT_FPS = 108;
}
