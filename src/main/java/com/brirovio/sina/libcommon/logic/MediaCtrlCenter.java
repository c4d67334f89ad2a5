package com.brirovio.sina.libcommon.logic;

/**
 * Media controller that JNIAdapter keeps; the mics' media run through the streamer and the
 * connect-mic engine, so it holds nothing yet.
 */
public class MediaCtrlCenter {
}
