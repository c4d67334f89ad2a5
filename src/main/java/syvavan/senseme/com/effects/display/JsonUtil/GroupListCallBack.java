/*
 * Callback returning a list of GanGroupInfo on success, or an error message.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

import java.util.List;

public interface GroupListCallBack {
    void onSuccess(List<GanGroupInfo> list);
    void onFailure(String errormsg);
}
