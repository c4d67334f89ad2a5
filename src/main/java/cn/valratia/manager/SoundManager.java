/*
 * Lazily creates one shared instance that loads a click sound into a SoundPool and plays it by
 * key. setContext must be called before the first getSoundManager, because the constructor loads
 * the sound from the static context. destroy releases the pool and drops the instance, so the next
 * getSoundManager builds a fresh one.
 */
package cn.valratia.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talnevia.live.R;

import java.util.HashMap;

public class SoundManager {
	private static Context context;
			
	private SoundManager(){
		init();
	}
	private static SoundManager soundManager;
	public static SoundManager getSoundManager(){
		if(soundManager == null){
			soundManager = new SoundManager();
		}
		return soundManager;
	}

	public static final int SOUND_CLICK_STONE = 1;
	private SoundPool soundPool;
	private HashMap<Integer,Integer> soundIds = new HashMap<>();
	
	private void init(){
		//最多5个音频流,第三个参数在SDK中没有实现，默认为0
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int soundId = soundPool.load(context, R.raw.sound_miner_click_stone, 0);
		// Key 1 is the value of SOUND_CLICK_STONE, so play must be given a key stored here, since
		// it looks up the pool's sound id in this map.
		soundIds.put(1, soundId);
	}
	
	public static void setContext(Context context){
		SoundManager.context = context;
	}
	
	public void destroy(){
		soundPool.release();
		soundManager = null;
	    soundIds.clear();
	    context =null;
	}
	
	public void play(int key){
		soundPool.play(soundIds.get(key), 1,  //左侧声音
					   1, //右侧音量
					   0,  //播放优先级
					   0,  //循环播放
					   1);//播放速度
		
	}
}
