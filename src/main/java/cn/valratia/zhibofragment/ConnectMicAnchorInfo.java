/*
 * Listens for a user-info lookup result and shows that user in a popup over a LookRoomActivity.
 * The activity is held only through a WeakReference. The popup is built on the first success and
 * reused for later ones, with the user info bound again each time. Errors are ignored.
 */
package cn.valratia.zhibofragment;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboui.UserPopupWndOut;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.UserSet;
import cn.valratia.zhiboentity.UserInfo;

import java.lang.ref.WeakReference;

class ConnectMicAnchorInfo implements UserSet.IUserlisnter{

    /**
     * A WeakReference does not keep the activity alive. get() is called on each use and can return
     * null once the activity is collected.
     */
    WeakReference<LookRoomActivity> wkActivity;
    UserPopupWndOut popupWnd;
    public ConnectMicAnchorInfo(WeakReference<LookRoomActivity> wkActivity) {
        this.wkActivity = wkActivity;

    }

    @Override
    public void onSuc(UserInfo userInfo) {

        //主播信息
        if (popupWnd == null) {
            popupWnd = UserPopupWndOut.createWithStyle(wkActivity.get(), R.style.MyDialog2);
              //外部用户
        }
        // The info is bound again on every success, so a reused popup shows the latest user. The
        // follow callback ignores its result.
        popupWnd.bindUserInfo(wkActivity.get(), userInfo);

        popupWnd.showWithCallback(0, new UserPopupWndOut.UserFollowCallBack() {
            @Override
            public void onFollowResult(int status, boolean forSuc) {
            }
        });
    }

    @Override
    public void onStateError(String erro) {

    }

}
