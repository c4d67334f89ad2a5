/*
 * Turns system notes from a native callback into danmu events on the EventBus. register() adds a
 * listener under id 5669 with the LogicCenter callback manager, and unregister() removes it by
 * that same id, so the two must stay in step. Each callback casts its data to CrsSystemNoteNew,
 * filters by type and hands it to dispatchNote. dispatchNote decides whether postBaseNote wraps
 * the note's content in an InfoMsg and posts it as an EventDanmu.
 */
package com.brirovio.sina.game.liveassistant.live.subpresenter.Danmu;

import android.view.View;

import com.brirovio.sina.game.liveassistant.live.bean.EventDanmu;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteBase;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteNew;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.UtilSwitch;

import org.greenrobot.eventbus.EventBus;

public class SystemDanmuPresenter {

    private View view;

    public SystemDanmuPresenter(View view) {
        this.view = view;
    }

    /**
     * 基本消息处理
     */
    private void postBaseNote(CrsSystemNoteBase data) {
        // Only the note's content carries data here; the type byte -2, both zero longs and both
        // empty strings are fixed for every system note.
        InfoMsg infoMsg = new InfoMsg((byte) -2, 0L, 0L,
                "", "", data.getContent());
        EventBus.getDefault().post(new EventDanmu(infoMsg));
    }

    private void dispatchNote(CrsSystemNoteNew data) {
        // Types 4 and 6 are posted only when the system-warning switch is on. For example, a type
        // 4 note with the switch off matches no branch below and is dropped, while types 0 to 3
        // and 100 are posted whatever the switch says.
        boolean isYinpinColse = false;
        if (UtilSwitch.getInstance().isSystemWarningEnabled()
                && (data.getType() == 4 || data.getType() == 6)) {
            isYinpinColse = true;
        }
        if (data.getType() == 0) {
            postBaseNote((CrsSystemNoteBase) data);
        } else if (data.getType() == 1) {
            postBaseNote((CrsSystemNoteBase) data);
        } else if (data.getType() == 2) {
            postBaseNote((CrsSystemNoteBase) data);
        } else if (data.getType() == 3 ||
                data.getType() == 100 || isYinpinColse) {
            postBaseNote((CrsSystemNoteBase) data);
        }
    }

    public void register() {
        LogicCenter.getInstance().getCallBackManager().addListener(Integer.valueOf(5669),
                new JNICallBackManager.IJNIListner() {
                    @Override
                    public void onCallBack(boolean isSuc, Object data) {
                        // The cast assumes every callback for id 5669 carries a CrsSystemNoteNew;
                        // any other object makes it throw ClassCastException.
                        CrsSystemNoteNew crs = (CrsSystemNoteNew) data;
                        int type = crs.getType();
                        // Only types 1, 2, 3, 4 and 6 reach dispatchNote from this listener; every
                        // other type is ignored here.
                        switch (type) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                dispatchNote(crs);
                                if (type == 3 && crs.getSubtype() == 100) {
                                }
                                break;
                            case 6:
                                dispatchNote(crs);
                                break;
                        }
                    }
                });
    }

    public void unregister() {
        LogicCenter.getInstance().getCallBackManager().removeListener(Integer.valueOf(5669));
    }
}
