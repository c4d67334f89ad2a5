package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.event.EventDomainCheck;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainCheck {

    public static String domainSuffix = ".primary-stream.example";
    public static String dravoniaDomain = ".legacy-portal.example";//记录sinashow域名

    static String[] domainSuffixes = {".primary-stream.example", ".secondary-stream.example", ".tertiary-stream.example"};

    /**
     * Tries each suffix in order, starting at the first.
     */
    public static void check() {
        checkDomain(0);
    }

    /**
     * Each failed request moves on to the next suffix; once every suffix has failed, an event with
     * a null domain is posted so listeners still hear about the end of the check.
     */
    private static void checkDomain(final int index) {
        if (index >= domainSuffixes.length) {
            EventBus.getDefault().post(new EventDomainCheck(null));
            return;
        }
        // The seconds timestamp changes the URL on every call, which keeps cached responses from
        // being reused.
        // With a base host set (a run or test on this machine), every try asks that host.
        String base = ZhiboContext.getBaseHost();
        String url = (base != null && base.length() > 0 ? ZhiboContext.host("live") : "https://live" + domainSuffixes[index]) + "/domain/control.json?t="
                + System.currentTimeMillis() / 1000;
        IHttpClient.create().setUrl(url).setListener(new URLListner<String>() {
            @Override
            public void onError(String error) {
                checkDomain(index + 1);
            }

            @Override
            public void onData(String data) {
                LogUtil.log("domain_check", "domains docheck onData: " + data);
                LogUtil.log("domain_check", "domains docheck onData index: " + index);
                // The stored suffix is replaced only on success, and it gets a leading dot to
                // match how the defaults are written.
                domainSuffix = "." + data;
                ZhiboContext.replaceDomainsFromFenbolive(domainSuffix);
                EventBus.getDefault().post(new EventDomainCheck(domainSuffix));
            }

            @Override
            public String parse(String str) {
                LogUtil.log("domain_check", "domains docheck parse: " + index);
                LogUtil.log("domain_check", "domains docheck parse json: " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return jsonObject.optString("domain");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
                return null;
            }
        }).execute2();
    }

    /** Moves an address from any of the known domains onto the one the check chose. */
    public static String replaceDomain(String url) {
        if (url == null) {
            return null;
        }
        for (String suffix : domainSuffixes) {
            if (!suffix.equals(domainSuffix)) {
                url = url.replace(suffix, domainSuffix);
            }
        }
        return url;
    }

    /** A fixed address "scheme://sub.domain[:port]/..." moved onto the base host as ZhiboContext.host(sub) builds it; with no base host, as it is. */
    public static String onBaseHost(String url) {
        String base = ZhiboContext.getBaseHost();
        return base == null || base.isEmpty() ? url : url.replaceFirst("^\\w+://([^./:]+)[^/?]*", java.util.regex.Matcher.quoteReplacement(base + "/") + "$1");
    }

    /**
     * Forces HTTPS and drops every ":2080" port marker found anywhere in the URL.
     */
    public static String toHttps(String url) {
        // Addresses on the base host that a run or test sets (ZhiboContext.setBaseHost) stay as they are.
        String base = ZhiboContext.getBaseHost();
        if (base != null && base.length() > 0 && url.startsWith(base)) {
            return url;
        }
        return url.replace("http://", "https://").replace(":2080", "");
    }

}
