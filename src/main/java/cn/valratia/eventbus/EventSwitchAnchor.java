/*
 * An event that carries where the floating preview sits and its size, plus the anchor to switch
 * to. Every field is final and set once in the constructor.
 */
package cn.valratia.eventbus;

import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

/**
 * Switch to another anchor's room from the floating preview at this place and size.
 */
public class EventSwitchAnchor {
    private final int left;
    private final int top;
    private final int size;
    private final ZhuboInfo.AnchorInfo anchor;

    public EventSwitchAnchor(int left, int top, int size, ZhuboInfo.AnchorInfo anchor) {
        this.left = left;
        this.top = top;
        this.size = size;
        this.anchor = anchor;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getSize() {
        return size;
    }

    public ZhuboInfo.AnchorInfo getAnchor() {
        return anchor;
    }
}
