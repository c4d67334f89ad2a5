package cn.valratia.eventbus;

/**
 * Asks the room window to open the hour list.
 */
public class EventOpenHourList {
}
