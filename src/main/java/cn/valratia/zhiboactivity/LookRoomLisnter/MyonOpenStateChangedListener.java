/*
 * Reacts to open-state changes of the custom action layout in the viewer room by adjusting the
 * room's floating window. It holds the activity weakly and reads the floating window from it on
 * every call. State 0 hides the user list and sets the layout height to 30. States 1 and 2 change
 * nothing. Any other state shows the user list, switches the hour display and competition button
 * on when a PK result is shown or a mic link is connected, and sets the height to 40.
 */
package cn.valratia.zhiboactivity.LookRoomLisnter;

import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhibofragment.LookRoomFloatWnd;

import java.lang.ref.WeakReference;

public class MyonOpenStateChangedListener  implements CusActLayout.onOpenStateChangedListener {

    /**
     * A weak reference, so this listener does not keep the activity alive after it is destroyed.
     */
    private final WeakReference<LookRoomActivity> activityRef;

    public MyonOpenStateChangedListener(LookRoomActivity a) {
        activityRef = new WeakReference<>(a);
    }

    @Override
    public void onOpenStateChanged(int openState) {
        LookRoomFloatWnd floatWnd = ((LookRoomFloatWnd) activityRef.get().getLookFloat());
        switch (openState) {
            case 0:
                if (activityRef.get() != null) {
                    floatWnd.setUserListVisible(false);
                    floatWnd.getActLayout().setCusActLayoutHeight(30);
                }
                break;
            case 1:
            case 2:
                break;
            default:
                if (activityRef == null)
                    return;
                floatWnd.setUserListVisible(true);
                // Each step is null-checked, so a missing PK manager or PK bar counts as not shown;
                // the bar keeps no view of its own, so its shown result stands for the PK view.
                boolean isShowPk = floatWnd.getPkManager() != null &&
                        floatWnd.getPkManager().getRoomPkUtil() != null &&
                        floatWnd.getPkManager().getRoomPkUtil().isResultShown();
                // A connected mic link counts the same as a shown PK result. For example, with no
                // PK manager but a connected link, isShowPk ends up true.
                if (!isShowPk && activityRef.get().getmConnectMicLogic() != null && activityRef.get().getmConnectMicLogic().isConnected()){
                    isShowPk = true;
                }
                // The hour display and the competition button both follow the same flag, so they
                // switch on and off together.
                floatWnd.getActLayout().setHourVisible(isShowPk);
                floatWnd.updateCompetitionButton(isShowPk);
                floatWnd.getActLayout().setCusActLayoutHeight(40);
                break;
        }
    }


}
