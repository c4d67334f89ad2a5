/*
 * Requests a room from the allocation server and turns the reply into a room id, an anchor id and
 * a list of server addresses. A caller first stores a request with setRequest, then calls
 * allocRoom, which resets the shared retry counter and starts an HTTP request. Logged-in users
 * send plain query parameters to one endpoint; others send one URL-encoded JSON value to another.
 * The listener parses the reply into alloc_room_rs and retries on a failed parse. It reports
 * onFailed once the counter reaches three or the request itself errors. alloc_room_rs can also be
 * filled from anchor info the app already holds.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllocRoomBin {
    public interface ILisnter {
        void onSuccess(alloc_room_rs info);

        void onFailed();
    }

    /**
     * Static, so every AllocRoomBin instance shares one counter; allocRoom resets it to zero
     * before each new allocation.
     */
    static int retryCount = 0;
    /**
     * A non-static inner class, so it is built through an AllocRoomBin instance, as setRequest
     * does.
     */
    public class alloc_room_rq {
        public alloc_room_rq(long anchorId, String anchorName, int photoNum, String info, String location, String token) {
            this.anchorId = anchorId;
            this.anchorName = anchorName;
            this.anchorTitle = info;
            this.position = location;
            this.token = token;
            this.photoNum = photoNum;
        }

        // URL-encodes a query value; null keeps its plain "null" text
        private String encodeValue(String value) {
            if (value == null) {
                return "null";
            }
            try {
                return URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        /**
         * Numeric fields are appended as they are and string fields go through encodeValue. The
         * position value is sent under the key "positon", the same key the JSON form uses.
         */
        public String buildQueryString() {
            StringBuilder sb = new StringBuilder();

            sb.append("?");

            sb.append("anchorid=");
            sb.append(anchorId);

            sb.append("&anchorname=");
            sb.append(encodeValue(anchorName));

            sb.append("&anchortitle=");
            sb.append(encodeValue(anchorTitle));

            sb.append("&token=");
            sb.append(encodeValue(token));

            sb.append("&positon=");
            sb.append(encodeValue(position));

            sb.append("&photonum=");
            sb.append(photoNum);
            return sb.toString();
        }

        /**
         * The whole JSON text is encoded as one value for the "info=" parameter. On any exception
         * the result stays empty, leaving the URL ending in "info=". Unlike the query form,
         * org.json drops keys whose value is null instead of writing "null".
         */
        public String buildEncodedJson() {
            String ret = "";
            JSONObject json = new JSONObject();
            try {
                json.put("anchorid", anchorId);
                json.put("anchorname", anchorName);
                json.put("anchortitle", anchorTitle);
                json.put("positon", position);
                json.put("token", token);
                json.put("photonum", photoNum);
                String encodeBefore = json.toString();
                ret = URLEncoder.encode(encodeBefore, "utf-8");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return ret;

        }

        final private long anchorId;
        final private int photoNum;
        final private String anchorName;
        final private String anchorTitle;
        final private String position;
        final private String token;
    }

    public static class alloc_room_rs {
        public alloc_room_rs() {}

        /**
         * Codes not listed here, including 0, yield an empty string in the log line.
         */
        private String errorMessage(int code) {
            String message = "";
            switch (code) {
                case -1:
                    message = "param not find";
                    break;
                case -2:
                    message = "token incorrect";
                    break;
                case -3:
                    message = "no more room id";
                    break;
                case -100:
                    message = "get post incorrect";
                    break;
            }
            return message;
        }

        public int getIpCount() {
            return ipList.size();
        }

        public long getAnchorId() {
            return anchorId;
        }

        /**
         * Returns the first address whose isp equals the device's ISP number and otherwise the
         * first address. It needs a non-empty ipList, which exists only after parseRoomInfo or the
         * anchor-info constructor.
         */
        public CRSIPAddr getPreferredIp() {
            CRSIPAddr addr = null;
            for (CRSIPAddr ip : ipList) {
                if (ip.getIsp() == SNetworkInfo.getInstance().getIspNumber()) {
                    addr = ip;
                    break;
                }
            }
            if (addr == null) {
                addr = ipList.get(0);
            }

            return addr;
        }

        @Override
        public boolean equals(Object other) {
            // Two results are equal when anchor id and room id match; the address lists are not
            // compared.
            alloc_room_rs info = (alloc_room_rs) other;
            return ((this.anchorId == info.anchorId) && (this.roomId == info.roomId));
        }

        public int getRoomId() {
            return roomId;
        }
        private int retCode;
        private long anchorId;
        private int roomId;

        /**
         * The room fields are read from the same top-level object as "ret", and only when ret is
         * 0.
         */
        public boolean parseResult(JSONObject jsonObject) {
            boolean ret = false;
            try {
                retCode = jsonObject.getInt("ret");
                ret = retCode == 0;
                if (ret) {
                    ret = parseRoomInfo(jsonObject);
                }
                else {
                    UtilLog.d("AllocRoomBin", String.format("return error %s", errorMessage(retCode)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Address entries that fail to parse are logged and skipped, so the list can be shorter
         * than the JSON array, or empty, while the method still returns true. A missing anchorid,
         * roomid or ip array returns false, possibly after earlier fields were already
         * overwritten.
         */
        public boolean parseRoomInfo(JSONObject roomInfoJson) {
            boolean ret =  false;

            try {
                anchorId = roomInfoJson.getLong("anchorid");
                roomId = roomInfoJson.getInt("roomid");
                JSONArray ipListInfo = roomInfoJson.getJSONArray("ip");
                ipList = new ArrayList<>();
                for (int i = 0; i < ipListInfo.length(); i++) {
                    JSONObject ipInfo = ipListInfo.getJSONObject(i);
                    CRSIPAddr ip = new CRSIPAddr();
                    if (ip.parseJson(ipInfo)) {
                        ipList.add(ip);
                    }
                    else {
                        UtilLog.d("AllocRoomBin", String.format("parse avs ip failed %d", i));
                    }
                }//end for
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }//end try catch

            return ret;
        } //end parseRoomInfo

        /**
         * Built without a server reply, so retCode keeps its default of 0.
         */
        public alloc_room_rs(ZhuboInfo.AnchorInfo anchorInfo) {
            anchorId = anchorInfo.id;
            roomId = anchorInfo.roomid;
            ipList = new ArrayList<>();
            for (ZhuboInfo.AnchorInfo.RoomIp ip : anchorInfo.ip) {
                CRSIPAddr addr = new CRSIPAddr(ip.ip, ip.port, ip.isp, ip.property);
                ipList.add(addr);
            }
        }

        private ArrayList<CRSIPAddr> ipList;
    } //end class alloc_room_rs

    public static class CRSIPAddr {
        public CRSIPAddr() {}

        public String getIp() {
            return ip;
        }

        public short getIsp() {
            return isp;
        }

        public short getPort() {
            return port;
        }

        /**
         * The int values are narrowed to short, so a port above 32767 wraps negative; for example
         * 40000 becomes -25536.
         */
        public boolean parseJson(JSONObject json) {
            boolean ret;
            try {
                ip = json.getString("ip");
                isp = (short) json.getInt("isp");
                port = (short) json.getInt("port");
                property = json.getInt("property");
                ret = true;
            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }

        private String ip;
        private short port;
        private short isp;

        public CRSIPAddr(String ip, short port, short isp, int property) {
            this.ip = ip;
            this.port = port;
            this.isp = isp;
            this.property = property;
        } //end method CRSIPAddr

        private int property;
    }

    /**
     * Holds the latest parsed result, or null after a failed parse.
     */
    private alloc_room_rs roomInfo = null;
    private alloc_room_rq roomRequest = null;

    /**
     * The first argument is formatted in as the URL prefix before the cgi path.
     */
    public String buildQueryUrl(String anchorId, alloc_room_rq info) {
        String baseRequestUrl = String.format("%s/cgi-bin/audio_allocate_room.fcgi", anchorId);
        String request = baseRequestUrl + info.buildQueryString();
        // the full request carries the token, so only the base url is logged
        UtilLog.d("AllocRoomBin", String.format("Cur get room info url is %s", baseRequestUrl));
        return request;
    }

    public String buildEncodedUrl(String anchorId, alloc_room_rq info) {
        String baseRequestUrl = String.format("%s/cgi-bin/allocate_room.fcgi?info=", anchorId);
        String request = baseRequestUrl + info.buildEncodedJson();
        // the full request carries the token, so only the base url is logged
        UtilLog.d("AllocRoomBin", String.format("Cur get room info url is %s", baseRequestUrl));
        return request;
    }


    public void setRequest(long anchorId, String anchorName, int photoNum, String title, String location, String token) {
        roomRequest = new alloc_room_rq(anchorId, anchorName, photoNum, title, location, token);
    }


    /**
     * Resetting here gives each allocation its own retry budget, even though the counter is
     * static.
     */
    public void allocRoom(final ILisnter roomListener) {
        retryCount = 0;
        requestRoom(roomListener);
    }

    /**
     * roomRequest must already be set by setRequest, since both URL builders read its fields. The
     * method always returns true; the outcome arrives only through the listener.
     */
    private boolean requestRoom(final ILisnter roomListener) {
        String url;
        if (LogicCenter.getInstance().isLoggedIn() ) {
            url = buildQueryUrl(ZhiboContext.URL_ALLOCKROOM, roomRequest);
        }
        else {
            url = buildEncodedUrl(ZhiboContext.URL_ALLOCKROOM, roomRequest);
        }

        IHttpClient client = IHttpClient.create();
        client.setUrl(url).setListener(new URLListner<alloc_room_rs>() {
            @Override
            public alloc_room_rs parse(String result) {
                alloc_room_rs ret = null;
                try {
                    JSONObject body = new JSONObject(result);
                    ret = new alloc_room_rs();
                    if (!ret.parseResult(body)) {
                        ret = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onData(alloc_room_rs result) {
                roomInfo = result;
                // A non-null result from parse already had ret 0, so the code check only repeats
                // that rule.
                if (roomInfo != null && roomInfo.retCode == 0) {
                    roomListener.onSuccess(roomInfo);
                }
                else {
                    // Failures retry while the counter is below 3. The counter is incremented
                    // after the new request is started, and reaching 3 ends in onFailed.
                    if (retryCount >= 3) {
                        roomListener.onFailed();
                    }
                    else {
                        requestRoom(roomListener);
                        retryCount++;
                    }

                }
            }

            @Override
            public void onError(String error) {
                // A transport error skips the retry path and reports failure at once.
                super.onError(error);
                roomListener.onFailed();
            }
        }).execute2();
        return true;
    } //end requestRoom
}
