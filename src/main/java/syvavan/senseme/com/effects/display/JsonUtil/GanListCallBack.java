/*
 * Callback returning a list of EffectsInfo on success, or an error message.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

import java.util.List;

public interface GanListCallBack {
    void onSuccess(List<EffectsInfo> list);
    void onFailure(String errormsg);
}
