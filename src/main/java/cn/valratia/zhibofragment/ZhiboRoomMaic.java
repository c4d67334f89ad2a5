/*
 * Manages the microphone slots of a live room for a viewer: a popup lists up to three mic slots
 * with their occupants' avatars, and a separate apply button opens an up-mic or down-mic dialog
 * depending on its drawable level. The popup view is inflated lazily by initPopup, and
 * initMicViews then resolves the slot views from it once, so slot updates only take effect after
 * the popup exists. Clicking the mic list button hides it and shows the popup, and dismissing the
 * popup shows the button again.
 */
package cn.valratia.zhibofragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboadapter.ZhiboRoomMaicAdapter;
import cn.valratia.zhiboui.ApplyMicButton;
import cn.valratia.zhiboui.DownMaicDialog;
import com.veltarel.roundimage.RoundImageView;
import cn.valratia.zhiboui.UpMaicDialog;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import norvitec.info.UserLiveInRoom;

public class ZhiboRoomMaic implements View.OnClickListener{
    private static String TAG = ZhiboRoomMaic.class.getSimpleName();

    private RoundImageView micListButton;
    private ApplyMicButton applyMicButton;
    private LookRoomActivity activity;
    private LinearLayout roomAnimLayout;
    private ListView micListView;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Slot rows and their avatar views share an index; both arrays are sized from the mic list the
     * first time initMicViews runs and are not rebuilt afterwards.
     */
    private View[] micItemViews;
    private RoundImageView[] micAvatarViews;
    private ZhiboRoomMaicAdapter adapter;
    private UpMaicDialog upMaicDialog;
    private DownMaicDialog downMaicDialog;
    /**
     * Read only by the mic list click, which opens the popup when this list has entries or a user
     * is on a mic.
     */
    private ArrayList<UserLiveInRoom> micUsers;

    public ZhiboRoomMaic(LookRoomActivity activity, RoundImageView micListButton, ApplyMicButton applyMicButton,
                         ZhiboRoomMaicAdapter adapter, UpMaicDialog upMaicDialog, DownMaicDialog downMaicDialog) {
        this.activity = activity;
        this.micListButton = micListButton;
        this.applyMicButton = applyMicButton;
        this.adapter = adapter;
        this.upMaicDialog = upMaicDialog;
        this.downMaicDialog = downMaicDialog;
    }

    public void resetApplyButton()
    {
        applyMicButton.resetState();
    }

    /**
     * Hides the row for slot id, an index into micItemViews; any exception, such as an index past
     * the array or an unresolved row, is logged and swallowed rather than passed to the caller.
     */
    public void hideMicItem(int id)
    {
        try {
            initMicViews();
            micItemViews[id].setVisibility(View.GONE);
        }catch(Exception e)
        {
            UtilLog.logInfo(TAG, e.toString());
        }
    }
    public void showMicUser(int id, long uid)
    {
        try {
            initMicViews();
            // The avatar URL combines the uid with the photo number of the same user from the
            // room's user map, keyed by the uid as a string, e.g. uid 1234 uses key "1234"; a user
            // missing from the map makes get return null, and the resulting exception is logged
            // with the row left as it was.
            String path = "http://img.example/pic/avatar/" + BitmapUtil.avatarFileName(uid,
                    AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap().get(uid + "")
                            .getPhotoNum());
            RoundImageView cirImgAvatar = micAvatarViews[id];
            ImageLoader.getInstance().displayImage(path, cirImgAvatar);
            micItemViews[id].setVisibility(View.VISIBLE);
        }catch(Exception e)
        {
            UtilLog.logInfo(TAG, e.toString());
        }
    }

    public void initPopup() {
        View mView = LayoutInflater.from(activity).inflate(
                R.layout.zhibo_popup_miclist, null);
        // The popup is 50 dp wide, converted to pixels for this device, and as tall as its
        // content; the last argument makes it focusable.
        popupWindow = new PopupWindow(mView, ZhiboUIUtils.dpToPx(activity, 50), LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置popwindow后，点击屏幕可以关闭popwindow
        popupWindow.setAnimationStyle(R.style.ZhiMacListBoPopWindowAnim);// 添加弹出、弹入的动画
        popupWindow.setOutsideTouchable(true);// 点击屏幕可以关闭popwindow
        roomAnimLayout = (LinearLayout) mView
                .findViewById(R.id.ll_room_ani);


        micListView = (ListView) mView
                .findViewById(R.id.mlist_room_maic);

        popupView = mView;
        // onClick hides the mic list button when the popup opens, and restoring it here covers any
        // dismissal of the popup, including outside touches.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                   @Override
                                                   public void onDismiss() {
                                                       micListButton.setVisibility(View.VISIBLE);
                                                   }
                                               }
        );
    }

    public void refreshMicItem(int id)
    {
        adapter.setIndex(id);
    }

    public void showMicList() {
        // The popup is built on first use, and initMicViews must follow it because it reads the
        // slot views from the popup's inflated layout.
        if (popupWindow == null) {
            initPopup();
        }
        initMicViews();
        // Anchored to the host activity's decor view, the popup sits at the right edge, centred
        // vertically, with no offset.
        popupWindow.showAtLocation(
                activity.getRoomController().getHostActivity().getWindow()
                        .getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void initMicViews()
    {
        // Runs once: later calls find the array already set and return, so a change in the mic
        // list size after the first call is not reflected.
        if(micItemViews == null)
        {
            int count = activity.getRoomController().getMicList().size();
            micItemViews = new View[count];
            micAvatarViews = new RoundImageView[count];
            // Slot 0 is wired unconditionally and slots 1 and 2 only when the mic list has that
            // many entries; the layout provides views for these three slots only.
            micItemViews[0] = popupView.findViewById(R.id.ll_main_mic);
            // Each row starts hidden; showMicUser reveals it once an occupant's avatar is loading.
            micItemViews[0].setVisibility(View.GONE);
            micAvatarViews[0] = (RoundImageView)popupView.findViewById(R.id.iv_first_mic);
            micItemViews[0].setOnClickListener(clickListener);
            if(count > 1) {
                micItemViews[1] = popupView.findViewById(R.id.ll_second_mic);
                micItemViews[1].setVisibility(View.GONE);
                micAvatarViews[1] = (RoundImageView) popupView.findViewById(R.id.iv_second_mic);
                micItemViews[1].setOnClickListener(clickListener);
            }

            if(count > 2) {
                micItemViews[2] = popupView.findViewById(R.id.ll_third_mic);
                micItemViews[2].setVisibility(View.GONE);
                micAvatarViews[2] = (RoundImageView) popupView.findViewById(R.id.iv_third_mic);
                micItemViews[2].setOnClickListener(clickListener);
            }
        }
    }

    public void updateApplyButton()
    {
        applyMicButton.updateState();
    }

    /**
     * True when the room controller reports any user on a mic, independent of micUsers.
     */
    public boolean isMicOccupied()
    {
        return activity.getRoomController().getMicList().hasUserOnMic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhibo_apllymic:
                // The apply button encodes its state as the drawable level: level 1 opens the
                // up-mic dialog, levels 2 and 3 both open the down-mic dialog, and any other level
                // does nothing.
                switch (applyMicButton.getDrawable().getLevel()) {
                    case 1:
                        upMaicDialog.showDialog();
                        break;
                    case 2:
                        downMaicDialog.show();
                        break;
                    case 3:
                        downMaicDialog.show();
                        break;
                }
                break;
            case R.id.iv_miclist:
                // The popup opens only if micUsers has entries or someone is already on a mic;
                // otherwise the click is ignored and the button stays visible.
                if ((micUsers == null || micUsers.size() <= 0) && !isMicOccupied())
                    break;
                showMicList();
                micListButton.setVisibility(View.GONE);
                break;
        }
    }
    View.OnClickListener clickListener;
}
