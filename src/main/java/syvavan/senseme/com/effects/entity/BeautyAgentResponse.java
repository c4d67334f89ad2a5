package syvavan.senseme.com.effects.entity;

/**
 * The result of a beauty agent call.
 */
public class BeautyAgentResponse {
}
