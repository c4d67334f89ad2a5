/*
 * Loads a family's anchors page by page and also loads one anchor's details. Listeners are held
 * through weak references, so a collected listener is simply not called back. getMore requests up
 * to 50 entries per page with family id, language and region. On success it posts the first
 * entry's family name over EventBus, drops entries through removeForbbitToShow, appends the rest
 * to mLstFamily and hands the whole list to the listener. loadAnchor delegates to a lazily created
 * OpAnchorInfo.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;

import com.brirovio.sina.libcommon.event.FamilyName;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo.AnchorInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyAnchorList {
	private WeakReference<IOnAnchorListner> mListnerLoad;
	private WeakReference<IOnAnchorListListener> mLisner;
	private OpAnchorInfo mAnchorInfo;

	/**
	 * Page last requested; a load-more raises it before sending and a failed load-more lowers it
	 * back. For example, after pages 1 and 2 a load-more asks for 3, and on failure returns to 2
	 * so the next call asks for 3 again.
	 */
	private int nLastPage = 1;
	private final List<AnchorInfo> mLstFamily = new LinkedList<>();

	public List<AnchorInfo> getLstFamily() {
		return mLstFamily;
	}

	public void getMore(Context context, int familyid, boolean bReFresh,
	                    IOnAnchorListListener lisner) {
		String url = ZhiboContext.URL_FAMILYID;
		// Each call replaces the stored listener, so a response reaching here after a newer call
		// goes to the newer listener.
		mLisner = new WeakReference<IOnAnchorListListener>(lisner);
		// A refresh empties the list before sending, so callers see no old entries while the
		// request is pending.
		if (bReFresh) {
			nLastPage = 1;
			mLstFamily.clear();
		} else
			nLastPage++;
		url += ("?limit=50&familyid=" + familyid + "&page=" + nLastPage+"&languageCode="+MultiLanguageUtil.getInstance()
				.getFullLanguageTag()+"&regionCode="+MultiLanguageUtil.getInstance().getUserCountryCode());

		UtilLog.d("familylist", url);
		ZhiboContext.request(context, url, null, false, new ZhiboContext.ISUrlLisnter() {

			@Override
			public void onSuc(boolean isCache, String info, String urlf) {
				List<AnchorInfo> lst = AnchorListInfo.parseAnchorList(info);
				try {
					// An empty or null result throws here and is caught, so no family-name event
					// is posted.
					FamilyName fn = new FamilyName(lst.get(0).familyname);
					EventBus.getDefault().post(fn);
				}catch (Exception e){

				}
				UtilLog.d("familylist", "suc");
				AnchorListInfo.getInstance().removeForbbitToShow(lst);
				try {
					if (mLisner.get()==null)
						return;
					// New anchors are appended (a refresh's answer starts the list anew) and the whole
					// accumulated list is passed to onSuc.
					if (mLstFamily != null) {
						if (bReFresh)
							mLstFamily.clear();
						if (lst!=null)
						    mLstFamily.addAll(lst);
						mLisner.get().onSuc(mLstFamily);
						} else
						mLisner.get().onFailed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String url) {
				UtilLog.d("familylist", url);
				// Only a load-more moves the counter back; a refresh stays on page 1.
				if (!bReFresh)
					nLastPage--;
				try {
					if (mLisner.get()==null)
						return;
					mLisner.get().onFailed();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * pos is not used here except to be handed back with the loaded anchor, so callers can match
	 * the result to their slot.
	 */
	public void loadAnchor(Context context, final long rid, final IOnAnchorListner listner, final int pos) {
		if (mAnchorInfo == null) {
			mAnchorInfo = new OpAnchorInfo();
		}
		mListnerLoad = new WeakReference<IOnAnchorListner>(listner);
		mAnchorInfo.loadInfo(rid, new ILoadAnchorListener() {

			@Override
			public void onError(String info) {
				if (mListnerLoad.get()==null)
					return;
				mListnerLoad.get().onFailed();

			}

			@Override
			public void onData(AnchorInfo myAnchor) {
				if (mListnerLoad.get()==null)
					return;
				if (myAnchor != null) {
					mListnerLoad.get().onSuc(myAnchor, pos);
				} else
					mListnerLoad.get().onFailed();
			}
		});
	}

	public interface IOnAnchorListListener {
		void onSuc(List<AnchorInfo> lstInfo);

		void onFailed();
	}

	public interface IOnAnchorListner {
		void onSuc(AnchorInfo info, int pos);

		void onFailed();
	}
}
