/*
 * Relays audio, video and message callbacks from the native media layer to the app's room message
 * listener, using one shared instance. When no listener is set, each callback returns 0.
 */
package cn.valratia.sroom;

import cn.valratia.callback.RoomMsgCallback;

import norvitec.iroom.IMedia;

/**
 * 媒体处理回调
 * */

public class Media implements IMedia {
	
	private static final String TAG = Media.class.getSimpleName();
	
	private static Media media=null;
	public RoomMsgCallback _roomMsgCallback;//房间消息回调
	
	
	private Media(){
		
	}
	
	public static Media getInstance() 
	{					
		if (media== null) 
		{
			media= new Media();
		}

		return media;

	} 
	

	@Override
	public int audio_data_cb(short audioStreamId, byte[] pAudioBuffer, int bufferSize) {

        if(_roomMsgCallback!=null){
            _roomMsgCallback.audio_data_cb(audioStreamId, pAudioBuffer, bufferSize);
        }
		
		// Always returns 0, because the listener's audio result is not passed back; message_cb and
		// video_data_cb do return the listener's value.
		return 0;
	}

	@Override
	public int message_cb(short videoChannel, short MsgId, byte[] parmInfo, int dwParmLen) {

        if(_roomMsgCallback!=null){
            return _roomMsgCallback.message_cb(videoChannel, MsgId, parmInfo,dwParmLen);
        }
		
		return 0;
	}

	@Override
	public int video_data_cb(short videoStreamId, Object OutImage, int dwArgTag, int arg1, int arg2) {
		
        if(_roomMsgCallback!=null){
            return _roomMsgCallback.video_data_cb(videoStreamId, OutImage,dwArgTag, arg1, arg2);
        }
		
		return 0;
	}

}
