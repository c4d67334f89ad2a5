/*
 * Collects request parameters and signs them. computeSign sorts the parameters by name, prefixes
 * the secret, concatenates each name and value, and hashes the result with MD5. buildSignedParams
 * adds that hash as a "sign" parameter.
 */
package com.dravonia.vediochat.util;

import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import java.util.Collections;
import java.util.Comparator;

public class RequestUtil implements Comparator<IHttpClient.Param> {
    /**
     * Null until the first addParam call.
     */
    IHttpClient.Params params;
    /**
     * 签名密钥
     */
    private String secret = "YOUR_SIGN_SECRET";

    public RequestUtil addParam(String key, String value) {
        if (params == null) {
            params = new IHttpClient.Params();
        }
        params.add(key, value);
        return this;
    }
    @Override
    public int compare(IHttpClient.Param lhs, IHttpClient.Param rhs) {

        // Sorts ascending by name using String.compareTo, so the order is case-sensitive.
        return lhs.getName().compareTo(rhs.getName());
    }

    public String computeSign() {
        // 按参数名排序后，以密钥开头拼接参数名与值，再取MD5
        Collections.sort(params.getEntries(), RequestUtil.this);
        // The sort is in place, so the returned params keep this order, and params must be
        // non-null here. For example, with secret "k" and params b=2, a=1 the hashed string is
        // "ka1b2".
        StringBuffer toMd5 = new StringBuffer();
        toMd5.append(secret);
        for(IHttpClient.Param param:params.getEntries()) {
            toMd5.append(param.getName());
            toMd5.append(param.getValue());
        }
        // getBytes uses the platform default charset.
        return MD5.md5OfBytes(toMd5.toString().getBytes());
    }

    public IHttpClient.Params buildSignedParams() {
        if (params == null) return null;
        String signvalue = computeSign();
        // Sign is added after hashing, so it is not part of the signed string.
        addParam("sign", signvalue);
        return this.params;
    }

    /**
     * This must be called before computeSign for the new secret to affect the hash.
     */
    public RequestUtil setSecret(String secret) {
        this.secret = secret;
        return this;
    }


}
