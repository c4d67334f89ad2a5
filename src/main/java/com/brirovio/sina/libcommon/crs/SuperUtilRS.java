/*
 * Turns a JSON reply into an object whose shape follows its integer "type": 2 carries a URL, 4
 * carries four strings under "data", and 7 carries a string list under "data". parse stores the
 * type and the raw text, then fills result1 for 2 or 4, or result2 for 7, and leaves the other
 * null.
 */
package com.brirovio.sina.libcommon.crs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperUtilRS extends CRSBase {
    public final static int CRS_MSG = 5695;

    private int mType;
    private String json;

    public Result1 result1;

    public Result2 result2;

    /**
     * JSONException never escapes: bad text or a missing "type" is printed and yields type 0, a
     * null json and null results. Example: {"type":2,"url":"u"} gives result1.url "u", while type
     * 3 keeps type and json but leaves both results null.
     */
    public static SuperUtilRS parse(String json) {
        SuperUtilRS rs = new SuperUtilRS();
        try {
            JSONObject object = new JSONObject(json);
            int type = object.getInt("type");
            // Set before branching, so a later key error still keeps the type and the raw text.
            rs.setType(type);
            rs.setJson(json);
            //返回播放器URL
            if (type == 2) {
                Result1 ret = new Result1();
                ret.type = type;
                ret.url = object.getString("url");
                rs.result1 = ret;
                return rs;
            }
            //返回data对象
            if (type == 4) {
                Result1 ret = new Result1();
                ret.type = type;
                if (object.getJSONObject("data") != null) {
                    JSONObject obj = object.getJSONObject("data");
                    Result1.ResultForUtil data = new Result1.ResultForUtil();
                    data.appinfo = obj.getString("appinfo");
                    data.ngburl = obj.getString("ngburl");
                    data.nettype = obj.getString("nettype");
                    data.roomip = obj.getString("roomip");
                    ret.data = data;
                }

                // A missing key inside data throws before this line, so result1 stays null rather
                // than half filled.
                rs.result1 = ret;
                return rs;
            }
            //返回字符串列表
            if (type == 7) {
                Result2 ret = new Result2();
                ret.type = type;
                ret.data = new ArrayList<String>();
                if (object.getJSONArray("data") != null) {
                    for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                        // Elements must be strings; any other element raises ClassCastException,
                        // which the handler below doesn't catch.
                        String st = (String) object.getJSONArray("data").get(i);
                        ret.data.add(st);
                    }
                }
                rs.result2 = ret;
                return rs;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    public String getJson() {
        return json;
    }

    public int getType() {
        return mType;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public static class Result1 {

        public int type;

        public long suid;

        public long duid;

        public String url;

        public ResultForUtil data;

        public static class ResultForUtil {
            public String ngburl;
            public String appinfo;
            public String roomip;
            public String nettype;
        }
    }

    /**
     * Filled only for type 7, with data in array order.
     */
    public static class Result2 {

        public int type;

        public long suid;

        public long duid;

        public String url;

        public List<String> data;

    }
}
