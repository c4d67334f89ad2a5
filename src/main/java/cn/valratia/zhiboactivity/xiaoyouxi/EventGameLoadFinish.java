package cn.valratia.zhiboactivity.xiaoyouxi;

/**
 * Empty object; only its type carries meaning to whoever receives it.
 */
public class EventGameLoadFinish {
}
