/*
 * Callback interface through which an effect query reports either its result or a retry request.
 */
package com.brirovio.sina.libcommon.beibao;

import com.brirovio.sina.libcommon.zhiboentity.UserEffectRet;

public interface IUserSelfEffectListner {
    void onEffectResult(UserEffectRet effectRet);

    void onRetry();
}
