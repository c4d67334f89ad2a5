/*
 * Builds small JSON reply strings for a utility request under message code 5695, keyed by the
 * numeric type set in a constructor. Each builder acts only on its own type: 1 for onGetPullUrl, 3
 * for onGetDeivceInfo and 6 for onGetAnchorNodeList. They write reply type 2, 4 and 7. A wrong
 * type and any caught exception both yield the empty string, so callers cannot tell these cases
 * apart.
 */
package com.brirovio.sina.libcommon.crs.req;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperUtilRQ extends CRSBase {
    public static final int CRS_MSG = 5695;
    private long duid;
    private long suid;
    private int type;
    private String url;
    /**
     * Set only by the four-argument constructor. After the other constructors it stays 0, and
     * onGetDeivceInfo then writes a tuid of 0.
     */
    private long tuid;

    public long getDuid() {
        return this.duid;
    }

    public long getSuid() {
        return this.suid;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String onGetAnchorNodeList(String url) {
        String jstring = "";
        if (6 == type) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("suid", suid);
                jsonObj.put("duid", duid);
                jsonObj.put("tuid", suid);
                jsonObj.put("type", 7);
                JSONArray nodes = new JSONArray();

                // resolve every address of the host
                InetAddress[] ipArr = InetAddress.getAllByName(url);
                if (null != ipArr && ipArr.length > 0) {
                    for (int i = 0; i < ipArr.length; i++) {
                        nodes.put(ipArr[i].getHostAddress());
                    }


                }

                // The addresses stay in the order getAllByName returned them.
                jsonObj.put("data", nodes);
                return jsonObj.toString();

            } catch (JSONException e) {

                e.printStackTrace();
                // Printing the trace and returning the empty string leaves the caller with the
                // same result as a wrong type.
                return jstring;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return jstring;
            }
        }
        return jstring;
    }

    /**
     * roomIp, netType, appInfo and ngbUrl are nested under data as roomip, nettype, appinfo and
     * ngburl. org.json's put removes a key whose value is null, so a null argument leaves that key
     * out.
     */
    public String onGetDeivceInfo(String roomIp, String netType, String appInfo, String ngbUrl) {
        String jstring = "";
        if (3 == type) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("suid", suid);
                jsonObj.put("duid", duid);
                jsonObj.put("tuid", tuid);
                jsonObj.put("type", 4);
                JSONObject jsonData = new JSONObject();

                jsonData.put("roomip", roomIp);
                jsonData.put("nettype", netType);
                jsonData.put("appinfo", appInfo);
                jsonData.put("ngburl", ngbUrl);
                jsonObj.put("data", jsonData);
                return jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return jstring;
            }
        }
        return jstring;
    }

    /**
     * Unlike the other builders, the reply carries only suid, url and type 2, with no duid or
     * tuid.
     */
    public String onGetPullUrl(String url) {
        String jstring = "";
        if (1 == type) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("suid", suid);
                jsonObj.put("url", url);
                jsonObj.put("type", 2);
                return jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return jstring;
            }
        }
        return jstring;
    }

    public void setDuid(long duid) {
        this.duid = duid;
    }

    public void setSuid(long suid) {
        this.suid = suid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override // com.brirovio.sina.libcommon.crs.CRSBase
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Only this constructor sets tuid. None of the constructors checks that type is 1, 3 or 6.
     */
    public SuperUtilRQ(long suid, long duid, long tuid, int type) {
        this.suid = suid;
        this.duid = duid;
        this.tuid = tuid;
        this.type = type;
    }

    public SuperUtilRQ(long suid, long duid, int type) {
        this.suid = suid;
        this.duid = duid;
        this.type = type;
    }

    /**
     * Stores url in the field read by getUrl; the builders ignore it and use their own url
     * argument.
     */
    public SuperUtilRQ(long suid, long duid, int type, String url) {
        this.suid = suid;
        this.duid = duid;
        this.type = type;
        this.url = url;
    }
}
