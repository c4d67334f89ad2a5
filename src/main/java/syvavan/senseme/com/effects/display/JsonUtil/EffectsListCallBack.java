/*
 * Failure-only callback reporting a status code and an error message.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

public interface EffectsListCallBack {
    void onFailure(int statusCode,String errormsg);
}
