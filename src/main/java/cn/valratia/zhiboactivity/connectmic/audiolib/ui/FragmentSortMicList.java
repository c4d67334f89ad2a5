/*
 * Shows the queue of users waiting for a mic in a RecyclerView, together with an "n/10" count
 * label. The list items is handed to SortListAdapter, and the count label reads items.size(), so
 * the code treats the two as one list that is edited either directly or through adapter.add/remove
 * calls. Taps never change the list; they post EventAudioMic requests, and the list changes only
 * in the subscribers that react to queue, operator, on-mic and mode events. Most handlers are
 * sticky and remove the event once handled, so a view created later does not replay an operation
 * that has already been applied. The list and adapter exist only from onViewCreated, so several
 * handlers guard against items being null.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.EventAnchroOperatorRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConMicInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventCancelSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.SortListAdapter.SortMicItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSortMicList extends Fragment implements OnItemChildClickListener, View.OnClickListener {
    private RecyclerView listView;
    private SortListAdapter adapter;
    /**
     * Null until onViewCreated and rebuilt as empty for each new view.
     */
    private List<SortMicItem> items;
    private TextView percentText;

    //清空队列
    private void clearSortList() {
        EventBus.getDefault().post(new EventAudioMic().clearMic());
    }

    /**
     * Uses an iterator so it can drop every entry with the same userId, not only the first. It
     * changes items directly and does not notify the adapter; every caller notifies afterwards.
     */
    private void removeItem(SortMicItem micItem) {
        if (items != null) {
            ListIterator<SortMicItem> iterator = items.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().getUserId() == micItem.getUserId()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Last mode from EventAudioConNotify: 11 is the three-seat layout and 12 the five-seat layout
     * in the full-mic check. It is 0 until the first notify, and then that check never blocks.
     */
    private int micCount;
    private int micType;

    public static FragmentSortMicList newInstance() {

        return new FragmentSortMicList();
    }


    /**
     * Removes through the adapter so the RecyclerView is told about each removal, then refreshes
     * the count.
     */
    private void removeMicItem(long userID) {
        //移除占位按钮
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getUserId() == userID) {
                    adapter.remove(i);
                    updateCountText();
                }
            }
        }

    }

    /**
     * Shows the current size over a fixed 10, for example 3 queued users gives "3/10". Nothing
     * here enforces that limit.
     */
    private synchronized void updateCountText() {
        percentText.setText(items.size()+ "/10");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sort_mic_list, container, false);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAnchorOperatorRS(EventAnchroOperatorRS eventAnchorComeInRS) {
        if (eventAnchorComeInRS == null) {
            return;
        }
        // Removed first, so a later registration does not get this operation again.
        EventBus.getDefault().removeStickyEvent(eventAnchorComeInRS);
        // Operation 1 clears the whole queue, 7 removes one user, and any other type is ignored.
        switch (eventAnchorComeInRS.getOperateType()) {
            case 1://清空排麦
                items.clear();
                adapter.notifyDataSetChanged();

                updateCountText();
                break;
            case 7:
                removeMicItem(eventAnchorComeInRS.getUserId());
                break;
        }
    }


    /**
     * Not removed from the sticky store, so each new view rebuilds the queue from the latest
     * snapshot. Only applies when isFivePeople is true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioConMicInfo(EventAudioConMicInfo eventAudioConMicInfo) {
        if (eventAudioConMicInfo == null) {
            return;
        }
        if (eventAudioConMicInfo.isFivePeople()) {
            if (eventAudioConMicInfo.getSortInfos() != null) {
                for (AudioConMicInfo.AudioSortInfo audioSortInfo : eventAudioConMicInfo.getSortInfos()) {
                    SortMicItem user = new SortMicItem(audioSortInfo.getUid(), audioSortInfo.getNickName(), audioSortInfo.getPhoto());
                    // Dropping any existing entry for the uid before appending keeps a repeated
                    // snapshot from adding duplicates.
                    removeItem(user);
                    adapter.setMicState(eventAudioConMicInfo.getSeatCount());
                    adapter.addData(user);
                    adapter.notifyDataSetChanged();
                    updateCountText();
                }
            }
        }
    }

    //换模式重新获取当前模式
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConNotify(EventAudioConNotify eventAudioConMicInfo) {
        if (eventAudioConMicInfo == null || items == null || adapter == null) {
            return;
        }

        micType = eventAudioConMicInfo.getMicType();
        adapter.setMicState(micType);
        micCount = eventAudioConMicInfo.getMode();
        items.clear();
        adapter.notifyDataSetChanged();
        updateCountText();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(EventSortMicNotify eventSortMicNotify) {
        if (eventSortMicNotify == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(eventSortMicNotify);
        //增加占位按钮

        if (items != null) {
            SortMicItem user = new SortMicItem(eventSortMicNotify.getUserId(), eventSortMicNotify.getNickName(), eventSortMicNotify.getPhoto());
            //去掉重复缓存
            removeItem(user);
            adapter.addData(user);
            adapter.notifyDataSetChanged();
            updateCountText();
        }


    }

    /**
     * Handles a user who withdrew from the queue; it removes them through the adapter like
     * removeMicItem does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(EventCancelSortMicNotify eventCancelSortMicNotify) {
        if (eventCancelSortMicNotify == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(eventCancelSortMicNotify);
        //去除排麦按钮
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (eventCancelSortMicNotify.getUserId() == items.get(i).getUserId()) {
                    adapter.remove(i);
                    updateCountText();
                }
            }

        }
    }

    /**
     * A user who went on mic leaves the queue; this sticky event is left in the store.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventUserOnMicNotify(EventUserOnMicNotify eventUserOnMicNotify) {
        if (eventUserOnMicNotify == null) {
            return;
        }
        removeMicItem(eventUserOnMicNotify.getUserId());
    }

    /**
     * Pairs with register in onViewCreated, so no handler runs once the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * position indexes items; the adapter parameter shadows the field.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (view.getId() == R.id.tv_remove_mic) {
            //移除排麦
            //排麦去掉
            EventBus.getDefault().post(new EventAudioMic().removeUser(items.get(position).getUserId()));
        } else if (view.getId() == R.id.tv_put_on_mic) {
            //抱上麦
            if (AudioMicUserList.getInstance().getUsers() != null
                    && (micCount == 11 && AudioMicUserList.getInstance().getUsers().size() == 3 ||
                        micCount == 12 && AudioMicUserList.getInstance().getUsers().size() == 5)) {
                //满麦
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.audio_mic_max_error));
                return;
            }
            final SortMicItem selectedItem = items.get(position);
            CustomDialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.tishi), getContext().getResources().getString(R.string.audio_on_mic_tip), getContext().getResources().getString(R.string.confirm), getContext().getResources().getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                @Override
                public void OnClick(boolean isRight) {
                    // As in FragmentSetting.switchMicCount, isRight false is the confirming
                    // branch.
                    if (!isRight) {
                        // The user is taken when the button is clicked, so list changes while the
                        // dialog is open do not change who is put on mic.
                        EventBus.getDefault().post(new EventAudioMic().onUser(selectedItem.getUserId()));

                    }

                }
            }, true);


        }
    }

    /**
     * The list and adapter are built before register() so that sticky events delivered during
     * registration find them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RecyclerView) view.findViewById(R.id.rv_sort_list);
        listView.setLayoutManager(new WrapLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        items = new ArrayList<>();
        adapter = new SortListAdapter(R.layout.item_sort_info, items, false);
        listView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        view.findViewById(R.id.tv_clear_sort_list).setOnClickListener(this);
        percentText = (TextView) view.findViewById(R.id.tv_line_percent);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_sort_list) {
            clearSortList();
        }

    }
}
