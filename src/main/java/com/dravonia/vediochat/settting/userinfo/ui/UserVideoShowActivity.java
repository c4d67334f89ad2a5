/*
 * Plays one user's short video in a loop and lets the viewer follow the user, like or comment on
 * the video, share it, or start a paid video chat. onCreate registers with EventBus, binds the
 * views, reads the video and user from the intent, fills in the counts, and sends a like-state
 * query. Follow, like and comment actions go out through OpUserVideo, and their results come back
 * as EventUserVideoOp events, which isvideoLike routes by op code. The paused flag is shared by
 * the lifecycle callbacks and the completion listener, so looping stops while the screen is
 * paused.
 */
package com.dravonia.vediochat.settting.userinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import widget.media.IjkVideoView;
import com.brirovio.sina.libcommon.event.EventClose;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.dravonia.vediochat.R;
import com.dravonia.vediochat.chat.ui.VideoChatActivity;
import com.dravonia.vediochat.settting.userinfo.VideoChatUserExS;
import com.dravonia.vediochat.settting.userinfo.beans.UserEx;
import com.dravonia.vediochat.settting.userinfo.beans.Video;
import com.dravonia.vediochat.settting.userinfo.edit.shortvideo.OpUserVideo;
import com.dravonia.vediochat.settting.userinfo.entity.CommentsEntity;
import com.dravonia.vediochat.settting.userinfo.entity.FollowResultEntity;
import com.dravonia.vediochat.settting.userinfo.event.EventUserVideoOp;
import com.dravonia.vediochat.settting.wallet.ui.ChatBeansExchangeActivity;
import com.dravonia.vediochat.share.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class UserVideoShowActivity extends FragmentActivityEx implements View.OnClickListener {
    /**
     * Intent key for the UserEx parcelable; the Video parcelable is read under the literal key
     * "VIDEO" instead.
     */
    public static final String PARAMS_USEREX = "PARAMS_USEREX";

    /**
     * Set to this in onCreate and used as the Context in listeners, toasts and OpUserVideo calls.
     */
    private Activity activity;
    private IjkVideoView videoView;
    private SimpleDraweeView coverImage;
    private ImageView followButton;
    private ImageView zanButton;
    private TextView zanCount;
    private ImageView commentButton;
    private TextView commentCount;
    private ImageView shareButton;
    private ImageView connectButton;
    private ShareDialog shareDialog;
    private CommentsDialog commentsDialog;
    private Video video;
    /**
     * True from onPause until onRestart or onResume clears it and restarts playback.
     */
    private boolean paused;

    private UserEx userEx;

    /**
     * Created lazily wherever it is first needed; each request it sends is answered through an
     * EventUserVideoOp event.
     */
    private OpUserVideo opUserVideo;

    private void initViews() {
        videoView = (IjkVideoView) findViewById(R.id.ijk_video);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_main_photo);
        followButton = (ImageView) findViewById(R.id.iv_follow);
        zanButton = (ImageView) findViewById(R.id.iv_zan);
        zanCount = (TextView) findViewById(R.id.tv_zan);
        commentButton = (ImageView) findViewById(R.id.iv_comment);
        commentCount = (TextView) findViewById(R.id.tv_comment);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        TextView tvUserName = (TextView) findViewById(R.id.tv_name);
        ImageView ivOnlineState = (ImageView) findViewById(R.id.iv_state);
        TextView tvOnlineState = (TextView) findViewById(R.id.tv_state);
        TextView videoDes = (TextView) findViewById(R.id.tv_video_des);
        connectButton = (ImageView) findViewById(R.id.iv_connect);



        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // paused is set in onPause and cleared in onRestart or onResume, so playback
                // restarts after the activity was stopped and after a plain pause and resume.
                if (!paused) {
                    iMediaPlayer.seekTo(0L);
                    iMediaPlayer.start();
                }
            }
        });
        // Shows a toast and returns false, so the error is reported as not handled by this
        // listener.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Toast.makeText(activity, com.dravonia.myshortvideo.R.string.video_play_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        followButton.setOnClickListener(this);
        zanButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
    }

    private void playVideo(String url) {
        // A null or empty URL is ignored, and the player is given no source.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    private void showVideoInfo() {
        if (video == null) {
            return;
        }
        // A zero or negative count is shown as "0".
        zanCount.setText(video.getOk_count() > 0 ? video.getOk_count() + "" : "0");
        commentCount.setText(video.getCcount() > 0 ? video.getCcount() + "" : "0");
        coverImage.setImageURI(Uri.parse(userEx.getSmallHeadUrl()));

        //关注
        //是否是自己
        if (AppKernelManager.a.getAiUserId() == userEx.getUser_id()) {
            followButton.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
        } else {
            if (opUserVideo == null) {
                opUserVideo = new OpUserVideo();
            }
            opUserVideo.a(activity, userEx.getUser_id());
        }
    }

    /**
     * Either parcelable is null when its extra is missing; playback starts here only if the video
     * has a non-empty MP4 URL.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            video = intent.getParcelableExtra("VIDEO");
            userEx = intent.getParcelableExtra(PARAMS_USEREX);
            if (video != null && !TextUtils.isEmpty(video.getVideoMp4())) {
                playVideo(video.getVideoMp4());
            }
        }
    }


    /**
     * Runs on the main thread, so it can update views directly; e() gives the op code and the
     * other getters carry its payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isvideoLike(EventUserVideoOp event) {
        int op = event.e();

        switch (op) {
            case 3://查询某个作品是否喜欢
                int count = event.d();
                // A count above zero means the current user already likes this video.
                zanButton.setSelected(count > 0);
                zanButton.setImageResource(zanButton.isSelected() ? R.mipmap.iv_video_zan_s : R.mipmap.iv_video_zan);
                break;
            case 4://对某个作品点赞
                // The new count is derived from the intent's ok_count, which this class never
                // changes, so an ok_count of 5 shows 6.
                zanCount.setText((video.getOk_count() + 1) + "");
                zanButton.setSelected(true);
                zanButton.setImageResource(zanButton.isSelected() ? R.mipmap.iv_video_zan_s : R.mipmap.iv_video_zan);
                break;
            case 5://对某个作品取消点赞
                // Clamped at zero: an ok_count of 0 or 1 shows "0", and 5 shows "4".
                zanCount.setText(video.getOk_count() - 1 > 0 ? (video.getOk_count() - 1 + "") : ("0"));
                zanButton.setSelected(false);
                zanButton.setImageResource(zanButton.isSelected() ? R.mipmap.iv_video_zan_s : R.mipmap.iv_video_zan);
                break;
            case 6://发表评论
                CommentsEntity result = event.b();
                if (result == null) {
                    return;
                }
                // Only code 0 replaces the label, using the total the result carries; other codes
                // leave it as is.
                if (result.getCode() == 0) {
                    commentCount.setText(result.getNum() + "");//重新更新数量
                }
                break;
            case 8://是否关注用户
                // 0 marks the user as not followed and 1 as followed; any other value leaves the
                // button unchanged.
                if (event.a() == 0) {
                    followButton.setSelected(false);
                    followButton.setImageResource(followButton.isSelected() ? R.mipmap.iv_video_user_followed : R.mipmap.iv_video_user_follow);
                } else if (event.a() == 1) {
                    followButton.setSelected(true);
                    followButton.setImageResource(followButton.isSelected() ? R.mipmap.iv_video_user_followed : R.mipmap.iv_video_user_follow);
                }
                break;
            case 9://对用户的关注/取消关注
                FollowResultEntity resultE = event.c();
                if (resultE == null) {
                    return;
                }
                // For code 0, op_type tells whether a follow (1) or an unfollow (0) succeeded;
                // code 1 is also shown as followed; -3, -4 and -5 only show a message; other codes
                // are ignored.
                switch (resultE.getCode()) {
                    case 0:
                        if (resultE.getOp_type() == 0) {
                            ZhiboUIUtils.b(activity, R.string.duiliao_guanzhu_cancle);
                            followButton.setSelected(false);
                            followButton.setImageResource(followButton.isSelected() ? R.mipmap.iv_video_user_followed : R.mipmap.iv_video_user_follow);
                        } else if (resultE.getOp_type() == 1) {
                            ZhiboUIUtils.b(activity, R.string.duiliao_guanzhu_ok);
                            followButton.setSelected(true);
                            followButton.setImageResource(followButton.isSelected() ? R.mipmap.iv_video_user_followed : R.mipmap.iv_video_user_follow);
                        }
                        break;
                    case 1:
                        followButton.setSelected(true);
                        followButton.setImageResource(followButton.isSelected() ? R.mipmap.iv_video_user_followed : R.mipmap.iv_video_user_follow);
                        ZhiboUIUtils.b(activity, R.string.duiliao_guanzhu_ok);
                        break;
                    case -3://对方的粉丝个数达到了上限
                        ZhiboUIUtils.b(activity, R.string.duiliao_guanzhu_max);
                        break;
                    case -4:
                        ZhiboUIUtils.b(activity, R.string.duiliao_guanzhu_fail);
                        break;
                    case -5://取消关注失败
                        ZhiboUIUtils.b(activity, R.string.duiliao_guanzhu_cancle_fail);
                        break;
                }
                break;


        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_follow) {
            if (opUserVideo == null) {
                opUserVideo = new OpUserVideo();
            }
            // The selected state flips into the op type: followed gives 1^1 = 0 (unfollow), not
            // followed gives 0^1 = 1 (follow), matching the op_type values handled above.
            opUserVideo.a(activity, userEx.getUser_id(), (followButton.isSelected() ? 1 : 0) ^ 1);
        } else if (id == R.id.iv_zan) {
            // The video-state check applies only to the viewer's own video; other users' videos
            // skip it.
            if (userEx.getUser_id() == AppKernelManager.a.getAiUserId()) {
                if (!video.isNormal()) {//不是正常的可用状态  不能上传任何数据
                    return;
                }
            }
            if (opUserVideo == null) {
                opUserVideo = new OpUserVideo();
            }
            // Sends 2 when the button is already selected (cancel the like) and 1 otherwise
            // (like).
            opUserVideo.a(activity, video.getV_id(), 1, zanButton.isSelected() ? 2 : 1);
        } else if (id == R.id.iv_comment) {
            if (userEx.getUser_id() == AppKernelManager.a.getAiUserId()) {
                if (!video.isNormal()) {//不是正常的可用状态  不能上传任何数据
                    return;
                }
            }
            // One dialog is built per activity for this video and then reused.
            if (commentsDialog == null) {
                commentsDialog = CommentsDialog.a(video);
            }
            // Showing a DialogFragment that is already added or being removed would throw, so
            // those states return early.
            if (commentsDialog.isAdded() || commentsDialog.isVisible() || commentsDialog.isRemoving()) {
                return;
            }
            commentsDialog.show(getSupportFragmentManager(), "CommentsDialog");
        } else if (id == R.id.iv_share) {
            // Built once from userEx and reused on each share tap.
            if (shareDialog == null) {
                shareDialog = ShareDialog.a(userEx);
            }
            shareDialog.show(getSupportFragmentManager(), "ShareDialog");
        } else if (id == R.id.iv_connect) {
            // The close event is posted before the balance check, so it fires even when the
            // low-balance dialog follows.
            EventBus.getDefault().post(new EventClose(0));
            // The price string is parsed as an int, and non-numeric text throws
            // NumberFormatException; with a price of 30, a balance of 29 shows the dialog while 30
            // proceeds.
            int price = Integer.valueOf(userEx.getAnchor_info().getVprice());//fee
            if (VideoChatUserExS.b().a().getUserBalance().getBalance() < price) {
                showLessBlanceDialog(this);
                return;
            }
            // The photo count arrives as a string and is parsed here in the same way.
            VideoChatActivity.startActivity(this, true, userEx.getUser_id(), userEx.getNick_name(), Integer.valueOf(userEx.getPhoto_num()), userEx);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registering before any request is sent means no result event can arrive unheard.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_uservideoshow);
        // Views must be bound before getIntentData, since playVideo uses videoView, and
        // showVideoInfo needs the parcelables that getIntentData reads.
        initViews();
        getIntentData();
        showVideoInfo();
        if (opUserVideo == null) {
            opUserVideo = new OpUserVideo();
        }
        opUserVideo = new OpUserVideo();
        // video.getV_id() is read without a null check, so this screen expects the VIDEO extra to
        // be present.
        opUserVideo.c(this, video.getV_id(), 1);//3 是否喜欢此视频
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null only if onCreate stopped before initViews ran; the EventBus
        // registration is undone in either case.
        if (videoView != null) {
            videoView.c();
            videoView.a(true);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Pausing also stops the completion listener from looping while the activity is hidden.
        videoView.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a stop, onRestart runs before onResume, so it clears the flag and starts playback,
        // and onResume then skips its own start.
        if (paused) {
            paused = false;
            videoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles a pause that did not stop the activity, where onRestart is not called.
        if (paused) {
            paused = false;
            videoView.start();
        }
    }

    // 余额不足时 提示
    public void showLessBlanceDialog(final Context context) {
        // The callback opens the exchange screen only when it reports false; a true result just
        // dismisses the dialog.
        CustomDialogUtil.a(context, context.getString(R.string.tishi),
                context.getString(R.string.chat_beans_insufficient),
                context.getString(R.string.to_change), context.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                    @Override
                    public void OnClick(boolean cancelOrSure) {
                        if (!cancelOrSure) {
                            ChatBeansExchangeActivity.startActivity(context);
                        }
                    }
                },
                true);
    }
}
