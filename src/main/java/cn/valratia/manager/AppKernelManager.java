/*
 * Holds the app's shared kernel objects and the state that ties them to the room event handlers.
 * Each kernel wrapper is created once, when the class loads, and is reached through static fields.
 * initSDkJNISetting registers the room handler singletons with the room kernel, but only if
 * localUserInfo is already set, so that field has to be assigned first. BaseProcess reads the same
 * field later, when a login succeeds. initOMGJNISetting registers a separate pair of handlers with
 * the OMG kernel.
 */
package cn.valratia.manager;

import cn.valratia.info.InfoLocalUser;
import cn.valratia.sroom.BaseProcess;
import cn.valratia.sroom.MediaProcess;
import cn.valratia.sroom.MpsProcess;
import cn.valratia.sroom.OBaseProcess;
import cn.valratia.sroom.OMGProcess;
import cn.valratia.sroom.SdkProcess;
import cn.valratia.sroom.ValueAddedProcess;
import cn.valratia.util.Constant;
import com.brirovio.sina.libcommon.utils.UtilLog;

import norvitec.javsmedia.JAvsMedia;
import norvitec.jkw.JKBaseKernel;
import norvitec.jmedia.JMedia;
import norvitec.jomg.JOBaseKernel;
import norvitec.jomg.JOMGKernel;
import norvitec.jroom.JBaseKernel;
import norvitec.jroom.JMediaKernel;
import norvitec.jroom.JMpsKernel;
import norvitec.jroom.JRoomKernel;
import norvitec.jroom.JValueAddedKernel;
import norvitec.jrsaw.JRSAWrapper;

/**
 * 关于app层对接内核的方法设置
 * */

public class AppKernelManager {

	private static final String TAG="AppKernelManager";
	
	/**
	 * Starts empty and changes only through setAgentId; both the getter and the setter log the
	 * value.
	 */
	private static String agentId="";//代理商id，默认为空
	
	/**
	 * BaseProcess.onLoginSucc writes the login token and the room flags into this object.
	 */
	public static InfoLocalUser localUserInfo=null;
	
	public static boolean isInitAvs=false;//是否初始化音视频sdk

	// 内核接口初始化设置
	public static JOMGKernel jOmgKernel = new JOMGKernel();
	public static JRoomKernel jRoomKernel= new JRoomKernel();	
	public static JAvsMedia jAvsMedia= new JAvsMedia();
	public static JMedia jMedia= new JMedia();
	public static JBaseKernel  jBaseKernel= new JBaseKernel();
	public static JMediaKernel  jMediaKernel= new JMediaKernel();
	public static JValueAddedKernel jValueAddedKernel = new JValueAddedKernel();
	public static JMpsKernel jMpsKernel = new JMpsKernel();
	public static JOBaseKernel jOBaseKernel = new JOBaseKernel();
	public static JRSAWrapper jrsaWrapper = new JRSAWrapper();
	public static JKBaseKernel jkBaseKernel = new JKBaseKernel();

	public static String getAgentId() {
		UtilLog.logInfo(TAG, "zc 获取代理商id:"+ agentId);
		return agentId;
	}

	private static void initMedia() {
		// Sets the flag on the first call; later calls leave it true and do nothing else.
		if(!isInitAvs){
			isInitAvs = true;
		}		
	}

	public static void initOMGJNISetting(){
		jOmgKernel.initOMGProcess(new OMGProcess(), OBaseProcess.getInstance());
	}
	
	
	public static void initSDkJNISetting(){
		// Set before the null check, so the flag is true even when no handlers get registered.
		Constant.isSdkJniSetting=true;
		if(localUserInfo!=null){ 			
			// Passes a new SdkProcess on each call but the same singletons for the other four
			// handlers, so listener fields already set on those objects survive repeated calls.
			jRoomKernel.initRoomProcess(new SdkProcess(),
					BaseProcess.getInstance(), 
					MediaProcess.getInstance(), 
					ValueAddedProcess.getInstance(), 
					MpsProcess.getInstance()); 	

			UtilLog.logInfo(TAG, "初始化房间：initSDkJNISetting"); 
		}	
		
		initMedia();
	}

	public static void setAgentId(String agentId) {
		UtilLog.logInfo(TAG, "zc 设置代理商id:"+agentId);
		AppKernelManager.agentId = agentId;
	}

}
