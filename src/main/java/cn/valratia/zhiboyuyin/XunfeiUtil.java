/*
 * Static wrapper around the speech recognizer and its statistics collector, each gated by a switch
 * read once at class load. initRecognizer has to run before startListening, which sets the
 * parameters and clears the partial results. Each result fragment is stored under its sn key, and
 * the joined text so far is posted as message 1000 to the handler given through setHandler. Errors
 * go to one static listener. stopPageStatistics ends the statistics page, releases the recognizer
 * and clears that listener.
 */
package cn.valratia.zhiboyuyin;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XunfeiUtil
{
	public static SpeechRecognizer recognizer;
	public static String engineType = "cloud"; // 引擎类型

	/**
	 * Insertion order lets joining the values rebuild the sentence; a repeated sn replaces its
	 * earlier text in place.
	 */
	public static HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

	private static WeakReference<Handler> handlerRef;

	private static onAudioError audioErrorListener;

	interface onAudioError
	{
		void onError2(SpeechError error);
	}

	/**
	 * Read once when the class loads; later changes to the switch are not seen here.
	 */
	private static boolean xunfeiEnabled = UtilSwitch.getInstance().isXunFeiShow();
	private static boolean sessionStarted = false;

	/**
	 * 初始化监听器。
	 */
	public static InitListener initListener = new InitListener()
	{
		@Override
		public void onInit(int code)
		{
			// A nonzero code is only logged; initRecognizer still assigns the returned recognizer.
			if (code != 0)
			{
				UtilLog.log("xunfei", "初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写监听器
	 */
	public static RecognizerListener recognizerListener = new RecognizerListener()
	{
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle arg3)
		{
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
			UtilLog.log("xunfei", "当前正在说话，音量大小：" + volume);
			UtilLog.log("xunfei", "返回音频数据：" + data.length);
		}

		/**
		 * 返回后进行分析
		 */
		@Override
		public void onResult(RecognizerResult result, boolean isLast)
		{
			UtilLog.log("xunfei", result.getResultString());
			handleResult(result);
		}

		/**
		 * 当出现错误后
		 */
		@Override
		public void onError(SpeechError error)
		{
			UtilLog.log("xunfei", error.getPlainDescription(true));

			if (audioErrorListener != null)
			{
				audioErrorListener.onError2(error);
			}
		}

		@Override
		public void onEndOfSpeech()
		{
			UtilLog.log("xunfei", "结束说话");
		}

		@Override
		public void onBeginOfSpeech()
		{
			UtilLog.log("xunfei", "开始说话");
		}

	};

	public static void setRecognizerParameters()
	{
		recognizer.setParameter("params", null);
		// 设置听写引擎
		recognizer.setParameter("engine_type", engineType);
		// 设置返回结果格式
		recognizer.setParameter("result_type", "json");

		// 设置语言
		recognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		recognizer.setParameter("accent", "zh_cn");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter("vad_bos", "10000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		recognizer.setParameter("vad_eos", "4000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		recognizer.setParameter("asr_ptt", "1");
		// 设置音频保存格式和路径
		recognizer.setParameter("audio_format", "wav");
		// Every session writes to this same fixed path on external storage.
		recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	public static void initRecognizer(Context context)
	{
		try
		{
			// When disabled, no recognizer is created and recognizer stays null.
			if (!xunfeiEnabled)
				return;
		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}

		if (xunfeiEnabled)
			recognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), initListener);
	}


	public static void startPageStatistics(Context c, String pageName)
	{
		try
		{
			if (xunfeiEnabled)
			{
				FlowerCollector.onResume(c.getApplicationContext());
				FlowerCollector.onPageStart(pageName);
				sessionStarted = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void setAudioErrorListener(onAudioError listener)
	{
		audioErrorListener = listener;
	}

	public static void handleResult(RecognizerResult recognizerResult)
	{
		// The raw string is parsed a second time just to read sn; if that fails, sn stays null and
		// the text is stored under the null key.
		String text = JsonParser.parseResult(recognizerResult.getResultString());
		String sn = null;
		try
		{
			JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
			sn = resultJson.optString("sn");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		resultMap.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		// Example: fragment "hello" under sn 1 and "world" under sn 2 post "helloworld", with no
		// separator.
		for (String key : resultMap.keySet())
		{
			resultBuffer.append(resultMap.get(key));
		}

		try
		{
			Message msg = new Message();
			msg.what = 1000;
			msg.obj = resultBuffer.toString();
			// If no handler was set or it has been collected, the exception is swallowed and the
			// text is not delivered.
			handlerRef.get().sendMessage(msg);
		}
		catch (Exception e)
		{
		}
	}

	public static void setHandler(WeakReference<Handler> handler)
	{
		handlerRef = handler;
	}

	public static void stopListening()
	{
		recognizer.stopListening();
	}

	public static void startListening(Context c)
	{
		if (xunfeiEnabled)
		{
			setRecognizerParameters();
			// Cleared before each session so fragments from the previous one are not prepended.
			resultMap.clear();
			// A nonzero return means the session did not start; the toast shows that code after
			// the xunfei1 string.
			int ret = recognizer.startListening(recognizerListener);
			if (ret != 0)
			{
				ZhiboUIUtils.showShortToast(MyApplication.application, c.getString(R.string.xunfei1) + ret);
			}
		}
	}

	public static void stopPageStatistics(Context c, String pageName)
	{
		try
		{
			if (xunfeiEnabled)
			{
				// The page ends and the recognizer is released together, so a new recognizer from
				// initRecognizer is needed before the next session.
				sessionStarted = false;
				FlowerCollector.onPageEnd(pageName);
				FlowerCollector.onPause(c.getApplicationContext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		releaseRecognizer(); // 释放资源
	}

	public static boolean isSessionStarted()
	{
		return sessionStarted;
	}

	private static void releaseRecognizer()
	{
		try
		{
			if (xunfeiEnabled)
			{
				recognizer.cancel();
				recognizer.destroy();
				// Clearing it means a button has to be constructed again to receive errors.
				audioErrorListener = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
