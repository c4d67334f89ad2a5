/*
 * Shows the queue of users waiting for the mic as a RecyclerView list and keeps it in step with
 * EventBus events. Incoming notifies add users (first dropping any entry with the same user id),
 * remove them by uid, or clear the whole list. After each change, updateCount refreshes the "n/10"
 * label and posts EventSortMicCount for the host dialog. sortList is handed to SortListAdapter as
 * its data, and the code edits it both directly and through adapter.addData and adapter.remove.
 * Item clicks only post EventAudioMic requests; the list itself changes only when an event
 * arrives.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.multi_user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAnchroOperatorRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventCancelSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventSortMicCount;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.SortListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsSet9MicModeRQNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsSortListNotify;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MultiUserFragmentSortMicList#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MultiUserFragmentSortMicList extends Fragment implements OnItemChildClickListener, View.OnClickListener {

    private RecyclerView recyclerView;
    
    private SortListAdapter adapter;
    /**
     * Created in onViewCreated and null before that, which is why several handlers check it before
     * use.
     */
    private List<SortListAdapter.SortMicItem> sortList;

    private TextView countText;

    /**
     * Taken from the last EventAudioConNotify together with audioMode.
     */
    private int sortMode;
    private int audioMode;


    /**
     * Posts a clear request only; sortList is left as it is here.
     */
    private void postClearSortList() {
        EventBus.getDefault().post(new EventAudioMic().clearMic());
    }
    /**
     * Drops every entry whose user id matches, so a later addData moves that user to the end
     * instead of adding a duplicate. Example: with [A(5), B(7)] and item uid 5 this leaves [B(7)],
     * and the caller's addData gives [B(7), A(5)]. iterator.remove avoids a
     * ConcurrentModificationException while looping.
     */
    private void removeExistingItem(SortListAdapter.SortMicItem item){
        if (sortList != null) {
            ListIterator<SortListAdapter.SortMicItem> iterator = sortList.listIterator();
            while (iterator.hasNext()) {
                SortListAdapter.SortMicItem listItem = iterator.next();
                if (listItem.getUserId() == item.getUserId()) {
                    iterator.remove();
                }
            }
        }

    }

    public MultiUserFragmentSortMicList() {
        // Required empty public constructor
    }

    public static MultiUserFragmentSortMicList newInstance() {
        MultiUserFragmentSortMicList fragment = new MultiUserFragmentSortMicList();

        return fragment;
    }

    /**
     * adapter.remove(i) takes the entry out of the adapter's data and notifies that row's removal,
     * and the count is refreshed after each removal.
     */
    private void removeMicByUid(long uid) {
        if (sortList != null) {
            for (int i = 0; i < sortList.size(); i++) {
                if (sortList.get(i).getUserId() == uid) {
                    adapter.remove(i);
                    updateCount();
                }
            }
        }
    }



    /**
     * Needs countText and sortList, so it must not run before onViewCreated has set both. Example:
     * with 3 queued users the label reads "3/10" and EventSortMicCount(3) is posted.
     */
    private synchronized void updateCount() {
        countText.setText(sortList.size()+"/10");
        EventBus.getDefault().post(new EventSortMicCount(sortList.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_sort_list:
                postClearSortList();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sort_mic_list, container, false);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Operation 1 empties the queue and 7 removes one uid; any other code is ignored. The sticky
     * event is removed so it is not delivered again the next time this fragment registers.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventAnchorOperatorRS(EventAnchroOperatorRS event) {
        if (event == null) {
            return;
        }

        EventBus.getDefault().removeStickyEvent(event);
        switch (event.getOperation()) {
            case 1:
                sortList.clear();
                adapter.notifyDataSetChanged();
                updateCount();
                break;
            case 7:
                removeMicByUid(event.getUid());
                break;
        }


    }

    /**
     * This sticky event is not removed, so it is replayed on every registration.
     * removeExistingItem keeps that replay from adding duplicates. Users are added only when
     * isConnectMic is true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioConMicInfo(CrsConnectMicInfoNotify event) {
        if (event == null) {
            return;
        }
        if(event.isConnectMic()) {
            if (event.getSortList() != null) {
                for (CrsConnectMicInfoNotify.SortInfo info : event.getSortList()) {
                    SortListAdapter.SortMicItem item = new SortListAdapter.SortMicItem(info.getUid(), info.getNickName(), info.getPhoto());
                    removeExistingItem(item);
                    adapter.addData(item);
                    adapter.notifyDataSetChanged();
                    updateCount();
                }
            }
        }

    }

    /**
     * A new mic type or mode resets the queue: the adapter gets the mic state and the list is
     * emptied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConNotify(EventAudioConNotify event) {
        if (event == null || sortList == null || adapter == null) {
            return;
        }
        audioMode = event.getMicType();
        adapter.setMicState(audioMode);
        sortMode = event.getMode();
        sortList.clear();
        adapter.notifyDataSetChanged();
        updateCount();

    }

    /**
     * One user joined the queue. They are appended, or moved to the end if already listed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(EventSortMicNotify event) {
        if (event == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        if (sortList != null) {
            SortListAdapter.SortMicItem item = new SortListAdapter.SortMicItem(event.getUid(), event.getNickName(), event.getPhoto());
            removeExistingItem(item);
            adapter.addData(item);
            adapter.notifyDataSetChanged();
            updateCount();
        }

    }

    /**
     * The user left the queue. The first matching row goes through adapter.remove and the count is
     * updated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(EventCancelSortMicNotify event) {
        if (event == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        if (sortList != null) {
            for (int i = 0; i < sortList.size(); i++) {
                if (event.getUid() == sortList.get(i).getUserId()) {
                    adapter.remove(i);
                    updateCount();
                }
            }
        }
    }

    /**
     * A user leaving the room is also taken out of the queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOffline(RoomUserLeaveEvent event) {
        removeMicByUid(event.getUserId());
    }

    /**
     * A user now on the mic no longer waits, so they are dropped from the queue. This sticky event
     * is kept.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventUserOnMicNotify(EventUserOnMicNotify event) {
        if (event == null) {
            return;
        }

        removeMicByUid(event.getUserId());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // The remove button only asks for removal. The row goes away when a later event removes
        // it.
        if (view.getId() == R.id.tv_remove_mic) {
            EventBus.getDefault().post(new EventAudioMic().removeUser(sortList.get(position).getUserId()));

        } else {
            // The free-mic check runs only when the on-mic user list exists. With no free mic, a
            // toast is shown and no dialog opens.
            if(AudioMicUserList.getInstance().getUsers() != null){
                int freeMicCount = AudioMicUserList.getInstance().countFreeMics();
                if(freeMicCount <= 0){
                    ZhiboUIUtils.showShortToast(getContext(), getString(R.string.audio_mic_max_error));
                    return;
                }
            }
            // position indexes sortList, because it is the adapter's data.
            final SortListAdapter.SortMicItem clickedItem = sortList.get(position);
            CustomDialogUtil.show(
                    getContext(),
                    getContext().getResources().getString(R.string.tishi),
                    getContext().getResources().getString(R.string.audio_on_mic_tip),
                    getContext().getResources().getString(R.string.confirm),
                    getContext().getResources().getString(R.string.cancel),
                    new CustomDialogUtil.CustomDlgOnClick() {
                        @Override
                        public void OnClick(boolean input) {
                            // The dialog callback passes false when the user confirms, which is
                            // when the user is put on the mic. The list may have changed while the
                            // dialog was open, so the item taken at click time is used.
                            if (!input) {
                                try {
                                    EventBus.getDefault().post(new EventAudioMic().onUser(clickedItem.getUserId()));

                                } catch (Exception e) {

                                }

                            }

                        }
                    }, true);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVedioConnectMic(CrsSet9MicModeRQNotify response) {
        // The free-on-mic flag from the mode notify decides whether the adapter hides the
        // put-on-mic control.
        adapter.setHidePutOnMic(response.isFreeOnMic());
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_sort_list);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The list and adapter must exist before register, because EventBus delivers pending
        // sticky events during register, and those handlers use adapter and sortList.
        sortList = new ArrayList<>();
        adapter = new SortListAdapter(R.layout.item_sort_info, sortList, true);

        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_sort_mic);
        adapter.setOnItemChildClickListener(this);
        view.findViewById(R.id.tv_clear_sort_list).setOnClickListener(this);
        countText = view.findViewById(R.id.tv_line_percent);
        // Registration happens here rather than in onCreate, so handlers never run before the
        // views and adapter exist. Unregistration happens in onDestroyView.
        EventBus.getDefault().register(this);
        // Runs after countText is found, since updateCount writes to it. It also posts the
        // starting count to the dialog.
        updateCount();
    }

    /**
     * Each entry is moved or appended in the order given, and users not in the notify keep their
     * place in front. Example: [A, B] with notify [B, C]: B is removed and re-added, giving [A,
     * B], then C is appended, giving [A, B, C].
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventSortListNotify(CrsSortListNotify event){
        if (event == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getSortList() != null) {
            for (CrsSortListNotify.SortInfo info : event.getSortList()) {
                SortListAdapter.SortMicItem item = new SortListAdapter.SortMicItem(info.getUid(), info.getNickName(), info.getPhoto());
                removeExistingItem(item);
                adapter.addData(item);
                int position = adapter.getData().indexOf(item);
                adapter.notifyDataSetChanged();
                adapter.notifyItemChanged(position);
                updateCount();
            }
        }
    }
}
