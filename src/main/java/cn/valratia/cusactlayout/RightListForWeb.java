/*
 * Loads a list of groups from a URL built from the current user's id and token, and parses the
 * JSON into RightListInfo. Groups are filtered, and if any children remain, a FatherAdapter is
 * bound to the ListView and a message is scheduled on the adapter's handler one minute later. The
 * request is made only when the ad switch is on at construction. The callback holds its owner
 * weakly, so a pending request does not keep a discarded instance alive.
 */
package cn.valratia.cusactlayout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.valratia.cusactlayout.interf.FatherAdapter;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.zhiboentity.RightListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;
import java.util.List;

public class RightListForWeb {
    /**
     * One minute in milliseconds, used as the delay before the adapter handler's first message.
     */
    public static final int TIME_CHANGE = 60 * 1000;
    private Context context;
    private ListView listView;
    private List<RightListInfo.DataResult> dataList;
    private FatherAdapter adapter;
    public boolean hidden;
    public boolean loaded;

     public RightListForWeb() {
    }

    public RightListForWeb(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        loaded = false;
        if (UtilSwitch.getInstance().isAdVisable())
            requestData();

    }

    private void requestData() {
        // The URL template is filled with the user id and then the token, in that order.
        String url = String.format(ZhiboContext.URL_FOR_RIGHTLIST_NEW, AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getToken());
        IHttpClient.create().setUrl(url).setListener(new AnchorCallBack(new WeakReference<>(this))).execute2();
    }

    private static class AnchorCallBack extends URLListner<RightListInfo> {
        WeakReference<RightListForWeb> owner;

        public AnchorCallBack(WeakReference<RightListForWeb> owner) {
            this.owner = owner;
        }

        @Override
        public RightListInfo parse(String result) {
            try {
                RightListInfo voteList = GsonTools.fromJson3(result, RightListInfo.class);
                return voteList;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onData(RightListInfo data) {

            if (owner.get() != null) {
                owner.get().onResult(data);
            }

        }

    }

    /**
     * Only stops the adapter's timer. No new request is made.
     */
    public void refresh() {
        if (adapter != null)
            adapter.stopTimer();
    }

    public FatherAdapter getAdapter() {
        return adapter;
    }


    public boolean isLoaded() {
        return loaded;
    }

    public void onResult(RightListInfo result) {
        // Cleared at the start, and set to true only after an adapter with children has been
        // attached.
        loaded = false;
        if (result == null)
            return;
        // Only the response code "2" is handled. Any other code leaves the list view as it was.
        if ("2".equals(result.code)) {
            dataList = result.info;
            if (dataList != null && dataList.size() > 0) {
                // Groups with client_type "1", or with null or empty data, are removed.
                // Decrementing i after a removal re-checks the element that moved into that slot:
                // with [A (type "1"), B], A is removed at 0, i becomes -1 and then 0, and B is
                // checked next.
                for (int i = 0; i < dataList.size(); i++) {
                    if ("1".equals(dataList.get(i).client_type)) {
                        dataList.remove(i);
                        i--;
                        continue;
                    }
                    if ((dataList.get(i).data == null || (dataList.get(i).data != null && dataList.get(i).data.size() == 0))) {
                        dataList.remove(i);
                        i--;
                    }
                }
                if (dataList.size() <= 0)
                    return;

                adapter = new FatherAdapter(context, dataList, listView);
                // A non-empty group list whose adapter reports no children still leaves the list
                // view untouched.
                if (adapter.countChildren() <= 0)
                    return;
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                loaded = true;
                // The hidden flag is applied last, so a list loaded while hidden stays gone.
                if (hidden) {
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
                // Sends an empty message with what 0 to the adapter's handler after TIME_CHANGE.
                adapter.getHandler().sendEmptyMessageDelayed(0, TIME_CHANGE);
            }
        }
    }

    public void startAnimations() {
        int fristPos = 0;
        // getChildCount covers only the row views currently on screen, so rows that are scrolled
        // away are not animated.
        int lastPos = listView.getChildCount();
        for (int i = fristPos; i < lastPos; i++) {
            View view = listView.getChildAt(i);
            ImageView iv_cusact_anim = (ImageView) view.findViewById(R.id.iv_cusact_anim);
            AnimationDrawablePlay.create().bindImageView(iv_cusact_anim).playResource(R.drawable.cusact_ani);
        }

    }

    /**
     * Only stores the flag. It takes effect at the next onResult and does not change the current
     * visibility.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
