package cn.valratia.eventbus;

/**
 * Asks the room activity to show the super admin tools.
 */
public class EventShowSueperUtil {
}
