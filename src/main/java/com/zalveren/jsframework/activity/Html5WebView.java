/*
 * Hosts a web page in a full-screen activity and bridges it to native features: page scripts call
 * the object registered as "home" to open sockets, send packets, play downloaded audio, launch
 * apps or activities, and close the screen. Events from the game socket, the web client and the
 * error page arrive in handleEvent, which reports back to the page by passing "javascript:"
 * strings to the web view inside runnables posted to it. A receiver registered in onCreate reacts
 * to login-callback and close broadcasts, and onDestroy undoes that registration, closes both
 * sockets and releases the wake lock. Resume acquires the wake lock and turns sound on, pause
 * releases the lock, and stop turns sound off.
 */
package com.zalveren.jsframework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zalveren.jsframework.data.Global;
import com.zalveren.jsframework.data.PacketFieldModel;
import com.zalveren.jsframework.data.PacketModel;
import com.zalveren.jsframework.data.PacketModelManager;
import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.Html5WebEvent;
import com.zalveren.jsframework.events.PacketEvent;
import com.zalveren.jsframework.events.SocketEvent;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.Packet;
import net.SocketClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpDownloader;
import util.SoundUtil;

@SuppressLint("SetJavaScriptEnabled")
public class Html5WebView extends Activity implements ExEvent {

	/**
	 * Created and registered in onCreate, unregistered and set to null in onDestroy.
	 */
	private HPlantformBroadcastReceiver	receiver;

	/**
	 * Handles the two actions added to the filter in onCreate; UI work is posted to the web view
	 * so it runs on the view's thread instead of inside onReceive.
	 */
	private class HPlantformBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("")) {

			}
			// Stores the "callBack" extra before posting, so loadLoginCallback reads the value
			// from this broadcast; a broadcast without extras is ignored.
			if (action.equals("HPLANTFORM.LOGIN_CALLBACK")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					loginCallback = bundle.getString("callBack");
					webView.post(new Runnable() {

						@Override
						public void run() {
							loadLoginCallback();
						}

					});
				}
			}
			if (action.equals("HPLANTFORM.CLOSE")) {
				webView.post(new Runnable() {

					@Override
					public void run() {
						finish();
					}

				});

			}
		}
	}

	/**
	 * Set false by onStop when the process is not in the foreground, and back to true by onResume.
	 */
	private Boolean appForeground = true;

	/**
	 * 判断当前应用程序是否处于前台
	 * 
	 */
	public boolean isAppForeground() {
		// Returns true only if some running process has a name equal to the package name and
		// importance IMPORTANCE_FOREGROUND; a null process list or no match gives false.
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The single instance built in onCreate; it is exposed to page scripts, called directly by the
	 * lifecycle methods, and handed to ChatView.
	 */
	private GameJavaScriptInterface	jsInterface;

	/**
	 * Its events are delivered to this activity's handleEvent, while chatSocket's events go to
	 * chatView.
	 */
	private SocketClient			gameSocket;

	private SocketClient			chatSocket;

	private RelativeLayout			rootLayout;

	/**
	 * Read from the "game_url" extra; onCreate hands it to the web view, and exitGame hands it
	 * over again.
	 */
	private String					gameUrl			= null;	// 游戏的Url
	/**
	 * Uses 0 for landscape and 1 for portrait in the WEB_ORIENTATION branch; onCreate overwrites
	 * the extra's value with 1.
	 */
	private int						screenOrientation	= -1;			// 屏幕横竖屏
	private WebView					webView;
	private String					version			= "1.0.1";				// 此版本号固定
	private ErrorPageView			errorView;

	private String					loginCallback;						// 登陆回调

	private String					loginCode;								// 登陆失败返回码

	/**
	 * Added to rootLayout when WEB_GAME_START reports "true" and removed for any other state.
	 */
	private View					gameFloatView;

	/**
	 * Closes the chat socket but leaves the field assigned; onDestroy calls this.
	 */
	public void closeChatSocket() {
		if (chatSocket != null) {

			chatSocket.close();
		}
	}

	/**
	 * Methods callable from page scripts; any method that touches views posts the work to the web
	 * view or root layout rather than doing it in place.
	 */
	final class GameJavaScriptInterface {

		/**
		 * Gates playMusic and playSound; soundOn and soundOff set it, and onResume and onStop call
		 * those.
		 */
		private Boolean	soundEnabled	= true;

		@JavascriptInterface
		public void addSender(String roomId, String domain) {

		}

		@JavascriptInterface
		public void changeOrientation(int direction) {

		}

		@JavascriptInterface
		public void clickOnAndroid() {

		}

		@JavascriptInterface
		public void close() {
			finish();
		}

		@JavascriptInterface
		public void connectChatSocket(String url, int port) {

			// Any earlier chat socket is closed before being replaced, and all four listeners are
			// attached before connect is called. chatView stays null until showChatButton creates
			// it, and showChatButton calls this method only after doing so.
			if (chatSocket != null) {
				chatSocket.close();
			}
			chatSocket = new SocketClient();
			chatSocket.addEventListener(SocketEvent.SOCKET_ONCONNECT, chatView);
			chatSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYSERVER, chatView);
			chatSocket.addEventListener("GET_SOCKET_PACKET", chatView);
			chatSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYERROR, chatView);
			chatSocket.connect(url, port);

		}

		@JavascriptInterface
		public void connectSocket(String chatUrl, int port) {
			// Same replace-then-connect sequence as the chat socket, but the activity itself is
			// the listener, so these events are handled in handleEvent.
			if (gameSocket != null) {
				gameSocket.close();
			}
			gameSocket = new SocketClient();
			gameSocket.addEventListener(SocketEvent.SOCKET_ONCONNECT, Html5WebView.this);
			gameSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYSERVER, Html5WebView.this);
			gameSocket.addEventListener("GET_SOCKET_PACKET", Html5WebView.this);
			gameSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYERROR, Html5WebView.this);
			gameSocket.connect(chatUrl, port);

		}

		@JavascriptInterface
		public boolean existApp(String packageName) {
			PackageInfo packageInfo = null;

			// A missing package raises NameNotFoundException, which is logged and leaves
			// packageInfo null, so the method returns false.
			try {
				packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return packageInfo != null;
		}

		@JavascriptInterface
		public void exitGame() {
			// Stops audio and the game socket first, then posts gameUrl to the web view; nothing
			// is posted when no "game_url" extra was supplied.
			closeGameSocket();
			if (gameUrl != null) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.a(gameUrl);
					}
				});
			}

		}

		@JavascriptInterface
		public void gameAlert(String msg) {
			Toast.makeText(Html5WebView.this, msg, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void gameLog(String msg) {
			Log.d("html5JsLog", msg);
		}

		@JavascriptInterface
		public String getVersion() {
			return version;
		}

		@JavascriptInterface
		public void goPay() {

		}

		@JavascriptInterface
		public void htmlReady() {

		}

		@JavascriptInterface
		public void initSocket(String jsonArray) {
			JSONArray proArr;
			// Expects an array whose first object holds "head" and "packet" arrays, e.g.
			// [{"head":[...],"packet":[...]}]; the result replaces the shared
			// PacketModelManager.gameModel, and malformed JSON is only logged, leaving the
			// previous model in place.
			try {
				proArr = new JSONArray(jsonArray);
				JSONObject obj = proArr.getJSONObject(0);
				JSONArray headArr = obj.getJSONArray("head");
				JSONArray packetArr = obj.getJSONArray("packet");
				PacketModelManager.gameModel = new PacketModel(headArr, packetArr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void openApp(String packageName, String className, String data) {
			// Starts from the package's launch intent, replaces its component with
			// packageName/className, adds NEW_TASK, and passes data as the "msg" extra.
			ComponentName cn = new ComponentName(packageName, className);
			PackageManager packageManager = Html5WebView.this.getPackageManager();
			Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName);
			Bundle bundle = new Bundle();
			bundle.putString("msg", data);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.setComponent(cn);
			mainIntent.putExtras(bundle);
			Html5WebView.this.startActivity(mainIntent);
		}

		@JavascriptInterface
		public void openGame(String gameLocalUrl, int gameScreenOrientation) {

			// Uses the same "screen_orientation" and "game_url" extra keys that onCreate here
			// reads.
			Intent launch = new Intent();
			launch.setClass(Html5WebView.this, Html5GameView.class);
			launch.putExtra("screen_orientation", gameScreenOrientation);
			launch.putExtra("game_url", gameLocalUrl);
			Html5WebView.this.startActivity(launch);
		}

		@JavascriptInterface
		public void playMusic(String urlString, String fileName, String gameId) {
			// Runs only while sound is enabled and neither gameId nor fileName contains a ".."
			// path segment. The file is downloaded into "/music/<gameId>/long/" and played from
			// there, e.g. gameId "7" gives "/music/7/long/". A download IOException is logged, and
			// playback is still attempted.
			if (soundEnabled && hasNoParentSegment(gameId) && hasNoParentSegment(fileName)) {
				HttpDownloader downloader = new HttpDownloader();
				try {

					downloader.download(urlString, "/music/" + gameId + "/long/", fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 调用工具类播放音乐
				SoundUtil.playMusic(fileName, "/music/" + gameId + "/long/");
			}
		}

		@JavascriptInterface
		public void playSound(String urlString, String fileName, String gameId) {
			// Same checks and flow as playMusic, but it uses the "/short/" directory and the
			// effect player.
			if (soundEnabled && hasNoParentSegment(gameId) && hasNoParentSegment(fileName)) {
				HttpDownloader downloader = new HttpDownloader();
				try {

					downloader.download(urlString, "/music/" + gameId + "/short/", fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 调用工具类播放音效
				SoundUtil.playSound(fileName, "/music/" + gameId + "/short/");

			}
		}

		@JavascriptInterface
		public void reflashGame() {
			// Stops audio and the game socket before calling webView.b on the view's thread.
			closeGameSocket();
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.b();
				}
			});
		}

		@JavascriptInterface
		public void sendChatData(String jsonData) {
			JSONArray proArr;
			try {
				// Turns the JSON array into a PacketFieldModel, wraps it in a Packet, and writes
				// the packed bytes to chatSocket, which exists only after connectChatSocket has
				// run. A JSON error is logged and nothing is sent.
				proArr = new JSONArray(jsonData);
				PacketFieldModel opacket = new PacketFieldModel(proArr);
				Packet sendData = new Packet(opacket);
				// 向聊天socket发送数据
				chatSocket.send(sendData.pack());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void sendData(String jsonData) {
			JSONArray proArr;
			try {
				// Same encoding as sendChatData, but the bytes go to gameSocket, which is created
				// by connectSocket.
				proArr = new JSONArray(jsonData);
				PacketFieldModel opacket = new PacketFieldModel(proArr);
				Packet sendData = new Packet(opacket);
				// 向游戏socket发送数据
				gameSocket.send(sendData.pack());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void soundOff() {
			// Mutes the player and also blocks later downloads and playback until soundOn runs.
			SoundUtil.setVolume(0.0F);
			soundEnabled = false;
		}

		@JavascriptInterface
		public void soundOn() {
			SoundUtil.setVolume(1.0F);
			soundEnabled = true;
		}

		@JavascriptInterface
		public void startChatModel(int roomId, String vGroupId, String chatUrl, int port) {
			// Skipped once showChatButton has set chatIcon. The Global values must be stored
			// before the post, because showChatButton reads chatHost and chatPort to connect. The
			// chat packet model is then parsed from Global.chatProtocol in the same head/packet
			// shape used by initSocket.
			if (chatIcon == null) {
				Global.chatHost = chatUrl;
				Global.chatPort = port;
				Global.roomId = roomId;
				Global.vGroupId = vGroupId;
				rootLayout.post(new Runnable() {

					@Override
					public void run() {
						showChatButton();
					}
				});
				JSONArray proArr;
				try {
					proArr = new JSONArray(Global.chatProtocol);
					JSONObject obj = proArr.getJSONObject(0);
					JSONArray headArr = obj.getJSONArray("head");
					JSONArray packetArr = obj.getJSONArray("packet");
					PacketModelManager.chatModel = new PacketModel(headArr, packetArr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Created in onCreate as non-reference-counted, so a single release undoes any number of
	 * acquires.
	 */
	private PowerManager.WakeLock	wakeLock	= null;

	/**
	 * Stays true for 1000 ms after a first back press; a second press inside that window closes
	 * the activity.
	 */
	public boolean					backPressed	= false;

	/**
	 * Set by WEB_ORIENTATION with an "isrest=1" marker; loadRestUrl consumes it and then clears
	 * it.
	 */
	private String					restUrl		= null;

	/**
	 * Filled in handleEvent and emptied in a runnable posted to the web view; Vector's methods are
	 * synchronized.
	 */
	private Vector<Packet>			pendingPackets	= new Vector<Packet>();

	/**
	 * Null until showChatButton runs; startChatModel uses this to decide whether to run.
	 */
	private ImageView				chatIcon;

	private ChatView				chatView;
	private GameWebViewClient		webViewClient;

	private void loadLoginCallback() {
		webView.a(loginCallback);

	}

	/**
	 * Splits on '/' or '\' and rejects the string only if a segment is exactly "..": "a/../b"
	 * gives false, while "a..b" and null give true.
	 */
	private static boolean hasNoParentSegment(String part) {
		if (part == null) {
			return true;
		}
		for (String segment : part.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	private void loadRestUrl() {

		// Acts only on a URL marked "isrest=1", and clears it afterwards so a later configuration
		// change does not reload it again; the URL is cleared even when webView is null.
		if (restUrl != null) {
			if (restUrl.indexOf("isrest=1") >= 0) {
				if (webView != null) {
					webView.a(restUrl);
				}
				restUrl = null;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("html5game", "land");
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("html5game", "port");
		}
		// The 100 ms delay lets the orientation change settle before a pending restUrl is handed
		// to the web view; this is how an orientation request from WEB_ORIENTATION ends in a
		// reload.
		if (webView != null) {
			webView.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadRestUrl();
				}

			}, 100);
		}
	}

	public void showChatButton() {
		// Builds a draggable icon at (5,5) and a ChatView that shares this web view and
		// jsInterface, then connects the chat socket from the Global values that startChatModel
		// stored.
		chatIcon = new ImageView(this);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		chatIcon.setLayoutParams(pp);
		chatIcon.setBackgroundResource(getResources().getIdentifier("h5_chat_talk_nal", "drawable", getPackageName()));
		chatIcon.setX(5);
		chatIcon.setY(5);
		chatView = new ChatView(this);
		chatView.webView = webView;
		chatView.jsInterface = jsInterface;
		rootLayout.addView(chatIcon);
		chatIcon.setOnTouchListener(new View.OnTouchListener() {

			// x and y are the touch position inside the icon at ACTION_DOWN; moving records
			// whether the drag went past 5 px.
			float x, y, tempX, tempY;

			Boolean moving = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int actionId = event.getAction();
				float mx = event.getX();
				float my = event.getY();
				switch (actionId) {
				case MotionEvent.ACTION_DOWN:
					x = mx;
					y = my;
					moving = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int chatWidth = chatIcon.getWidth();
					int chatheight = chatIcon.getHeight();
					int w = ((WindowManager) Html5WebView.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

					int h = ((WindowManager) Html5WebView.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

					// The icon moves by the finger's offset from the down point. Example: down at
					// (10,10), move to (30,12), view X 100 gives tempX 120. Each axis updates only
					// while it stays within 0 and the screen size minus the icon size.
					tempX = (mx - x) + v.getX();
					tempY = (my - y) + v.getY();
					if (tempX >= 0 && tempX < w - chatWidth) {
						v.setX(tempX);
					}
					if (tempY >= 0 && tempY < h - chatheight) {
						v.setY(tempY);
					}
					if (Math.abs(mx - x) > 5 || Math.abs(my - y) > 5) {
						moving = true;
					}
					break;
				// A release without a drag counts as a tap, which resets the icon image and adds
				// chatView over the page.
				case MotionEvent.ACTION_UP:
					Log.i("float", (mx - x) + "|||||" + (my - y));
					if (!moving) {
						Context ctx = getBaseContext(); 
						chatIcon.setBackgroundResource(ctx.getResources().getIdentifier("h5_chat_talk_nal", "drawable", getBaseContext().getPackageName()));
						rootLayout.addView(chatView);
					}
					break;
				}
				return true;
			}
		});

		jsInterface.connectChatSocket(Global.chatHost, Global.chatPort);

	}

	@Override
	public void handleEvent(Event event) {
		// Forwards the failure state as "code" together with a fixed client_id in a broadcast.
		if (event.type == "LOGIN_FAILD") {
			loginCode = ((Html5WebEvent) event).state;
			Intent intent = new Intent("HPLANTFORM.LOGIN_FAILD");
			intent.putExtra("code", loginCode);
			intent.putExtra("client_id", "100003");
			sendBroadcast(intent);
		}

		if (event.type == "WEB_GAME_START") {

			// For "true", the float view is added only if it is not already a child, shown
			// collapsed at the top-left with its details hidden, no background and the plus image;
			// any other state removes it.
			if (((Html5WebEvent) event).state.equals("true")) {
				if (rootLayout != null && gameFloatView != null) {
					if (rootLayout.indexOfChild(gameFloatView) < 0) {
						Context ctx = getBaseContext();
						ImageView floatImg = (ImageView) gameFloatView.findViewById(ctx.getResources().getIdentifier("float_img", "id", ctx.getPackageName()));
						View detailLayout = gameFloatView.findViewById(ctx.getResources().getIdentifier("detail_layout", "id", ctx.getPackageName()));
						View bgLayout = gameFloatView.findViewById(ctx.getResources().getIdentifier("bg_layout", "id", ctx.getPackageName()));
						detailLayout.setVisibility(View.GONE);
						bgLayout.setBackground(null);
						floatImg.setImageResource(ctx.getResources().getIdentifier("h5_plus_btn_0", "drawable", ctx.getPackageName()));
						gameFloatView.setX(0);
						gameFloatView.setY(0);
						rootLayout.addView(gameFloatView);

					}
				}
			} else {
				if (rootLayout != null) {

					rootLayout.removeView(gameFloatView);
				}
			}
		}

		if (event.type == "HPLANTFORM_EXIT") {
			finish();
		}
		if (event.type == "WEB_LOAD_COMPLETE") {
			webView.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
		if (event.type == "WEB_LOAD_ERROR") {
			// errorView starts invisible in onCreate and is shown here on the view's thread.
			errorView.post(new Runnable() {
				@Override
				public void run() {
					errorView.setVisibility(View.VISIBLE);
				}
			});
		}

		// Navigating away stops audio and closes the game socket.
		if (event.type == "WEB_PAGE_CHANGE") {
			closeGameSocket();
		}

		if (event.type == "WEB_ORIENTATION") {
			Html5WebEvent webEvent = (Html5WebEvent) event;
			String orientation = webEvent.state;
			Log.d("html5game", orientation);

			String gameUrl = webEvent.url;

			// Appends the marker with '&' or '?' depending on whether there is already a query:
			// "g.html" becomes "g.html?isrest=1", and "g.html?a=1" becomes "g.html?a=1&isrest=1".
			gameUrl = gameUrl.indexOf("?") >= 0 ? (gameUrl += "&isrest=1") : (gameUrl += "?isrest=1");
			restUrl = gameUrl;
			Log.d("html5game", restUrl);

			// If the screen must rotate, only the orientation is requested, and
			// onConfigurationChanged later reloads restUrl; if it is already in that orientation,
			// the URL is reloaded at once. Any state other than "land" counts as portrait.
			if (orientation == "land") {

				if (this.screenOrientation != 0) {
					this.screenOrientation = 0;
					Html5WebView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					loadRestUrl();
				}
			} else {
				if (this.screenOrientation != 1) {
					this.screenOrientation = 1;
					Html5WebView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					loadRestUrl();
				}
			}
		}

		// Connect and server-close events call page functions, while an error close shows a toast
		// through gameAlert.
		if (event.type == SocketEvent.SOCKET_ONCONNECT) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.a("javascript:connectSocketSuccess();");
				}
			});
		}

		if (event.type == SocketEvent.SOCKET_ONCLOSEBYSERVER) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.a("javascript:connectSocketClosed();");
				}
			});
		}

		if (event.type == SocketEvent.SOCKET_ONCLOSEBYERROR) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					jsInterface.gameAlert("socket连接错误！");
				}
			});
		}

		if (event.type == "GET_SOCKET_PACKET") {
			PacketEvent pevent = (PacketEvent) event;
			// Queued packets are drained in arrival order, each passed as getDataBySocket(head,
			// body) with both JSON texts inlined as arguments; when several posts are waiting, the
			// first drains everything and the later ones find the queue empty.
			pendingPackets.add(pevent.packet);

			webView.post(new Runnable() {
				@Override
				public void run() {

					while (pendingPackets.size() > 0) {
						Packet pt = pendingPackets.remove(0);
						String head = pt.getHeadJson();
						String packet = pt.getBodyJson();
						Log.d("html5gameSocket", head + "_______" + packet);
						webView.a("javascript:getDataBySocket(" + head + "," + packet + ")");

					}
				}
			});
		}
	}

	public void closeGameSocket() {
		// Stops every sound and the music player before closing the game socket, which stays
		// assigned.
		SoundUtil.stopAllSounds();
		SoundUtil.stopMusic(SoundUtil.musicPlayer);
		if (gameSocket != null) {
			gameSocket.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			screenOrientation = extras.getInt("screen_orientation");
			gameUrl = extras.getString("game_url");
		}

		// errorView is added after webView, so it sits above the page inside this layout.
		rootLayout = new RelativeLayout(getBaseContext());
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		webSettings.c(true);
		webSettings.b(true);
		webSettings.d(true);
		webSettings.a(false);
		webSettings.e(true);

		webViewClient = new GameWebViewClient();
		webView.setWebViewClient(webViewClient);
		jsInterface = new GameJavaScriptInterface();
		// Page scripts reach jsInterface under the global name "home".
		webView.addJavascriptInterface(jsInterface, "home");
		webView.setVerticalScrollBarEnabled(false);

		// Download links are handed to an ACTION_VIEW intent instead of being downloaded here.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

		});
		rootLayout.addView(webView);
		errorView = new ErrorPageView(getBaseContext());
		rootLayout.addView(errorView);
		errorView.setVisibility(View.INVISIBLE);
		setContentView(rootLayout);

		if (gameUrl != null) {
			webView.a(gameUrl);
		}

		// These web-client and error-page events are routed to handleEvent.
		webViewClient.addEventListener("LOGIN_FAILD", this);
		webViewClient.addEventListener("HPLANTFORM_EXIT", this);
		webViewClient.addEventListener("WEB_LOAD_COMPLETE", this);
		webViewClient.addEventListener("WEB_LOAD_ERROR", this);
		webViewClient.addEventListener("WEB_PAGE_CHANGE", this);
		webViewClient.addEventListener("WEB_GAME_START", this);
		webViewClient.addEventListener("WEB_ORIENTATION", this);

		errorView.addEventListener("HPLANTFORM_EXIT", this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("HPLANTFORM.LOGIN_CALLBACK");
		filter.addAction("HPLANTFORM.CLOSE");

		receiver = new HPlantformBroadcastReceiver();
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		// Forces the state to portrait, so the first "land" request rotates the screen while a
		// first portrait request reloads immediately.
		screenOrientation = 1;

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "com.zalveren.jsframework.activity.videoroom");
		// acquired on every resume, released on pause
		wakeLock.setReferenceCounted(false);
	}

	@Override
	protected void onDestroy() {
		// Listeners, the receiver, the wake lock and both sockets are released before
		// super.onDestroy; the web view is torn down afterwards with removeAllViews and webView.a.
		webViewClient.removeEventListener("LOGIN_FAILD", this);
		webViewClient.removeEventListener("HPLANTFORM_EXIT", this);
		webViewClient.removeEventListener("WEB_LOAD_COMPLETE", this);
		webViewClient.removeEventListener("WEB_LOAD_ERROR", this);
		webViewClient.removeEventListener("WEB_PAGE_CHANGE", this);
		webViewClient.removeEventListener("WEB_GAME_START", this);
		errorView.removeEventListener("HPLANTFORM_EXIT", this);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		closeGameSocket();
		closeChatSocket();
		super.onDestroy();

		if (null != webView) {

			webView.removeAllViews();
			webView.a();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed (returns true) and only arms the 1-second window; other
		// keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (backPressed) {
				closeGameSocket();
				finish();
			} else {
				backPressed = true;
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						backPressed = false;
					}
				}, 1000);

			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acquired on every resume; onResume also re-enables sound, undoing what onStop turned
		// off.
		wakeLock.acquire();

		if (!appForeground) {
			appForeground = true;
		}

		jsInterface.soundOn();
	}

	@Override
	protected void onPause() {
		wakeLock.release();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 判断当前应用程序处于后台
		if (!isAppForeground()) {
			appForeground = false;
		}
		jsInterface.soundOff();
	}
}
