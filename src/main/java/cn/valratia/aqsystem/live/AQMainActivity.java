/*
 * Hosts a live question-and-answer screen. It plays a stream in an IjkVideoView, shows a chat
 * input bar tied to the soft keyboard, and forwards user actions to an AQMainPresenter that it
 * creates and attaches as the view side of AQMainContract. The presenter pushes updates back
 * through the IView callbacks, chiefly onPlayVideo, which stores the stream url that startPlayback
 * reads. Playback and the screen wake lock follow the lifecycle: onResume acquires the lock and
 * starts the stored url, and onPause releases the lock and stops the player. The finishing flag
 * set in finish lets releasePlayer also destroy the player. Back presses and the back icon leave
 * through close, asking for confirmation when the presenter requires it.
 */
package cn.valratia.aqsystem.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.aqsystem.common.AQBaseActivity;
import cn.valratia.aqsystem.common.IBasePresenter;
import cn.valratia.aqsystem.live.logic.share.AQShareDialog;
import cn.valratia.aqsystem.protecal.AQMainLogic;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.AndroidBug5497Workaround;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.brirovio.sina.libcommon.utils.UtilWindow;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import widget.media.IjkVideoView;

public class AQMainActivity extends AQBaseActivity implements View.OnClickListener, AQMainContract.IView {
    private ImageView showChatButton, sendButton;
    private LinearLayout inputLayout;
    private EditText inputEdit;

    /**
     * Created in onCreate, acquired in every onResume and released in every onPause, so acquire
     * and release stay paired.
     */
    private PowerManager.WakeLock wakeLock;
    private AndroidBug5497Workaround keyboardWorkaround;
    private IjkVideoView videoView;
    private TextView onlineCountView;
    AQMainPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqmain);
        // The presenter is created and attached before initViews because the listeners wired there
        // call it.
        presenter = new AQMainPresenter();
        presenter.attachView(this);
        // Must be assigned before initViews, which registers the soft-input listener on it;
        // assigning it later would make that call fail on a null reference.
        keyboardWorkaround = AndroidBug5497Workaround.attach(AQMainActivity.this, R.id.fl_main);
        initViews();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; it is held while the activity is resumed and keeps the screen bright
        // during playback.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "show");
    }

    /**
     * Shows or hides the input bar and swaps it with the chat button. The button becomes INVISIBLE
     * rather than GONE, so it keeps its space while the bar is open. Focus is taken before the
     * keyboard is requested so the keyboard targets the edit field; on hide, the keyboard is
     * closed for whichever view holds focus.
     */
    private void setInputVisible(boolean show) {
        inputLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        showChatButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (show) {
            inputEdit.requestFocus();
        }
        if (show) {
            UtilSoftInput.showSoftInput(this);
        } else {
            UtilSoftInput.hideSoftInput(this, getCurrentFocus());
        }
    }

    /**
     * Returns true when the touch point lies outside the input bar, meaning the tap should dismiss
     * it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (!UtilWindow.isTouchInView(inputLayout, (int) event.getX(), (int) event.getY())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only acts while the keyboard workaround reports the keyboard as shown. A down press
        // outside the input bar closes the bar and keyboard and returns true, so that tap is
        // consumed and never reaches the views below.
        if (keyboardWorkaround.isSoftInputShowing()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    setInputVisible(false);
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_SCROLL) {
                // On a scroll event only the edit field itself is hidden; the surrounding bar
                // keeps its state.
                if (inputEdit.getVisibility() == View.VISIBLE) {
                    inputEdit.setVisibility(View.GONE);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    void initViews() {
        showChatButton = (ImageView) findViewById(R.id.btn_aq_show_chat);
        showChatButton.setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.btn_aq_send);
        sendButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_aq_content);
        // Pressing Done sends the text and clears the field whatever sendChatText returns; other
        // editor actions are left unhandled.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.sendChatText(inputEdit.getText().toString());
                    inputEdit.setText("");
                    handled = true;
                }
                return handled;
            }
        });

        findViewById(R.id.iv_aq_share).setOnClickListener(this);
        findViewById(R.id.iv_aq_back).setOnClickListener(this);
        videoView = (IjkVideoView) findViewById(R.id.ijkVideo);
        inputLayout = (LinearLayout) findViewById(R.id.ll_aq_input);
        onlineCountView = (TextView) findViewById(R.id.tv_aq_user_online);
        // Collapses the bar whenever the keyboard goes away by any route, such as the system back
        // key; becoming visible needs no action here.
        keyboardWorkaround.setSoftInputStateListener(new AndroidBug5497Workaround.IsOftInputState() {
            @Override
            public void onSoftInputStateChanged(boolean visible) {
                if (!visible) {
                    setInputVisible(false);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // Does nothing until onPlayVideo has supplied a url.
        startPlayback();
    }

    /**
     * Rapid-tap counting runs only while this is 0.
     */
    int tapLocked = 0;

    int tapCount = 0;

    /**
     * Counts share taps that follow each other within 200 ms, and the tap after four quick ones
     * stops the player whatever its delay. Example: taps at 0, 100, 200 and 300 ms raise tapCount
     * to 1, 2, 3 and 4. The next tap sees tapCount above 3, calls releasePlayer and resets both
     * counters. A gap of 200 ms or more resets tapCount and lastClickTime to 0 without counting
     * that tap.
     */
    private void countRapidTap() {
        if (tapLocked == 0) {
            if (tapCount > 3) {
                releasePlayer();
                tapCount = 0;
                lastClickTime = 0;
            } else {
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    tapCount++;
                } else {
                    long cur = System.currentTimeMillis();
                    if (cur - lastClickTime < 200) {
                        lastClickTime = cur;
                        tapCount++;
                    } else {
                        tapCount = 0;
                        lastClickTime = 0;
                    }
                }
            }
        }
    }

    /**
     * Url of the stream to play, where null means nothing to play. It is set by onPlayVideo and
     * cleared by close so onResume does not restart a stream the user left.
     */
    private String videoUrl;

    /**
     * Sets the path, prepares and then starts, in that order, and re-shows the view that
     * releasePlayer hides.
     */
    private void startPlayback() {
        if (videoUrl != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoUrl);
            videoView.preparePlayer();
            videoView.start();
        }
    }

    private void releasePlayer() {
        try {
            // A failure while stopping is printed and swallowed so the view is still hidden and
            // profiling still ends.
            videoView.stopPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The player is destroyed only once finish has run. An ordinary pause just stops it,
        // leaving startPlayback to set it up again on resume.
        if (finishing) {
            videoView.destroyPlayer();
        }
        videoView.setVisibility(View.GONE);
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        releasePlayer();
    }

    /**
     * Set by finish so the onPause that follows a finish destroys the player instead of only
     * stopping it.
     */
    private boolean finishing;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_aq_show_chat:
                setInputVisible(true);
                break;
            case R.id.btn_aq_send: {
                // Unlike the Done key, the send button clears the field only when the presenter
                // reports the text as sent.
                if (presenter.sendChatText(inputEdit.getText().toString())) {
                    inputEdit.setText("");
                }
                break;
            }
            case R.id.iv_aq_share:
                // Every share tap feeds the rapid-tap counter before the share request reaches the
                // presenter.
                countRapidTap();
                presenter.share();
                break;
            case R.id.iv_aq_back:
                // The back icon closes straight away unless the presenter asks for a confirmation
                // dialog.
                if (!presenter.needConfirmQuit()) {
                    close(false);
                } else {
                    showQuitDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showQuitDialog() {
        // Only a confirming answer closes the screen, through close(false); any other answer
        // leaves the user in place.
        CustomDialogUtil.showDialog(this, getString(R.string.aq_quit_title), getString(R.string.aq_quit_msg),
                getString(R.string.aq_quit_staye), getString(R.string.aq_quit_live), true,
                Color.parseColor("#df4b6f"), Color.parseColor("#df4b6f"), Color.parseColor("#999999"),
                new CustomDialogUtil.CustomDlgOnClick() {
                    @Override
                    public void OnClick(boolean bConfirm) {
                        if (bConfirm) {
                            close(false);
                        }
                    }
                });
    }

    @Override
    public void finish() {
        // The presenter is torn down and the flag set before super.finish, so the lifecycle calls
        // that follow see finishing as true.
        presenter.destroy();
        finishing = true;
        super.finish();
    }

    /**
     * Time of the last counted share tap, where 0 means no run of taps is in progress.
     */
    long lastClickTime;

    public void onShare(boolean prepare) {
        // Opens a new share dialog on each call.
        new AQShareDialog(this).show();
    }

    public void setPresenter(IBasePresenter presenter) {
        // Casts to the contract's presenter type, so any other IBasePresenter raises
        // ClassCastException.
        setPresenter((AQMainContract.IPresenter) presenter);
    }

    public void setPresenter(AQMainContract.IPresenter presenter) {

    }

    @Override
    public void showMainContent(int v) {
        // v is a View visibility value such as View.VISIBLE or View.GONE.
        findViewById(R.id.rl_aq_main).setVisibility(v);
    }

    @Override
    public void close(boolean exit) {
        if (exit) {
            finish();
            return;
        }
        releasePlayer();
        videoUrl = null;
        presenter.leave();
        presenter.setState(0);
        videoView.resetView();
        AQMainLogic.getInstance().exit();
    }

    @Override
    public View getPlayingView() {
        // Each state view is looked up by id on every call rather than cached.
        return findViewById(R.id.rl_state_live);
    }

    @Override
    public View getLoadingView() {
        return findViewById(R.id.rl_state_in);
    }

    @Override
    public View getPrepareView() {
        return findViewById(R.id.rl_state_out);
    }

    @Override
    public View getQuestionView() {
        return findViewById(R.id.rl_question);
    }

    @Override
    public View getChatView() {
        return findViewById(R.id.ll_chat_view);
    }

    @Override
    public void onBackPressed() {

        // Presenter state 1 closes at once, state 2 closes or asks for confirmation like the back
        // icon, and any other state falls back to the default back handling.
        switch (presenter.getState()) {
            case 1:
                close(false);
                break;
            case 2:
                if (!presenter.needConfirmQuit()) {
                    close(false);
                } else {
                    showQuitDialog();
                }
                break;
            default:
                super.onBackPressed();
                break;
        }
    }


    @Override
    public void onUserCount(String count) {
        onlineCountView.setText(count);
    }

    @Override
    public void onPlayVideo(String url) {
        try {
            // Acts only when the url changes, compared ignoring case, or when either the new or
            // stored url is null. Example: with "abc" stored, a new "ABC" compares equal and
            // nothing happens.
            if (url == null || videoUrl == null || url.compareToIgnoreCase(videoUrl) != 0) {
                videoUrl = url;
                UtilLog.log("answer", "play url " + url);
                // A new url resets the player before startPlayback loads it. A null url pauses
                // playback, and startPlayback then does nothing because videoUrl is now null.
                if (url != null) {
                    videoView.resetPlayer();
                } else {
                    videoView.pause();
                }
                startPlayback();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void hideInput() {
        setInputVisible(false);
    }
}
