/*
 * Requests a live room allocation over HTTP and turns the JSON reply into a room id plus a list of
 * server addresses. Call setRoomParam first, because getUrl builds the query from the stored
 * request. Then getRoomInfoEx resets the retry counter and sends a GET whose URL ends in the
 * URL-encoded request JSON. The reply is parsed into one reused alloc_room_rs that the listener
 * receives, and getBestCRS then picks the address to connect to.
 */
package cn.valratia.zhibo;

import cn.valratia.activity.custom.SNetworkInfo;
import cn.valratia.zhiboentity.ZhuboInfo;
import com.brirovio.sina.libcommon.utils.UtilLog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllocRoomBin
{
	private static String URL = "https://%s/cgi-bin/allocate_room.fcgi?info=";
	/**
	 * Static, so every AllocRoomBin instance shares this counter; getRoomInfoEx resets it to 0
	 * before each new request.
	 */
	static int sCount = 0;

	public interface ILisnter
	{

		public void onSuc(alloc_room_rs rs);

		public void onFailed();
	}

	public static class alloc_room_rs
	{
		private long anchorid;

		private int ret;

		private int roomId;
		private String strIPJSON;

		public alloc_room_rs()
		{

		}

		public alloc_room_rs(long pAnchorid, int pRet, String pStrIpJSON)
		{
			anchorid = pAnchorid;
			ret = pRet;
			strIPJSON = pStrIpJSON;
		}

		/**
		 * Maps a server ret code to a log message; 0 and unknown codes give an empty string.
		 */
		private String formateError(int ret)
		{
			switch (ret)
			{
			case 0:
				return "";
			case -1:
				return "字段解析错误";
			case -2:
				return "token认证失败";
			case -3:
				return "分配房间失败";
			case -100:
				return "调用方式错误";
			default:
				return "";
			}

		}

		/**
		 * Builds a result from already-parsed anchor data instead of JSON, so ret stays 0.
		 */
		public alloc_room_rs(ZhuboInfo.AnchorInfo anchor)
		{
			anchorid = anchor.id;
			roomId = anchor.roomid;
			mAddr = new ArrayList<CRSIPAddr>();
			for (ZhuboInfo.AnchorInfo.RoomIp roomIp : anchor.ip)
			{
				CRSIPAddr addr = new CRSIPAddr(roomIp.ip, roomIp.port, roomIp.isp, roomIp.property);
				mAddr.add(addr);
			}

		}

		public int avsCount()
		{
			return mAddr.size();
		}

		@Override
		public boolean equals(Object o)
		{

			// Two results are equal when both the anchor id and the room id match; the address
			// list is not compared.
			alloc_room_rs rs = (alloc_room_rs) o;
			return rs.anchorid == anchorid && rs.roomId == roomId;
		}

		public long getAnchorid()
		{
			return anchorid;
		}

		private ArrayList<CRSIPAddr> mAddr;

		/**
		 * Returns the first address whose isp equals the device's ISP number, else the first
		 * address in the list, so the list must hold at least one entry.
		 */
		public CRSIPAddr getBestCRS()
		{
			CRSIPAddr addr = null;
			for (CRSIPAddr a : mAddr)
			{
				if (a.getIsp() == SNetworkInfo.getInstance().getIspNumber())
				{
					addr = a;
					break;
				}
			}
			if (addr == null)
			{
				addr = mAddr.get(0);
			}
			return addr;
		}

		public int getRoomId()
		{
			return roomId;
		}

		/**
		 * Only ret == 0 goes on to parseJSONEx; any other code is logged and returns false,
		 * leaving fields from earlier parses in place.
		 */
		public boolean parseJSON(JSONObject jsonObject)
		{
			boolean bSuc = false;
			try
			{
				ret = jsonObject.getInt("ret");
				bSuc = ret == 0;
				if (bSuc)
				{
					return parseJSONEx(jsonObject);
				} else
				{
					UtilLog.logInfo("AllocRoomBin", String.format("return error %s", formateError(ret)));
				}
				return bSuc;
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			return bSuc;
		}

		/**
		 * 成功的返回才会有解析
		 */
		public boolean parseJSONEx(JSONObject root)
		{
			boolean bSuc = true;
			try
			{
				anchorid = root.getLong("anchorid");
				roomId = root.getInt("roomid");
				JSONArray arr = root.getJSONArray("ip");
				// The list is replaced on every parse, so addresses from a previous reply never
				// carry over.
				mAddr = new ArrayList<CRSIPAddr>();
				for (int i = 0; i < arr.length(); i++)
				{

					JSONObject jsonobjectCRS = arr.getJSONObject(i);
					CRSIPAddr addr = new CRSIPAddr();
					// An address entry that fails to parse is logged and skipped, so the overall
					// result can still be true with fewer addresses than the array held.
					if (addr.parseJSON(jsonobjectCRS))
						mAddr.add(addr);
					else
					{
						UtilLog.logInfo("AllocRoomBin", String.format("parse avs ip failed %d", i));
					}
				}

			} catch (JSONException e)
			{
				bSuc = false;
				e.printStackTrace();
			}
			return bSuc;
		}
	}

	public static class CRSIPAddr
	{
		private String ipaddr;
		// 端口
		private short port;
		// 服务器的运营商
		private short isp;
		private int property;

		public CRSIPAddr()
		{

		}

		public CRSIPAddr(String pszIP, short pwPort, short pwISP, int dwProperty)
		{
			ipaddr = pszIP;
			port = pwPort;
			isp = pwISP;
			property = dwProperty;
		}

		public String getIpaddr()
		{
			return ipaddr;
		}

		public short getIsp()
		{
			return isp;
		}

		public short getPort()
		{
			return port;
		}

		public int getProperty()
		{
			return property;
		}

		public boolean parseJSON(JSONObject jsonObject)
		{
			boolean sSuc = false;
			try
			{
				ipaddr = jsonObject.getString("ip");
				// The int-to-short casts wrap values above 32767, so a port of 40000 reads back as
				// -25536.
				isp = (short) jsonObject.getInt("isp");
				port = (short) jsonObject.getInt("port");
				property = jsonObject.getInt("property");
				sSuc = true;
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			return sSuc;

		}
	}

	private alloc_room_rs mRoom_rs = null;

	private alloc_room_rq mRoom_rq = null;

	private boolean getRoomInfo(final ILisnter iRequestSuc)
	{
		// mRoom_rq is passed in here, so setRoomParam must have run before this call.
		String url = getUrl("room-alloc.example", mRoom_rq);
		HttpUtils httpUtils = new HttpUtils();

		// configRequestRetryCount covers transport retries only; HTTP failures go straight to
		// onFailed in onFailure.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.configRequestRetryCount(3);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				try
				{
					UtilLog.logInfo("AllocRoomBin", arg0.result);
					JSONObject jsonObject = new JSONObject(arg0.result);

					if (mRoom_rs == null)
					{
						// One result object is created lazily and reused by later responses and
						// retries, and it is what getRoom_rs returns.
						mRoom_rs = new alloc_room_rs();
					}
					boolean bParsed = mRoom_rs.parseJSON(jsonObject);

					if (bParsed)
					{
						iRequestSuc.onSuc(mRoom_rs);

					} else
					{
						// 失败时最多重试3次
						if (sCount >= 3)
						{
							iRequestSuc.onFailed();
						} else
						{
							// A reply that parses but fails (nonzero ret or missing fields) sends
							// the same request again and bumps the shared counter. Once sCount
							// reaches 3, the next such failure calls onFailed instead.
							getRoomInfo(iRequestSuc);
							sCount++;
						}
					}

				} catch (JSONException e)
				{
					// A body that is not valid JSON fails at once, with no retry.
					UtilLog.logInfo("AllocRoomBin", e.toString());
					iRequestSuc.onFailed();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				iRequestSuc.onFailed();
			}

		});
		// Returns true as soon as the request is queued; the outcome arrives only through the
		// listener.
		return true;
	}

	public void getRoomInfoEx(ILisnter lisnter)
	{
		sCount = 0;
		getRoomInfo(lisnter);
	}

	public alloc_room_rs getRoom_rs()
	{
		return mRoom_rs;
	}

	public String getUrl(String ip, alloc_room_rq p)
	{
		String pszTempHost = String.format(URL, ip);
		String url2 = p.toJsonString();
		url2 = pszTempHost + url2;
		UtilLog.logInfo("AllocRoomBin", String.format("Cur get room info url is %s", url2));
		return url2;

	}

	public void setRoomParam(long anchorid, String userName, int PhotoNumber, String title, String position,
			String token)
	{

		mRoom_rq = new alloc_room_rq(anchorid, userName, PhotoNumber, title, position, token);
	}

	/**
	 * 请求
	 */
	public class alloc_room_rq
	{
		private long anchorid;

		private String anchorname;

		private String anchortitle;

		private String positon;

		private String token;

		private int photonum;

		public alloc_room_rq(long anchorid, String anchorname, int PhotoNumber, String anchortitle, String positon,
				String token)
		{
			super();
			this.anchorid = anchorid;
			this.anchorname = anchorname;
			this.anchortitle = anchortitle;
			this.positon = positon;
			this.token = token;
			this.photonum = PhotoNumber;
		}

		public String toJsonString()
		{
			JSONObject object = new JSONObject();
			String jsonString = "";
			try
			{
				object.put("anchorid", anchorid);
				object.put("anchorname", anchorname);
				object.put("anchortitle", anchortitle);
				object.put("positon", positon);
				object.put("token", token);
				object.put("photonum", photonum);
				jsonString = object.toString();

				// The JSON is URL-encoded so it can be appended after "info=" in the query. If put
				// fails, the empty string is returned. If the encoding is rejected, the plain JSON
				// is returned.
				jsonString = URLEncoder.encode(jsonString, "utf-8");

			} catch (JSONException e)
			{
				e.printStackTrace();
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			return jsonString;

		}

	}

}
