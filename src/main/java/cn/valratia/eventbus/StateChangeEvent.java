/*
 * Empty abstract marker type that AudienceFragment subscribes to through EventBus.
 */
package cn.valratia.eventbus;

public abstract class StateChangeEvent {
}
