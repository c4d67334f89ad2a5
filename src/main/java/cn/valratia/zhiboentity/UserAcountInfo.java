/*
 * Caches two balances, the virtual coin remainder and the real cash remainder, each fetched over
 * HTTP with the local user's id, token and device MAC. Each balance has its own load state, so a
 * getter returns the cached string at once and starts a request only when nothing is loaded. On
 * success the parsed value replaces the cache and the Runnable last handed to the getter runs; any
 * failure drops the state back to UNLOAD so the next getter call retries.
 */
package cn.valratia.zhiboentity;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import android.content.Context;

import cn.valratia.manager.AppKernelManager;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAcountInfo {
	/**
	 * UNLOAD allows a new request, LOADING means one is in flight, and LOADED means the cache
	 * holds a server value.
	 */
	private static final int UNLOAD = 0, LOADING = 1, LOADED = 2;
	
	private String totalVirtualRemain = "0";
	private Runnable runVirtul = null;
	private Runnable runRealmain = null;
	private String totalRealRmmain = "0";
	private int bvirtual = UNLOAD;
	private int brealmain = UNLOAD;

	public void setTotalVirtualRemain(String totalRmmain) {
		this.totalVirtualRemain = totalRmmain;
	}
	
	/**
	 * Sends the request without checking brealmain; getTotalRealRmmain is the entry point that
	 * decides whether to call it.
	 */
	public void InitCrasReMain(Context context){
		brealmain = LOADING;
		IHttpClient.Params tParamsCash = new IHttpClient.Params();
		tParamsCash.add("user_id",
				"" + AppKernelManager.localUserInfo.getAiUserId());
		tParamsCash.add("token", AppKernelManager.localUserInfo.getToken());
		tParamsCash.add("reg_mac", ZhiboContext.getMac());
		ZhiboContext
				.request(context,
						"https://api.live.dravonia.com/paycenter/withdrawcash/remain.html",
						tParamsCash, true, new ZhiboContext.IUrlLisnter() {

							@Override
							public void onFailed(String msg) {
								brealmain = UNLOAD;
							}

							@Override
							public void onSuc(boolean isSuc, String msg,
									String bInit) {
								if (isSuc) {
									try {
										JSONObject jsonRecv = new JSONObject(msg);
										totalRealRmmain = jsonRecv.getString("data");
										brealmain = LOADED;
										// The callback runs only after the value and state are
										// set, so reading the getter from it returns the new
										// balance without another request.
										if(runRealmain != null)
											runRealmain.run();
									} catch (JSONException e) {
										e.printStackTrace();
										brealmain = UNLOAD;
									}
								} else
									brealmain = UNLOAD;
							}

						});
	}
	
	

	public void loadUserAcount(Context context) {
		if (bvirtual == UNLOAD) {
			bvirtual = LOADING;
			IHttpClient.Params entity = new IHttpClient.Params();
			entity.add("user_id",
					"" + AppKernelManager.localUserInfo.getAiUserId());
			entity.add("token", AppKernelManager.localUserInfo.getToken());

			entity.add("reg_mac", ZhiboContext.getMac());
			// logintype, 1手机登陆，2qq登陆，3weixin登陆，4微博登陆,
			// 5第三方登录
			int nLoginType = 1; // default
			// Maps the stored sign type to the server's logintype code; for example sign type 2
			// sends 2, 4 sends 3, and any value outside 0 to 4 keeps the default 1.
			switch (AppKernelManager.localUserInfo.getSignType()) {
			case 0:
				nLoginType = 5;
				break;
			case 1:
				nLoginType = 4;
				break;
			case 2:
				nLoginType = 2;
				break;
			case 3:
				nLoginType = 1;
				break;
			case 4:
				nLoginType = 3;
				break;
			}
			entity.add("logintype", nLoginType + "");
			ZhiboContext
					.request(context,
							"https://api.live.dravonia.com/userinfo/getuserinfo/virtual.html",
							entity, true, new ZhiboContext.IUrlLisnter() {

								@Override
								public void onFailed(String msg) {
									bvirtual = UNLOAD;
								}

								@Override
								public void onSuc(boolean isSuc, String msg,
										String bInit) {
									if (isSuc) {
										try {
											JSONObject jsonRecv = new JSONObject(msg);
											JSONObject data = jsonRecv
													.getJSONObject("data");
											totalVirtualRemain = data
													.getString("price");
											bvirtual = LOADED;
											if(runVirtul != null)
												runVirtul.run();
										} catch (JSONException e) {
											e.printStackTrace();
											bvirtual = UNLOAD;
										}
									} else
										bvirtual = UNLOAD;
								}

							});
		}
	}
	
	public void updateVirtualRemain(long virtualCount){
		totalVirtualRemain =  "" + virtualCount;
	}
	
	public String getTotalVitualRemain(Context context,Runnable runVirtul, boolean bForece) {
		// A LOADED balance without force skips straight to returning the cache; otherwise the
		// callback is updated and a request may start.
		if(bvirtual == UNLOAD || bvirtual == LOADING || bForece)
		{
			if(bForece)
				bvirtual = UNLOAD;
			
			// Replaced even while LOADING, so only the latest caller is notified when the pending
			// request completes.
			this.runVirtul = runVirtul;
			
			if (bvirtual == UNLOAD) {
				loadUserAcount(context);
			}		
		}
		
		return totalVirtualRemain;
	}
	
	/**
	 * Resets both states but keeps the cached strings, so getters return old values until the next
	 * request finishes.
	 */
	public void clear(){
		bvirtual = UNLOAD;
		brealmain = UNLOAD;
	}
	
	public String getTotalRealRmmain(Context context,Runnable run, boolean bForece) {
		if(brealmain == UNLOAD || brealmain == LOADING || bForece)
		{
			if(bForece)
				brealmain = UNLOAD;
			
			this.runRealmain = run;
			
			if (brealmain == UNLOAD) {
				InitCrasReMain(context);
			}		
		}
		
		return totalRealRmmain;
	}

	public void setTotalRealRmmain(String totalRealRmmain) {
		this.totalRealRmmain = totalRealRmmain;
	}
}
