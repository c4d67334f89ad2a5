package cn.valratia.bin;

import android.content.Context;

import cn.valratia.dao.DaoManager;
import cn.valratia.util.Constant;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import cn.valratia.util.VolleyUtil;

public class InitBin {

	/**
	 * Must run at app start: UtilManager and DaoManager are initialized here before getPhoneUtil
	 * and getSharedPrefs are used below. The method then loads native libraries and copies stored
	 * settings and phone status into Constant's static fields. Later code can read those values
	 * without a Context.
	 */
	public static void initApp(Context ctx) {
		// 初始化联网（volley）请求框架
		VolleyUtil.init(ctx);
		// util的创建，显式传入ctx，建议在app启动的时候优先执行
		UtilManager.getInstance().init(ctx);
		// dao的创建， 显示传入Ctx，建议在app启动的时候优先执行
		DaoManager.getInstance().init(ctx);
		// 获取手机基本信息
		Constant.loadStatus = UtilManager.getInstance().getPhoneUtil(ctx).getLoadStatus();
		// 获取内部可写存储空间
		Constant.userToken = ctx.getFilesDir().getParent();
		// 加载so库
		try {
			// A library that cannot be found raises UnsatisfiedLinkError, which is an Error rather
			// than an Exception, so it leaves initApp instead of reaching this catch.
			System.loadLibrary("SdkKernel");
			
			System.loadLibrary("crypto");
			System.loadLibrary("RSAWrapper");
			System.loadLibrary("umeng_opustool");
			System.loadLibrary("JKW");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each flag below is a snapshot taken at startup; later preference changes are not
		// reflected unless these fields are reassigned.
		Constant.dialogShown = UtilNet.checkNetwork(ctx);
		UtilSharedP sharedPref = UtilManager.getInstance().getSharedPrefs(ctx);
		Constant.bannedFlag=sharedPref.is3gMsgEnabled();
		Constant.rechargeFlag = sharedPref.is3gVoiceEnabled();
		Constant.followedFlag = sharedPref.is3gVideoEnabled();
		Constant.gameFlag = sharedPref.isNoReadMsgWarn();
		Constant.roomOpenedFlag = sharedPref.isGiftGifEnabled();
		Constant.autoRefresh=sharedPref.isGameNewFlag();
		Constant.microphoneFlag = sharedPref.isPushAnchorEnabled();
		Constant.loginFlag = UtilManager.getInstance().getPhoneUtil(ctx).getLoginFlag();
	}
}
