/*
 * Single-method contract for helpers whose effect data can be cleared.
 */
package syvavan.senseme.com.effects.data;

public interface IEffectInfoDataHelper {

    void clear();

}
