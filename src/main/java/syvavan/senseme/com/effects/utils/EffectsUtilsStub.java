/*
 * Declares a final class with no fields or methods of its own.
 */
package syvavan.senseme.com.effects.utils;

public final class EffectsUtilsStub {
}
