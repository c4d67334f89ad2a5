/*
 * Keeps one shared cache of anchor entries, fetched page by page over HTTP, and lets a room screen
 * step to the previous or next anchor. requesetNextRoomList resets paging on a first request and
 * skips repeat calls made within one second. It then hands off to getAnchorByLoop, which builds
 * the request URL, parses the reply with parseAnchorList, merges the entries into the main list or
 * the Guanzhu list, and posts a Message to the caller's Handler. loadNextAndPreImage sets the
 * position that getPre and getNext read, and getNext starts another page fetch through the stored
 * URL and Handler as it nears the end. The static parsers paresAnchor and parseAnchorList also
 * serve FamilyAnchorList.
 */
package cn.valratia.zhiboentity;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.UtilManager;
import cn.valratia.zhibo.AllocRoomBin.alloc_room_rs;
import cn.valratia.zhiboentity.ZhuboInfo.AnchorInfo;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.YYBControlUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorListInfo {
  private static final String TAG = "AnchorListInfo";

  /**
   * Shared Gson instance that paresAnchor uses for the nested ip, userInfo and levelInfo objects.
   */
  static Gson gson = new Gson();
  /**
   * 当前还剩3个未满是加载更多
   */
  public static final int COUNT_LEFT_TO_LOAD = 3;
  /**
   * Main list, filled from pages of the URL given to the last first request; nCurIndex, the
   * lookups and getPre/getNext all refer to this list.
   */
  private List<AnchorInfo> mlstAllAnchorInfo = null;
  /**
   * Second list, filled only by requests made with the Guanzhu flag; it has its own page counter,
   * npageGuanzhu.
   */
  private List<AnchorInfo> mlstGuanzhu = null;
  /**
   * Next page number appended to the main-list URL; a first request sets it to 1 or 2 depending on
   * YYBControlUtil.isAllowed, and each reply with state true adds one.
   */
  private int page = 1;
  private int npageGuanzhu=1;
  /**
   * Start time in milliseconds of the last request; it is static and shared by both lists, so a
   * Guanzhu request also delays a main-list request.
   */
  private static long nTimeLastGet=0;
  /**
   * Position in the main list that getPre and getNext count from; only loadNextAndPreImage moves
   * it.
   */
  private int nCurIndex = 0;
  /**
   * Set to true by remove when it drops an entry; only setUpdate clears it.
   */
  private boolean isUpdate = false;
  private static AnchorListInfo s_Info = null;
  /**
   * Base URL of the last first request for the main list, reused by getNext when it fetches more
   * pages.
   */
  private static String myUrl;
  private alloc_room_rs mCurRoom;
  /**
   * Held only while a first request clears a list and resets its page counter.
   */
  private Object mLock = new Object();
  /**
   * Context from the first getInstance call; later calls do not replace it.
   */
  private Context mContext;

  /**
   * Handler from the first call to requesetNextRoomList, kept for the page fetches that getNext
   * starts; later handlers do not replace it.
   */
  private Handler handlerUserInRoom;

  /**
   * On success, starts loading the blurred avatar for the reported user id and photo number;
   * errors are ignored.
   */
  private UserSet.IUserlisnter ionGetUser = new UserSet.IUserlisnter() {
    @Override
    public void onStateError(String error) {
    }

    @Override
    public void onSuc(UserInfo userInfo) {
      long userId = Long.valueOf(userInfo.data.user_id);
      int photoNum = Integer.valueOf(userInfo.data.photo_num);
      String url = "http://img.rooms.example/pic/avatar/" + BitmapUtil.avatarFileName(userId, photoNum);
      BitmapUtil.loadBlurAvatar(mContext, userId, photoNum, null);
    }
  };

  // 按观众数从多到少排序
  Comparator<AnchorInfo> mComparator = new Comparator<AnchorInfo>() {
    @Override
    public int compare(AnchorInfo lhs, AnchorInfo rhs) {
      // Example: aud 5 against aud 9 gives 1, so 9 sorts first; equal counts give 0 and keep their
      // relative order in a stable sort.
      int result = 0;
      if (lhs.aud < rhs.aud) {
        result = 1;
      } else if (lhs.aud != rhs.aud && lhs.aud > rhs.aud) {
        result = -1;
      }
      return result;
    }
  };

  /**
   * Private so that instances come only through getInstance; both lists start empty and are never
   * reassigned afterwards.
   */
  private AnchorListInfo(Context ctx) {
    mContext = ctx;
    mlstAllAnchorInfo = new ArrayList<AnchorInfo>();
    mlstGuanzhu = new ArrayList<AnchorInfo>();
    nCurIndex = 0;
  }

  /**
   * Makes curAnchorInfos match newAnchorInfos while keeping the existing objects. Example: cur
   * [A,B] and new [B',C] gives deletedItems [A]; B takes B''s fields, C is appended, A is removed,
   * leaving [B,C]. An empty current list just takes every new entry.
   */
  private void MergeAnchorList(List<AnchorInfo> curAnchorInfos, List<AnchorInfo> newAnchorInfos) {
    if (curAnchorInfos.size() <= 0) {
      curAnchorInfos.addAll(newAnchorInfos);
    } else {
      // The copy is taken before adding, so newly appended entries are never counted as deleted.
      List<AnchorInfo> deletedItems = new ArrayList<>(curAnchorInfos);
      deletedItems.removeAll(newAnchorInfos);
      addNoDuplicate(curAnchorInfos, newAnchorInfos, false);
      curAnchorInfos.removeAll(deletedItems);
    }
  }

  /**
   * For each incoming entry, scans the target for one that equals it; a match gets the incoming
   * fields copied in through set, so it keeps its identity and position. Otherwise the entry is
   * appended. Two equal entries in from end up as one, with the later one's fields.
   */
  private void addNoDuplicate(List<AnchorInfo> to, List<AnchorInfo> from, boolean isFav) {
    for (AnchorInfo anchorInfo : from) {
      boolean bIn = false;
      for (int i = 0; i < to.size(); ++i) {
        AnchorInfo curAnchorInfo = to.get(i);
        if (anchorInfo.equals(curAnchorInfo)) {
          curAnchorInfo.set(anchorInfo);
          bIn = true;
          break;
        }
      }
      if (!bIn) {
        to.add(anchorInfo);
      }
    }
  }

  /**
   * Requests one page. The current page number for the chosen list is appended directly to url,
   * followed by qid, mac, token, user id and version, so url must end where the page value
   * belongs.
   */
  private void getAnchorByLoop(final Context context, final String url, final boolean isFirst, final Handler handler, final boolean isGuanzhu) {
    //获取手机唯一标识
    String qid = "";
    String temp = UtilManager.getInstance().getPhoneUtil(context).getValue("qid");
    qid = TalneViaTrackUtils.stripPrefix(temp);
    UtilLog.logInfo("url", url + (isGuanzhu == true ? npageGuanzhu : page));
    String requesturl = url + (isGuanzhu == true ? npageGuanzhu : page) + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac() + "&token=" + AppKernelManager.localUserInfo.getToken() + "&user_id=" + AppKernelManager.localUserInfo.getAiUserId() + "&version=" + ZhiboContext.getVersion(context);
    ZhiboContext.request(context, requesturl, null, false, new ZhiboContext.IUrlLisnter() {
      @Override
      public void onSuc(boolean state, String body, String error) {
        // Chosen per reply so that Guanzhu replies land in the Guanzhu list.
        List<AnchorInfo> toModify = isGuanzhu == true ? mlstGuanzhu : mlstAllAnchorInfo;
        if (state) {
          // The counter advances on any reply with state true, even when parseAnchorList then
          // returns null for its body.
          if (isGuanzhu == true) {
            npageGuanzhu++;
          } else {
            page++;
          }

          List<AnchorInfo> anchorInfos = parseAnchorList(body);
          if (handler != null) {
            Message message = new Message();
            message.what = 0;
            if (anchorInfos != null) {
              // Entries are merged only in this branch, so the list is filled only when a handler
              // was given.
              addNoDuplicate(toModify, anchorInfos, false);
            }
            handler.sendMessage(message);
            updateUserSet();
          }else{
            UtilLog.logInfo(TAG,"handler为空");
          }
        } else {
          // what is 1 only when a first request fails, letting the caller tell a failed initial
          // load from a later one; otherwise it is 0.
          int what = isFirst ? 1 : 0;
          if (handler != null) {
            Message message = new Message();
            message.what = what;
            handler.sendMessage(message);
            updateUserSet();
          }
        }
      }

      @Override
      public void onFailed(String error) {
        UtilLog.logInfo(TAG, error);
        int what = isFirst ? 1 : 0;
        if (handler != null) {
          Message message = new Message();
          message.what = what;
          handler.sendMessage(message);
        }
      }
    });
  }

  /**
   * The context of the first call is the one kept in mContext for every later caller.
   */
  public static AnchorListInfo getInstance(Context context) {
    if (s_Info == null) {
      s_Info = new AnchorListInfo(context);
    }

    return s_Info;
  }

  /**
   * Builds one AnchorInfo from a JSON entry. id, name and the ip array are required: a missing one
   * throws JSONException, which is caught below and gives null. Other fields fall back to defaults
   * (familyid 0, ret 1, stype 1, other numbers 0). name is URL-decoded.
   */
  public static AnchorInfo paresAnchor(JSONObject jsonObject) {
    try {
      AnchorInfo anchorInfo = new AnchorInfo();
      anchorInfo.familyid = jsonObject.optInt("familyid", 0);
      anchorInfo.familyname = jsonObject.optString("familyname", "");
      anchorInfo.ret=jsonObject.optInt("ret",1);
      anchorInfo.id = jsonObject.getLong("id");
      anchorInfo.name = jsonObject.getString("name");
      anchorInfo.name = URLDecoder.decode(anchorInfo.name);
      anchorInfo.title = jsonObject.optString("title");
      anchorInfo.aud = jsonObject.optInt("aud");
      anchorInfo.phid = jsonObject.optInt("phid");
      anchorInfo.roomid = jsonObject.optInt("roomid");
      anchorInfo.stype = jsonObject.optInt("stype", 1);
      anchorInfo.pos = jsonObject.optString("pos");
      if (anchorInfo.stype != 1) {
      }
      JSONArray ips = jsonObject.getJSONArray("ip");
      anchorInfo.url = jsonObject.optString("url");
      // Sized to the array, but entries that fail to parse are left out, so the list can come out
      // shorter.
      anchorInfo.ip = new ArrayList<>(ips.length());
      for (int i = 0; i < ips.length(); i++) {
        // Each ip entry is parsed on its own, so one bad entry is logged and skipped without
        // losing the rest.
        try {
          AnchorInfo.RoomIp ip = gson.fromJson(ips.getJSONObject(i).toString(), AnchorInfo.RoomIp.class);
          anchorInfo.ip.add(ip);
        }  catch (JsonSyntaxException e) {
          UtilLog.logDebug("URL_data_error", e.getMessage().toString());
        } catch(Exception e){
          UtilLog.logDebug(TAG, e.toString());
        }
      }

      // A missing userInfo key throws JSONException from getString; the generic catch logs it and
      // leaves userInfo null. levelInfo below works the same way.
      try {
        anchorInfo.userInfo = gson.fromJson(jsonObject.getString("userInfo"), UserInfo.Result.class);
      } catch (JsonSyntaxException e) {
        UtilLog.logDebug("URL_data_error", e.getMessage().toString());
      } catch(Exception e){
        UtilLog.logDebug(TAG, e.toString());
      }

      try {
        anchorInfo.levelInfo = gson.fromJson(jsonObject.getString("levelInfo"), UserLevelInfo.class);
      } catch (JsonSyntaxException e) {
        UtilLog.logDebug("URL_data_error", e.getMessage().toString());
      } catch(Exception e){
        UtilLog.logDebug(TAG, e.toString());
      }

      return anchorInfo;
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Accepts the body when code is 1 or ret is not negative; a missing ret reads as 0 and passes.
   * Returns null for an empty info array, a rejected code or bad JSON. Entries that failed to
   * parse are skipped.
   */
  public static List<AnchorInfo> parseAnchorList(String respon) {
    try {
      JSONObject json = new JSONObject(respon);
      int code = json.optInt("code");
      // Example: {code:0, ret:-2} is rejected; {code:1, ret:-2} and {code:0} with no ret both
      // pass.
      if ((code == 1 || json.optInt("ret") >= 0)) {
        // A missing info array throws JSONException, which ends in null.
        JSONArray jsonInfos = json.getJSONArray("info");
        int length = jsonInfos.length();
        if  (length > 0) {
          List<AnchorInfo> infos = new ArrayList<AnchorInfo>(length);
          for (int i = 0; i < length; i++) {
            // Entries that come back null are dropped, so an array whose entries all fail gives an
            // empty list rather than null.
            AnchorInfo info = paresAnchor(jsonInfos.getJSONObject(i));
            if (info != null) {
              infos.add(info);
            }
          }

          return infos;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  private void updateUserSet() {
  }

  /**
   * Only moves nCurIndex to the first main-list entry with this id; an id that is not found leaves
   * the index where it was.
   */
  public void loadNextAndPreImage(long id) {
    if (mlstAllAnchorInfo == null) {
      return;
    }

    for (int i = 0; i < mlstAllAnchorInfo.size(); i++) {
      if (mlstAllAnchorInfo.get(i).id == id) {
        nCurIndex = i;
        break;
      }
    }
  }

  /**
   * Starts the blurred avatar load for this anchor's id and phid; getAnchorBmp reads the resulting
   * file later.
   */
  public void loadAnchorBmp(AnchorInfo info) {
    if (info == null) {
      return;
    }

    String url = "http://img.rooms.example/pic/avatar/" + BitmapUtil.avatarFileName(info.id,
        info.phid);
    BitmapUtil.loadBlurAvatar(mContext, info.id, info.phid, null);
  }

  /**
   * Decodes the blurred avatar file at the path BitmapUtil builds; BitmapFactory.decodeFile gives
   * null when the file is missing or cannot be decoded.
   */
  public Bitmap getAnchorBmp(AnchorInfo info) {
    if (info == null) {
      return null;
    }
    String file = BitmapUtil.buildBlurPath(info.id, info.phid);
    return BitmapFactory.decodeFile(file);
  }

  /**
   * Wraps around: an index of 0 or an index past the end gives the last entry. Example with 5
   * entries: index 3 gives entry 2, index 0 or 7 gives entry 4. The list must not be empty, since
   * that case reads get(-1).
   */
  public AnchorInfo getPre() {
    if (mlstAllAnchorInfo == null) {
      return null;
    }

    AnchorInfo preAnchorInfo = nCurIndex < 1 || nCurIndex >= mlstAllAnchorInfo.size() ?
        mlstAllAnchorInfo.get(mlstAllAnchorInfo.size() - 1) : mlstAllAnchorInfo.get(nCurIndex - 1);

    if (nCurIndex <= COUNT_LEFT_TO_LOAD) {
    }

    return preAnchorInfo;
  }

  /**
   * Does not wrap and returns null at the last entry. Example with 10 entries: index 8 returns
   * entry 9, and since 8 > 10 - 3 another page is requested with the stored handler and URL. Any
   * exception gives null.
   */
  public AnchorInfo getNext(Context c) {
    try{
      if (nCurIndex + 1 < mlstAllAnchorInfo.size()) {
        AnchorInfo nextAnchorInfo = mlstAllAnchorInfo.get(nCurIndex + 1);
        if (nCurIndex > mlstAllAnchorInfo.size() - COUNT_LEFT_TO_LOAD) {
          requesetNextRoomList(c,handlerUserInRoom, false, myUrl, false);
        }
        return nextAnchorInfo;
      }

      return null;
    }catch(Exception e){
      return null;
    }
  }

  /**
   * Blurred avatar of the entry getPre picks, or null if its file is not there yet.
   */
  public Bitmap getPreBlur() {
    AnchorInfo nextAnchorInfo = getPre();
    if (nextAnchorInfo != null) {
      return getAnchorBmp(nextAnchorInfo);
    }

    return null;
  }

  /**
   * Goes through getNext, so it can also start a page fetch near the end of the list.
   */
  public Bitmap getNextBlur(Context c) {
    AnchorInfo nextAnchorInfo = getNext(c);
    if (nextAnchorInfo != null) {
      return getAnchorBmp(nextAnchorInfo);
    }

    return null;
  }

  /**
   * Wraps the previous anchor in a new alloc_room_rs; null only when getPre returns null.
   */
  public alloc_room_rs getPreRoom() {
    AnchorInfo preAnchorInfo = getPre();
    if (preAnchorInfo != null) {
      return new alloc_room_rs(preAnchorInfo);
    }

    return null;
  }

  public alloc_room_rs getNextRoom(Context c) {
    AnchorInfo nextAnchorInfo = getNext(c);
    if (nextAnchorInfo != null) {
      return new alloc_room_rs(nextAnchorInfo);
    }

    return null;
  }

  /**
   * Linear scan that returns the first entry in the main list with this room id, or null; the
   * Guanzhu list is not searched.
   */
  public AnchorInfo getAnchorByRoomId(long roomid) {
    Iterator iterator = this.mlstAllAnchorInfo.iterator();

    AnchorInfo anchorInfo;
    do {
      if (!iterator.hasNext()) {
        return null;
      }

      anchorInfo = (AnchorInfo) iterator.next();
    } while (anchorInfo.roomid != roomid);

    return anchorInfo;
  }

  public AnchorInfo getAnchorByAnchorId(long anchorid) {
    Iterator iterator = this.mlstAllAnchorInfo.iterator();

    AnchorInfo anchorInfo;
    do {
      if (!iterator.hasNext()) {
        return null;
      }

      anchorInfo = (AnchorInfo) iterator.next();
    } while (anchorInfo.id != anchorid);

    return anchorInfo;
  }

  /**
   * Removes the first entry with this id from each list and sets isUpdate if either list lost one.
   */
  public void remove(long id) {
    for (Iterator iter = mlstAllAnchorInfo.iterator(); iter.hasNext(); ) {
      AnchorInfo anchorInfo = (AnchorInfo) iter.next();
      if (anchorInfo.id == id) {
        iter.remove();
        isUpdate = true;
        break;
      }
    }

    for (Iterator iter = mlstGuanzhu.iterator(); iter.hasNext(); ) {
      AnchorInfo anchorInfo = (AnchorInfo) iter.next();
      if (anchorInfo.id == id) {
        iter.remove();
        isUpdate = true;
        break;
      }
    }
  }

  /**
   * Only the main list counts; the Guanzhu list may still have entries.
   */
  public boolean isEmpty() {
    return mlstAllAnchorInfo == null || mlstAllAnchorInfo.size() <= 0 ? true : false;
  }

  /**
   * loadImmediate is false here, so the one-second skip applies.
   */
  public void requesetNextRoomList(Context context, Handler handler, final boolean isFirst, String url, boolean isguanzhu) {
      requesetNextRoomList(context,handler,isFirst,url,isguanzhu,false);
  }
  /**
   * 请求下一组房间信息
   * @param handler   请求成功handler回调
   * @param isFirst 第一次请求
   * @param url 请求Url
   */
  public void requesetNextRoomList(Context context, Handler handler, final boolean isFirst, String url, boolean isguanzhu, boolean loadImmediate) {
    // Skip rule: when loadImmediate is false, the list has entries and the last request started
    // under 1000 ms ago, the handler gets what 0 with no network call. Example: last at 1000, now
    // 1500, gap 500, skipped. handler must not be null on this path.
    long timeNow=System.currentTimeMillis();
    List<AnchorInfo> lsFens=isguanzhu?mlstGuanzhu:mlstAllAnchorInfo;
    /**
     * 到秒后，一秒内不刷新。
     */
    if(!loadImmediate&&lsFens.size()>0&&(timeNow-nTimeLastGet<1000)){
      Message message = new Message();
      message.what = 0;
      handler.sendMessage(message);
      return;
    }
    // Kept only the first time, so getNext keeps reporting to the first screen's handler.
    if (handlerUserInRoom == null) {
        this.handlerUserInRoom = handler;
    }
    synchronized (mLock) {
      // The check runs after the skip rule, so a first request skipped within the second does not
      // clear the list. myUrl is recorded only for the main list.
      if (isFirst) {
        if (isguanzhu) {
          mlstGuanzhu.clear();
          npageGuanzhu = 1;
        } else {
          mlstAllAnchorInfo.clear();
          myUrl = url;
          if (YYBControlUtil.isAllowed()) {
            page = 1;
          } else {
            page = 2;
          }
        }
      }
    }
    // Recorded before the reply arrives, so the one-second window counts from the start of the
    // request.
    nTimeLastGet=  timeNow;
    // true is passed whatever isFirst was, so any failed reply from this path arrives with what 1.
    getAnchorByLoop(context,url, true, handler, isguanzhu);
  }

  public alloc_room_rs getCurRoom() {
    return mCurRoom;
  }

  public boolean isUpdate() {
    return isUpdate;
  }

  public void setUpdate(boolean update) {
    isUpdate = update;
  }

  public void onSaveInstanceState(Bundle outState) {
      if(mlstAllAnchorInfo!=null&&mlstAllAnchorInfo.size() > 0) {
      }
  }

  public void onRestoreInstanceState(Bundle savedInstanceState) {
  }


  /**
   * Returns the live list, so changes by the caller alter the cache that navigation reads.
   */
  public List<AnchorInfo> getLstAllAnchorInfo() {
    return mlstAllAnchorInfo;
  }

  public List<AnchorInfo> getLstGuanZhu() {
    return mlstGuanzhu;
  }

  public int getNpageGuanzhu() {
    return npageGuanzhu;
  }

  /**
   * Sets the page number that the next Guanzhu request will ask for.
   */
  public void setNpageGuanzhu(int npageGuanzhu) {
    this.npageGuanzhu = npageGuanzhu;
  }
}
