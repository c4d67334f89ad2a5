/*
 * Shows a live-room gift picker dialog that pages gift grids, sends the chosen gift to a target
 * user through the JNI adapter, and lets the user repeat the last gift from a countdown overlay.
 * init picks cache keys and the list URL, builds the window, then loads the gift list from ACache
 * when it is under two hours old and over HTTP otherwise. Parsed categories feed buildGridPages
 * and setupPager, but only the first category becomes the visible gift list. showForRoom, which
 * does nothing before init, sets the target, refreshes the balance and default selection, and
 * merges backpack counts. A sent gift is kept in static fields that the dismiss listener, the
 * repeat-send overlay from the ViewStub and the countdown service's handler messages share.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboadapter.ZhiboGiftGridAdapter;
import cn.valratia.zhiboadapter.ZhiboMyViewPagerAdapter;
import cn.valratia.zhiboservice.ZhiboGetCodeService;
import cn.valratia.zhiboutil.RedPacketUtil;
import com.brirovio.sina.libcommon.utils.Zip;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.info.BigGift;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.GiftBeiBao;
import cn.valratia.zhiboentity.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import norvitec.info.UserLiveInRoom;

/**
 * Several fields are static (target user, pending gift and count, service intent, sequence, page
 * size), so every instance of this dialog reads and writes the same values.
 */
public class ZhiboGiftDialog extends Dialog implements View.OnClickListener{
	private ViewPager viewPager;
	private ZhiboMyViewPagerAdapter pagerAdapter;
	private LinearLayout dotContainer;
	private FrameLayout rootLayout;
	private ArrayList<GridView> gridViews;
	private ArrayList<ZhiboGiftGridAdapter> gridAdapters;
	private TextView sendButton;
	private LinearLayout rechargeLayout;
	private ImageView dots[];
	private TextView nickView, countView, sendNameView;
	private int pageCount;
	/**
	 * Fully qualified class name of the countdown service, which stopGiftService passes to
	 * isServiceRunning to decide whether a stop is needed.
	 */
	private static final String serviceClassName = "cn.valratia.zhiboservice." + ZhiboGetCodeService.class.getSimpleName();
	
	private ACache cache;
	private String targetNick;
	private HttpUtils httpUtils;
	private Gson gson;
	
	/**
	 * Gifts per grid page, set by init to 6 in landscape and 8 in portrait; kept as a float so the
	 * page-count division in buildGridPages is not an integer division.
	 */
	private static float pageSize = 8.0f;
	/**
	 * Holds every parsed category; setGiftGroups copies only its first list into gifts, which is
	 * what the grids, backpack merge and send button use.
	 */
	private ArrayList<List<ZhiboGift>> giftGroups;
	private ArrayList<ZhiboGift> gifts;
	/**
	 * A value of zero or below means no target is chosen, and both send paths refuse to send with
	 * a toast in that case.
	 */
	private static long targetUserId;
	private int roomMode;
	/**
	 * Count of the last gift sent, shown as "xN" on the repeat-send overlay and reused by
	 * sendSelectedGift; reset to 0 when the service reports a finished countdown.
	 */
	public  static int pendingGiftCount = 0;
	/**
	 * Last gift sent or picked as a red packet; showForRoom and a matching 1002 message clear it,
	 * and the dismiss listener hands it to the outer listener.
	 */
	public static ZhiboGift pendingGift;
	/**
	 * Created once by startGiftService and reused by the stop and restart calls in
	 * sendSelectedGift and stopGiftService.
	 */
	public static Intent giftServiceIntent;
	/**
	 * timeKey, cacheKey, giftListUrl and giftCacheDir are all chosen by init, and loadGiftList and
	 * loadGiftRemote read them, so they stay null until init runs.
	 */
	private String timeKey;
	private String cacheKey;
	private String giftListUrl;
	private String giftCacheDir;
	private final String gameTimeKey = "GET_GIFT_TIME_GAME";
	private final String gameCacheKey = "GIFT_CACHE_GAME";
	
	/**
	 * Balance callback holding the dialog only through a WeakReference, so the account object does
	 * not keep the dialog reachable; if the dialog is gone, get() returns null and the resulting
	 * exception is swallowed.
	 */
	private static class AcountCallBack implements Runnable {
		WeakReference<ZhiboGiftDialog> dialogRef;

		public AcountCallBack(ZhiboGiftDialog dialog) {
			this.dialogRef = new WeakReference<ZhiboGiftDialog>(dialog);
		}

		@Override
		public void run() {
			try {
				// refreshBalance reads the now updated balance back from the account and writes it
				// into the money label.
				dialogRef.get().refreshBalance();
			} catch (Exception e) {

			}
		}
	}
	private AcountCallBack balanceCallBack;
	
	/**
	 * Notified by showForRoom after the dialog is shown and the default gift is selected.
	 */
	public static interface GiftDataListener{
		public void onGiftDataReady();
	}
	private GiftDataListener dataListener;
	
	/**
	 * loadBigGift reports through this only after a successful download, when the extracted
	 * Info.json exists or when an exception is thrown in onSuc; its onFailed handler does nothing.
	 */
	public static interface IGetBigGift{
		public void onBigGiftResult(boolean suc, String errorMsg);
	}
	
	private OutGiftDialogDismissListener outDismissListener;
	/**
	 * Clears the pager's selection, then, if an outer listener is set, passes it the pending gift
	 * and shows the repeat-send overlay with its count, e.g. "x3" for three gifts.
	 */
	private class MyDisMissListener implements OnDismissListener{

		@Override
		public void onDismiss(DialogInterface arg0) {
			try {
				// pagerAdapter is null until setupPager has run, so the exception is swallowed
				// when the dialog is dismissed before any gift list has loaded.
				pagerAdapter.setSelectedPosition(-1);
			} catch (Exception e) {
				
			}
			
			if(outDismissListener != null){
				outDismissListener.onOutDismissWithGift(arg0,pendingGift);
				
				if(pendingGift != null){
					sendLayout.setVisibility(View.VISIBLE);
					if(lastCountView != null){
						lastCountView.setText("x" + pendingGiftCount);
					}
					// Property 61 is the value onClick routes to the red-packet dialog, so those
					// gifts get no repeat-send overlay.
					if(pendingGift.getGift_property() == 61){
						sendLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	
	/**
	 * Builds a BigGift from the animation's Info.json fields; absent string keys come back as
	 * empty strings from optString, and the optional "attr" object fills an AttrBean when present.
	 */
	public static BigGift parseBigGift(JSONObject obj, int property){
		BigGift rto = null;
		String nam = obj.optString("mname");
		String pre = obj.optString("shead");
		String last = obj.optString("rhead");
		
		rto = new BigGift(nam, pre, last, obj.optString("vname"), obj.optInt("type", 0), obj.optInt("isLeftMask", 0));
		JSONObject attr = obj.optJSONObject("attr");
		if(attr != null){
			BigGift.AttrBean attrBean = new BigGift.AttrBean();
			attrBean.setNamePrev(attr.optString("namePrev"));
			attrBean.setContentLast(attr.optString("contentLast"));
			attrBean.setContentPrev(attr.optString("contentPrev"));
			attrBean.setOffsetY(attr.optInt("offsetY"));
			rto.setAttr(attrBean);
		}
		return rto;
	}
	
	/**
	 * Downloads the gift's animation archive, extracts it into a folder named by the gift's gurl
	 * MD5, then parses Info.json and attaches the resulting BigGift to the gift.
	 */
	public static void loadBigGift(final ZhiboGift gift, final IGetBigGift callback){
		GifUtil.downloadGift(gift, new GifUtil.IDownLoad() {
			
			@Override
			public void onFailed() {
			}

			@Override
			public void onSuc(final String s) {
				try {
					// The target folder depends only on the MD5, so gifts sharing a gurl share one
					// extracted folder.
					final String tarDir = GifUtil.getResPath(gift.getGurlMD5());
					final File tarFile = new File(tarDir);
					if(!tarFile.exists()){
						tarFile.mkdir();
					}
					
					final String jsonPath = tarDir + "/Info.json";
					final File jsonFile = new File(jsonPath);
					// A Handler built without a Looper binds to the thread running onSuc, so
					// parsing, setBigGift and the callback all run on that thread, including after
					// the background unzip.
					final Handler handler = new Handler(new Handler.Callback() {
						
						@Override
						public boolean handleMessage(Message msg) {
							
							try {
								File file = (File)msg.obj;
								// If unzipping produced no Info.json, nothing is parsed and the
								// callback is not called.
								if(file != null && file.exists()){
									String json = readFile(file);
									
									BigGift bigGift = parseBigGift(new JSONObject(json), gift.getGift_property());
									gift.setBigGift(bigGift);
									if(callback != null)
									callback.onBigGiftResult(bigGift!= null, "");
								}
							} catch (JSONException e) {
								
							}
							
							return false;
						}
					});
					
					// An existing Info.json marks the archive as already extracted, so the unzip
					// thread runs only the first time for a given folder.
					if(!jsonFile.exists()){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Zip.unzip(s, tarDir);
									File file = new File(jsonPath);
									Message msg = handler.obtainMessage(1);
									msg.obj = file;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					else{
						Message msg = handler.obtainMessage(1);
						msg.obj = jsonFile;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					if(callback != null){
						callback.onBigGiftResult(false, e.toString());
					}
					UtilLog.logError("biggift", e.toString());
				}
				
			}
			
		});
	}
	
	/**
	 * Starts a download for every gift in every category with no listener, so animations are ready
	 * before they are needed.
	 */
	public static void preloadGifts(ArrayList<List<ZhiboGift>> giftGroups){
		for(List<ZhiboGift> pageGifts : giftGroups){
			for(ZhiboGift gift : pageGifts){
				GifUtil.downloadGift(gift, null);
			}
		}
	}
	
	/**
	 * Expects a JSON array of categories, each with a gift_item array, and turns each category
	 * into one list in giftGroups, in order; returns true when at least one group is present and
	 * then preloads animations.
	 */
	public static boolean parseGiftList(Context context, String json, ArrayList<List<ZhiboGift>> giftGroups){
		boolean succcess;
		try{
			JSONArray jsonArray = new JSONArray(json);
			// The output is cleared only for a non-empty array, so "[]" leaves earlier contents in
			// place and the result then depends on them, e.g. two stale groups give true.
			if(jsonArray.length()>0){
				giftGroups.clear();
			}
			
			for(int j=0;j<jsonArray.length();j++){
				ArrayList<ZhiboGift> gifts = new ArrayList<ZhiboGift>();
				JSONObject object = jsonArray.getJSONObject(j);
				int id = object.optInt("category_id");
				String category_name = object.optString("category_name");
				int category_type = object.optInt("category_type");
				// A category without gift_item throws here, so the method returns false while
				// giftGroups keeps the categories added before it.
				JSONArray jsonArray2 = object.getJSONArray("gift_item");
				for(int i=0;i<jsonArray2.length();i++){
					JSONObject subObject = jsonArray2.getJSONObject(i);
					int gift_id = subObject.optInt("gift_id");
					String gift_name = subObject.optString("gift_name");
					// Gift names go through the app's text converter before they are stored, so
					// displayed names are the converted form.
					gift_name = UtilManager.getInstance().getTextConverter(context).convert(gift_name);
					String gift_image = subObject.optString("gift_image");
					String gift_desc = subObject.optString("gift_desc");
					int gift_price = subObject.optInt("gift_price");
					String gift_unit = subObject.optString("gift_unit");
					String ap_pic_md5 = subObject.optString("ap_pic_md5");
					String at_pic_md5 = subObject.optString("at_pic_md5");
					int gift_property = subObject.optInt("gift_property");
					double div = subObject.optDouble("div");
					String gurl = subObject.optString("gurl");
					int identity = subObject.optInt("identity");
					ZhiboGift gift = new ZhiboGift(gift_id,
							gift_name,
							gift_image,
							gift_desc,
							gift_price,
							gift_unit,
							ap_pic_md5,
							at_pic_md5,
							gift_property);
					
					// The gift keeps its category id as pId.
					gift.setpId(id);
					gift.setDiv(div);
					gift.setGurl(gurl);
					gift.setIdentity(identity);
					
					gifts.add(gift);
				}
				
				giftGroups.add(gifts);
			}
			if(giftGroups.size()>0){
				succcess = true;
			}
			else{
				succcess = false;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			succcess = false;
		}
		
		/**
		 * Pre load gift animation.
		 */
		if(succcess){
			preloadGifts(giftGroups);
		}
		
		return succcess;
	}
	
	/**
	 * One list reused by every parse: parseGiftList clears and refills it in place, and
	 * setGiftGroups stores the same reference, so findGiftById always searches the latest
	 * successful parse.
	 */
	private ArrayList<List<ZhiboGift>> parsedGroups = new ArrayList<List<ZhiboGift>>();
	/**
	 * Parses into parsedGroups and binds the result only on success; a failed parse leaves the
	 * gift list that was bound before.
	 */
	private boolean parseAndBind(String json){
		boolean succcess = false;
		if(parseGiftList(getContext(), json, parsedGroups)){
			succcess = true;
			setGiftGroups(parsedGroups);
		}
		
		return succcess;
	}
	
	/**
	 * Joins the lines without separators, which is harmless for JSON; on an IOException it returns
	 * whatever was read before the error.
	 */
	private static String readFile(File file){
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new FileReader(file));
			String line = "";
			while((line = reader.readLine()) != null){
				content.append(line);
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		
		return  content.toString();
	}
	
	/**
	 * buildGridPages must run first because setupPager passes the gridViews and gridAdapters it
	 * creates to the pager adapter.
	 */
	private void showGifts(){
		buildGridPages();
		setupPager();
	}
	
	/**
	 * Only applies the transparent dialog theme; views, cache, HTTP client and data are set up
	 * later by init.
	 */
	public ZhiboGiftDialog(Context context) {
		super(context, R.style.TransDialog);
	}
	
	private void notifySent(int num){
	}
	
	
	/**
	 * Offers a recharge prompt; the code acts on the isOK == false answer. Users with sign type
	 * other than 1 go to ZhiboMoneyActivity with door 1 and the room id. Sign type 1 users go
	 * there only when they have a Guizu icon, and otherwise get a VIEW intent for an external
	 * page.
	 */
	public static void showNoBalanceDialog(final Context context) {
		CustomDialogUtil.showDialog(context,context.getString(R.string.tishi), 
				context.getString(R.string.tishi1),
				context.getString(R.string.tishi2),
				context.getString(R.string.cancel),
				new CustomDialogUtil.CustomDlgOnClick() {
					@Override
					public void OnClick(boolean isOK) {
						if(!isOK && AppKernelManager.currentUser.getSignType() != 1){
							Intent payIntent = new Intent(context,
									ZhiboMoneyActivity.class);
							payIntent.putExtra("door", 1);
							payIntent.putExtra("roomid", LogicCenter.getInstance().getRoomId());
							context.startActivity(payIntent);
						}
						else if(!isOK && AppKernelManager.currentUser.getSignType() == 1){
							if(GuizuUtil.getInstance(context).getGuizuIconDrawable(AppKernelManager.currentUser.getIdentity())!=null){
								Intent payIntent = new Intent(context,ZhiboMoneyActivity.class);
								payIntent.putExtra("door", 1);
								payIntent.putExtra("roomid", LogicCenter.getInstance().getRoomId());
								context.startActivity(payIntent);
							}else{
								Intent payIntent = new Intent();
								payIntent.setAction("android.intent.action.VIEW");
								Uri uri = Uri.parse("http://u.example");
								payIntent.setData(uri);
								context.startActivity(payIntent);
							}
							
						}
							
					}

				}, true);
	}
	public RoundProgressBar sendProgress;
	private int stateFlag = 1;
	/**
	 * Receives the countdown service's messages, since startGiftService registers it: 1001 carries
	 * a progress value in obj, and 1002 ends the countdown.
	 */
	public Handler messageHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1001){
				
				// obj's string form must parse as an integer, or Integer.valueOf throws
				// NumberFormatException on the handler's thread.
				sendProgress.setProgress(Integer.valueOf("" + msg.obj));
			}
			if(msg.what == 1002){
				// Only a 1002 whose arg1 matches the current giftSequence clears the pending gift
				// and hides the overlay, so a message tagged with a different sequence is ignored.
				if(msg.arg1 == giftSequence){
					pendingGift = null;
					pendingGiftCount = 0;
					hideSendProgress();
				}
			}
		}
	};
	
	public static int giftSequence = 0;
	/**
	 * Checks the balance and, if enough, sends one gift request and records the gift and count for
	 * repeat sends. The request's sixth argument is 1 when backpack stock is used and 0 otherwise;
	 * the seventh is 2 for property-63 gifts, 1 for gesture gifts and 0 otherwise.
	 */
	private void sendGift(ZhiboGift gift, String userBalanceVitual,
			final Context context) {
		
		if(gift.getBeibaoNum() > 0){
			// Backpack items are free, so only the excess over the backpack count is charged; e.g.
			// price 10, 5 gifts, 3 in the backpack, costs 20, and a balance of "15" leaves -5 and
			// opens the recharge prompt.
			long remained = Long.parseLong(userBalanceVitual) - gift.getGift_price()*(gift.getGiftNum() - gift.getBeibaoNum());
			
			if (remained < 0) {
				showNoBalanceDialog(context);
			} else {
				CrsGiftBeibaoNewRQ rqsend = new CrsGiftBeibaoNewRQ(AppKernelManager.currentUser.getAiUserId(), targetUserId,
						gift.getGift_id(), gift.getGift_name(), gift.getGiftNum(), 1,
						gift.isProperty63() ? 2 : gift.isGestureGift() ? 1 : 0, gift.getExpire_ts());
				UtilLog.log("rqString", gson.toJson(rqsend));
				LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsGiftBeibaoNewRQ.CRS_MSG, gson.toJson(rqsend));
				
				notifySent(1);
				// Stored statically so the dismiss listener and the repeat-send overlay can read
				// it after this call.
				pendingGift = gift;
				giftSequence = giftSequence++ % 256;
				pendingGiftCount = gift.getGiftNum();
			}
		}
		else{
			// A balance string that is not a number makes parseLong throw NumberFormatException
			// out of this method.
			long remained = Long.parseLong(userBalanceVitual)
					- gift.getGift_price() * gift.getGiftNum();
			if (remained < 0) {
				showNoBalanceDialog(context);
			} else {
				CrsGiftBeibaoNewRQ rqsend = new CrsGiftBeibaoNewRQ(AppKernelManager.currentUser.getAiUserId(), targetUserId,
						gift.getGift_id(), gift.getGift_name(), gift.getGiftNum(), 0,
						gift.isProperty63() ? 2 : gift.isGestureGift() ? 1 : 0, gift.getExpire_ts());
				UtilLog.log("rqString", gson.toJson(rqsend));
				LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsGiftBeibaoNewRQ.CRS_MSG, gson.toJson(rqsend));
				
				notifySent(1);
				
				pendingGift = gift;
				
				giftSequence = giftSequence++ % 256;
				pendingGiftCount = gift.getGiftNum();
			}
		}
	}

	/**
	 * Re-sends pendingGift with pendingGiftCount through the same balance rule as sendGift and
	 * restarts the countdown service, stopping it first if it is timing; does nothing when there
	 * is no pending gift.
	 */
	private void sendSelectedGift(String userBalanceVitual,
			Context context) {
		if (pendingGift != null) {
			if(pendingGift.getBeibaoNum() > 0){
				long remained = Long.parseLong(userBalanceVitual)
						- pendingGift.getGift_price()
						* (pendingGiftCount - pendingGift.getBeibaoNum());
				if (remained < 0) {
					showNoBalanceDialog(context);
				} else {
					if(ZhiboGetCodeService.isTiming){
						context.stopService(giftServiceIntent);
					}
					CrsGiftBeibaoNewRQ rqsend = new CrsGiftBeibaoNewRQ(AppKernelManager.currentUser.getAiUserId(),
							targetUserId, pendingGift.getGift_id(),
							pendingGift.getGift_name(), pendingGiftCount, 1,
						pendingGift.isProperty63() ? 2 : pendingGift.isGestureGift() ? 1 : 0, pendingGift.getExpire_ts());
					UtilLog.log("rqString", gson.toJson(rqsend));
					LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsGiftBeibaoNewRQ.CRS_MSG, gson.toJson(rqsend));
					// Uses the static intent, which startGiftService must have created beforehand.
					context.startService(giftServiceIntent);
				}
				
			}
			else{
				long remained = Long.parseLong(userBalanceVitual)
						- pendingGift.getGift_price()
						* pendingGiftCount;
				if (remained < 0) {
					showNoBalanceDialog(context);
				} else {
					if(ZhiboGetCodeService.isTiming){
						context.stopService(giftServiceIntent);
					}
					CrsGiftBeibaoNewRQ rqsend = new CrsGiftBeibaoNewRQ(AppKernelManager.currentUser.getAiUserId(),
							targetUserId, pendingGift.getGift_id(),
							pendingGift.getGift_name(), pendingGiftCount, 0,
						pendingGift.isProperty63() ? 2 : pendingGift.isGestureGift() ? 1 : 0, pendingGift.getExpire_ts());
					UtilLog.log("rqString", gson.toJson(rqsend));
					LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsGiftBeibaoNewRQ.CRS_MSG, gson.toJson(rqsend));
					context.startService(giftServiceIntent);
				}
			}
		}
	}

	/**
	 * Inflates the layout only once, so later init calls reuse rootLayout, then wires the buttons
	 * and sizes the window. context is cast to Activity to read the display, so an Activity is
	 * required.
	 */
	private void initView(Context context) {
		if (rootLayout == null) {
			rootLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.zhibo_layout_gift, null);
		}

		this.setContentView(rootLayout);

		viewPager = (ViewPager) rootLayout.findViewById(R.id.gift_viewpager);
		dotContainer = (LinearLayout) rootLayout.findViewById(R.id.linear_dot);
		sendButton = (TextView) rootLayout.findViewById(R.id.tv_send_btn);
		sendButton.setEnabled(true);
		rechargeLayout = (LinearLayout) rootLayout.findViewById(R.id.linear_recharge);
		nickView = (TextView) rootLayout.findViewById(R.id.tv_user_nick);
		countView = (TextView) rootLayout.findViewById(R.id.tv_gift_count);
		sendNameView = (TextView) rootLayout.findViewById(R.id.tv_gift_send_name);

		sendButton.setOnClickListener(this);
		// Visibility of the recharge link is changed only for sign type 1 users, where it depends
		// on having a Guizu icon; for others it keeps the layout's default.
		if (AppKernelManager.currentUser != null && AppKernelManager.currentUser.getSignType() == 1) {
			if(GuizuUtil.getInstance(getContext()).getGuizuIconDrawable(AppKernelManager.currentUser.getIdentity())!=null){
				rechargeLayout.setVisibility(View.VISIBLE);
			}else{
				rechargeLayout.setVisibility(View.GONE);
			}
				
		}
		rechargeLayout.setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		
		this.setOnDismissListener(new MyDisMissListener());
		// Show events are forwarded to the outer listener's onOutDismiss.
		this.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface arg0) {
				if(outDismissListener != null){
					outDismissListener.onOutDismiss(arg0);
				}
			}
		});
		Window dialogWindow = this.getWindow();
		// Portrait docks the dialog at the bottom at full display width; landscape docks it on the
		// right, 220dp wide and full display height, each with its own window animation.
		if(AppUtils.isPortrait(getContext())){
			WindowManager.LayoutParams lp;
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.mystyle);
			WindowManager windowManager = ((Activity)context).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			lp = dialogWindow.getAttributes();
			lp.width = display.getWidth();// 重置Dialog的宽度
			lp.alpha = 1;
			dialogWindow.setAttributes(lp);
			notifySent(1);
		}else{
			WindowManager.LayoutParams lp;
			dialogWindow.setGravity(Gravity.RIGHT);
			dialogWindow.setWindowAnimations(R.style.mystyle_land);
			WindowManager windowManager = ((Activity)context).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			lp = dialogWindow.getAttributes();
			lp.width = ZhiboUIUtils.dp2px(getContext(), 220);// 重置Dialog的宽度
			lp.height = display.getHeight();
			lp.alpha = 1;
			dialogWindow.setAttributes(lp);
			notifySent(1);
		}
		

	}

	/**
	 * Uses the cached list if it is under two hours old (7,200,000 ms) and parses; otherwise it
	 * fetches remotely. A missing timestamp counts as 0, so the first run always goes remote.
	 */
	private void loadGiftList() {
		String strTime = cache.getAsString(timeKey);
		if (TextUtils.isEmpty(strTime)) {
			strTime = "0";
		}

		long nowTime, getGiftTime;
		getGiftTime = Long.parseLong(strTime);

		nowTime = System.currentTimeMillis();

        
		String oldJson = cache.getAsString(cacheKey);

		if (TextUtils.isEmpty(oldJson) || nowTime - getGiftTime > 1000 * 60 * 60 * 2) {
			loadGiftRemote();
		} else {
			// A cached list that no longer parses falls through to a remote fetch instead of
			// showing nothing.
			if(parseAndBind(oldJson)){
				showGifts();
			}
			else{
				loadGiftRemote();
			}
		}
	}

	
	/**
	 * Rebuilds one GridView and adapter per page and one dot per page from gifts, the first
	 * category; each adapter gets the whole list, its page index and the last page index.
	 */
	private void buildGridPages(){
		gridViews = new ArrayList<GridView>();
		gridAdapters = new ArrayList<ZhiboGiftGridAdapter>();
		gridViews.clear();
		gridAdapters.clear();
		dotContainer.removeAllViews();

		// E.g. 17 gifts at 8 per page give ceil(2.125) = 3 pages, and 10 gifts in landscape at 6
		// per page give 2; an empty list gives 0 pages and no dots.
		pageCount = (int) Math.ceil(gifts.size() / pageSize);
		for (int i = 0; i < pageCount; i++) {
			GridView tmpview = new GridView(getContext());
			ZhiboGiftGridAdapter tmpAdapter = new ZhiboGiftGridAdapter(
					getContext(), gifts, i, pageCount - 1, gridViews);
			tmpAdapter.setSendView(sendButton);
			tmpAdapter.setCountView(countView);
			tmpAdapter.setNameView(sendNameView);

			gridAdapters.add(tmpAdapter);
			tmpview.setBackgroundResource(R.color.transparent);
			tmpview.setClipChildren(false);

			tmpview.setAdapter(tmpAdapter);
			if(AppUtils.isPortrait(getContext())){
				// Four columns in portrait and two in the narrow landscape panel.
				tmpview.setNumColumns(4);
			}else{
				tmpview.setNumColumns(2);
			}
			tmpview.setVerticalScrollBarEnabled(false);
			gridViews.add(tmpview);
		}

		dots = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			ImageView imgView = new ImageView(getContext());
			
			if(i!=(pageCount-1)){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0,ZhiboUIUtils.dp2px(getContext(), 5), 0);
				imgView.setLayoutParams(layoutParams);
			}
			dots[i] = imgView;
			// The first dot starts selected because the pager opens on page 0;
			// ViewPagerPageChangeListener moves the highlight later.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.zhibo_shape_dot_selected);
			} else {
				dots[i].setBackgroundResource(R.drawable.zhibo_shape_dot_default);
			}
			// Every dot ends up a 5dp square with a 7dp right margin, since these params replace
			// the ones set above.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ZhiboUIUtils.dp2px(getContext(), 5), ZhiboUIUtils.dp2px(getContext(), 5));
			layoutParams.setMargins(0, 0,ZhiboUIUtils.dp2px(getContext(), 7), 0);
			dots[i].setLayoutParams(layoutParams);
			dotContainer.addView(dots[i]);
		}
	}
	
	/**
	 * The offscreen limit equals the page count, so the pager keeps every grid page alive.
	 */
	private void setupPager(){
		pagerAdapter = new ZhiboMyViewPagerAdapter(
				getContext(), gridViews, gridAdapters);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(pageCount);
		viewPager
				.addOnPageChangeListener(new ViewPagerPageChangeListener());
	}
	
	/**
	 * Resets the progress ring to its full value of 30000, the max set in ensureSendLayout, so the
	 * next countdown starts full.
	 */
	private void hideSendProgress(){
		if(sendLayout != null){
			sendLayout.setVisibility(android.view.View.GONE);
			sendProgress.setProgress(30000);
		}
	}

	/**
	 * Fetches the user's backpack and copies each item's count onto the first gift in gifts with
	 * the same id, then refreshes the pager. The response is used only when e_code is 0, plamid is
	 * 1 and user_id matches the current user; parse errors are ignored.
	 */
	private void loadBackpack(){
		if(httpUtils != null){
			String url = "https://giftbag.example/cgi-bin/check_bag_gift.fcgi?user_id="+AppKernelManager.currentUser.getAiUserId()+"&plamid=1&pid="+Constant.PID+"&token="+AppKernelManager.currentUser.getToken();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					UtilLog.log("beibao", "onFailure=" + arg1);
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					UtilLog.log("beibao", "beibao=" + arg0.result);
					try {
						GiftBeiBao beibao = gson.fromJson(arg0.result, GiftBeiBao.class);
						if (beibao != null && beibao.getE_code() == 0 && beibao.getPlamid() == 1 && beibao.getUser_id() == AppKernelManager.currentUser.getAiUserId()) {
							if (beibao.getGifts().size() > 0 && gifts != null) {
								for (GiftBeiBao.GiftsBean gift : beibao.getGifts()) {
									for (ZhiboGift gift1 : gifts) {
										if (gift1.getGift_id() == gift.getGift_id()) {
											gift1.setBeibaoNum(gift.getGift_num());
											break;
										}
									}
								}
								// pagerAdapter is set only after a gift list is shown, and
								// backpack counts are merged only into the first category's gifts.
								pagerAdapter.refresh();
							}
						}
					} catch (JsonSyntaxException e) {
					}
				}
			});
		}
	}
	
	/**
	 * Changes the shared static target and updates the nickname label at once.
	 */
	public void setTargetUser(long user){
		targetUserId = user;
		updateNick();
	}

	/**
	 * Does nothing until init has created httpUtils. It clears the pending gift, sets target and
	 * mode, shows the dialog, reselects the default gift on page one, notifies the data listener,
	 * hides the repeat overlay and reloads backpack counts.
	 */
	public void showForRoom(long user, int mode) {
		if(httpUtils != null){
			pendingGift = null;
			targetUserId = user;
			roomMode = mode;
			requestBalance();
			resetSendInfo();
			this.show();
			if(gridViews != null && gridViews.size() > 0){
				((ZhiboGiftGridAdapter)gridViews.get(0).getAdapter()).setAutoSelect(true);
				((ZhiboGiftGridAdapter)gridViews.get(0).getAdapter()).selectDefaultGift();
				((ZhiboGiftGridAdapter)(gridViews.get(0).getAdapter())).notifyDataSetChanged();
				pagerAdapter.refresh();
			}
			
			if(dataListener != null){
				dataListener.onGiftDataReady();
			}
			
			if(sendLayout != null){
				sendLayout.setVisibility(View.GONE);
			}
			loadBackpack();
		}
	}

	/**
	 * Resets the count label to "1" and the name label to the default string; the try covers views
	 * that are not yet set up.
	 */
	private void resetSendInfo() {
		try {
			countView.setText("1");
			sendNameView.setText(getContext().getString(R.string.roommain_more_hongbao));
		} catch (Exception e) {

		}

		UtilLog.log("useraccount", "setLastparams");

		updateNick();
	}
	
	/**
	 * Removes every callback and message queued on the service's handler before stopping the
	 * service, so no late progress or finish message reaches messageHandler.
	 */
	public void clearHandlerAndStop(Context context){
		if(ZhiboGetCodeService.getHandler() != null){
			ZhiboGetCodeService.getHandler().removeCallbacksAndMessages(null);
		}
		stopGiftService(context);
	}

	/**
	 * The send button checks, in order: a target exists, the target is in the room's live user map
	 * unless roomMode is 1, and a gift is checked. Then it handles red packets, identity-1 gifts
	 * that need Guizu status, and normal sends. The recharge link opens ZhiboMoneyActivity and
	 * closes the dialog.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_send_btn:
			if(targetUserId <= 0){
				ZhiboUIUtils.showShortToast(MyApplication.application,
						getContext().getString(R.string.liwu_p));
				break;
			}
			else if(!AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().containsKey(targetUserId ) && roomMode != 1){
				ZhiboUIUtils.showShortToast(MyApplication.application,
						getContext().getString(R.string.liwu_p1));
				break;
			}
			// Only the first checked gift is acted on; each branch breaks out of the loop.
			for(int i=0;i<gifts.size();i++){
				if(gifts.get(i).isChecked()){
					Log.d("myadapter", gifts.get(i).getGift_name());
					ZhiboGift sendGift = gifts.get(i);
					if(gifts.get(i).getGift_property() == 61){
						RedPacketUtil.showRedPacketSendDialog(getContext());
						// The red-packet gift is recorded before dismiss so MyDisMissListener
						// hands it to the outer listener.
						pendingGift = sendGift;
						this.dismiss();
						break;
					}
					else if(sendGift.getIdentity() == 1){
						UserLiveInRoom owner = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());
						// Identity-1 gifts are refused only when the sender is in the live map and
						// is not Guizu; a sender missing from the map passes this check.
						if(owner != null && !owner.isGuiZu()){
							ZhiboUIUtils.showShortToast(MyApplication.application,
									getContext().getString(R.string.liwu_p2));
							break;
						}
					}
					String userBalanceVitual = UserSet.instatnce()
							.getCurUserAcount()
							.getTotalVitualRemain(getContext(), null, false);
					UtilLog.log("gift", "送礼" + sendGift.getGiftNum() + "个" + sendGift.getGift_name() + "每个" + sendGift.getGift_price() + "虚拟币");
					sendGift( sendGift, userBalanceVitual, getContext());
					break;
				}
			}
			break;

		case R.id.linear_recharge:
			Intent payIntent = new Intent(getContext(), ZhiboMoneyActivity.class);
			payIntent.putExtra("door", 1);
			payIntent.putExtra("roomid", LogicCenter.getInstance().getRoomId());
			getContext().startActivity(payIntent);
			this.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Keeps the dot row in step with the pager by marking the dot at the selected index and
	 * resetting the others.
	 */
	private class ViewPagerPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// 设置底部小点选中状态
			for (int i = 0; i < dots.length; i++) {
				if (arg0 == i) {
					dots[i].setBackgroundResource(R.drawable.zhibo_shape_dot_selected);
				} else {
					dots[i].setBackgroundResource(R.drawable.zhibo_shape_dot_default);
				}
			}
		}

	}
	
	/**
	 * Searches every parsed category, not just the visible first one, and returns null when the id
	 * is absent; getGiftPrice turns that into a price of 0.
	 */
	public ZhiboGift findGiftById(int giftId){
		if(parsedGroups != null){
			for(List<ZhiboGift> gs : parsedGroups){
				for(ZhiboGift gift : gs){
					if(gift.getGift_id() == giftId){
						return gift;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Runs the same checks and send path as a tap on the send button.
	 */
	public void clickSend(){
		sendButton.performClick();
	}
	
	/**
	 * 初始化送礼界面
	 */
	public void init(Context context, boolean isGameScore, boolean isLand){
		// Game mode and normal mode use separate cache keys, list URLs and cache folders, so their
		// cached lists never mix.
		if(isGameScore){
			timeKey = gameTimeKey;
			cacheKey = gameCacheKey;
			giftListUrl = "http://live.example/list/props/gift_list?ver=4.0";
			giftCacheDir = Settings.gameDir + "/giftCache";
		}
		else{
			timeKey = "GET_GIFT_TIME";
			cacheKey = "GIFTCACHE";
			giftListUrl = "http://live.example/list/props/gift_list?ver=3.0";
			giftCacheDir = Settings.giftCacheDir;
		}

        // pageSize is static, so the last init call decides the page size for every instance.
        pageSize = isLand?6:8.0f;
		
		cache = ACache.get(getContext());
		gson = new Gson();
		httpUtils = new HttpUtils();
		// sHttpCache is static, so this turns off xUtils GET and POST caching for every HttpUtils
		// instance, and each request goes to the network.
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
		
		// The fields above must be set first: loadGiftList reads cache, timeKey and cacheKey, and
		// a cache hit builds pages straight into the views made by initView.
		initView(context);
		loadGiftList();
		requestBalance();
	}
	
	/**
	 * Must be called before ensureSendLayout, which inflates this stub.
	 */
	public void setSendStub(ViewStub stub){
		this.sendStub = stub;
	}
	
	public void setOutDismissListener(OutGiftDialogDismissListener l){
		this.outDismissListener = l;
	}
	
	public static interface OutGiftDialogDismissListener{
		public void onOutDismissWithGift(DialogInterface diaInterface, ZhiboGift gift);
		public void onOutDismiss(DialogInterface diaInterface);
	}

	public ZhiboMyViewPagerAdapter getPagerAdapter() {
		return pagerAdapter;
		
	}

	public void setDataListener(GiftDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public ArrayList<ZhiboGift> getGifts() {
		return gifts;
	}
	
	public int getGiftPrice(int id){
		ZhiboGift gift = findGiftById(id);
		
		return gift != null?gift.getGift_price():0;
	}
	
	public RelativeLayout sendLayout;
	public ViewStub sendStub;
	/**
	 * Inflates the repeat-send overlay once and caches its views, with the progress ring set to a
	 * full 30000; later calls return the same layout.
	 */
	public RelativeLayout ensureSendLayout(){
		if(sendLayout == null){
			sendLayout = (RelativeLayout)sendStub.inflate();
			sendProgress = (RoundProgressBar)sendLayout.findViewById(R.id.round_send_pro);
			sendProgress.setMax(30000);
			sendProgress.setProgress(30000);
			giftImage = (GifImageView)sendLayout.findViewById(R.id.iv_send_gift);
			lastCountView = (TextView)sendLayout.findViewById(R.id.tv_lastcount);
			moneyView = (TextView)sendLayout.findViewById(R.id.tv_send_money);
		}
		
		return sendLayout;
	}
	
	/**
	 * Registers messageHandler and the current giftSequence with the service, restarts the
	 * countdown, and makes taps on the overlay repeat the pending gift. Unlike the send button,
	 * this path enforces the live-map check even when roomMode is 1.
	 */
	public void startGiftService(final Context context){
		if (giftServiceIntent == null) {
			giftServiceIntent = new Intent(context,
					ZhiboGetCodeService.class);
		}

		ZhiboGetCodeService.setHandler(messageHandler, giftSequence);
		if (ZhiboGetCodeService.isTiming) {
			context.stopService(giftServiceIntent);
		}
		context.startService(giftServiceIntent);
		
		if(sendLayout != null){
			sendLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(targetUserId <= 0){
						ZhiboUIUtils.showShortToast(MyApplication.application,
								getContext().getString(R.string.liwu_p));
					}
					else if(!AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().containsKey(targetUserId )){
						ZhiboUIUtils.showShortToast(MyApplication.application,
								getContext().getString(R.string.liwu_p1));
					}
					else{
						String userBalanceVitual = UserSet.instatnce()
								.getCurUserAcount()
								.getTotalVitualRemain(context, null, false);
						sendSelectedGift(userBalanceVitual, context);
					}
				}
			});
		}
	}
	
	/**
	 * Stops the service only when it is reported running.
	 */
	public void stopGiftService(Context context){
		if(ZhiboGetCodeService.isServiceRunning(context, serviceClassName)){
			if(context != null)
			context.stopService(giftServiceIntent);
		}
	}

	/**
	 * Only the first category becomes the visible list; an empty groups list leaves the previous
	 * gifts in place.
	 */
	public void setGiftGroups(ArrayList<List<ZhiboGift>> giftGroups) {
		this.giftGroups = giftGroups;
		
		if(giftGroups.size() > 0){
			this.gifts = (ArrayList<ZhiboGift>) giftGroups.get(0);
		}
	}

	public RelativeLayout getSendLayout() {
		return sendLayout;
	}
	
	public TextView moneyView;
	public TextView lastCountView;
	public GifImageView giftImage;
	public void release(){
	}

	/**
	 * Called back through AcountCallBack once the account balance is updated; exceptions, e.g.
	 * rootLayout still null before init, are swallowed.
	 */
	public void refreshBalance() {
		try {
			TextView currentBlance = (TextView) rootLayout
					.findViewById(R.id.tv_user_money);
			UtilLog.log("useraccount", "设置U点");
			currentBlance.setText(UserSet
					.instatnce().getCurUserAcount()
					.getTotalVitualRemain(getContext(), null, false));
			currentBlance.invalidate();
			
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the target's id at first, then a better name when known: the anchor's cached user
	 * info, the room's live map, or an async profile load that sets the label later. In the async
	 * case an empty nick falls back to user_id.
	 */
	public void updateNick() {
		try {
			targetNick = "" + targetUserId;
			if(targetUserId == LogicCenter.getInstance().getAnchorUserId()){
				UserInfo info = UserSet.instatnce()
						.getUserInfoById(targetUserId);
				if (info != null) {
					targetNick = info.data.nick_nm;
				}
			}
			else if(targetUserId > 0){
				UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom()
						.getUserLiveMap().get(targetUserId);
				if (null != user) {
					targetNick = user.getUserNickName();
				} else {
					UserSet.instatnce()
							.loadUserInfo(getContext(), targetUserId,
									new UserSet.IUserlisnter() {

										@Override
										public void onSuc(UserInfo obj) {
											try {
												UserInfo userInfo = obj;
												targetNick = userInfo.data.nick_nm;
												if(userInfo.data.nick_nm.length() <= 0){
													targetNick = userInfo.data.user_id;
												}
												nickView.setText(targetNick);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onStateError(String reason) {
										}
									});
				}
			}
			
			nickView.setText(targetNick);
		} catch (Exception e) {

		}
	}

	/**
	 * 加载礼物列表
	 */
	public void loadGiftRemote() {
		
		// Fetches the list over HTTP. On failure it falls back to the cached JSON whatever its
		// age. On success with a changed list it deletes the plain files in giftCacheDir, then
		// parses and binds. Only a parsable response is stored with a new timestamp, so a bad
		// response leads to a retry on the next load.
		httpUtils.send(HttpRequest.HttpMethod.GET, giftListUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.log("livegifts", "error=" + arg0 + "-->msg=" + arg1);
				String cacheGifts = cache.getAsString(cacheKey);
				if(!TextUtils.isEmpty(cacheGifts) && parseAndBind(cacheGifts) ){
					showGifts();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.log("livegifts", "礼物直播=" + arg0.result);
				String oldGifts=cache.getAsString(cacheKey);
				if(!TextUtils.isEmpty(oldGifts) && !oldGifts.equals(arg0.result)){
					File cacheFiles = new File(giftCacheDir);
					if(cacheFiles.isDirectory()){
						for(File file: cacheFiles.listFiles()){
							if(file.isFile()){
								file.delete();
							}
						}
					}
				}

				if(parseAndBind(arg0.result)){
					showGifts();
					cache.put(cacheKey, arg0.result);
					long nowTime = System.currentTimeMillis();
					cache.put(timeKey, "" + nowTime);
				}
				
			}
		});
	}
	
	/**
	 * Creates the weak callback once and hands it to the account, whose run calls refreshBalance
	 * so the money label shows the updated value.
	 */
	public void requestBalance() {
		UtilLog.log("useraccount", "getUserBalance");
		if (balanceCallBack == null) {
			balanceCallBack = new AcountCallBack(this);
		}
		UserSet.instatnce()
				.getCurUserAcount()
				.getTotalVitualRemain(getContext(), balanceCallBack, true);
	}
	
}
