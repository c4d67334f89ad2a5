/*
 * Lists the users on voice-chat seats and turns mic events from the event bus into row changes.
 * micItems is the list handed to MicListAdapter; handlers edit it and then notify the adapter.
 * Most handlers are sticky and remove the event they receive. An event posted before the fragment
 * registers is therefore still applied once, and not replayed to a later registration. Row buttons
 * post mute or off-mic requests as EventAudioMic events rather than changing rows themselves.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConMicInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioMuteRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOffMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserStopConMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连麦列表
 */
public class FragmentMicList extends Fragment implements OnItemChildClickListener {
    private MicListAdapter adapter;
    private RecyclerView recyclerView;
    private List<MicListAdapter.MicItem> micItems;

    /**
     * Drops every row for this item's user, so re-adding it leaves one row per user. Rows are
     * removed through the iterator so the list can shrink during the walk.
     */
    private void removeExistingItem(MicListAdapter.MicItem item) {
        if (null != micItems) {
            ListIterator<MicListAdapter.MicItem> listIterator = micItems.listIterator();
            while (listIterator.hasNext()) {
                if (listIterator.next().getUserId() == item.getUserId()) {
                    listIterator.remove();
                }
            }
        }
    }


    public FragmentMicList() {
    }

    public static FragmentMicList newInstance() {
        return new FragmentMicList();
    }

    /**
     * Removes through the adapter rather than the list, so the removed row is also updated on
     * screen.
     */
    private void removeItemByUserId(long userId) {
        if (null != micItems) {
            for (int i = 0; i < micItems.size(); ++i) {
                if (micItems.get(i).getUserId() == userId) {
                    adapter.remove(i);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onViewCreated, so the subscription lasts until the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioConMicInfo(EventAudioConMicInfo info) {
        if (null == info) {
            return;
        }
        // Removed at once so this snapshot is not delivered again to a later registration.
        EventBus.getDefault().removeStickyEvent(info);

        // Only the five-person layout fills the list from this snapshot; other layouts leave it
        // unchanged.
        if (true == info.isFivePeople() && null != info.getMicInfos()) {
            for (AudioConMicInfo.AudioMicInfo micInfo : info.getMicInfos()) {
                MicListAdapter.MicItem item;
                // The fourth argument says whether the seat's last operator is the AI user.
                item = new MicListAdapter.MicItem(micInfo.getUserInfo().getUid(), micInfo.getIndex(), micInfo.isbCloseMic(), micInfo.getOpUser() == AppKernelManager.currentUser.getAiUserId(), micInfo.getUserInfo().getNickName(), BitmapUtil.getSmallImageUrl(micInfo.getUserInfo().getUid(), micInfo.getUserInfo().getPhoto()));

                removeExistingItem(item);

                micItems.add(item);
                // A refresh is posted 200 ms later for each item, rather than once per snapshot.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConNotify(EventAudioConNotify notify) {
        if (null == notify)
            return;

        if (null != micItems && null != adapter) {
            // Any such notification empties the whole list.
            micItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioMuteRS(EventAudioMuteRS rs) {
        if (null == rs || null == micItems)
            return;

        EventBus.getDefault().removeStickyEvent(rs);

        // Each row for this user takes the new mute flag. After a mute by the AI user the row can
        // still be toggled, a mute by anyone else blocks it, and an unmute always allows it.
        for (int i = 0; i < micItems.size(); ++i) {
            if (micItems.get(i).getUserId() == rs.getUserId()) {
                micItems.get(i).setMuted(rs.isMuted());

                if (rs.isMuted()) {
                    micItems.get(i).setCanMute(rs.getOpUserId() == AppKernelManager.currentUser.getAiUserId());
                } else {
                    micItems.get(i).setCanMute(true);
                }

                adapter.notifyItemChanged(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserOffMicNotify(EventUserOffMicNotify notify) {
        if (null == notify) {
            return;
        }

        EventBus.getDefault().removeStickyEvent(notify);

        removeItemByUserId(notify.getUserId());
        // Also frees the user's seat in the shared seat list, zeroing its user and mute flag.
        AudioMicUserList.getInstance().releaseUser(notify.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserOffline(RoomUserLeaveEvent event) {
        // This event stays sticky. Each row of the leaving user posts an off-mic request for its
        // seat, and the rows themselves are left in place here.
        if (null == micItems || event == null) {
            return;
        }
        for (MicListAdapter.MicItem item : micItems) {
            if (item.getUserId() == event.getUserId()) {
                EventBus.getDefault().post(new EventAudioMic().offUser(event.getUserId(), item.getSeat()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserOnMicNotify(EventUserOnMicNotify notify) {
        EventBus.getDefault().removeStickyEvent(notify);

        if (null == notify) {
            return;
        }

        // A newly seated user starts unmuted and able to be muted; any older row for them is
        // replaced.
        MicListAdapter.MicItem item = new MicListAdapter.MicItem(notify.getUserId(), notify.getIndex(), false, true);


        removeExistingItem(item);

        micItems.add(item);

        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserStopConMic(EventUserStopConMic mic) {
        if (null == mic) {
            return;
        }

        EventBus.getDefault().removeStickyEvent(mic);

        removeItemByUserId(mic.getUserId());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Read before the switch and captured as finals, so the confirmation callback uses this
        // row's user and seat even if the list changes in the meantime.
        final long userId = micItems.get(position).getUserId();
        final int seat = micItems.get(position).getSeat();

        switch (view.getId()) {
            case R.id.tv_mute:
                // 禁言操作
                boolean muted = ((TextView) view).getText().toString().compareToIgnoreCase(getString(R.string.setmute)) == 0;
                EventBus.getDefault().post(new EventAudioMic().muteUser(userId, seat, muted));
                break;
            case R.id.tv_put_off_mic:
                // 下麦操作
                CustomDialogUtil.show(getContext(), getContext().getResources().getString(R.string.tishi), getContext().getResources().getString(R.string.audio_off_mic_tip), getContext().getResources().getString(R.string.confirm), getContext().getResources().getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                    @Override
                    public void OnClick(boolean input) {
                        // The off-mic request is sent only when the dialog reports false.
                        if (input == false)
                        {
                            EventBus.getDefault().post(new EventAudioMic().offUser(userId, seat));
                        }
                    }
                }, true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_mic_list);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // With no item animator, row changes redraw at once.
        recyclerView.setItemAnimator(null);

        micItems = new ArrayList<>();
        // micItems must exist before any handler runs. Registering below, after it is set, ensures
        // this, and sticky events posted earlier arrive only at that point.
        adapter = new MicListAdapter(R.layout.item_mic_info_ex, micItems, false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        // The check avoids registering twice, which the event bus rejects, when the view is
        // created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
