/*
 * Callback for Weibo authorization: an error message string, a cancel, or the access token.
 */
package com.brirovio.compatlibrary.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public interface WeiboAuthListenerCompat {

    void onError(String message);

    void onCancel();

    void onComplete(Oauth2AccessToken accessToken);
}
