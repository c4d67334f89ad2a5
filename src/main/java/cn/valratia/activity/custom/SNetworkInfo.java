/*
 * Keeps the app's view of network connectivity in one eagerly created singleton. It raises
 * user-facing toasts on connectivity changes and starts a fresh ISP query plus a DNS lookup each
 * time the active network type changes. updateNetworkState seeds the current type at startup. The
 * receiver then reacts to later CONNECTIVITY_ACTION broadcasts, and it only runs between
 * registerNetworkReceiver and unregisterNetworkReceiver. The ISP code arrives asynchronously via
 * AvsBestIpBin calling setIspNumber, and the resolved host address is written from a background
 * thread.
 */
package cn.valratia.activity.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valratia.bin.AvsBestIpBin;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SNetworkInfo {
	private static SNetworkInfo instance = new SNetworkInfo();

	public static SNetworkInfo getInstance() {
		return instance;
	}

	private SNetworkInfo() {
	}

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	/**
	 * Holds the last network type seen: 0 at start, the ConnectivityManager type once known, and
	 * -1 after a disconnect. Because TYPE_MOBILE is 0, a first mobile broadcast before
	 * updateNetworkState counts as no change.
	 */
	private int networkType = 0;
	/**
	 * Holds the ISP code; it stays 3 until setIspNumber parses a value.
	 */
	private int ispNumber = 3;

	/**
	 * Shows a toast and re-resolves only when the type differs from networkType. A repeated Wi-Fi
	 * broadcast therefore does nothing, while Wi-Fi after mobile toasts and re-resolves. Types
	 * other than Wi-Fi and mobile are ignored.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {

				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					String name = networkInfo.getTypeName();
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						if (networkType != networkInfo.getType()) {
							ZhiboUIUtils.showToast(context, "已成功连入WIFI网络");
							resolveBestIp();
							networkType = networkInfo.getType();
						}
					} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// 3g或2g网络，会额外消费流量
						if (networkType != networkInfo.getType()) {
							ZhiboUIUtils
									.showToast(context, "您正在使用4G/3G/2G网络，继续观看可能产生超额流量费");
							resolveBestIp();
							networkType = networkInfo.getType();
						}
					}
				} else {
					// Setting -1 matches no real type, so the next Wi-Fi or mobile connection
					// always counts as a change. The failure toast repeats on every broadcast with
					// no usable network.
					networkType = -1;
					ZhiboUIUtils.showToast(context, "网络连接失败，请检查网络设置");
				}
			}
		}
	};
	/**
	 * The host is resolved by resolveBestIp; hostAddress keeps its previous value, initially
	 * empty, until a lookup succeeds.
	 */
	String hostName = "hls.live.example";
	String hostAddress = "";
	/**
	 * This instance is separate from the AvsBestIpBin held by BinManager.
	 */
	private AvsBestIpBin bestIpBin = new AvsBestIpBin();

	/**
	 * 初始化的时候执行此方法
	 */
	public void updateNetworkState(Context context) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {

			// The type is recorded without a toast, so the receiver will not announce the network
			// that was already active at startup.
			networkType = networkInfo.getType();
			resolveBestIp();
		} else {
			ZhiboUIUtils.showToast(context, "网络连接失败，请检查网络设置");
		}
	}

	/**
	 * 设置isp码值
	 * 
	 * @param number
	 */
	public void setIspNumber(String number) {
		try {
			// Non-numeric or null input leaves the previous code in place and only logs. For
			// example, "2" becomes 2, while "x" keeps 3.
			ispNumber = Integer.valueOf(number);
		} catch (NumberFormatException e) {
			UtilLog.log("NetInfo", e.toString());
		}
	}

	/**
	 * 获取isp码值
	 * 
	 * @return
	 */
	public int getIspNumber() {
		return ispNumber;
	}

	public boolean isNetworkAvailable(Context ctx) {
		// Also overwrites the shared connectivityManager and networkInfo fields that the receiver
		// uses.
		connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Returns immediately. The ISP request completes through its HTTP callback, and the DNS lookup
	 * runs on a new thread, so callers cannot assume either result is ready.
	 */
	public void resolveBestIp() {
		// 请求isp信息
		bestIpBin.Update();
		// 启动一个线程，解析并缓存hostAddress
		new Thread(new Runnable() {
			public void run() {
				// 解析DNS
				try {
					InetAddress addr = InetAddress.getByName(hostName);
					// Written from the lookup thread; a failed lookup leaves the previous address
					// untouched.
					hostAddress = addr.getHostAddress();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void registerNetworkReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registers for connectivity broadcasts. Android normally delivers the current sticky
		// state right away, so onReceive can run soon after this call.
		context.registerReceiver(networkReceiver, filter);
	}

	public void unregisterNetworkReceiver(Context context) {
		// The receiver field is always set, so this always unregisters. Android throws if the
		// receiver is not registered on this Context, so pair it with registerNetworkReceiver.
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
		}
	}

}
