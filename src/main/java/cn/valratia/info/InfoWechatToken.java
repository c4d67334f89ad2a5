/*
 * Holds one token response as five strings that are set once in the constructor and exposed only
 * through getters, since there are no setters.
 */
package cn.valratia.info;

public class InfoWechatToken {

    /**
     * These are key strings for the five fields, and each one equals the name of its field.
     */
    public static final String var_access_token = "access_token";
    public static final String var_refresh_token = "refresh_token";
    public static final String var_expires_in = "expires_in";
    public static final String var_scope = "scope";
    public static final String var_openid = "openid";

    private String access_token;
    private String refresh_token;
    //access_token接口调用凭证超时时间
    private String expires_in;
    private String scope;
    private String openid;

    public InfoWechatToken(String access_token, String refresh_token, String expires_in, String scope, String openid) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expires_in = expires_in;
        this.scope = scope;
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * The value is returned as stored text, so callers must parse it before using it as a number.
     */
    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }
}
