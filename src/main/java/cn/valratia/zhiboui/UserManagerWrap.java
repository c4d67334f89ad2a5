/*
 * Builds and handles the per-user management popup of a live room. showUserMenu stores the target
 * user, role and room type in fields, then fills the reused CustomizedMenuDialog with action
 * codes. The current user gets hide/show and tool entries; any other target gets role-based index
 * lists mapped through menuActions/menuLabels, plus mic entries. A tap calls back onMenuItemClick,
 * which sends the code to a follow-up dialog, an EventBus event or the JNI adapter using those
 * stored fields, so showUserMenu must run before showMenuDialog.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import cn.valratia.eventbus.EventPasswordOP;
import cn.valratia.eventbus.EventShowSueperUtil;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.base.CustomizedMenuDialog;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GuizuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import norvitec.info.UserLiveInRoom;

public class UserManagerWrap implements CustomizedMenuDialog.MenuClickListener{

    public final static int ADMIN_OP_CHANGE_PWD = 800;
    public final static int ADMIN_OP_LOOK_PWD = 801;

    /**
     * Codes passed to onMenuItemClick; position i pairs with menuLabels[i]. showUserMenu moves
     * index 1 to 2 and index 3 to 4 to pick the opposite action, so those pairs must stay
     * adjacent.
     */
    private static final int [] menuActions = {29, 10, 11, 12, 13, 15,50,36,999};
    private static final int [] menuLabels = {R.string.ip_forbid, R.string.renming,R.string.unrenming,
                               R.string.userpop_forbid, R.string.userpop_unforbid, R.string.tiren,R.string.faxiaoxi,R.string.tiren_super};

    // Indices into menuActions / menuLabels
    private static final Integer[] ownerMenuItems = new Integer[] {1,3,5};
    /**
     * Role lists chosen in buildMenuItems; for example fullMenuItems' indexes 6 and 7 resolve to
     * codes 50 and 36.
     */
    private static final Integer[] limitedMenuItems = new Integer[] {1,3};
    private static final Integer[] guestMenuItems = new Integer[] {3,5};
    private static final Integer[] fullMenuItems = new Integer[] {1,3,5,6,7};
    private static final Integer[] emptyMenuItems = new Integer[] {};

    /**
     * Index list last used to fill the dialog for a target other than the current user.
     */
    private List<Integer> currentMenuItems;


    private final Activity activity;
    private final CustomizedMenuDialog menuDialog;
    private final CustomizedMSGDialog msgDialog;

    private final FrameLayout menuAnchorView;
    /**
     * Set by showUserMenu and read later by onMenuItemClick, so they describe the most recently
     * shown target.
     */
    private int roleType;
    private int roomType;
    private long targetUserId;
    private UserLiveInRoom targetUser;
    /**
     * Snapshot of the target's isForbit taken when the menu is built; false if the target isn't in
     * the room map.
     */
    private boolean forbidden;
    /**
     * Flag set from outside; together with isConnectingMic it decides whether mic entries are
     * offered.
     */
    private boolean micEnabled;
    //禁言的对话框
    private ForbidTimeDialog forbidTimeDialog;


    /**
     * Both dialogs are created once here and reused for every target.
     */
    public  UserManagerWrap(Activity activity, FrameLayout menuAnchorView) {
        this.menuAnchorView = menuAnchorView;
        this.activity = activity;
        menuDialog = new CustomizedMenuDialog(activity, this);
        msgDialog = new CustomizedMSGDialog(activity);

    }

    /**
     * A LookRoomActivity uses its viewer mic logic; any other activity is cast to
     * PlayRoomActivity, and any exception, including a failed cast, counts as not connected.
     */
    private boolean isConnectingMic() {
        try {
            if (activity instanceof LookRoomActivity) {
                return ((LookRoomActivity)activity).getmConnectMicLogic().isConnected();
            } else {
                return ((PlayRoomActivity)activity).getAnchorConnectMicLogic().isConnected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onMenuItemClick(final int itemId, String s) {

        // Kick: roomType 240 sets the dialog's boolean flag, and the anchor view is clicked after
        // showing it.
        if(itemId == 15){
            Dialog dialog = new TiRenDialog(activity, targetUserId, roomType==240,itemId);
            dialog.show();
            menuAnchorView.performClick();
        }else if(itemId == 36)
        {
            //super_forbid
            if(forbidTimeDialog==null) { //禁言
                // Created on first use and kept, so later code-36 taps reuse the same dialog and
                // listener.
                forbidTimeDialog = new ForbidTimeDialog(activity,new ForbidTimeDialog.ForbidListener() {
                    @Override
                    public void onClose() {
                        menuDialog.dismiss();
                        forbidTimeDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(int m) {
                        menuDialog.dismiss();
                        forbidTimeDialog.dismiss();

                        // The chosen value m is handed to the same dialog used for code 15, this
                        // time with code 36.
                        Dialog dialog = new TiRenDialog(activity, targetUserId, roomType==240,itemId,m);
                        dialog.show();
                        menuAnchorView.performClick();

                    }

                    // Back closes only the time picker and leaves the menu open beneath it.
                    @Override
                    public void onBack() {
                        forbidTimeDialog.dismiss();
                    }
                });
            }
            forbidTimeDialog.show();
            // Returns early so the menu stays open while the time picker is shown.
            return;


        }else if(itemId == 50){

            msgDialog.showForUser(targetUserId);
        } else if (itemId == 40) {
            // The target's mic slot index is looked up so the event can name the seat.
            AudioMicUserList.MicUser micUser = AudioMicUserList.getInstance().findUserByUserId(targetUserId);
            EventBus.getDefault().post(new EventAudioMic().offUser(targetUserId, micUser.getIndex()));
        } else if (itemId == 42) {//禁麦
            AudioMicUserList.MicUser micUser = AudioMicUserList.getInstance().findUserByUserId(targetUserId);
            EventBus.getDefault().post(new EventAudioMic().muteUser(targetUserId, micUser.getIndex(), true));
        } else if (itemId == 43) {//解禁麦
            AudioMicUserList.MicUser micUser = AudioMicUserList.getInstance().findUserByUserId(targetUserId);
            EventBus.getDefault().post(new EventAudioMic().muteUser(targetUserId, micUser.getIndex(), false));
        } else if (itemId == UserManagerWrap.ADMIN_OP_CHANGE_PWD || itemId == UserManagerWrap.ADMIN_OP_LOOK_PWD) {
            // Password actions are left to an EventBus subscriber, with the code telling which
            // one.
            EventBus.getDefault().post(new EventPasswordOP(itemId));
        } else if (itemId == 999) {
            EventBus.getDefault().post(new EventShowSueperUtil());
            // Returns without dismissing the menu.
            return;
        } else if(itemId >= 1000) {
            // Self show/hide: 1000 calls changeHermitState(false), 1001 calls it with true.
            LogicCenter.getInstance().getJniAdapter().changeHermitState(itemId != 1000);
        } else {
            // Other codes go straight to the server as a byte; for example 29 becomes
            // manageUser(target, 29, 0, "").
            LogicCenter.getInstance().getJniAdapter().manageUser(targetUserId, (byte) itemId, 0, "");
        }


        // Shared by every branch that doesn't return early.
        menuDialog.dismiss();
    }

    @Override
    public void onMenuDismiss() {

    }

    /**
     * Returns a new list each call: full list for super managers, {1,3} for GUANFANG_MANAGE, {3,5}
     * for GUAN_LI_YUAN, and empty for XUNGUAN and unknown roles.
     */
    public List<Integer> buildMenuItems(Context context) {
        List<Integer> items = new ArrayList<>();
        switch (roleType) {
            case GuizuUtil.SUPER_MANAGE:
                items.addAll(Arrays.asList(fullMenuItems));
                break;
            case GuizuUtil.GUANFANG_MANAGE:
                items.addAll(Arrays.asList(limitedMenuItems));
                break;
            case GuizuUtil.GUAN_LI_YUAN:
                items.addAll(Arrays.asList(guestMenuItems));
                break;
            case GuizuUtil.XUNGUAN:
                items.addAll(Arrays.asList(emptyMenuItems));
                break;
            default:
                break;
        }

        return items;

    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean enabled) {
        this.micEnabled = enabled;
    }

    public void showUserMenu(Context context, int roleTypeNew, int roomType ,long targetUserId, long currentUserId) {
        this.roleType = roleTypeNew;
        this.targetUserId = targetUserId;
        // Map lookup; a missing target leaves targetUser null.
        targetUser = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(targetUserId);
        this.forbidden = targetUser != null && targetUser.isForbit();
        this.roomType = roomType;


        // The dialog is reused, so entries from the previous target are cleared first.
        menuDialog.clearMenuItems();
        // Target is the current user: only self-visibility and tools entries apply.
        if (targetUserId == AppKernelManager.currentUser.getAiUserId()) {
            boolean isMicOn = false;
            int stringRes = 0;
            int adminOp = 0;
            isMicOn = targetUser.isShow() && AppKernelManager.currentUser.isMicState();
            // Visible users get 1001 with the hide label; hidden users get 1000 with the show
            // label.
            adminOp = targetUser.isShow() ? 1001 : 1000;
            stringRes = targetUser.isShow() ? R.string.admin_hideself : R.string.admin_showself;
            // The visibility toggle is withheld from XUNGUAN and while the user is visible with
            // the mic on.
            if (roleType != GuizuUtil.XUNGUAN && !isMicOn)
                menuDialog.addMenuItem(adminOp, context.getResources().getString(stringRes));
            if (roleType == GuizuUtil.SUPER_MANAGE || roleType == GuizuUtil.GUANFANG_MANAGE || roleType == GuizuUtil.XUNGUAN) {
                menuDialog.addMenuItem(999, context.getResources().getString(R.string.super_util));
            }
        } else {
            int menuItem;
            // When the caller's id matches the current user, the fixed owner list is used instead
            // of the role list.
            if (AppKernelManager.currentUser.getAiUserId() == currentUserId) {
                currentMenuItems = new ArrayList<>();
                currentMenuItems.addAll(Arrays.asList(ownerMenuItems));
            } else {
                currentMenuItems = buildMenuItems(context);
            }

            for (int item : currentMenuItems) {
                menuItem = item;
                // Index 1 becomes 2 when roomType equals GUAN_LI_YUAN, so code 11 is offered
                // instead of 10.
                if (item == 1 && (roomType == GuizuUtil.GUAN_LI_YUAN)) {
                    menuItem  = menuItem + 1;
                }

                // Index 1 is dropped entirely for these room types or when the target is the
                // anchor.
                if ((item == 1) && (roomType == GuizuUtil.GUANFANG_MANAGE || roomType == GuizuUtil.XUNGUAN || roomType == GuizuUtil.SUPER_MANAGE || targetUserId == LogicCenter.getInstance().getAnchorUserId()))
                    continue;

                // An already forbidden target gets index 4 (code 13) instead of 3 (code 12).
                if (item == 3 && forbidden) {
                    menuItem = menuItem + 1;
                }
                menuDialog.addMenuItem(menuActions[menuItem], context.getResources().getString(menuLabels[menuItem]));
            }
            // Tools entry when the target id equals the caller's id, for the three admin roles
            // only.
            if (this.targetUserId == currentUserId) {
                if (roleType == GuizuUtil.SUPER_MANAGE || roleType == GuizuUtil.GUANFANG_MANAGE || roleType == GuizuUtil.XUNGUAN) {
                    menuDialog.addMenuItem(999, context.getResources().getString(R.string.super_util));
                }
            }

            // Mic entries appear only if mic is enabled or connected and the target holds a mic
            // seat; the anchor is never offered removal.
            if ((isMicEnabled() || isConnectingMic()) && AudioMicUserList.getInstance().isUserOnMic(this.targetUserId)) {
                if (this.targetUserId != LogicCenter.getInstance().getAnchorUserId())
                    menuDialog.addMicMenuItem(40, context.getResources().getString(R.string.put_off_mic));

                // A muted target gets unmute only when isOperatedByAi is true; an unmuted target
                // always gets mute.
                if (AudioMicUserList.getInstance().isUserMuted(this.targetUserId)) {
                    if (AudioMicUserList.getInstance().isOperatedByAi(this.targetUserId)) {
                        menuDialog.addMicMenuItem(43, context.getResources().getString(R.string.audio_un_mute_mic));
                    }
                } else {
                    menuDialog.addMicMenuItem(42, context.getResources().getString(R.string.audio_mute_mic));
                }
            }

        }


    }

    /**
     * Shows whatever entries the last showUserMenu call added.
     */
    public void showMenuDialog() {
        menuDialog.show();
    }

}
