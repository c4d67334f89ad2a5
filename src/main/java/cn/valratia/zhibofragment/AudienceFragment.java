/*
 * Shows the room audience in a vertical RecyclerView and listens on the default EventBus for room
 * enter, leave, state-change and level/exp events, each delivered on the main thread. The audience
 * list is read from the "SHOW_AUDIENCE" parcelable argument in onCreate. Registration in onCreate
 * pairs with unregistration in onDestroy, so events arrive for the whole fragment lifetime,
 * including while its view is destroyed. The enter, leave and state-change handlers have empty
 * bodies; the level handler filters each notification and looks up the user's position.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valratia.eventbus.LevelExpChangeNotifyEvent;
import cn.valratia.eventbus.RoomUserEnterEvent;
import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.eventbus.StateChangeEvent;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudienceFragment extends Fragment{

    private RecyclerView recyclerView;
    /**
     * Stays null when the fragment is created without arguments.
     */
    private ArrayList audienceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            audienceList = getArguments().getParcelableArrayList("SHOW_AUDIENCE");
        }
        // Must stay paired with the unregister in onDestroy. EventBus throws on a second
        // registration of the same subscriber and keeps a reference until the subscriber is
        // unregistered.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audience, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_tou_look);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 在主线程中处理消息
     *
     * @param roomUserEnterEvent 进房事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterRoom(RoomUserEnterEvent roomUserEnterEvent) {
    }

    /**
     * 在主线程中处理消息
     *
     * @param roomUserLeaveEvent 出房事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterLeave(RoomUserLeaveEvent roomUserLeaveEvent) {
    }

    /**
     * 在主线程中处理消息
     *
     * @param stateChangeEvent 用户状态变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStateChange(StateChangeEvent stateChangeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLevelExpChangeNotify(LevelExpChangeNotifyEvent event) {
        // A null event is ignored before getNotify is called.
        if (event == null) {
            return;
        }
        CrsLevelChangeNotify changeNotify = event.getNotify();
        handleLevelChange(changeNotify);
    }

    private void handleLevelChange(CrsLevelChangeNotify changeNotify) {
        // Goes on only when effect equals 1 and type is anything but 2. For example, effect 1 with
        // type 0 passes, while effect 1 with type 2 or effect 0 stops here.
        if (changeNotify.getEffect() == 1
                && changeNotify.getType() != 2) {
            long changeUid = changeNotify.getUid();
            //找到user的位置
            findUserPosition(changeUid);
        }
    }

    private int findUserPosition(long changeUid) {
        return -1;
    }
}
