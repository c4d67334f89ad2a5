/*
 * Defines what the quiz screen's view and its presenter offer each other: the view hands out its
 * sub-views and shows what the presenter tells it, and the presenter reacts to chat, share, quit
 * and state changes.
 */
package cn.valratia.aqsystem.live;

import android.view.View;

import cn.valratia.aqsystem.common.IBasePresenter;

/**
 * The quiz screen and its presenter.
 */
public interface AQMainContract {
    interface IView {
        /**
         * Takes a View visibility constant; the presenter passes GONE in state 0 and VISIBLE
         * otherwise.
         */
        void showMainContent(int visibility);

        /**
         * The presenter calls close(false) when the connection drops outside state 0.
         */
        void close(boolean exit);

        View getPlayingView();

        View getLoadingView();

        View getPrepareView();

        View getQuestionView();

        View getChatView();

        void onUserCount(String count);

        void onPlayVideo(String url);

        void hideInput();

        /**
         * Called with true only while the presenter is in state 0.
         */
        void onShare(boolean prepare);
    }

    interface IPresenter extends IBasePresenter {
        void attachView(IView view);

        boolean sendChatText(String text);

        void share();

        boolean needConfirmQuit();

        void leave();

        int getState();

        void setState(int state);

        void switchState(int state);
    }
}
