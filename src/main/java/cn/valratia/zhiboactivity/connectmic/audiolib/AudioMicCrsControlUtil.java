/*
 * Keeps the seat list behind the audio-mic adapter in step with room events. Index 0 holds the
 * host, later indices hold seated users or null for empty seats, and maxMics bounds the valid
 * indices. Mode 11 means 4 seats, mode 12 means 6, and other modes mean a single host seat. Mode
 * changes set the adapter's mic mode (2, 3 or 1) and, in some handlers, post an AudioMicTypeInfo
 * on EventBus. The remaining handlers set or clear one seat, update mute, prop-count or speaking
 * flags, and then notify the adapter of the rows they touched.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import android.content.Context;

import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;

import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.AudioMicAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.AudioMicTypeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import norvitec.info.UserLiveInRoom;

public class AudioMicCrsControlUtil {

    private final AudioRecyclerAdapter adapter;
    private final List<AudioMicAnchorInfo> micList;

    private int maxMics;

    public AudioMicCrsControlUtil(AudioRecyclerAdapter adapter, int maxMicNum, Context context) {
        this.adapter = adapter;
        micList = new ArrayList<>();
        this.maxMics = maxMicNum;

    }

    /**
     * Only type 3 is handled; it empties the given seat. Index 0, the host seat, and indices at or
     * beyond maxMics are ignored, and an already empty seat triggers no notify.
     */
    public void onAnchorOperator(EventAnchroOperatorRS eventAnchroOperatorRS) {
        if (eventAnchroOperatorRS.type == 3) {
            int index = eventAnchroOperatorRS.index;
            if (index > 0 && index < maxMics) {
                AudioMicAnchorInfo info = micList.get(index);
                if (info == null) {
                    return;
                }
                micList.set(eventAnchroOperatorRS.index, null);
                adapter.notifyItemChanged(eventAnchroOperatorRS.index);
            }
        }
    }

    /**
     * Rebuilds the seats from a full snapshot. The host goes at index 0 from anchorInfo, maxMics-1
     * nulls follow, and each entry is then placed at its own index when that index is below
     * maxMics. Example: mode 11 with entries at indices 2 and 5 fills seat 2 and drops index 5.
     * The posted type is 0 for single-seat mode.
     */
    public void onConMicInfo(EventAudioConMicInfo eventAudioConMicInfo,ZhuboInfo.AnchorInfo anchorInfo) {
        adapter.clear();

        int type = 0;
        if(eventAudioConMicInfo.getMode() == 11){
            adapter.setMicMode(2);
            maxMics = 4;
            type = 11;
        }else if(eventAudioConMicInfo.getMode() == 12){
            adapter.setMicMode(3);
            maxMics = 6;
            type = 12;
        }else{
            adapter.setMicMode(1);
            maxMics = 1;
        }

        AudioMicAnchorInfo anchor = new AudioMicAnchorInfo(anchorInfo.id, anchorInfo.name, "" + anchorInfo.phid, false, "0", false);
        micList.add(anchor);

        List<AudioConMicInfo.AudioMicInfo> tx = eventAudioConMicInfo.getMicInfos();
        for (int i = 0; i < maxMics -1; i++) {
            UtilLog.d("audiomicinfo", "=========   " + i + "   ==========" + "    null  ");
             micList.add(null);
        }

        if(tx != null){
            for (int i = 0; i < tx.size(); i++) {
                AudioConMicInfo.AudioMicInfo audioMicInfo = tx.get(i);
                UtilLog.d("audiomicinfo","=========   "+i+"   =========="+audioMicInfo.userInfo.uid);
                AudioMicAnchorInfo info = new AudioMicAnchorInfo(audioMicInfo.userInfo.uid,audioMicInfo.userInfo.nickName,""+audioMicInfo.userInfo.photo,audioMicInfo.bCloseMic,""+audioMicInfo.userInfo.propExp,false);
                if(audioMicInfo.getIndex() < maxMics){
                    micList.set(audioMicInfo.getIndex(),info);
                }
            }
        }

        EventBus.getDefault().post(new AudioMicTypeInfo(type));
        adapter.setAnchorInfos(micList);
        adapter.notifyDataSetChanged();
    }


    /**
     * Puts the current user at index 0. When connected, mode 11 or 12 sets the seat count; any
     * other mode keeps the previous maxMics and adapter mode, and maxMics-1 nulls are still
     * appended. When not connected, it drops to single-seat mode with no empty seats.
     */
    public void onConNotify(EventAudioConNotify audioConNotify) {
        if (micList != null) {
            adapter.clear();
        }


        AudioMicAnchorInfo anchor = new AudioMicAnchorInfo(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getApszNickName(), "" + AppKernelManager.currentUser.getAusPhotoNumber(), false, "0", false);
        micList.add(anchor);

        if(audioConNotify.connected){
            if (audioConNotify.mode == 11) {
                adapter.setMicMode(2);
                maxMics = 4;
            }else if(audioConNotify.mode == 12){
                adapter.setMicMode(3);
                maxMics = 6;
            }

            for (int i = 0; i < maxMics -1; i++) {
                micList.add(null);
            }
        }else{
            adapter.setMicMode(1);
            maxMics = 1;
        }

        adapter.setAnchorInfos(micList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The mute flag changes only when the seat's occupant matches anchorId. A result for a seat
     * now held by someone else leaves that seat's flag as it was, yet the row is still notified.
     */
    public void onMuteResult(EventAudioMuteRS onAudioMuteRS) {
        // A position holding an empty seat is left empty.
        if (micList.size() > onAudioMuteRS.position) {
            AudioMicAnchorInfo info = micList.get(onAudioMuteRS.position);
            if(info != null && info.anchorId == onAudioMuteRS.anchorId){
                info.isMute = onAudioMuteRS.mute;
            }
            micList.set(onAudioMuteRS.position, info);
            adapter.notifyItemChanged(onAudioMuteRS.position);
        }
    }

    /**
     * Requires the list to hold at least maxMics entries. Matching seats get the new prop count,
     * but every row in range is notified, not only the matching ones.
     */
    public void onPropExpNotify(EventPropexpNotify eventPropexpNotify) {
        for (int i = 0; i < maxMics; i++) {
            if (micList.get(i) != null && micList.get(i).anchorId == eventPropexpNotify.anchorId) {
                AudioMicAnchorInfo info = micList.get(i);
                info.setuNum("" + eventPropexpNotify.num);
                micList.set(i, info);
            }
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Appends maxMics-1 nulls to the existing list without clearing it first. For a mode other
     * than 11 or 12, the previous maxMics and adapter mode are kept and type 0 is posted.
     */
    public void onStartAudioMic(EventStartAudioMicNotify eventStartAudioMicNotify) {
        int newMicType = 0;
        if(eventStartAudioMicNotify.getMode() == 11){
            adapter.setMicMode(2);
            maxMics = 4;
            newMicType = 11;
        }else if(eventStartAudioMicNotify.getMode() == 12){
            adapter.setMicMode(3);
            maxMics = 6;
            newMicType = 12;
        }
        for (int i = 0; i < maxMics -1; i++) {
            micList.add(null);
        }

        EventBus.getDefault().post(new AudioMicTypeInfo(newMicType));
        adapter.setAnchorInfos(micList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the entry at index 0. It is removed, the adapter is cleared, and the entry is
     * re-added before single-seat mode is published.
     */
    public void onStopAudioMic(EventStopAudioMicNotify eventStopAudioMicNotify) {
        adapter.setMicMode(1);
        maxMics = 1;
        if(micList != null && micList.size() > 0){
            AudioMicAnchorInfo info = micList.remove(0);
            adapter.clear();
            micList.add(info);
        }
        EventBus.getDefault().post(new AudioMicTypeInfo(0));
        adapter.setAnchorInfos(micList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The seat index must be between 1 and maxMics-1. The user must be present in the room map,
     * because the result is dereferenced. The photo number is cast to int before being turned into
     * text.
     */
    public void onUserOnMic(EventUserOnMicNotify eventUserOnMicNotify) {
        if(eventUserOnMicNotify.getIndex() > 0 && eventUserOnMicNotify.getIndex() < maxMics){
            UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(eventUserOnMicNotify.getUserId());
            AudioMicAnchorInfo info = new AudioMicAnchorInfo(eventUserOnMicNotify.getUserId(), userLiveInRoom.getUserNickName(), "" + (int) userLiveInRoom.getPhotoNum(), false, "0", false);
            UtilLog.d("crsAudioMic",eventUserOnMicNotify.getUserId() + "    "+userLiveInRoom.getUserNickName()+"   " +  (int) userLiveInRoom.getPhotoNum());
            micList.set(eventUserOnMicNotify.getIndex(), info);
            UtilLog.d("crsAudioMic", "index=======" + eventUserOnMicNotify.getIndex());
            adapter.notifyItemChanged(eventUserOnMicNotify.getIndex());
        }

    }

    /**
     * Empties only the first seat held by that user, then stops. A later duplicate of the same
     * user stays seated.
     */
    public void onUserOffMic(EventUserOffMicNotify eventUserOffMicNotify) {

        for (int i = 0; i < micList.size(); i++) {
            if(micList.get(i) != null && micList.get(i).anchorId == eventUserOffMicNotify.getUserId()){
                micList.set(i,null);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Empties a seat by index. The host seat and out-of-range indices are ignored.
     */
    public void onUserStopConMic(EventUserStopConMic eventUserStopConMic) {
        if(eventUserStopConMic.getIndex() > 0 && eventUserStopConMic.getIndex() < maxMics){
            micList.set(eventUserStopConMic.getIndex(),null);
            adapter.notifyItemChanged(eventUserStopConMic.getIndex());
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Works on the adapter's list rather than micList, and clears each occupied seat's flag before
     * matching. A volume entry with uid 0 matches the seat whose id is the current user's.
     * Example: entries {0, 1234} with the host id equal to the current user and seat 2 holding
     * 1234 mark both seats as speaking. Only occupied rows are notified.
     */
    public void onAudioVolume(EventAudioVolume eventAudioVolume) {
        List<AudioMicAnchorInfo> anchorInfos = adapter.getAnchorInfos();
        IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos = eventAudioVolume.getVolumeInfos();
        if(anchorInfos == null){
            return;
        }
        // Each seat's speaking flag is set when any volume entry matches it.
        for (int i = 0; i < anchorInfos.size(); i++) {
            AudioMicAnchorInfo audioMicAnchorInfo = anchorInfos.get(i);
            if(audioMicAnchorInfo != null){
                long uid = audioMicAnchorInfo.anchorId;
                audioMicAnchorInfo.setSpeaking(false);
                for (int j = 0; j < audioVolumeInfos.length; j++) {
                    if(audioVolumeInfos[j].uid == 0 && uid == AppKernelManager.currentUser.getAiUserId()){
                        audioMicAnchorInfo.setSpeaking(true);
                    }else if(audioVolumeInfos[j].uid == uid){
                        audioMicAnchorInfo.setSpeaking(true);
                    }

                }

                adapter.notifyItemChanged(i);
            }
        }
    }
}
