/*
 * Tracks who sits at a fishing mini-game shown in a live room and mirrors those seats into the
 * room layout. After start, native callbacks deliver full user lists, single joins and chat
 * messages. Lists and joins rebuild userList, and chat is forwarded as a board message to the game
 * run by the room's game manager. userList holds real players plus empty-seat entries, which are
 * removed via removeUser(0) and left out of the count by the uid != 0 test. onGameState and hide
 * toggle the game panel and the fishOpen flag.
 */
package cn.valratia.cusactlayout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyListView;
import cn.valratia.game.BoradMsg;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.game.CrsGameState;
import com.brirovio.sina.libcommon.crs.game.CrsUserChat;
import com.brirovio.sina.libcommon.crs.game.CrsUserInfo;
import com.brirovio.sina.libcommon.crs.game.CrsUserList;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.UtilSwitch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GameLogic {
    /**
     * Seat order handed to the layout. Players come in arrival order and usually end with one
     * empty-seat entry while fewer than 6 are known.
     */
    private List<CrsUserInfo> userList;
    /**
     * Weak so this helper does not keep the layout or activity reachable, which means get() can
     * return null after collection.
     */
    private WeakReference<CusActLayout> cusActLayoutRef;
    /**
     * Set true when the panel is shown by a user list or an open game state, and false only in
     * hide.
     */
    public boolean fishOpen = false;
    private RelativeLayout seatLayout;
    private RelativeLayout gameLayout;
    private ImageView gameImage;
    private WeakReference<Activity> activityRef;

    public GameLogic(RelativeLayout gameLayout, ImageView gameImage, RelativeLayout seatLayout,
                     MyListView lookUserListView, CusActLayout cusActLayout) {
        this.gameLayout = gameLayout;
        this.gameImage = gameImage;
        this.seatLayout = seatLayout;
        userList = new ArrayList<>();
        this.cusActLayoutRef = new WeakReference<>(cusActLayout);
    }

    /**
     * Wraps the chat text and sender uid in one white (255, 255, 255) sub-message and broadcasts
     * it as a board message through the room's GameManagerEx. Only LookRoomActivity hosts have a
     * game manager to send to.
     */
    private void sendChatToGame(CrsUserChat chat) {
        if (this.activityRef.get() instanceof LookRoomActivity) {
            if (activityRef.get() != null) {
                LookRoomActivity activity = (LookRoomActivity) activityRef.get();
                BoradMsg boradMsg = new BoradMsg();
                boradMsg.addSubMsg(new BoradMsg.SubMsg(255, 255, 255, chat.getContent(), chat.getUid()));
                activity.getGameManager().sendBoardMessage(activity, boradMsg.buildMsg());
            }
        }
    }

    /**
     * Example: with [A, empty], B joins. One empty entry is dropped, giving [A], and any old B is
     * dropped. Then B is appended, giving [A, B], and because 2 < 6 a new empty seat follows,
     * giving [A, B, empty].
     */
    private void onUserJoined(CrsUserInfo user) {
        removeUser(0);
        removeUser(user.getUid());
        userList.add(user);
        if (userList.size() < 6) {
            userList.add(new CrsUserInfo());
        }
        updateUserView();
    }

    /**
     * Only a non-empty list has any effect. Each incoming uid is first removed so users sent again
     * are not duplicated, and the spare seat is added when the incoming list, not userList, has
     * fewer than 6 entries. Failures are logged and the seats stay as they were at that point.
     */
    private void onUserListReceived(CrsUserList list) {
        try {
            if (list.getUlist() != null && list.getUlist().size() > 0) {
                gameLayout.setVisibility(View.VISIBLE);
                fishOpen = true;
                cusActLayoutRef.get().setBuyuVisiable(View.VISIBLE);


                // Drops one trailing empty seat before appending, so the new players end up ahead
                // of it.
                removeUser(0);

                for (CrsUserInfo crsUserInfo : list.getUlist()) {
                    removeUser(crsUserInfo.getUid());
                }
                userList.addAll(list.getUlist());

                if (list.getUlist().size() < 6) {
                    userList.add(new CrsUserInfo());
                }
                updateUserView();
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first entry with this uid, and refreshes the view only when something was
     * removed. Unknown uids return quietly and exceptions are swallowed.
     */
    private void removeUser(long uid) {
        try{
        int position = -1;
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUid() == uid) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        userList.remove(position);
        updateUserView();}
        catch (Exception e){

        }
    }

    /**
     * Empty-seat entries are excluded, so a list of [A, B, empty] counts 2.
     */
    private int countPlayers() {
        int countPlayer = 0;
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUid() != 0) {
                countPlayer++;
            }
        }
        return countPlayer;
    }

    /**
     * Shows players against the fixed capacity of 6, for example "2/6", and passes the whole list,
     * empty seats included, to the layout. Any failure, such as a missing view or a collected
     * layout, leaves the UI unchanged.
     */
    private void updateUserView() {
        try {
            int countPlayer = countPlayers();

            TextView tv_buyu_num = (TextView) gameLayout.findViewById(R.id.tv_buyu_num);
            tv_buyu_num.setText(countPlayer + "/6");
            cusActLayoutRef.get().setRelaAndListHeight(userList, 1);//1为捕鱼游戏
        }catch (Exception e){

        }

    }

    /**
     * Each listener casts its payload to the type matching the message key it was registered
     * under.
     */
    private void registerCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserList.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(final boolean b, final Object o) {
                onUserListReceived((CrsUserList) o);
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserInfo.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(final boolean b, final Object o) {
                onUserJoined((CrsUserInfo) o);
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserChat.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(final boolean b, final Object o) {
                sendChatToGame((CrsUserChat) o);
            }
        });

    }

    public void removeUserById(long uid) {
        removeUser(uid);
    }

    /**
     * Does nothing unless the game switch is on. The activity is stored before the listeners are
     * registered because the chat callback and showFloat read it.
     */
    public void start(Activity activity) {
        if(UtilSwitch.getInstance().isGameIsShowEx()){
            try {
                this.activityRef = new WeakReference<>(activity);
                registerCallbacks();
                // Seeds the first empty seat so the layout has a slot before any list arrives.
                addEmptySeat();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Ignored when the game switch is off or the state is null. A closed state is handled by hide.
     */
    public void onGameState(CrsGameState gameState) {
        if(UtilSwitch.getInstance().isGameIsShowEx()) {
            if(gameState==null){
                return;
            }
            if (gameState.isOpenFish()) {
                gameLayout.setVisibility(View.VISIBLE);
                cusActLayoutRef.get().setBuyuVisiable(View.VISIBLE);
                gameLayout.requestLayout();
                fishOpen = true;
            } else {
                hide();
            }
        }
    }

    public boolean isFishOpen() {
        return fishOpen;
    }

    /**
     * Appends a placeholder seat and refreshes the count, which is unchanged because the
     * placeholder is not counted.
     */
    public void addEmptySeat(){
        CrsUserInfo info = new CrsUserInfo();
        userList.add(info);
        updateUserView();
    }

    /**
     * Hides only gameLayout and clears fishOpen. The layout's buyu visibility is not touched here.
     */
    public void hide() {
        try {
            gameLayout.setVisibility(View.GONE);

            fishOpen = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The float is shown only when the stored activity is a LookRoomActivity.
     */
    public void showFloat() {
        if(this.activityRef.get() instanceof LookRoomActivity){
            ((LookRoomActivity)this.activityRef.get()).getLookFloat().show2();
        }
    }
}
