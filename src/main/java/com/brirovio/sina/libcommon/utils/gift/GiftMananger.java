/*
 * Keeps one in-memory gift table keyed by gift id and fills it from remote gift lists, while
 * caching the raw list JSON per type and room id in ACache along with the time it was fetched.
 * loadGifts parses the cached list at once and fetches over HTTP when there is no cache or it is
 * at least 30 minutes old. GiftListener stores a changed response and re-parses it, and each parse
 * fills the shared map on a background thread, then posts a GiftBeans event on EventBus.
 * loadBigGift downloads a gift's zip archive, unpacks it into a per-gift resource directory on a
 * worker thread, then reads Info.json through a Handler and reports to an IGetBigGift.
 */
package com.brirovio.sina.libcommon.utils.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.info.BigGift;
import com.brirovio.sina.libcommon.info.Gift;
import com.brirovio.sina.libcommon.info.GiftBeans;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.Zip;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftMananger {
	
	/**
	 * Shared instance, created on the first getInstance call; the public constructor still lets
	 * callers build separate instances, each with its own map and cache.
	 */
	static GiftMananger instance;
	
	@Deprecated
	private final Map<Integer, GiftBeans> giftBeans = new HashMap<>(3);
	/**
	 * Null until loadAllGifts succeeds or parseGiftList stores its first entry. Lists for every
	 * type and room go into this one map, so a later entry with the same id overwrites an earlier
	 * one.
	 */
	private HashMap<Integer, ZhiboGift> gifts;

	/**
	 * Set on the first loadGifts call; GiftListener neither stores nor parses a response while
	 * this is null.
	 */
	private ACache cache;

	public GiftMananger() {
	}

	public static GiftMananger getInstance() {
		if (instance == null) {
			instance = new GiftMananger();
		}
		return instance;
	}

	/**
	 * parse returns null for empty or malformed content, so onData then returns without touching
	 * the map. On success it replaces the whole map and starts an image download for every gift,
	 * with no callback.
	 */
	public void loadAllGifts() {
		String url = ZhiboContext.URL_GIFT_LIST_ALL;
		IHttpClient.create().setUrl(url)
				.setListener(new URLListner<AllGift>() {

					@Override
					public AllGift parse(String content) {
						AllGift g = new AllGift();
						if (g.parseGifts(content)) {
							return g;
						}
						return null;
					}

					@Override
					public void onData(AllGift data) {
						if (data == null) {
							return;
						}
						try {
							gifts = data.getGifts();
							for (ZhiboGift gift : gifts.values()) {
								GifUtil.downloadGiftImage(gift, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute2();
	}

	public interface IGetBigGift {
		/**
		 * 获取礼物资源回调
		 * @param bool true成功。false 失败
		 */
		void onGetResult(boolean bool,String reason);
	}

	public void loadBigGift(final ZhiboGift gift, final IGetBigGift listener) {
		// Message codes for the Handler: 1 means the archive is unpacked (or was already), 2 means
		// unpacking failed.
		final int whatLoaded = 1;
		final int whatFailed = 2;
		GifUtil.downloadGift(gift, new GifUtil.IDownLoad() {
			@Override
			public void onSuc(final String cacheName) {
				try {
					// The resource directory name comes from the MD5 of the gift's URL, so each
					// gift archive unpacks into its own folder.
					final String resPath = GifUtil.getResPath(gift.getGurlMD5());
					File dir = new File(resPath);
					if (!dir.exists()) {
						dir.mkdir();
					}
					final String jsonPath = resPath + File.separator + "Info.json";
					final File infoFile = new File(jsonPath);

					// Bound to the Looper of the thread that runs onSuc. If Info.json is missing
					// or is not valid JSON, the listener is never called.
					@SuppressLint("HandlerLeak")
                    final Handler handler = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							switch (msg.what) {
								case whatLoaded:
									try {
										File infoFile = (File) msg.obj;
										if (infoFile != null && infoFile.exists()) {
											String json = readFileToString(infoFile);
											JSONObject jo = new JSONObject(json);
											BigGift biggift = parseBigGift(jo, gift.getGift_property());
											gift.setBigGift(biggift);
											if (listener != null) {
												// parseBigGift never returns null, so this reports
												// true whenever Info.json exists and parses.
												listener.onGetResult(biggift == null ? false : true,"");
											}
										}
									} catch (JSONException e) {

									}
									break;
								case whatFailed:
									if(listener != null) {
										listener.onGetResult(false,"unzip failed");
									}
									break;
								default:
									break;
							}
							return false;
						}
					});

					// Unpacking happens only when Info.json is absent; otherwise the directory
					// from an earlier call is reused.
					if (!infoFile.exists()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The temp path is resPath with "tmp" appended and no
									// separator, so it is a sibling of the resource directory, not
									// inside it.
									String tmpPath = resPath + "tmp";
									File tmpDir = new File(tmpPath);
									if (tmpDir.exists()) {
										FileUtils.deleteDir(tmpPath);
									} else {
										tmpDir.mkdir();
									}
									// An empty result from Zip.unzip counts as failure and goes to
									// the catch block.
									if (TextUtils.isEmpty(Zip.unzip(Settings.giftCacheDir + File.separator + cacheName,
											tmpPath))) {
										throw new Exception("unzip file");
									}
									// The directory created above is deleted and replaced by the
									// unpacked temp directory, so a partial earlier extraction
									// never mixes with new files.
									File targetDir = new File(resPath);
									if (targetDir.exists()) {
										FileUtils.deleteDir(resPath);
									}
									FileUtils.moveFile(new File(tmpPath), targetDir);

									final File infoFile = new File(jsonPath);
									Message msg = handler.obtainMessage(whatLoaded);
									msg.obj = infoFile;
									handler.sendMessage(msg);
								} catch (Exception e) {
									//解压失败，删除zip包和已经缓存到本地的解压包
									Message msg = handler.obtainMessage(whatFailed);
									// Removes the downloaded archive and its ".tmp" sibling so
									// they are not reused by a later call.
									String path = Settings.giftCacheDir + File.separator + cacheName;
									FileUtils.deleteRecursively(new File(path));
									FileUtils.deleteRecursively(new File(path + ".tmp"));
									handler.sendMessage(msg);e.printStackTrace();
								}
							}
						}).start();
					} else {
						// The cached case also goes through the Handler, so the listener is called
						// the same way on both paths.
						Message msg = handler.obtainMessage(whatLoaded);
						msg.obj = infoFile;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Catches failures that happen before the worker thread starts and reports the
					// exception text as the reason.
					if(listener != null) {
						listener.onGetResult(false,e.toString());
					}
					UtilLog.log("biggift", e.toString());
				}
			}

			@Override
			public void onFailed() {
				if(listener != null) {
					listener.onGetResult(false,"download failed");
				}
			}
		});

	}

	public static final int TYPE_LIVE = 0;
	public static final int TYPE_CHAT = 1;
	/**
	 * For example, type 1 and room "42" give "GIFTCACHE142", and the time key is
	 * "GET_GIFT_TIME142".
	 */
	private String getGiftCacheKey(int type, String roomId) {
		return "GIFTCACHE" + type+roomId;
	}
	private String getGiftTimeKey(int type, String roomId) {
		return "GET_GIFT_TIME" + type+roomId;
	}

	/**
	 * 获取礼物基本数据
	 * 1.从本地加载缓存的礼物数据，并使用该数据 （如果没有降级则只使用缓存）
	 * 2.判断礼物是否需要重新网络加载，如果需要降级成功，重新从网络加载
	 * 3.重新加载礼物后，返回新的礼物数据，且更新ui
	 * @param context
	 */
	public void loadGifts(Context context,int type,String zhiboId) {
		//实现一个降级功能。每30分钟重新从网络获取一次礼物资源数据，确保直播间内礼物数据保持最新。
		if(TextUtils.isEmpty(zhiboId)){
			// A null room id becomes "", so the keys are just the prefix plus the type, such as
			// "GIFTCACHE0".
			zhiboId="";
		}
        if (cache == null) {
            cache = ACache.get(context.getApplicationContext());
        }
		String lastGetTime = cache.getAsString(getGiftTimeKey(type,zhiboId));
		// A missing timestamp counts as 0, so any cached list is stale. Fetched at 1,000,000 ms
		// and checked at 2,800,000 ms gives a difference of 1,800,000, which meets the 30-minute
		// threshold and fetches again.
		long lastTime = Long.parseLong(TextUtils.isEmpty(lastGetTime) ? "0"
                : lastGetTime);
        long currentTime = System.currentTimeMillis(); // 当前时间

        String cacheData = cache.getAsString(getGiftCacheKey(type,zhiboId));
		if(!TextUtils.isEmpty(cacheData)) {
			// The cached list is posted first, so listeners get data before any network reply
			// arrives.
			parseGiftList(context, cacheData,type,zhiboId,true);
			if ((currentTime - lastTime) >= 1800000) {
				fetchGifts(context.getApplicationContext(),type,zhiboId);
			}
		} else {
			//本地无缓存，去第一次获取缓存
			fetchGifts(context.getApplicationContext(),type,zhiboId);
		}
	}

	private void fetchGifts(Context context, int type, String roomId) {
		String url = ZhiboContext.getGiftUrl(context.getApplicationContext(),type,roomId);
		// GiftListener reads this reference only once, in its constructor.
		WeakReference<GiftMananger> ref = new WeakReference<>(this);
		IHttpClient.create().setUrl(url).setListener(new GiftListener(context,ref,type,roomId)).execute2();
	}

	/**
	 * Returns 0 when the gift is unknown or no list has loaded yet.
	 */
	public int getGiftPrice(int giftType,int giftId) {
		ZhiboGift gift = getGiftByKey(giftType,giftId);
		return gift != null ? gift.getGift_price() : 0;
	}
	
	/**
	 * Returns the first match in HashMap order. parseGiftList never stores property-63 gifts, so
	 * only loadAllGifts can put one here.
	 */
	public ZhiboGift findProperty63Gift(){
		if(gifts!=null){
	        for(ZhiboGift gift:gifts.values()){
	        	if(gift.isProperty63()){
	        		return gift;
	        	}
	        }
		}
		return null;
	}

	public ZhiboGift getGift(int giftId){
		if(gifts!=null){
			return 	gifts.get(giftId);
		}
		return null;
	}
	
	@Deprecated
	public ZhiboGift getGiftByKey(int giftType,int giftId) {
            if(gifts!=null){
            	return 	gifts.get(giftId);
            }
			return null;
	}

	/**
	 * On a new thread, removes property-63 items from each Gift's item list, so the posted
	 * GiftBeans never contains them, and puts the other items into the shared map.
	 */
	private void parseGiftList(Context context,String response,final int type,String roomId,boolean isOld) {
		final String finalResponse = response;
		final String finalRoomId = roomId;
		final Context finalContext = context;
		final boolean finalIsOld = isOld;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					List<Gift> list = GsonTools.fromJsonArray(finalResponse,
							Gift.class);
					GiftBeans beans = new GiftBeans();
					beans.setGifts(list);
					if (list != null) {
						for (Gift gift : list) {
							if (gift != null) {
								if (gift.getGift_item() != null) {
									for (ListIterator<ZhiboGift> it=gift.getGift_item().listIterator();it.hasNext();) {
										ZhiboGift zhiboGift=it.next();
										if(zhiboGift.isProperty63()){
											it.remove();
											continue;
										}
										if(gifts==null) {
											gifts = new HashMap<Integer, ZhiboGift>();
										}
										gifts.put(zhiboGift.getGift_id(), zhiboGift);
									}
								}
							}
						}
					}
					// An empty or null list parsed from the cache triggers a network fetch. An
					// empty list from the network is still posted. A parse exception posts
					// nothing.
					if ((list == null || list.size() == 0) && finalIsOld) {
						// 解析本地缓存后礼物数据为空时，从网络重新获取
						fetchGifts(finalContext, type, finalRoomId);
					} else {

						//处理完成后发送礼物数据通知
						EventBus.getDefault().post(beans);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Network callback for fetchGifts. It holds the context, type and room id so it can write to
	 * the same cache keys that loadGifts reads.
	 */
	private static class GiftListener extends URLListner<String> {

		private final Context context;
		private final GiftMananger manager;
		private final int type;
		private final String key;

		public GiftListener(Context context, WeakReference<GiftMananger> reference,int type,String key) {
			this.context = context;
			this.manager = reference.get();
			this.type=type;
			this.key=key;
		}
		@Override
		public String parse(String content) {
			return content;
		}

		@Override
		public void onData(String result) {
			try {
				if (manager == null) return;
				if (manager.cache != null) {
					String cacheKey = manager.getGiftCacheKey(type,key);
					String oldCache = "";
					if(!TextUtils.isEmpty(cacheKey)) {
						oldCache = manager.cache.getAsString(cacheKey);
					}
					// Only a response that differs from the cache is stored, timestamped and
					// parsed. An identical response leaves the old timestamp, so later loadGifts
					// calls keep fetching once 30 minutes have passed.
					if(TextUtils.isEmpty(oldCache) || !oldCache.equals(result)) {
						if(!TextUtils.isEmpty(cacheKey)) {
							manager.cache.put(cacheKey,result);
						}
						String giftTimeKey = manager.getGiftTimeKey(type,key);
						if(!TextUtils.isEmpty(giftTimeKey)) {
							manager.cache.put(giftTimeKey, String.valueOf(System.currentTimeMillis()));
						}
						manager.parseGiftList(context,result,type,key,false);
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Missing string keys give "" and missing ints give 0. attr is set only when present, and an
	 * "oversea" string that is not a valid array is logged and left unset. A BigGift is always
	 * returned.
	 */
	public static BigGift parseBigGift(JSONObject jo, int property) {
		String name = jo.optString("mname");
		// The "type" key is passed as the time argument of the BigGift constructor.
		int time = jo.optInt("type", 0);
		int direction = jo.optInt("isLeftMask", 0);
		String note = jo.optString("vname");
		String actSmall = jo.optString("shead");
		String actBig = jo.optString("rhead");

		BigGift biggift = new BigGift(name, actSmall, actBig, note, time, direction);

		JSONObject attrObj = jo.optJSONObject("attr");
		if (attrObj != null) {
			BigGift.AttrBean attr = new BigGift.AttrBean();
			attr.setNamePrev(attrObj.optString("namePrev"));
			attr.setContentLast(attrObj.optString("contentLast"));
			attr.setContentPrev(attrObj.optString("contentPrev"));
			attr.setOffsetY(attrObj.optInt("offsetY"));
			biggift.setAttr(attr);
		}
		String exStr = jo.optString("oversea");
		if (!TextUtils.isEmpty(exStr)) {
			try {
				List<BigGift.AttrBean_EX> list = GsonTools.fromJsonArray(exStr,
                    BigGift.AttrBean_EX.class);
				biggift.setAttrBeanExes(list);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return biggift;
	}

	/**
	 * 读取一个文件的完整内容，以Java String对象的形式返回（各行直接拼接，不保留换行符）。
	 */
	public static String readFileToString(File f) {
		// Lines are read with readLine, so line breaks are dropped. On an IOException it returns
		// whatever was read so far, possibly an empty string.
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Parses the full gift list for loadAllGifts into its own map, which onData then takes over.
	 */
	static class AllGift {
		private HashMap<Integer, ZhiboGift> gifts;

        public HashMap<Integer, ZhiboGift> getGifts() {
            return gifts;
        }

        public boolean parseGifts(String str) {
			if (TextUtils.isEmpty(str)) {
				return false;
			}
			boolean res = false;
			try {
				// Each array element is parsed separately and keyed by gift id, so a duplicate id
				// keeps the later element. Any failure, including a null gift, makes this return
				// false, and the partly filled map is then discarded.
				JSONArray gifts_jo = new JSONArray(str);
				if (gifts == null) {
					gifts = new HashMap<Integer, ZhiboGift>();
				}
				for (int i = 0; i < gifts_jo.length(); i++) {
					ZhiboGift gift = GsonTools.fromJson3(gifts_jo.optString(i),
							ZhiboGift.class);
					gifts.put(gift.getGift_id(), gift);
				}
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}
		
	}

}
