/*
 * Queries an ISP lookup service over HTTP and pulls a one-character ISP code out of the reply. The
 * code goes into Constant.channelType and the SNetworkInfo singleton. The request is asynchronous
 * and failures are silently dropped, so existing values stay as they were.
 */
package cn.valratia.bin;

import cn.valratia.activity.custom.SNetworkInfo;
import cn.valratia.util.Constant;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AvsBestIpBin {
	private static final String TAG = AvsBestIpBin.class.getSimpleName();
	private int nCount = 0;
	public static final int MSG_AVS_BEST_IP_NET = 800;

	public void AvsBestIpData() {

	}

	public void Update() {
		nCount = 0;
		String sUrl = String
				.format("http://isp.live.example:2080/cgi-bin/query_isp.fcgi");
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.configRequestRetryCount(3);
		// Sent with up to 3 retries; the result is handled later on the callback. On failure
		// nothing changes.
		httpUtil.send(HttpRequest.HttpMethod.GET, sUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				parseXml(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}

		});
	}

	/**
	 * 从返回内容中取出isp_nu=后的一位isp码值
	 * @param result
	 */
	private void parseXml(String result) {
		if (result != null) {
			int pos;
			try {
				// Takes the single character right after the last "isp_nu=" marker. For "a
				// isp_nu=2&b", it extracts "2". If the marker is absent, lastIndexOf gives -1,
				// substring throws, the catch swallows it and no value is stored.
				pos = result.lastIndexOf("isp_nu=");
				String str = result.substring(pos);
				String text = str.substring(7, 8);
				if (str != null) {
					Constant.channelType = text;
					SNetworkInfo.getInstance().setIspNumber(text);
				}
			} catch (Exception e) {
			}
		}
	}
}
