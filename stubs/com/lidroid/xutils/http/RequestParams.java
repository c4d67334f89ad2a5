/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this
 * app calls, written from its callers. Holds the query-string and body parameters of a request.
 */
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryStringParams;
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }
}
