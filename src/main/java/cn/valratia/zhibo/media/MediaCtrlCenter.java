/*
 * Wraps calls on AppKernelManager.jAvsMedia to drive a live room's media session and its mic
 * slots: opening and closing the session, creating, opening and closing mics, starting and
 * stopping push streaming, muting, and applying each mic's audio and video settings. The per-mic
 * settings are read from the room info of AppKernelManager.localUserInfo. Most methods return the
 * native call's boolean result.
 */
package cn.valratia.zhibo.media;

import cn.valratia.bin.BinManager;
import cn.valratia.manager.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

import norvitec.info.AudioConfigInfo;
import norvitec.info.MicInfo;
import norvitec.info.VideoConfigInfo;

public class MediaCtrlCenter {
	private static String TAG = MediaCtrlCenter.class.getSimpleName();
	/**
	 * Holds the result of the last openMedia call; closeMedia does not reset it.
	 */
	private boolean isMediaOpened = false;
	
    /*创建mic*/	
    public boolean createMic(byte byMicIndex) {
    	boolean result = false;
    	result = AppKernelManager.jAvsMedia.createAvsMicSL(byMicIndex);
    	return result;
    }
    
    public boolean openMedia(boolean isHardEncode) {
    	boolean result = false;
    	result = AppKernelManager.jAvsMedia.openAvsSL();
    	// The room token and the hardware-encode flag are applied only when the session actually
    	// opened.
    	if (result) {
        	AppKernelManager.jAvsMedia.setAvsTokenSL(AppKernelManager.localUserInfo.getInfoRoom().getUlToken());
        	AppKernelManager.jAvsMedia.EnableHardEncode(isHardEncode);
		}
    	isMediaOpened = result; 
    	return result;
    }
    
    public void closeMedia() {
    	AppKernelManager.jAvsMedia.CloseAvsSL();
    }
    
    public boolean openMic(byte byMicIndex) {
    	boolean result = false;
    	result = AppKernelManager.jAvsMedia.openAvsMicSL(byMicIndex);
    	return result;
    }
    
    public boolean closeMic(byte byMicIndex){
    	boolean result = false;
    	result = AppKernelManager.jAvsMedia.closeAvsMicSL(byMicIndex);
    	// The mic is deleted only after it closes successfully, so the method returns false if
    	// either step fails.
    	if (result) {
    		result  = AppKernelManager.jAvsMedia.DeleteAvsMicSL(byMicIndex);
		}
    	return result;
    }
        
    /*开始推流*/
    public boolean beginSpeak(int iMicIndex){
    	boolean result = false;
    	// The do/while(false) lets each failed step break out at once, leaving result false and
    	// skipping the later steps. For example, if SetAvsMicVideoStateSL fails, the local video
    	// is never opened.
    	do {
    		result = AppKernelManager.jAvsMedia.BeginAvsSpeakSL(iMicIndex);
    		if (!result) {
    			UtilLog.logInfo(TAG, String.format("begin mic:%d avsspeak failed", iMicIndex));
				break;
			}
    		
    		result = AppKernelManager.jAvsMedia.SetAvsMicVideoStateSL(iMicIndex, (byte)1);
    		if(!result){
    			UtilLog.logInfo(TAG, String.format("setmicstate mic:%d avsspeak failed", iMicIndex));
    			break;
    		}
    		
    		result = AppKernelManager.jAvsMedia.OpenAvsLocalVideoSL("", (short)0, iMicIndex);
    		if (!result) {
    			UtilLog.logInfo(TAG, String.format("openlocalvideo mic:%d avsspeak failed", iMicIndex));
    			break;
			}
    		
    	} while (false);
    	
    	return result;
    }
    
    /**
     * Stops the kernel's speaking, then suspends audio and video with flag 1. StopAvsSpeakSL runs
     * only when the room has hardware encoding turned off, so with hardware encoding on the method
     * returns false even though the other calls ran. Any exception is swallowed and also leaves
     * false.
     */
    public boolean stopSpeak(int iMicIndex) {
    	boolean result = false;
    	try {
    		AppKernelManager.jMediaKernel.stopSpeak();
    		
    		AppKernelManager.jAvsMedia.suspendAvsAudioSL(iMicIndex, (short)1, true);
    		AppKernelManager.jAvsMedia.suspendAvsVideoSL(iMicIndex, (short)1, true);
    		if (!BinManager.getInstance()._roomInBin.isEnableHardwareEncode()) {  
        		result = AppKernelManager.jAvsMedia.StopAvsSpeakSL(iMicIndex);
			}
    	} catch (Exception e) {}
	    	
    	return result;
    }

    
    public void enableAudio(byte byMicIndex, boolean bIsMute) {
    	// bIsMute true passes 1 and false passes 0; the last argument here is false, while
    	// stopSpeak passes true.
    	AppKernelManager.jAvsMedia.suspendAvsAudioSL(byMicIndex, (short)(bIsMute ? 1:0), false);
    }
    
    public void enableVideo(byte byMicIndex, boolean bIsMute) {
    	AppKernelManager.jAvsMedia.suspendAvsVideoSL(byMicIndex, (short)(bIsMute ? 1:0), false);
    }
    
    /**
     * Pushes the mic's stored audio and video settings into the media layer, with a fixed 4 as one
     * argument of each call. It then sets the pull URL from the current speaker's RTMP address.
     */
    public void setSpeakerMicInfo(byte iMicIndex) {
    	MicInfo micInfo = AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(iMicIndex);
    	
    	AudioConfigInfo audioInfo = micInfo.getMstruAudioConfig();
    	AppKernelManager.jAvsMedia.SetAvsMicAudioConfSL(iMicIndex, (byte)4, (int)audioInfo.getMlSamplesPerSec(), (short)audioInfo.getMusKBitsPerSec(), audioInfo.getMbyChannels(), (byte)audioInfo.getMbyBitsPerSample());
    
    	VideoConfigInfo videoInfo = micInfo.getMstruVideoConfig();
    	AppKernelManager.jAvsMedia.SetAvsMicVideoConfSL(iMicIndex,  (byte)videoInfo.getMbyCodecType(), (byte) videoInfo.getMbyFramePerSecond(), (byte)4, videoInfo.getMulBandWidth());
    	AppKernelManager.jAvsMedia.SetRtmpPullUrl(iMicIndex, micInfo.getNewSpeakmSpeaker().getRtmpUrl());
    }
    
    public boolean setWatchMicInfo(byte byMicIndex) {
    	boolean result = false;
    	MicInfo micInfo = AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(byMicIndex);
    	AudioConfigInfo audioInfo =micInfo.getMstruAudioConfig(); 
    	AppKernelManager.jAvsMedia.setAvsMicUserAudioInfoSL(byMicIndex, (byte)4, (int)audioInfo.getMlSamplesPerSec(), (short)audioInfo.getMusKBitsPerSec(), audioInfo.getMbyChannels(), (byte)audioInfo.getMbyBitsPerSample(),2);  


    	UtilLog.logInfo(TAG, "ZC setAvsMicUserVideoInfoSL即将调用：index："+byMicIndex);
    	VideoConfigInfo videoInfo = micInfo.getMstruVideoConfig();
    	// Video size and the next setting are fixed at 480, 820 and 24 here rather than read from
    	// videoInfo.
    	AppKernelManager.jAvsMedia.setAvsMicUserVideoInfoSL(byMicIndex, (byte)videoInfo.getMbyCodecType(),(byte)videoInfo.getMbyFramePerSecond(),(short)480,(short)820,(short) 24,1);

    	// Only the pull-URL call decides the return value; the results of the two config calls
    	// above are not checked.
    	result = AppKernelManager.jAvsMedia.SetRtmpPullUrl(byMicIndex, micInfo.getNewSpeakmSpeaker().getRtmpUrl());
    	return result;
    }

   }
