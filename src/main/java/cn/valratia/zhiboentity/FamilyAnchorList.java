/*
 * Loads the anchors of one family in pages of up to 50 and keeps every loaded entry in mLstFamily;
 * it can also fetch one anchor's details by id. Both requests go through ZhiboContext.request,
 * decode with AnchorListInfo's static parsers and report back through the matching listener
 * interface. The list and the page counter carry over between getMore calls. Because familyId is
 * not stored, passing isGetAll true is what starts a fresh list for a different family.
 */
package cn.valratia.zhiboentity;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import android.content.Context;

import cn.valratia.zhiboentity.ZhuboInfo.AnchorInfo;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyAnchorList {
  /**
   * all is the accumulated family list itself; newGet holds only the entries from the page just
   * loaded.
   */
  public interface IOnAnchorListListener {
    void onSuc(List<AnchorInfo> all, List<AnchorInfo> newGet);
    void onFailed();
  }

  /**
   * userData is the caller's own value from loadAnchor, passed back unchanged so that replies can
   * be matched to requests.
   */
  public interface IOnAnchorListner {
    void onSuc(AnchorInfo allAnchorInfo, int userData);
    void onFailed();
  }

  /**
   * All pages loaded since the last reset; the same object is handed out by getLstFamily and as
   * the all argument of onSuc.
   */
  private List<AnchorInfo> mLstFamily = new LinkedList<>();
  /**
   * Number of the last page loaded successfully; 0 means none yet.
   */
  private int nLastPage = 0;

  /**
   * Each call requests the page after the last one loaded; the page only advances once the request
   * succeeds, so a failed page is requested again next time.
   */
  public void getMore(Context context, int familyId, boolean isGetAll, final IOnAnchorListListener listener) {
    if (isGetAll) {
      // The reset happens at once, before any reply arrives, so the list stays empty while the
      // request runs.
      nLastPage = 0;
      mLstFamily.clear();
    }
    final int page = nLastPage + 1;

    String url = "http://api.rooms.example:2080/cgi-bin/get_anchor_list.fcgi?limit=50&familyid=" + familyId + "&page=" + page;
    ZhiboContext.request(context, url, null, false, new ZhiboContext.ISUrlLisnter() {
      @Override
      public void onSuc(boolean state, String body, String error) {
        List<AnchorInfo> anchorInfoList = AnchorListInfo.parseAnchorList(body);
        if (listener != null) {
          // Any body that parseAnchorList rejects, including an empty info array, counts as
          // failure. Example: after page 2, a call asks for page 3; an empty page gives onFailed
          // and nLastPage stays 2.
          if (mLstFamily == null || anchorInfoList == null) {
            listener.onFailed();
          } else {
            // Results and the page counter are stored only when a listener was given.
            nLastPage = page;
            mLstFamily.addAll(anchorInfoList);
            listener.onSuc(mLstFamily, anchorInfoList);
          }
        }
      }

      @Override
      public void onFailed(String error) {
        if (listener != null) {
          listener.onFailed();
        }
      }
    });
  }

  /**
   * Parses the whole reply body as a single anchor object. A body without id, name or ip makes
   * paresAnchor return null, which is reported as onFailed.
   */
  public void loadAnchor(Context context, long anchorId, final IOnAnchorListner listener, final int userData) {
    String url = "http://api.rooms.example:2080/cgi-bin/anchor_detail.fcgi?anchorid=" + anchorId;
    ZhiboContext.request(context, url, null, false, new ZhiboContext.ISUrlLisnter() {
      @Override
      public void onSuc(boolean state, String body, String error) {
        try {
          JSONObject json = new JSONObject(body);
          AnchorInfo anchorInfo = AnchorListInfo.paresAnchor(json);
          if (listener != null) {
            if (anchorInfo != null) {
              listener.onSuc(anchorInfo, userData);
            } else {
              listener.onFailed();
            }
          }
        } catch (JSONException e) {
          UtilLog.logDebug("FamilyAnchorList", e.toString());
          if (listener != null) {
            listener.onFailed();
          }
        }
      }

      @Override
      public void onFailed(String error) {
        if (listener != null) {
          listener.onFailed();
        }
      }
    });
  }

  public List<AnchorInfo> getLstFamily() {
    return mLstFamily;
  }
}
