/*
 * Holds app-wide kernel objects, the logged-in user and two flags as static state that other
 * classes read directly. initProcesses gives the room kernel a new SdkProcess and six shared
 * process singletons, but only when currentUser has been set. The initialized flag is set on every
 * call to initProcesses. The enabled flag is a plain static toggle read and written through its
 * two accessors.
 */
package com.brirovio.sina.libcommon.mananger;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;
import com.brirovio.sina.libcommon.sroom.MediaProcess;
import com.brirovio.sina.libcommon.sroom.MpsProcess;
import com.brirovio.sina.libcommon.sroom.SdkProcess;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;

import norvitec.javsmedia.JAvsMedia;
import norvitec.jkw.JKBaseKernel;
import norvitec.jomg.JOBaseKernel;
import norvitec.jomg.JOMGKernel;
import norvitec.jroom.JBaseKernel;
import norvitec.jroom.JMediaKernel;
import norvitec.jroom.JMpsKernel;
import norvitec.jroom.JRoomKernel;
import norvitec.jroom.JValueAddedKernel;

public class AppKernelManager {
	private static boolean initialized = false;
	/**
	 * Stays null until a user is loaded. AutoSendManager and SystemMessageActivity read fields
	 * from it without a null check, so they depend on it being set first.
	 */
	public static InfoLocalUser currentUser = null;
	/**
	 * Each kernel is built eagerly when the class loads and is shared as a public mutable static.
	 */
	public static JOMGKernel omgKernel = new JOMGKernel();
	public static JRoomKernel roomKernel = new JRoomKernel();
	public static JAvsMedia avsMediaKernel = new JAvsMedia();
	public static JBaseKernel baseKernel = new JBaseKernel();
	public static JMediaKernel mediaKernel = new JMediaKernel();
	public static JValueAddedKernel valueAddedKernel = new JValueAddedKernel();
	public static JMpsKernel mpsKernel = new JMpsKernel();
	public static JOBaseKernel omgBaseKernel = new JOBaseKernel();
	public static JKBaseKernel kBaseKernel = new JKBaseKernel();
	private static boolean enabled = false;

	private static void markInitialized() {
		if (!initialized)
			initialized = true;
	}

	public static void initProcesses() {
		// Call this after currentUser is set. An earlier call leaves the room kernel without its
		// processes, yet it still marks the manager initialized.
		if (currentUser != null) {
			// SdkProcess is built new on each call, while the other six processes come from their
			// getInstance singletons.
			roomKernel.initRoomProcess(new SdkProcess(),
					BaseProcess.getInstance(), MediaProcess.getInstance(),
					ValueAddedProcess.getInstance(),
					MpsProcess.getInstance(),
					AnswerProcess.getInstance(),GameProcess.getInstance());
		}
		markInitialized();
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		AppKernelManager.enabled = enabled;
	}
}
