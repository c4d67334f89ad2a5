/*
 * A process-wide holder of network state. init and checkNetworkAvailable query ConnectivityManager
 * for the active network, and init also records its type and starts host resolution. After
 * registerReceiver2, each connectivity broadcast updates networkType. A toast and re-resolution
 * happen only on a switch to Wi-Fi or mobile, followed by EventNetState(true) on any available
 * network or CrsProxyNetWorkError(1000) when none is available. resolveHost refreshes the
 * AvsBestIpBin and looks up probeHost on a new thread.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.bin.AvsBestIpBin;
import com.brirovio.sina.libcommon.crs.internatianal.CrsProxyNetWorkError;
import com.brirovio.sina.libcommon.event.EventNetState;
import com.brirovio.sina.libcommon.info.IPInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络配置工具类
 *
 */
public class SNetworkInfo {
    /**
     * Created eagerly at class load; every caller shares this instance and its cached fields.
     */
    private static final SNetworkInfo INSTANCE = new SNetworkInfo();
    private NetworkInfo networkInfo;  //网络连接信息。
    private ConnectivityManager connectivityManager;  //管理网络连接
    /**
     * Holds a ConnectivityManager TYPE_* value, or -1 after the receiver sees no network. The
     * initial 0 equals TYPE_MOBILE, so before init a first mobile broadcast is not treated as a
     * change; after -1, either type is.
     */
    private int networkType = 0;  //网络类型
    private boolean receiverRegistered = false;

    private IPInfo ipInfo;
    private SNetworkInfo() {
    }

    public static SNetworkInfo getInstance() {
        return INSTANCE;
    }

    public IPInfo getIpInfo(){
        return ipInfo;
    }

    public int getIspNumber()
    {
        // Returns 3 until setIpInfo supplies data.
        return ipInfo == null ? 3 : ipInfo.getIsp_nu();
    }

    public void init(Context context){
        //获取网络管理的实例
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an available network updates the type; otherwise networkType keeps its previous
        // value.
        if (networkInfo != null && networkInfo.isAvailable()) {
            networkType = networkInfo.getType();
            resolveHost();
        }
    }

    /**
     * 检测网络是否可用
     */
    public boolean checkNetworkAvailable(Context context) {
        //获取网络管理的实例
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Also overwrites the shared connectivityManager and networkInfo fields, which the
        // receiver and init use too.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }


    public boolean isWifi() {
        // Reads the cached type, so it reflects only what init or the receiver last recorded, not
        // a fresh query.
        if(networkType == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkInfo.getTypeName();
                    // Wi-Fi to Wi-Fi reconnects, and networks of other types, skip the toast and
                    // re-resolution but still post EventNetState(true).
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            && networkType != networkInfo.getType()) {
                        ZhiboUIUtils
                                .showNetworkToast(context, true);
                        resolveHost();
                        networkType = networkInfo.getType();
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                            && networkType != networkInfo.getType()) {
                        ZhiboUIUtils
                                .showNetworkToast(context, false);
                        resolveHost();
                        networkType = networkInfo.getType();
                    }
                    EventBus.getDefault().post(new EventNetState(true));
                } else {
                    // -1 matches neither Wi-Fi nor mobile, so the next available network of either
                    // type counts as a change.
                    networkType = -1;
                    ZhiboUIUtils.showShortToast(context,
                            context.getResources().getString(R.string.network_no));

                    EventBus.getDefault().post(new CrsProxyNetWorkError(1000));
                }
            }
        }
    };

    public void registerReceiver2(Context context) {
        // Registered on the application context so the receiver is not tied to an activity; the
        // flag lets unregisterReceiver2 act only after a registration.
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(networkReceiver, filter);
    }

    public void setIpInfo(IPInfo ipInfo) {
        try {
            this.ipInfo = ipInfo;
        } catch (NumberFormatException e) {
            UtilLog.d("NetInfo", e.toString());
        }
    }

    public void unregisterReceiver2(Context context) {
        try {
            // A second call, or a call without a prior registration, does nothing; any exception
            // from unregisterReceiver is printed.
            if (null != networkReceiver && receiverRegistered) {
                receiverRegistered = false;
                context.getApplicationContext().unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built from DomainCheck.domainSuffix when the singleton is constructed.
     */
    String probeHost = "hlsws"+ DomainCheck.domainSuffix;
    String resolvedIp = "";
    private final AvsBestIpBin bestIpBin = new AvsBestIpBin();
    /**
     * Returns at once; resolvedIp keeps its previous value, starting empty, until the thread
     * finishes, and stays unchanged if the lookup throws.
     */
    public void resolveHost() {
        bestIpBin.Update();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress clientHomeInfo = InetAddress.getByName(SNetworkInfo.this.probeHost);
                    SNetworkInfo.this.resolvedIp = clientHomeInfo.getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
