/*
 * Carries no data; an instance signals by its type alone.
 */
package cn.valratia.eventbus;

public class EventHotUpdateState {
}
