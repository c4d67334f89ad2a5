/*
 * Shows one recommended anchor in a floating FreeMoveView. scheduleRefresh stores the family id,
 * dismisses the view and, unless the current user is the room's anchor, posts this object to run
 * after 1200 ms. run sends the HTTP request, parse turns the JSON reply into an anchor id or null,
 * and onData loads that anchor's info, which showRecommend either binds and shows or dismisses.
 * currentAnchor records whether a recommendation is on screen, and destroy drops pending runs.
 */
package cn.valratia.zhiboactivity.tuijian;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import org.json.JSONException;
import org.json.JSONObject;

import widget.media.FreeMoveView;

/**
 * As a URLListner<String> it receives the response body in parse and that result in onData; as a
 * Runnable it can post itself to the handler.
 */
public class TuijianWrap extends URLListner<String> implements Runnable {

	FreeMoveView moveView;
    /**
     * Created in the constructor, so it uses the constructing thread's Looper; destroy sets it to
     * null, after which scheduleRefresh posts nothing.
     */
    private Handler handler;

    private ZhuboInfo.AnchorInfo currentAnchor;
    /**
     * parse accepts only replies whose familyid equals this value, so a reply for an earlier
     * family is dropped after a new scheduleRefresh.
     */
    private long familyId;
    private OpAnchorInfo anchorLoader;

	public TuijianWrap(FreeMoveView moveView) {
		this.moveView = moveView;
        handler = new Handler();
    }

    private void requestRecommend() {
        // The query carries the stored family id, the user's id and token, a MAC value and the
        // language and region codes.
        String url = ZhiboContext.URL_TUIJIAN_ZHUBO
                + "?family_id=" + familyId
                + "&user_id=" + AppKernelManager.currentUser.getAiUserId()
                + "&token=" + AppKernelManager.currentUser.getToken()
                + "&reg_mac=" + ZhiboContext.getMac1()
                + "&languageCode=" + MultiLanguageUtil.getInstance().getLanguageCode()
                + "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode()
                ;
        IHttpClient.create()
                .setUrl(url)
                .setListener(this)
                .execute2();
    }

    private void loadAnchorInfo(String anchorId) {
        // The loader is created once and reused; success and error both end in showRecommend, and
        // an error passes null so the view is dismissed.
        if (anchorLoader == null) {
            anchorLoader = new OpAnchorInfo();
        }
        anchorLoader.loadInfo(anchorId, new ILoadAnchorListener() {
            @Override
            public void onData(ZhuboInfo.AnchorInfo anchorInfo) {
                showRecommend(anchorInfo);
            }

            @Override
            public void onError(String msg) {
                showRecommend(null);
            }
        });
    }

    private void showRecommend(ZhuboInfo.AnchorInfo anchorInfo) {
        // Dismisses the view when no info arrived or when AnchorListInfo marks this id as
        // forbidden to show.
        if (anchorInfo == null || AnchorListInfo.getInstance().isFobbitToShow(anchorInfo.id)) {
            moveView.dismiss();
            return;
        }
        // Set only when something is shown; setHidden acts only while this is non-null.
        currentAnchor = anchorInfo;
        moveView.bindAnchor(anchorInfo);
        moveView.setVisibility(View.VISIBLE);
    }

    public void scheduleRefresh(long familyId) {
        this.familyId = familyId;
        currentAnchor = null;
        if (moveView != null) {
            moveView.dismiss();
        }
        // No recommendation when the current user is the room's own anchor
        if (LogicCenter.getInstance().getAnchorUserId() == AppKernelManager.currentUser.getAiUserId()) {
            return;
        }
        if (handler != null) {
            // Each call posts another run without removing a pending one, so earlier requests
            // still go out, but parse drops their results if the family changed.
            handler.postDelayed(this, 1200);
        }
    }

    public void destroy() {
        if (moveView != null) {
            moveView.dismiss();
        }
        if (handler != null) {
            // Removes every pending run; a request already sent is not cancelled by this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
	}

    public void pauseMove() {
	    if (moveView != null) {
	        moveView.pause();
        }
    }

    public void resumeMove() {
        if (moveView != null) {
	        moveView.resume();
        }
    }

    public void setHidden(boolean hidden) {
	    if (currentAnchor != null) {
	        moveView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void scrollPosition(int X, int Y) {
	    if (moveView != null) {
	        moveView.scrollTo(X, Y);
        }
    }

    @Override
    public void run() {
        requestRecommend();
    }

    @Override
    public void onData(String anchorId) {
        // A null from parse, meaning an invalid or non-matching reply, arrives here as empty and
        // dismisses the view.
        if (TextUtils.isEmpty(anchorId)) {
            moveView.dismiss();
            return;
        }
        loadAnchorInfo(anchorId);
    }

    @Override
    public String parse(String content) {
        try {
            JSONObject root = new JSONObject(content);
            int ret = root.optInt("ret");
            int fId = root.optInt("familyid");
            int anchorId = root.optInt("anchorid");
            // For example, with familyId 12 and room anchor 678, the reply ret 0, familyid 12,
            // anchorid 345 yields "345". A missing anchorid (optInt gives 0), or one equal to 678,
            // yields null. Malformed JSON is logged and also yields null.
            if (ret == 0 && familyId == fId && anchorId > 0 && anchorId != LogicCenter.getInstance().getAnchorUserId()) {
                return anchorId + "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }
}
