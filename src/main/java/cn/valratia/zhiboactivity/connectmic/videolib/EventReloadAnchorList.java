package cn.valratia.zhiboactivity.connectmic.videolib;

/**
 * ============================================================
 * Description: 重新加载可连麦主播列表
 * ============================================================
 **/
public class EventReloadAnchorList {
}
