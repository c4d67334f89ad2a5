/*
 * Holds the settings for one outgoing request: URL, protocol code, timeout, retry count, flags,
 * host list, body and an enabled switch. Instances come only from create, which loads defaults
 * through reset and then applies the URL-dependent protocol and body.
 */
package com.ishumei.httpconfig;

import com.ishumei.config.DefaultConfig;

public class RequestConfig
{
    private int protocol = 1;
    /**
     * These initial values are overwritten by reset inside create, so instances start with timeout
     * 30 and retryCount 4.
     */
    private int timeout = 60;
    private int retryCount = 60;
    private int flags = 0;

    private String url = null;
    private String[] hosts = null;
    private byte[] body = null;
    private boolean enabled = false;

    public static RequestConfig create(String url, byte[] body, boolean isEnabled)
    {
        RequestConfig requestConfig = new RequestConfig();
        // Must run before setBody, or the default body would replace the caller's body.
        requestConfig.reset();
        // protocol 0 for https urls, 1 otherwise
        if(url.startsWith("https://")) {
            requestConfig.setProtocol(0);
            // A body is taken only for https URLs; otherwise the default body from reset remains.
            if (body != null)
                requestConfig.setBody(body);
        }else {
            requestConfig.setProtocol(1);
        }
        requestConfig.setUrl(url);
        requestConfig.setEnabled(isEnabled);
        return requestConfig;
    }
    public void reset() {
        // Hosts and body hold the DefaultConfig arrays themselves, shared by every instance.
        hosts = DefaultConfig.DEFAULT_HOSTS;
        timeout = 30;
        retryCount = 4;
        flags = 0;
        body = DefaultConfig.DEFAULT_BODY;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    private RequestConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getUrl() {
        return url;
    }
    public String[] getHosts() {
        return hosts;
    }
    public byte[] getBody() {
        return body;
    }

    public int getFlags() {
        return flags;
    }
}
