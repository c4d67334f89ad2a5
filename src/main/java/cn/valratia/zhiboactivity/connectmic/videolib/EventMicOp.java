/*
 * Describes one mic operation: an op code from the constants below, plus an int value and a
 * boolean flag whose use depends on the op. value is set through the chainable setValue, and flag
 * only through the two-argument constructor; they default to 0 and false.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

public class EventMicOp {
    public static final int OP_START_SORT = 0;//开始排序
    public static final int OP_END_SORT = 1; // 结束排序
    public static final int OP_END_MIC = 2; // 结束连麦
    public static final int OP_OPEN_VOICE = 3;//打开麦克风
    public static final int OP_CLOSE_VOICE = 4;//关闭麦克风
    public static final int OP_SWITCH_CAMERA = 5;//切摄像
    public static final int OP_OPEN_VIDEO = 6;//打开视频
    public static final int OP_CLOSE_VIDEO = 7;//关闭视频

    public static final int OP_SHOW_FILTER = 8;// 滤镜事件
    public static final int OP_SHORT_CLEAR = 9;// 清屏

    /**
     * Package-private, so classes in this package can write these fields directly.
     */
    int value;
    int op;
    boolean flag;


    public int getValue() {
        return value;
    }

    public int getOp() {
        return op;
    }

    public boolean isFlag() {
        return flag;
    }

    public EventMicOp setValue(int value) {
        this.value = value;
        return this;
    }

    public EventMicOp(int op) {
        this.op = op;
    }

    public EventMicOp(int op, boolean flag) {
        this.op = op;
        this.flag = flag;
    }
}
