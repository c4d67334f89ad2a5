/*
 * Holds the quiz screen's state number and passes it on to four sub-presenters (prepare, loading,
 * playing, chat), which attachView builds on the view's sub-views. switchState and setState move
 * between states and switch visibility. onMessage gets the server's packets on the main thread and
 * routes each to the right part. attachView must run before every other method, because each of
 * them uses the view or the sub-presenters it creates.
 */
package cn.valratia.aqsystem.live;

import android.content.Intent;
import android.view.View;

import cn.valratia.aqsystem.bean.AQMessage;
import cn.valratia.aqsystem.bean.AQScence;
import cn.valratia.aqsystem.live.logic.chat.ChatMsgPresnter;
import cn.valratia.aqsystem.live.logic.loading.AQStateLoading;
import cn.valratia.aqsystem.live.logic.playing.AQStatePlaying;
import cn.valratia.aqsystem.live.logic.prepare.AQStatePrepare;
import cn.valratia.aqsystem.protecal.AQMainLogic;
import cn.valratia.aqsystem.protecal.pack.LoginRQ;
import cn.valratia.aqsystem.protecal.pack.LoginRS;
import cn.valratia.aqsystem.user.AQUserActivity;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the quiz screen through its states: 0 before entering (prepare), 1 waiting for the
 * scene to start (loading), 2 the live quiz (playing). Packets from AQMainLogic reach the parts
 * of the screen through onMessage.
 */
public class AQMainPresenter implements AQMainContract.IPresenter {
    private AQMainContract.IView view;
    private AQStatePrepare prepare;
    private AQStateLoading loading;
    private AQStatePlaying playing;
    private ChatMsgPresnter chat;
    /**
     * Null until setScene is called; without it the login goes out with scene id 0 and loading
     * gets no end time.
     */
    private AQScence scene;
    /**
     * 0 prepare, 1 loading, 2 playing. It starts at Java's default 0, so the setState(0) in
     * attachView does not count as leaving a scene.
     */
    private int state;

    @Override
    public void attachView(AQMainContract.IView view) {
        this.view = view;
        prepare = new AQStatePrepare(this);
        prepare.attachView(view.getPrepareView());
        loading = new AQStateLoading(this);
        loading.attachView(view.getLoadingView());
        playing = new AQStatePlaying(this);
        playing.setRootView(view.getPlayingView());
        playing.setQuestionView(view.getQuestionView());
        chat = new ChatMsgPresnter();
        chat.bindView(view.getChatView());
        // EventBus throws if the same subscriber registers twice, so the check lets attachView run
        // again on this presenter.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs last because setState uses prepare, loading and chat, which must already exist.
        setState(0);
    }

    @Override
    public void start() {
    }

    @Override
    public boolean sendChatText(String text) {
        return chat.sendMessage(text, 0);
    }

    @Override
    public void share() {
        view.onShare(state == 0);
    }

    /** Only leaving a running quiz asks first. */
    @Override
    public boolean needConfirmQuit() {
        return state == 2;
    }

    /** Stops the running parts and leaves the scene. */
    @Override
    public void leave() {
        loading.stop();
        playing.stop();
        playing.setAnswered(false);
        chat.clearMessages();
    }

    @Override
    public int getState() {
        return state;
    }

    /** Shows the views of a state. */
    @Override
    public void setState(int state) {
        // the input is only closed when leaving a scene; at attach the screen's views are not bound yet
        boolean left = this.state != 0 && state == 0;
        this.state = state;
        // Example: state 1 gives main VISIBLE, prepare GONE, loading VISIBLE and chat VISIBLE. The
        // playing part's visibility is not set here.
        int main = state == 0 ? View.GONE : View.VISIBLE;
        view.showMainContent(main);
        prepare.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        loading.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        chat.setVisibility(main);
        if (left) {
            view.hideInput();
        }
    }

    /** Ends the current state's part and starts the new one. */
    @Override
    public void switchState(int state) {
        // Reads the old state before setState overwrites it. Loading is stopped whenever the
        // current state is 1, even when switching to 1 again.
        if (this.state == 1) {
            loading.stop();
        }
        setState(state);
        // Without a scene the loading part gets no end time. State 2 needs nothing beyond
        // setState.
        if (state == 1 && scene != null) {
            loading.setEndTime(scene.getStart_time());
        } else if (state == 0) {
            prepare.show();
        }
    }

    @Override
    public void destroy() {
        // Unregisters first, so no packet reaches the sub-presenters while they are stopped. The
        // socket is closed last.
        EventBus.getDefault().unregister(this);
        leave();
        prepare.cancelLogin();
        AQMainLogic.getInstance().exit();
    }

    public void setScene(AQScence scene) {
        this.scene = scene;
    }

    public long getSceneId() {
        return scene != null ? scene.getId() : 0;
    }

    public void openUserCenter() {
        // Borrows the prepare view's context to start the activity, so attachView must have run.
        View root = view.getPrepareView();
        root.getContext().startActivity(new Intent(root.getContext(), AQUserActivity.class));
    }

    /**
     * MAIN mode moves delivery off AQMainLogic's socket thread onto the UI thread, which lets the
     * handlers touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AQMessage message) {
        switch (message.getnType()) {
            case AQMessage.MSG_CONNECTED:
                // Login is sent as soon as the socket connects, with the current user's id and
                // token and the scene id (0 without a scene).
                AQMainLogic.getInstance().send(new LoginRQ(AppKernelManager.currentUser.getAiUserId(),
                        AppKernelManager.currentUser.getToken(), getSceneId()));
                return;
            case AQMessage.MSG_DISCONNECTED:
                // In the prepare state a lost connection leaves the screen open.
                if (state != 0) {
                    view.close(false);
                }
                return;
            // The LoginRS reply: the user count is always shown, the stream plays only for answer
            // state 3, and prepare then gets the same message.
            case 6402: {
                LoginRS loginRS = (LoginRS) message.parse();
                view.onUserCount(String.valueOf(loginRS.getUser_count()));
                if (loginRS.getAnswer_state() == 3) {
                    view.onPlayVideo(loginRS.getPlay_url());
                }
                prepare.onMessage(message);
                return;
            }
            default:
                break;
        }
        // Loading is asked first, playing only if loading returns false, and chat gets only what
        // both of them decline.
        if (loading.handleMessage(message) || playing.handleMessage(message)) {
            return;
        }
        chat.handleMessage(message);
    }
}
