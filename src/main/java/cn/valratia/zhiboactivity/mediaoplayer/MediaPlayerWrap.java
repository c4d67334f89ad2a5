/*
 * Manages a live room's player area, a RelativeLayout that holds a video view, a list of audio
 * seats, a cover image and a loading layout showing the anchor's head and name. bindAnchor and
 * switchAnchor store the anchor and read its audio-room flag, which every later call uses to
 * choose between the audio list and video playback. In a video room the loading layout is
 * refreshed and its spinner animated until setLoadingHidden turns it off. bindAnchor or
 * switchAnchor must run before any call that refreshes the loading layout, because that step reads
 * the stored anchor.
 */
package cn.valratia.zhiboactivity.mediaoplayer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventSwitchAnchor;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioLayoutManager;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioMicCrsControlUtil;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioRecyclerAdapter;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoState;
import cn.valratia.zhiboactivity.handler.HandlerLookRoom;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.ImageDownload;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import widget.media.IjkVideoView;

public class MediaPlayerWrap {
	private final RelativeLayout root;
	IjkVideoView videoView;
    RecyclerView audioList;

    private ZhuboInfo.AnchorInfo anchor;
	private HandlerLookRoom lookRoomHandler;

    /**
     * Copied from the anchor on each bindAnchor or switchAnchor call; pausePlayback,
     * resumePlayback and switchAnchor use it to pick the audio or the video path.
     */
    boolean audioRoom;
    private ImageView loadingImage;
    private SimpleDraweeView headImage;
    private TextView anchorName;
    private ViewGroup loadingLayout;
    /**
     * When true, refreshLoading hides the loading layout and the last video frame instead of
     * animating; switchAnchor clears it and setLoadingHidden sets it.
     */
    private boolean loadingHidden;
    /**
     * When true, startVideo neither sets a path nor starts the player, and only refreshes the
     * loading layout.
     */
    private boolean autoPlay;
    /**
     * Loaded once on first use and then reused; release cancels it.
     */
    Animation loadingAnim;

    ImageView coverImage;
    private ImageDownload imageDownload;
    private AudioRecyclerAdapter audioAdapter;
    private AudioMicCrsControlUtil micControl;

    public MediaPlayerWrap(RelativeLayout root, IjkVideoView videoView, RecyclerView audioList) {
        this.videoView = videoView;
        this.audioList = audioList;
        this.root = root;
        coverImage = (ImageView) root.findViewById(R.id.mv_main);
        imageDownload = new ImageDownload();
        // Must run here, because hide, refreshLoading, setLoadingHidden and switchAnchor use these
        // views without null checks.
        bindLoadingViews();
    }

    /**
     * Distance from (x, y) to the screen corner lying opposite to it, used as the reveal radius.
     */
    private int calcDistance(Activity activity, int x, int y) {
        int height = ZhiboUIUtils.getScreenHeight(activity);
        int width = ZhiboUIUtils.getScreenWidth(activity);
        Point point = new Point();

        // Only a point beyond the screen's width or height picks another corner; any point on
        // screen is measured to (width, height). For example, on a 1080x1920 screen the point
        // (540, 960) gives dx 540 and dy 960, and sqrt(291600 + 921600) = 1101.
        if (y > height) {
            if (x > width) {
                point.set(0, 0);
            } else {
                point.set(width, 0);
            }
        } else {
            if (x > width) {
                point.set(0, height);
            } else {
                point.set(width, height);
            }
        }

        int distanceX = Math.abs(point.x - x);
        int distanceY = Math.abs(point.y - y);
        return (int) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    /**
     * The adapter, layout manager and mic control are created on the first call only and reused
     * after that. A notify value of true, passed by switchAnchor, sets mic mode 1; bindAnchor
     * passes false.
     */
    private void showAudioList(Context context, boolean notify) {
        if (audioAdapter == null) {
            audioAdapter = new AudioRecyclerAdapter(context, null, 1, false);
            audioAdapter.setHasStableIds(true);
            AudioLayoutManager layoutManger = new AudioLayoutManager(context);
            micControl = new AudioMicCrsControlUtil(audioAdapter, 0, context);

            audioList.setLayoutManager(layoutManger);
            audioList.setAdapter(audioAdapter);
            ((SimpleItemAnimator) audioList.getItemAnimator()).setSupportsChangeAnimations(false);
            audioList.getItemAnimator().setChangeDuration(0);
        }
        if (notify) {
            audioAdapter.setMicMode(1);
        }
        videoView.setVisibility(View.GONE);
        audioList.setVisibility(View.VISIBLE);
    }

	private void bindLoadingViews() {
		// The guard on loadingImage makes repeated calls cost nothing once the views are bound.
		if (loadingImage != null) {
			return;
		}
		loadingImage = (ImageView)root.findViewById(R.id.iv_loading);
        headImage = (SimpleDraweeView) root.findViewById(R.id.head);
        anchorName = (TextView) root.findViewById(R.id.tv_anchor_name);
        loadingLayout = (ViewGroup) root.findViewById(R.id.cl_loading);
	}

	/**
	 * 开始播放视频，初始明显化loading的图片的布局
	 */
	private void startVideo() {
		// A play error and the start of audio rendering both redraw the loading layout, and the
		// first video frame is reported through scheduleFirstFrame, so lookRoomHandler must
		// already be set; bindAnchor sets it before calling this.
		videoView.setOnVideoListner(new IjkVideoView.IVideoRender() {
			@Override
			public void onPlayError() {
				refreshLoading();
			}

			@Override
			public void onReplay() {
			}

			@Override
			public void onAudioRenderingStart() {
                refreshLoading();
			}

			@Override
			public void onVideoSizeChanged(int width, int height) {

			}

			@Override
			public void onVideoRenderingStart() {
                lookRoomHandler.scheduleFirstFrame();
            }
		});
		// A locked room, or autoPlay being true, skips opening the stream, but the loading layout
		// is refreshed either way; the last argument is the localized anchor_enter text formatted
		// with the anchor's name.
		if (!anchor.isRoomLocked() && !autoPlay) {
            videoView.setVideoPath(anchor.getUrl(),
                    anchor.id, anchor.phid,
                    String.format(MyApplication.application.getResources().getString(R.string.anchor_enter), anchor.name));
            videoView.start();
		}
		refreshLoading();
	}

	/**
	 * 刷新loading布局的显示，
	 */
	private void refreshLoading() {
        // Returns before reading anchor, so a hidden layout needs no anchor; otherwise it restarts
        // the spinner, loads the head image through Fresco, sets the name and shows root.
        if (loadingHidden) {
            loadingLayout.setVisibility(View.GONE);
            videoView.hideLastFrame();
            return;
        }
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.video_loading);
        }
        loadingImage.setImageResource(R.drawable.icon_video_loading);
        loadingImage.startAnimation(loadingAnim);
        headImage.setVisibility(View.VISIBLE);
        FrescoUtil.displayImage(
                BitmapUtil.getHeadUrl(anchor.id, anchor.phid),
                headImage);
        anchorName.setText(anchor.name);
        root.setVisibility(View.VISIBLE);
	}

    public AudioMicCrsControlUtil getMicControl() {
        return micControl;
	}

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Clears the animation so the spinner does not keep running while root is gone.
     */
    public void hide() {
        root.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    /**
     * An audio room shows the seat list without setting the mic mode and keeps root INVISIBLE, so
     * it still takes up layout space; a video room starts the player before swapping visibility.
     */
    public void bindAnchor(Context context, ZhuboInfo.AnchorInfo anchorInfo, HandlerLookRoom handler, boolean isAutoPlay) {
        anchor = anchorInfo;
        lookRoomHandler = handler;
        audioRoom = anchorInfo.isAudioRoom();
        autoPlay = isAutoPlay;

        if (audioRoom) {
            showAudioList(context, false);
            root.setVisibility(View.INVISIBLE);
        } else {
            startVideo();
            audioList.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Exceptions from stopPlay are printed and swallowed so the last-frame step still runs; that
     * step also runs for audio rooms whenever needImage is true.
     */
    public void pausePlayback(boolean needImage) {
        if (!audioRoom && videoView != null) {
            try {
                videoView.stopPlay(needImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (needImage && videoView != null) {
            videoView.showLastFrame();
        }
    }

    /**
     * The parameter shadows the autoPlay field, which stays unchanged; a video room always resets
     * the player but reopens and starts it only when this argument is true.
     */
    public void resumePlayback(boolean autoPlay) {
        if (audioRoom) {
            videoView.setVisibility(View.GONE);
        } else {
            videoView.resetPlayer();
            videoView.setVisibility(View.VISIBLE);
            if (autoPlay) {
                videoView.reopenVideo();
                videoView.start();
            }
        }
        if (!audioRoom) {
            refreshLoading();
        }
    }

    public void animateReveal(Activity activity, EventSwitchAnchor event,
                              ZhuboInfo.AnchorInfo anchor) {
        if (event == null) {
            return;
        }
        // The reveal is centred on the event's square. For example, left 100, top 200 and size 80
        // give the centre (140, 240), a start radius of 40 and an end radius from calcDistance.
        int centerX = event.getLeft() + event.getSize() / 2;
        int centerY = event.getTop() + event.getSize() / 2;
        int radius = calcDistance(activity, centerX, centerY);
        Animator animator = ViewAnimationUtils.createCircularReveal(coverImage,
                centerX,
                centerY,
                event.getSize() / 2, radius);
        animator.setDuration(300);
        // The listener is added before start(); onAnimationStart is what makes root visible.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                root.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Frees mic registration, drawables, the loading animation and the downloader; because
     * imageDownload becomes null, loadCover with useDownloader set must not be called after this.
     */
    public void release() {
        if (micControl != null) {
            micControl.unregister();
            micControl = null;
        }
        coverImage.setImageDrawable(null);
        if (loadingImage != null) {
            loadingImage.setImageDrawable(null);
        }
        if (loadingAnim != null) {
            loadingAnim.cancel();
            UtilLog.log("answer", "end play");
        }
        if (imageDownload != null) {
            imageDownload.release();
            imageDownload = null;
        }
    }

    /**
     * Resets loadingHidden and shows the loading layout for the new anchor; unlike bindAnchor, an
     * audio room hides root with GONE.
     */
    public void switchAnchor(ZhuboInfo.AnchorInfo anchor, boolean needVideo) {
        this.anchor = anchor;
        audioRoom = anchor.isAudioRoom();
        loadingHidden = false;
        loadingLayout.setVisibility(View.VISIBLE);

        root.setVisibility(anchor.isAudioRoom() ? View.GONE : View.VISIBLE);
        if (!audioRoom) {
            refreshLoading();
        }
        // The player is kept as it is only when a video room needs video, because setVideoPath
        // below replaces its source; otherwise the last frame is hidden and the player reset.
        if (needVideo && !audioRoom) {
        } else {
            videoView.hideLastFrame();
            videoView.resetPlayer();
        }

        // Switching into an audio room sets mic mode 1 through showAudioList; a video room opens
        // the new stream only when needVideo is true.
        if (audioRoom) {
            showAudioList(audioList.getContext(), true);
        } else {
            audioList.setVisibility(View.GONE);
            if (needVideo) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(
                        this.anchor.getUrl(),
                        this.anchor.id, this.anchor.phid,
                        String.format(MyApplication.application.getResources().getString(R.string.anchor_enter),this.anchor.name));
                videoView.start();
            }
        }
    }

    public void setLoadingHidden(boolean hidden) {
        this.loadingHidden = hidden;
        // Passing false only clears the flag; the layout becomes visible again only through
        // switchAnchor.
        if (hidden) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void loadCover(ZhuboInfo.AnchorInfo anchor, boolean useDownloader) {
        // The two branches load different images: the downloader shows the head URL, while
        // ImageLoader shows the cover URL.
        if (useDownloader) {
            imageDownload.display(coverImage.getContext(),
                    BitmapUtil.getHeadUrl(anchor.id, anchor.phid),
                    coverImage);
        } else {
            ImageLoader.getInstance().displayImage(
                    BitmapUtil.getCoverUrl(anchor.id, anchor.phid),
                    coverImage);
        }
    }

    /**
     * EventBus delivers EventVideoState here on the main thread once this object is registered;
     * the method takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateChange(EventVideoState event) {
    }
}
