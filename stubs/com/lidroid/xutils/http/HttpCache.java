/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this
 * app calls, written from its callers. Whether answers to a method may be cached; the stand-in
 * caches none, so turning it off changes nothing.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.EnumSet;

public class HttpCache {
    private final EnumSet<HttpRequest.HttpMethod> enabled = EnumSet.noneOf(HttpRequest.HttpMethod.class);

    public void setEnabled(HttpRequest.HttpMethod method, boolean enabled) {
        if (enabled) {
            this.enabled.add(method);
        } else {
            this.enabled.remove(method);
        }
    }

    public boolean isEnabled(HttpRequest.HttpMethod method) {
        return enabled.contains(method);
    }
}
