/*
 * Holds a log message and a report flag; the constructor also passes the message to
 * NetLoggerUtil.logMessage, so creating an instance logs it.
 */
package com.brirovio.sina.libcommon.event;

import com.brirovio.sina.libcommon.utils.NetLoggerUtil;

public class EventLog {

	String message;
	boolean reportEnabled;

	public EventLog(String message, boolean reportEnabled) {
		this.message = message;
		this.reportEnabled = reportEnabled;

		NetLoggerUtil.logMessage(message);

	}

}
