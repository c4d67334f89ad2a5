/*
 * Asks the server whether the current user is on the in-game whitelist. The request is signed with
 * an MD5 of uid, the literal method name, the token and the time, and the parsed SGAnchor reply is
 * posted on the default EventBus. A parse failure returns null and onData drops null, so a bad
 * reply posts nothing.
 */
package cn.valratia.sgame;

import cn.valratia.info.SGAnchor;

import com.player.utils.MD5;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import org.greenrobot.eventbus.EventBus;

public class SGList { 

	public static void requestInGameWhiteList() {
		/**
		 * 参数列表 　　 is_anchor_in_game_white :　　 参数顺序 uid,token,time,md5(uid + is_anchor_in_game_white
		 * + token + time)
		 */
		long aiUserId = AppKernelManager.currentUser.getAiUserId();
		String token = AppKernelManager.currentUser.getToken();

		// Seconds, not milliseconds, and the same value is both hashed and sent. Example: uid 42,
		// token "t" and now 1000 sign the string "42is_anchor_in_game_whitet1000".
		long now = System.currentTimeMillis() / 1000;

		String strMd5 = aiUserId + "is_anchor_in_game_white" + token + now;
		// Lower-cased so the hex signature has one fixed case.
		String md5 = MD5.getMD5(strMd5.getBytes()).toLowerCase();

		IHttpClient iHttpClient = IHttpClient.create();
		iHttpClient.setUrl(DomainCheck.onBaseHost("https://external" + DomainCheck.domainSuffix + "/cgi-bin/is_anchor_in_game_white.fcgi"));
		iHttpClient.addLongParam("uid", aiUserId);
		iHttpClient.addParam("token", token);
		iHttpClient.addLongParam("time", now); // 添加 long(int) 类型参数
		iHttpClient.addParam("sign", md5);
		iHttpClient.setListener(new URLListner<SGAnchor>() { // 设置监听
			@Override
			public void onData(SGAnchor data) {
				// Null comes from a failed parse, so nothing is posted in that case.
				if (data == null)
					return;
				EventBus.getDefault().post(data);
			}

			@Override
			public SGAnchor parse(String data) { // data 是网络请求回来的字符串
				SGAnchor sgAnchor = null;
				try {
					sgAnchor = GsonTools.fromJson3(data, SGAnchor.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return sgAnchor;
			}
		}).execute2();
	}
}
