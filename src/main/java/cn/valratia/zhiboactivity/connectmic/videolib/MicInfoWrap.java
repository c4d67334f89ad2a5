/*
 * Keeps the mic seat list shown in the rv_mic_info RecyclerView and applies server notifications
 * and EventBus events to it. attach must run first: it stores the root view and layout mode,
 * builds the seat list, creates the MicInfoAdapter and registers with EventBus, while detach
 * clears the list and unregisters. Seats use a 1-based mic index that maps to list position index
 * - 1, so most updates change one entry in place and then call notifyItemChanged on that position.
 * resetMicLayout rebuilds the list and hands it to the adapter again when the seat count or
 * occupants change.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventVideoFirst;
import cn.valratia.zhiboactivity.connectmic.videolib.util.MicPositionUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicPropexpNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsOnMicNotify;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicInfoWrap {

    /**
     * Root view passed to attach; the recycler is looked up in it, so attach must come before any
     * method that touches mRecyclerView.
     */
    private View mView;
    /**
     * Seats in display order; in mode 3, position i holds mic index i + 1. Stays null until
     * initMicList first runs.
     */
    private List<CrsConnectMicInfoNotify.MicInfo> micInfoList;
    private MicInfoAdapter mAdapter;
    /**
     * Number of mic seats; 3 selects the three fixed placeholder seats, and the value also chooses
     * where MicPositionUtil places the recycler.
     */
    private int mLayoutMode;
    private RecyclerView mRecyclerView;
    /**
     * Latched true by the first FPS event that reports shown; detach resets it.
     */
    boolean fpsShown = false;

    /**
     * Scans the notification's entries for the seat index, and the first match gives its lock
     * flag. An index with no entry counts as unlocked.
     */
    private boolean isMicLocked(CrsAllMicCloseNotify allMicCloseNotify, int index) {
        for (CrsAllMicCloseNotify.MicInfo micInfo : allMicCloseNotify.getMicInfo()) {
            if (micInfo.getIndex() == index) {
                return micInfo.isbLockMic();
            }
        }
        return false;
    }

    /**
     * Needs mView set and micInfoList built, because the adapter is created over that list.
     */
    private void setupRecyclerView() {
        mRecyclerView = mView.findViewById(R.id.rv_mic_info);
        // Raised above its siblings so the seat overlay draws on top of the other views in the
        // parent.
        mRecyclerView.bringToFront();
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new MicInfoAdapter(mView.getContext(), micInfoList);
        mAdapter.updateData(mLayoutMode, micInfoList);
        // No item animator, so the frequent per-item notifies from volume and first-frame events
        // redraw without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        updateRecyclerLayout();
    }

    /**
     * Moves the recycler by setting its left and top margins to the point from MicPositionUtil for
     * the current mode. The casts require an Activity context and a RelativeLayout parent.
     */
    private void updateRecyclerLayout() {
        Context c = mRecyclerView.getContext();
        Point position = MicPositionUtil.getMicPosition((Activity) c, mLayoutMode);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.setMargins(position.x, position.y, 0, 0);
        mRecyclerView.setLayoutParams(lp);
    }

    private void initMicList(int mode, List<CrsConnectMicInfoNotify.MicInfo> userInfo) {
        if (micInfoList == null) micInfoList = new ArrayList<>();

        // In mode 3 the list is cleared first, so it holds exactly the three placeholders.
        if (mode == 3) {
            micInfoList.clear();
            micInfoList.add(new CrsConnectMicInfoNotify.MicInfo(1));
            micInfoList.add(new CrsConnectMicInfoNotify.MicInfo(2));
            micInfoList.add(new CrsConnectMicInfoNotify.MicInfo(3));
            // Each user replaces the placeholder at its index - 1; for example, a user on mic 2
            // goes to position 1 and leaves the placeholders at positions 0 and 2.
            if (userInfo != null) {
                for (CrsConnectMicInfoNotify.MicInfo micInfo : userInfo) {
                    micInfoList.remove(micInfo.getIndex() - 1);
                    micInfoList.add(micInfo.getIndex() - 1, micInfo);
                }
            }
        } else {
            // In other modes the given seats are copied in order, or, with no data, one
            // placeholder for seat 1 is used.
            micInfoList.clear();
            if (userInfo != null) {
                micInfoList.addAll(userInfo);
            } else {
                micInfoList.add(new CrsConnectMicInfoNotify.MicInfo(1));
            }
        }
    }

    /**
     * Takes a 0-based list position, not a mic index, and returns null while the list is missing
     * or empty.
     */
    public CrsConnectMicInfoNotify.MicInfo getMicInfo(int index) {
        if (micInfoList == null || micInfoList.size() == 0) {
            return null;
        }
        return micInfoList.get(index);
    }

    public MicInfoAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Each non-null seat gets its lock flag from the notification, and a locked seat is also reset
     * from a fresh placeholder with the same index, which drops its occupant. One full refresh
     * follows the loop.
     */
    public void updateLockStatus(CrsAllMicCloseNotify allMicCloseNotify) {
        if (micInfoList != null) {
            //遍历麦list，对比数据进行刷新
            for (ListIterator<CrsConnectMicInfoNotify.MicInfo> iterator = micInfoList.listIterator(); iterator.hasNext(); ) {
                CrsConnectMicInfoNotify.MicInfo localMicInfo = iterator.next();
                if (localMicInfo != null) {
                    boolean micLocked = isMicLocked(allMicCloseNotify, localMicInfo.getIndex());
                    localMicInfo.setbLockMic(micLocked);

                    if (micLocked) {
                        localMicInfo.resetMicInfo(new CrsConnectMicInfoNotify.MicInfo(localMicInfo.getIndex()));
                    }
                }
            }

            mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * 清空指定麦的人员信息
     */
    public synchronized void resetMicByUserId(long userId) {

        // Only the first seat holding userId is replaced, at the same position and with the same
        // mic index; if no seat matches, nothing changes.
        if (micInfoList != null) {

            int pos = -1;
            int micIndex = 1;
            for (int i = 0; i < micInfoList.size(); i++) {
                if (micInfoList.get(i) != null && micInfoList.get(i).getUserId() == userId) {
                    pos = i;
                    micIndex = micInfoList.get(i).getIndex();
                    break;
                }
            }

            if (pos != -1) {
                micInfoList.remove(pos);
                micInfoList.add(pos, new CrsConnectMicInfoNotify.MicInfo(micIndex));

                mAdapter.notifyItemChanged(pos);
            }
        }
    }


    public void attach(View view, int mode, List<CrsConnectMicInfoNotify.MicInfo> initMicList) {
        mView = view;
        mLayoutMode = mode;

        // The list must exist before setupRecyclerView builds the adapter over it.
        initMicList(mode, initMicList);
        setupRecyclerView();

        // Guarded because EventBus rejects registering the same subscriber twice, so repeated
        // attach calls stay harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void detach() {
        // Clears the seat data and the FPS latch, but the adapter and recycler stay in place for a
        // later attach.
        if (micInfoList != null) micInfoList.clear();
        fpsShown = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public synchronized void setMicUser(CrsOnMicNotify onMicNotify) {
        //在原来的那个位置显示出来
        //需要判断list中是否有人完成更新
        int index = onMicNotify.getMicIndex();

        // The new seat takes the notification's uid, name and photo; prop exp starts at 0 until
        // updatePropExp reports it.
        CrsConnectMicInfoNotify.MicInfo micInfo = new CrsConnectMicInfoNotify.MicInfo(onMicNotify.getMicIndex());
        micInfo.setIndex(onMicNotify.getMicIndex());

        CrsConnectMicInfoNotify.MicInfo.MicUser micUser = new CrsConnectMicInfoNotify.MicInfo.MicUser();
        micUser.setUid(onMicNotify.getUid());
        micUser.setNickName(onMicNotify.getName());
        micUser.setPhoto(onMicNotify.getPnum());
        micUser.setPropExp(0L);
        micInfo.setUserInfo(micUser);

        // Replaces the seat at index - 1 if the list already reaches it, otherwise appends. For
        // example, with one seat and index 2 nothing is removed and the user is added at position
        // 1.
        if (micInfoList.size() >= index) {
            micInfoList.remove(index - 1);
        }
        micInfoList.add(index - 1, micInfo);

        mAdapter.notifyItemChanged(index - 1);
    }

    /**
     * Empties the seats and makes the recycler invisible; resetMicLayout makes it visible again
     * and refills it.
     */
    public void hide() {
        if (micInfoList != null)
            micInfoList.clear();
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    public void setMicLock(int micIndex, boolean isLock) {
        // Tracks the list position next to the iterator so the matching seat can be notified; only
        // the first seat with micIndex changes.
        int i = 0;
        if (micInfoList != null)
            for (ListIterator<CrsConnectMicInfoNotify.MicInfo> iterator = micInfoList.listIterator(); iterator.hasNext(); ) {
                CrsConnectMicInfoNotify.MicInfo micInfo = iterator.next();

                if (micInfo != null && micInfo.getIndex() == micIndex) {
                    micInfo.setbLockMic(isLock);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
                i++;
            }
    }

    /**
     * Sets the mute flag on every seat whose user uid equals the current user's getAiUserId.
     */
    public void setAiUserMuteVideo(boolean isOpen) {
        if (mAdapter != null && micInfoList != null) {
            for (int i = 0; i < micInfoList.size(); i++) {
                if (micInfoList.get(i) != null) {
                    long userId = micInfoList.get(i).getUserInfo().getUid();
                    if (userId == AppKernelManager.currentUser.getAiUserId()) {
                        micInfoList.get(i).setMuteVideo(isOpen);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    public void updateSpeaking(EventAudioVolume volumeEvent) {
        UtilLog.d("volumeEvent", "volumeEvent=" + volumeEvent.getVolume());
        // Reads the adapter's list rather than micInfoList, and returns early when the adapter has
        // none.
        List<CrsConnectMicInfoNotify.MicInfo> list = mAdapter.getMicInfos();
        IRtcEngineEventHandler.AudioVolumeInfo[] volumeArr = volumeEvent.getSpeakers();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CrsConnectMicInfoNotify.MicInfo item = list.get(i);
            if (item != null) {
                long itemUId = item.getUserId();
                try {
                    // When the event's overall volume is below 20, every seat is marked silent.
                    // Otherwise the flag is cleared first and set again only if some speaker in
                    // the array matches this seat.
                    if (volumeEvent.getVolume() < 20) {
                        item.setSpeaking(false);
                    } else {
                        item.setSpeaking(false);
                        for (int j = 0; j < volumeArr.length; j++) {
                            if (volumeArr[j].uid == 0 && itemUId == AppKernelManager.currentUser.getAiUserId()) {//这里有坑，本地的数据，返回过来的uid却是 0，其他用户给我的
                                item.setSpeaking(true);
                            } else {
                                // Agora speaker uids are used here as 1-based positions into the
                                // list. A uid of 0 or one past the list size throws, and the catch
                                // below swallows it. Any matching speaker sets the flag.
                                if (itemUId == list.get(volumeArr[j].uid - 1).getUserInfo().getUid()) {
                                    item.setSpeaking(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each non-null seat is notified on every volume event, even when its flag did not
                // change or an exception was caught.
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Sets first frame shown only on position micIndex - 1; an index outside the list changes
     * nothing.
     */
    public void updateFirstFrame(EventVideoFirst event) {
        List<CrsConnectMicInfoNotify.MicInfo> list = mAdapter.getMicInfos();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (event.getMicIndex() - 1 == i) {
                list.get(i).setFirstFrameShow(true);
                mAdapter.notifyItemChanged(i);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVidoeFps(EventVideoFPS videoFPS) {
        // After the first event that reports FPS shown, all later events, including ones hiding
        // it, are skipped until detach.
        if (fpsShown) return;
        if (videoFPS.isFpsShown()) {
            fpsShown = true;
        }

        // topOffset is static on MicPositionUtil, so the -3 shift applies to every later position
        // it computes, not just this wrap.
        MicPositionUtil.topOffset = (videoFPS.isFpsShown() ? -3 : 0);

        // fps 显示之后，Recycleview的起始位置会发生偏移，所以根据fps是否显示来动态设置起始位置
        updateRecyclerLayout();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * 麦克风是否已经关闭
     */
    public void setMicClosed(boolean isClosed, int micIndex) {
        // Acts only when the list reaches position micIndex - 1.
        if (micInfoList.size() > micIndex - 1) {
            CrsConnectMicInfoNotify.MicInfo micInfo = micInfoList.get(micIndex - 1);
            micInfo.setbCloseMic(isClosed);
            // On close, mute-self is true only when the operating user is the current user.
            // Reopening always sets it true.
            if (isClosed) {
                boolean isSelf = micInfo.getOpUser() == AppKernelManager.currentUser.getAiUserId();
                micInfo.setMuteSelf(isSelf);
            } else {
                micInfo.setMuteSelf(true);
            }
            mAdapter.notifyItemChanged(micIndex - 1);
        }
    }


    /**
     * 重设麦的layout
     */
    public void resetMicLayout(int micCounts, List<CrsConnectMicInfoNotify.MicInfo> list) {
        if (mRecyclerView.getVisibility() == View.INVISIBLE)
            mRecyclerView.setVisibility(View.VISIBLE);
        // The recycler is moved only when the seat count changes, but the seat list is rebuilt on
        // every call.
        boolean micChanged = micCounts != mLayoutMode;

        mLayoutMode = micCounts;

        if (micChanged) {
            updateRecyclerLayout();
        }

        initMicList(mLayoutMode, list);

        mAdapter.updateData(mLayoutMode, micInfoList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every seat held by the notified uid gets the new exp and is redrawn.
     */
    public synchronized void updatePropExp(CrsConnectMicPropexpNotify propExpNotify) {
        if (mAdapter != null && micInfoList != null) {
            for (int i = 0; i < micInfoList.size(); i++) {
                if (micInfoList.get(i) != null) {
                    CrsConnectMicInfoNotify.MicInfo.MicUser micUser = micInfoList.get(i).getUserInfo();
                    long userId = micUser.getUid();

                    if (userId == propExpNotify.getUid()) {
                        micUser.setPropExp(propExpNotify.getExp());
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
