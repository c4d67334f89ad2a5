/*
 * Shows the seats of a connected-mic session in a RecyclerView and keeps them in step with events
 * received through EventBus. The fragment registers itself once its view exists. Each handler then
 * rebuilds or patches the shared micItems list, which the adapter reads directly, and notifies the
 * adapter. Seats are matched by their 1-based seat number, and seat names come from micNameResIds
 * at seat minus one. Taps on mute, off-mic and mute-all only post EventAudioMic requests; the list
 * itself changes only in the event handlers.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.multi_user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioMuteRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOffMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserStopConMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList.MicUser;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicListAdapter;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicListAdapter.MicItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsLockMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMicChangeRQNotify;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.info.UserLiveInRoom;

/**
 * 描述:
 * 这里是 麦上用户列表
 */
public class MultiUserFragmentMicList extends Fragment implements OnItemChildClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private MicListAdapter adapter;
    /**
     * Backing list handed to the adapter in onViewCreated; it is null until then, which is why
     * most handlers check it first. Handlers change it in place instead of replacing it, so the
     * adapter keeps reading the same list.
     */
    private List<MicItem> micItems;
    private TextView muteAllText;
    /**
     * Seat names indexed by seat number minus one; with eight entries, getMicName returns an empty
     * string for any seat below one or above eight.
     */
    int[] micNameResIds = new int[]{
            R.string.mic_1_name,
            R.string.mic_2_name,
            R.string.mic_3_name,
            R.string.mic_4_name,
            R.string.mic_5_name,
            R.string.mic_6_name,
            R.string.mic_7_name,
            R.string.mic_8_name
    };

    /**
     * Removes every item whose user id equals the given item's, comparing ids only; the iterator's
     * remove allows deleting during the walk.
     */
    private void removeMicItem(MicItem micItem) {
        if (this.micItems != null) {
            ListIterator iterator = this.micItems.listIterator();

            while (iterator.hasNext()) {
                MicItem item = (MicItem) iterator.next();
                if (item.getUserId() == micItem.getUserId()) {
                    iterator.remove();
               }
            }
        }

    }

    public static MultiUserFragmentMicList newInstance() {
        return new MultiUserFragmentMicList();
    }

    // maps the mic type (2, 3, 4) to the number of mic seats
    private int micCountForMode(int micNum) {
        byte count = 0;
        switch (micNum) {
            case 2:
                count = 1;
                break;
            case 3:
                count = 3;
                break;
            case 4:
                count = 8;
                break;
            // Unknown modes keep count at 0, so fillMicItems then adds no seats.
            default:
                break;
        }

        return count;
    }

    private String getMicName(int index) {
        // The bounds check keeps an out-of-range seat from throwing; for example, seat 9 gives
        // index 8 and yields an empty name.
        return index >= 0 && index < micNameResIds.length ? getString(micNameResIds[index]) : "";
    }

    /**
     * Appends empty seats numbered from 1 to the mode's count without clearing first, so callers
     * clear the list beforehand; mode 4 adds seats 1 to 8 named from all eight resources.
     */
    private void fillMicItems(int micNum) {
        int micCount = micCountForMode(micNum);

        for (int i = 0; i < micCount; i++) {
            micItems.add(new MicItem(i + 1, getMicName(i)));
        }
    }


    /**
     * The first MicInfo whose index equals the seat number decides the lock flag; a seat with no
     * entry counts as unlocked.
     */
    private boolean isMicLocked(CrsAllMicCloseNotify micRS, int index) {
        for (CrsAllMicCloseNotify.MicInfo micInfo : micRS.getMicInfo()) {
            if (index == micInfo.getIndex()) {
                return micInfo.isbLockMic();
            }
        }

        return false;
    }


    /**
     * Turns the first seat held by userID back into an empty seat, with the default seat name and
     * user id 0; the break means only one seat is cleared per call. Handing the same item to
     * updateMicItem makes the adapter redraw that row.
     */
    private void clearMicOfUser(long userID) {
        if (this.micItems != null) {
            for (int i = 0; i < this.micItems.size(); i++) {
                if (this.micItems.get(i).getUserId() == userID) {
                    int index = this.micItems.get(i).getSeat();
                    MicItem emptyMic = this.micItems.get(i);
                    emptyMic.setNickname(this.getMicName(index - 1));
                    emptyMic.setUserId(0L);
                    this.updateMicItem(emptyMic);
                    break;
                }
            }

        }
    }

    /**
     * Finds the row with the same seat number, copies the item's fields into it and refreshes only
     * that row; if no row has that seat nothing happens, so the seat must already be in the list.
     */
    private void updateMicItem(MicItem userItem) {
        for (int i = 0; i < this.micItems.size(); i++) {
            if (userItem.getSeat() == micItems.get(i).getSeat()) {
                this.micItems.get(i).copyFrom(userItem);
                this.adapter.notifyItemChanged(i);
                break;
            }
        }

    }


    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.tv_mute_all_mic) {
            // The button's label holds the toggle state: when it reads the mute-all string the
            // request closes all seats, otherwise it reopens them. Only
            // onEventAudioMuteRS(CrsAllMicCloseNotify) changes this label.
            boolean muteAll = this.muteAllText.getText().toString().trim().equals(this.getString(R.string.mic_all_mute));
            EventBus.getDefault().post(new EventAudioMic().closeAll(muteAll));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_list_multi_user, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventAudioCloseRS(CrsLockMicRS micRS) {
        if (this.micItems == null) {
            return;
        }
        // The sticky event is removed once consumed so a later registration does not receive it
        // again.
        EventBus.getDefault().removeStickyEvent(micRS);

        for (int i = 0; i < this.micItems.size(); i++) {
            // Every row with this seat number gets the lock state; the loop does not stop at the
            // first match.
            if (this.micItems.get(i).getSeat() == micRS.getIndex()) {
                this.micItems.get(i).setMuted(micRS.isbState());
                this.adapter.notifyItemChanged(i);
            }
        }

    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventAudioConMicInfo(final CrsConnectMicInfoNotify notify) {
        if (notify == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(notify);
        // A notify that is not connect-mic, or that has no seat info, leaves the list untouched.
        if (notify.isConnectMic()) {
            if (notify.getMicInfo() != null) {
                this.micItems.clear();
                for (CrsConnectMicInfoNotify.MicInfo mic : notify.getMicInfo()) {
                    // Each seat starts as an empty named seat and becomes a user item when it
                    // carries a non-zero user id; the fourth argument is true when the operating
                    // user is the current user.
                    MicItem item = new MicItem(mic.getIndex(), getMicName(mic.getIndex() - 1));
                    if (mic.getUserId() != 0L) {
                        item = new MicItem(mic.getUserId(), mic.getIndex(), mic.isbCloseMic(), mic.getOpUser() == AppKernelManager.currentUser.getAiUserId(), mic.getUserName(), BitmapUtil.getSmallImageUrl(mic.getUserId(), mic.getPhoto()));
                    }
                    this.micItems.add(item);
                    // The list is cleared before the seats are added, so a repeated notify does
                    // not duplicate seats. The refresh is deferred 200 ms and posted once per seat.
                    this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MultiUserFragmentMicList.this.adapter.notifyDataSetChanged();
                        }
                    }, 200L);
                }
            }

        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventAudioConNotify(EventAudioConNotify notify) {
        // Needs the list and the adapter, which exist only after onViewCreated; this event is not
        // sticky, so one posted before registration is never delivered here.
        if (notify != null && this.micItems != null && this.adapter != null) {
            this.micItems.clear();
            // Disconnecting leaves an empty list; connecting rebuilds empty seats for the mic
            // type, for example type 3 gives seats 1 to 3.
            if (notify.connected) {
                this.fillMicItems(notify.getMicType());
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventAudioMuteRS(EventAudioMuteRS muteRS) {
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventUserOffMicNotify(EventUserOffMicNotify userOffMic) {
        if (userOffMic == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(userOffMic);
        // Empties the seat in this view first, then releases the user from the shared
        // AudioMicUserList.
        this.clearMicOfUser(userOffMic.getUserId());
        AudioMicUserList.getInstance().releaseUser(userOffMic.getUserId());
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventUserOffline(RoomUserLeaveEvent event) {
        if (this.micItems != null && event != null) {
            Iterator iterator = this.micItems.iterator();

            // For each seat held by the leaving user, posts an off-user request for that seat and
            // clears it locally. clearMicOfUser changes fields only, not the list size, so the
            // running iterator stays valid. This sticky event is not removed here.
            while (iterator.hasNext()) {
                MicItem item = (MicItem) iterator.next();
                if (item.getUserId() == event.getUserId()) {
                    EventBus.getDefault().post((new EventAudioMic()).offUser(event.getUserId(), item.getSeat()));
                    this.clearMicOfUser(event.getUserId());
                }
            }
        }

    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventUserOnMicNotify(EventUserOnMicNotify mic) {
        EventBus.getDefault().removeStickyEvent(mic);
        if (mic == null) {
            return;
        }
        // Any existing seat of this user is emptied first so the user is not shown on two seats;
        // updateMicItem then fills the target seat.
        MicItem userItem = new MicItem(mic.getUserId(), mic.getIndex(), false, true);
        this.clearMicOfUser(mic.getUserId());
        this.updateMicItem(userItem);
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventUserStopConMic(EventUserStopConMic mic) {
        if (mic == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(mic);
        // Only empties the seat; unlike the off-mic handler it does not release the user from
        // AudioMicUserList.
        this.clearMicOfUser(mic.getUserId());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // User id and seat are captured before the dialog so the confirm callback acts on the row
        // as it was when tapped.
        final long userId = this.micItems.get(position).getUserId();
        final int index = this.micItems.get(position).getSeat();
        int id = view.getId();
        if (id == R.id.tv_mute) {
            // The mute button's label sets the direction: when it matches the lock string,
            // ignoring case, the request locks, otherwise it unlocks.
            boolean lock = ((TextView) view).getText().toString().compareToIgnoreCase(MultiUserFragmentMicList.this.getString(R.string.item_btn_lock_mic)) == 0;
            EventBus.getDefault().post((new EventAudioMic()).closeUser(userId, index, lock));
        } else if (id == R.id.tv_put_off_mic) {
            // Off-mic needs confirmation; the request is posted only when the dialog is not
            // cancelled.
            CustomDialogUtil.show(getContext(), getContext().getResources().getString(R.string.tishi), getContext().getResources().getString(R.string.audio_off_mic_tip), getContext().getResources().getString(R.string.confirm), getContext().getResources().getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                @Override
                public void OnClick(boolean isCancel) {
                    if (!isCancel) {
                        EventBus.getDefault().post((new EventAudioMic()).offUser(userId, index));
                    }

                }
            }, true);
        }

    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onUserPosChange(CrsMicChangeRQNotify notify) {
        EventBus.getDefault().removeStickyEvent(notify);
        // The list is rebuilt from the shared AudioMicUserList, not from the fields of the notify.
        List<MicUser> users = AudioMicUserList.getInstance().getUsers();
        if (this.micItems != null) {
            this.micItems.clear();
        }

        if (this.micItems == null || this.micItems.size() == 0) {
            // Each seat starts empty and named; a seated user's name and photo come from the
            // room's live-user map, and the operator flag compares with the current user.
            for (MicUser mic : users) {
                MicItem micItem;
                micItem = new MicItem(mic.getIndex(), this.getMicName(mic.getIndex() - 1));
                if (mic.getUserId() != 0L) {
                    // A seated user missing from the room user map keeps the empty seat item.
                    UserLiveInRoom userInroom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(mic.getUserId());
                    if (userInroom != null) {
                        micItem = new MicItem(mic.getUserId(), mic.getIndex(), mic.isClosed(), mic.getOpUserId() == AppKernelManager.currentUser.getAiUserId(), userInroom.getUserNickName(), BitmapUtil.getSmallImageUrl(userInroom.getUserId(), userInroom.getPhotoNum()));
                    }
                }

                this.micItems.add(micItem);
                // As in onEventAudioConMicInfo, one delayed full refresh is posted per seat.
                this.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MultiUserFragmentMicList.this.adapter.notifyDataSetChanged();
                    }
                }, 200L);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.rv_mic_list);
        this.recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext(), 1, false));
        // Without an item animator, notifyItemChanged redraws a row with no change animation.
        this.recyclerView.setItemAnimator(null);
        // List and adapter are created before registering, so sticky events delivered during
        // registration find both set.
        this.micItems = new ArrayList();
        this.adapter = new MicListAdapter(R.layout.item_mic_info_ex, this.micItems, true);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemChildClickListener(this);
        this.muteAllText = view.findViewById(R.id.tv_mute_all_mic);
        this.muteAllText.setOnClickListener(this);
        // The guard avoids a second registration, which EventBus rejects with an exception, when
        // the view is created again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventAudioMuteRS(CrsAllMicCloseNotify micRS) {
        if (micRS != null && this.micItems != null) {
            EventBus.getDefault().removeStickyEvent(micRS);

            // Each seat takes its lock flag from the notify; a locked seat also loses its user and
            // reverts to its default name, while unlocked seats keep their user.
            for (MicItem item : this.micItems) {
                if (item != null) {
                    boolean isLock = this.isMicLocked(micRS, item.getSeat());
                    item.setMuted(isLock);
                    if (isLock) {
                        item.setUserId(0);
                        item.setNickname(this.getMicName(item.getSeat() - 1));
                    }
                }
            }

            this.adapter.notifyDataSetChanged();
            // The overall state picks the button label, which onClick reads back to choose the
            // next request.
            this.muteAllText.setText(micRS.isbState() ? R.string.mic_all_unmute : R.string.mic_all_mute);
        }
    }
}
