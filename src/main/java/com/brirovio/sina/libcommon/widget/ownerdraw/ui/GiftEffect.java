/*
 * Drives one gift banner drawn with owner-draw nodes. It builds a MainGiftView tree holding the
 * avatar, names, gift icon, combo counter and an optional action banner, slides it in, counts up
 * repeated gifts and slides it out. Every task runs through postToView on the attached
 * GiftEffectViewEx, so attach must come first. showGift starts a display when idle; while busy it
 * either shows the new count at once or appends it to queue. Listeners on the icon animation and
 * the combo counter take queued counts one at a time, and when none are left they schedule the
 * exit and set pendingExit; the exit's start returns the effect to idle and notifies
 * GiftEffectListener.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.EventGiftMore;
import com.brirovio.sina.libcommon.event.EventGiftNead;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.ImageDownload;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.ownerdraw.CountNumbers;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.IAnimationExListener;
import com.brirovio.sina.libcommon.widget.ownerdraw.ImageNodeView;
import com.brirovio.sina.libcommon.widget.ownerdraw.NumberViews;
import com.brirovio.sina.libcommon.widget.ownerdraw.OwnerDraw;
import com.brirovio.sina.libcommon.widget.ownerdraw.PropertyAnimationEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.TextNodeView;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectInfo;
import cn.valratia.zhiboentity.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import norvitec.info.UserLiveInRoom;

public class GiftEffect {

    /**
     * Set to true only when the exit animation ends; a later showGift clears it before reusing the
     * view.
     */
    private boolean finishing;
    /**
     * True when no display is running; showGift uses it to choose between starting a new display
     * and updating the current one.
     */
    boolean idle = true;
    private boolean exiting;
    /**
     * True while an exit has been scheduled by a listener but has not started yet; a new gift in
     * that window cancels the exit.
     */
    boolean pendingExit = false;
    private final WeakReference<Context> contextRef;
    /**
     * Counts waiting to be shown, oldest first; the icon and number listeners take them from index
     * 0.
     */
    private final List<ScaleInfo> queue = new ArrayList<>();
    public GiftEffectListener listener;

    private final int leftOffset;
    private final int topOffset;
    private final float baseWidth;
    private final float baseHeight;
    private final int padding;
    /**
     * Screen width converted with pxToDp, used by adjustBannerWidth to keep the banner on screen.
     */
    private final float maxWidth;

    private ImageDownload imageDownloader;
    private WeakReference<GiftEffectViewEx> viewRef;
    private PropertyAnimationEx enterAnimation;
    private PropertyAnimationEx exitAnimation;
    private PropertyAnimationEx iconAnimation;

    private MainGiftView mainView;
    ImageNodeView backgroundView;
    ImageNodeView headView;
    ImageNodeView guizuIconView;
    ImageNodeView giftIconView;
    TextNodeView senderNameView;
    TextNodeView receiverNameView;
    TextNodeView songView;
    private ImageNodeView multiplierView;
    NumberViews comboNumbers;
    private ImageNodeView bannerView;
    private ImageNodeView giftBitmapView;
    private TextNodeView actionTextView;
    private TextNodeView countTextView;

    /**
     * While true, showGift returns at once, so gifts are dropped rather than queued.
     */
    private boolean suspended;
    /**
     * True while the combo counter is showing a count; a busy showGift enqueues rather than
     * displaying directly while this is set.
     */
    private boolean showingQueued;
    private boolean useAvatarUrl;
    private ScaleInfo currentInfo;
    /**
     * Raw ids and receiver name from the latest showGift call, recorded before any masking;
     * isSameGift compares against these.
     */
    private final GiftEffectInfo giftInfo = new GiftEffectInfo();

    /**
     * One pending combo entry; only count is read back when it is dequeued.
     */
    public static class ScaleInfo {
        long userId;
        long targetId;
        String senderName;
        String receiverName;
        int giftId;
        int count;

        public ScaleInfo(long userId, long targetId, int giftId, String senderName, String receiverName, int count) {
            this.userId = userId;
            this.targetId = targetId;
            this.giftId = giftId;
            this.senderName = senderName;
            this.receiverName = receiverName;
            this.count = count;
        }
    }

    private ScaleInfo createScaleInfo(long userId, long targetId, int giftId,
            String senderName, String receiverName, int count) {
        return new ScaleInfo(userId, targetId, giftId, senderName, receiverName, count);
    }

    /**
     * Offsets and sizes are kept so that attach can build the node tree later on the view's
     * thread.
     */
    public GiftEffect(Context context, int leftOffset, int topOffset,
            float baseWidth, float baseHeight, int padding) {
        contextRef = new WeakReference<>(context);
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.padding = padding;
        maxWidth = OwnerDraw.pxToDp(ZhiboUIUtils.getScreenWidthFromContext(context));
    }

    /**
     * Only the first call takes effect; the node tree is built and added to the view inside the
     * posted task, not synchronously.
     */
    public void attach(final GiftEffectViewEx view) {
        if (viewRef != null) {
            return;
        }
        viewRef = new WeakReference<>(view);
        postToView(new Runnable() {
            @Override
            public void run() {
                initViews(contextRef.get(), leftOffset, topOffset, 
                    baseWidth, baseHeight, padding);
                view.addView(mainView);
            }
        });
    }

    public void reset() {
        postToView(new Runnable() {
            @Override
            public void run() {
                // Runs on the view's thread, so the queue is cleared in the same order as the
                // listeners that consume it.
                queue.clear();
                exitAnimation.detach();
                if (currentInfo != null) {
                    currentInfo = null;
                }
                setIdle(true);
                pendingExit = false;
                // Alpha is set to zero as well as hiding the view, so nothing shows even if
                // something makes it visible before the next enter animation.
                if (mainView.getProperties() != null) {
                    mainView.getProperties().setAlpha(0.0f);
                    mainView.setVisible(false);
                }
            }
        });
    }

    public PropertyAnimationEx getExitAnimation() {
        return exitAnimation;
    }

    public int getViewHeight() {
        return (int) ((mainView != null) ? mainView.getWidth() : baseWidth);
    }

    public int getViewWidth() {
        return (mainView != null)
            ? (int) mainView.getAbsoluteY()
            : ZhiboUIUtils.dp2px(contextRef.get(), topOffset);
    }

    /**
     * Builds every node relative to mainView and creates the three slide animations, then installs
     * their listeners; called once from attach.
     */
    public void initViews(Context context, int leftOffset, int topOffset,
            float baseWidth, float baseHeight, int padding) {
        imageDownloader = new ImageDownload();
        // Full slide distance: banner width plus the left margin on both sides.
        float totalWidth = baseWidth + leftOffset * 2;
        int dblPadding = padding * 2;
        // Height of the square avatar and gift icon after removing padding top and bottom.
        float contentHeight = baseHeight - dblPadding;
        
        mainView = new MainGiftView(leftOffset, topOffset, baseWidth, baseHeight);
        mainView.setVisible(false);
        
        int bgResId = ChannelUtil.isAlternateChannel(context) ? R.mipmap.bg_gift_purple : R.drawable.shape_gift_bg;
        // The background starts half an avatar to the right, so the round head overlaps its left
        // end.
        backgroundView = new ImageNodeView((int)(padding + contentHeight / 2.0f), padding,
                baseWidth - contentHeight / 2.0f, contentHeight,
                bgResId, false);
        backgroundView.setRelation(1);
        mainView.addChild(backgroundView);
        
        // Animates property code 4 of mainView from fully off-screen left to leftOffset; showGift
        // shortens the 300 ms to 200 ms.
        enterAnimation = PropertyAnimationEx.create(mainView, 4, OwnerDraw.dpToPx(-totalWidth), leftOffset, 300);
        enterAnimation.setInterpolator(new LinearInterpolator());
        
        // Slides back past the left edge with an extra 200 px margin, over 150 ms.
        exitAnimation = PropertyAnimationEx.create(mainView, 4, leftOffset, OwnerDraw.dpToPx(-totalWidth) - 200.0f, 150);
        
        headView = new ImageNodeView(padding, padding, contentHeight, contentHeight, R.drawable.zhibo_default, true);
        headView.setRelation(1);
        headView.setBorder(1, context.getResources().getColor(R.color.user_touxiang_stoken));
        OwnerDraw.addView(headView);
        mainView.addChild(headView);
        
        guizuIconView = new ImageNodeView(padding - 3, padding - 9, 20.0f, 18.5f, 0, false);
        guizuIconView.setRelation(1);
        mainView.addChild(guizuIconView);
        
        // The counter sits just inside the right edge at totalWidth - 4 and is attached to
        // mainView only after the gift nodes.
        comboNumbers = new NumberViews(context, totalWidth - 4.0f, dblPadding + 5, 0.0f, contentHeight);
        comboNumbers.setRelation(1);
        
        // Width left for the sender name, e.g. totalWidth 220, contentHeight 30, padding 5 gives
        // 220 - 75 - 20 = 125.
        float textStartX = totalWidth - (contentHeight * 5.0f) / 2.0f - padding * 4;
        float halfHeight = baseHeight / 2.0f;
        int singleTextHeight = (int) (halfHeight - 10.0f);
        
        boolean isChinese = OwnerDraw.getContext().getResources().getConfiguration()
            .locale.getCountry().equals("CN");
        
        // Outside CN the text block starts further right, three paddings more.
        int textPadding = isChinese ? padding * 3 : padding * 6;
        RectF textRect = new RectF(contentHeight + textPadding, padding, 
            contentHeight + textPadding + textStartX, halfHeight);
        
        ZhiboUIUtils.dp2px(context, 5.0f);
        senderNameView = new TextNodeView(contentHeight + padding * 3, this.padding, textStartX, halfHeight, 14, ContextUtil.titleTextStyle);
        senderNameView.setRelation(1);
        mainView.addChild(senderNameView);
        
        // The name row's right edge is saved before textRect is shifted to the second row and
        // narrowed for the label.
        float rightBound = textRect.right;
        float textOffset = singleTextHeight;
        textRect.offset(0.0f, halfHeight);
        textRect.right = textRect.left + textOffset;
        
        // Outside the CN locale the label grows to the left to fit the longer word
        int songOffset = isChinese ? 0 : singleTextHeight;
        songView = new TextNodeView(textRect.left - songOffset, textRect.top, textOffset + 3 + songOffset, textOffset, 10, ContextUtil.bodyTextStyle);
        songView.setRelation(1);
        songView.setAlign(isChinese ? 0 : 1);
        mainView.addChild(songView);
        
        String textColor = ChannelUtil.isAlternateChannel(context) ? "#FF42C1E5" : "#FFFFE4BF";
        songView.setTextAndColor(OwnerDraw.getContext().getResources().getString(R.string.song), textColor);
        
        // The receiver name starts half a row height after the label and runs to the saved right
        // edge.
        textRect.left = textRect.right + singleTextHeight / 2;
        textRect.right = rightBound;
        receiverNameView = new TextNodeView(textRect.left, textRect.top, textRect.right - textRect.left, textOffset, 10, ContextUtil.bodyTextStyle);
        receiverNameView.setRelation(1);
        mainView.addChild(receiverNameView);
        
        giftIconView = new ImageNodeView((int)(totalWidth - (contentHeight * 3.0f) / 2.0f - padding), padding, contentHeight, contentHeight, R.mipmap.icon_small_video_bg, false);
        giftIconView.setRelation(1);
        mainView.addChild(giftIconView);
        
        // Slides the gift icon in from a quarter of totalWidth to the left over 50 ms; showGift
        // starts it 100 ms after the banner enters.
        iconAnimation = PropertyAnimationEx.create(giftIconView, 4, OwnerDraw.dpToPx(-totalWidth / 4.0f), 0.0f, 50);
        iconAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        // Example: baseHeight 45 gives a 15-high icon, 13 wide after the int cast, placed at x =
        // totalWidth - 19 and y = 17.
        float multiplierHeight = baseHeight / 3.0f;
        int multiplierWidth = (int) (multiplierHeight * 9.0f / 10.0f);
        multiplierView = new ImageNodeView((int)totalWidth - (multiplierWidth * 3) / 2,
                (int)(halfHeight - multiplierHeight / 2.0f) + 2,
                multiplierWidth, multiplierHeight,
                CountNumbers.getInstance().getIcon(context), false);
        multiplierView.setRelation(1);
        mainView.addChild(multiplierView);
        
        // setupAnimations must come last because the listeners it installs reference the nodes
        // created above.
        createGiftNodes();
        mainView.addChild(comboNumbers);
        comboNumbers.setVisible(false);
        setupAnimations();
    }

    /**
     * The action banner is a 90-wide node holding the gift bitmap, action text and a small count
     * badge, and adjustBannerWidth later moves it horizontally.
     */
    private void createGiftNodes() {
        float iconSize = baseHeight - padding * 2;
        int textSize = 14;
        
        bannerView = new ImageNodeView(0, padding, 90.0f, iconSize, R.mipmap.icon_gift_more, false);
        giftBitmapView = new ImageNodeView((int)(90.0f - iconSize), 0, iconSize, iconSize, R.mipmap.icon_small_video_bg, false);
        bannerView.setRelation(1);
        bannerView.addChild(giftBitmapView);
        giftBitmapView.setRelation(1);
        OwnerDraw.addView(bannerView);
        
        // Vertical space left for centring the action text; half of it is added to its top.
        int textTopOffset = (int)(iconSize - textSize - padding * 2);
        actionTextView = new TextNodeView(padding + 10, padding + textTopOffset/2, 90.0f, textSize, 14, ContextUtil.bodyTextStyle);
        actionTextView.setRelation(1);
        bannerView.addChild(actionTextView);
        mainView.addChild(bannerView);
        
        // The badge sits above the banner's top edge by one padding.
        ImageNodeView countBg = new ImageNodeView(65, -padding, 25.0f, 13.0f, R.mipmap.icon_gift_more_count, false);
        countBg.setRelation(1);
        countTextView = new TextNodeView(0.0f, 0.0f, 25.0f, textSize, 12, ContextUtil.bodyTextStyle);
        countTextView.setRelation(1);
        countTextView.setAlign(2);
        countBg.addChild(countTextView);
        bannerView.addChild(countBg);
    }

    // Without the privilege check, or for the people involved and managers of level 240, the real sender is shown
    private boolean shouldShowGift(long senderId, long receiverId, boolean checkPrivilege) {
        if (!checkPrivilege) {
            return true;
        }
        // Each privilege check compares the current user id against the sender, the receiver and
        // the room's anchor.
        long currentUserId = AppKernelManager.currentUser.getAiUserId();
        boolean isSender = (currentUserId == senderId);
        boolean isReceiver = (currentUserId == receiverId);
        boolean isAnchor = (LogicCenter.getInstance().getAnchorUserId() == currentUserId);
        boolean isAdmin = (GuizuUtil.getInstance(contextRef.get())
            .getMaxManageLevel(AppKernelManager.currentUser.getManage()) == 240);
        return isSender || isReceiver || isAnchor || isAdmin;
    }

    /**
     * Playing means busy and neither finishing nor exiting.
     */
    public boolean isPlaying() {
        return isBusy() && !isFinishing() && !exiting;
    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isFinishing() {
        return finishing;
    }

    public boolean isBusy() {
        return !idle;
    }

    /**
     * Compares against the values stored by the last showGift call, not against what was displayed
     * after masking.
     */
    public boolean isSameGift(long userId, int giftId, String receiverName) {
        return giftInfo.luid == userId 
            && giftInfo.igid == giftId 
            && giftInfo.destName.equals(receiverName);
    }

    public boolean isSkipped() {
        return false;
    }

    /**
     * Un-suspending reinstalls any listener still missing; listeners already set are left
     * unchanged.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (!suspended) {
            setupAnimations();
        }
    }

    /**
     * Does nothing when suspended; otherwise all work runs in a task posted to the attached view.
     */
    public void showGift(final Context context, final long userId, final int photoNum,
            final long targetId, final int giftId, final String senderName,
            final String receiverName, final long count, final int showType, 
            final boolean checkPrivilege) {
        if (suspended) return;
        
        postToView(new Runnable() {
            @Override
            public void run() {
                OwnerDraw.updateFrameRate();
                long actualUserId = userId;
                String actualSenderName = senderName;
                // count is narrowed to int, so values beyond the int range wrap.
                int actualCount = (int) count;
                int actualGiftId = giftId;
                
                giftInfo.luid = userId;
                giftInfo.igid = giftId;
                giftInfo.destName = receiverName;
                
                // headView's tag carries the sender event only when the viewer may see the sender;
                // otherwise it is null.
                boolean showGift = shouldShowGift(userId, targetId, checkPrivilege);
                headView.setTag(showGift ? new EventGiftNead(userId) : null);
                
                // Hide who sent what from users without the privilege
                if (!showGift) {
                    actualUserId = 0;
                    actualSenderName = "神秘人";
                    actualCount = 0;
                    actualGiftId = 0;
                }
                
                // Masked gifts hide the counter and multiplier icon and are never added to the
                // queue.
                comboNumbers.setVisible(showGift);
                multiplierView.setVisible(showGift);
                
                ScaleInfo scaleInfo = createScaleInfo(actualUserId, targetId, actualGiftId,
                    actualSenderName, receiverName, actualCount);
                updateActionLabel(showType, actualGiftId);
                
                // Idle path: fill every node for a new display and start the enter and icon
                // animations; busy path: update the display already on screen.
                if (idle) {
                    setIdle(false);
                    setFinishing(false);
                    if (useAvatarUrl) {
                        loadAvatar(actualUserId, photoNum);
                    } else {
                        loadSenderHead(actualUserId);
                    }
                    
                    // The icon's tag holds the gift id currently shown, so an unchanged gift skips
                    // reloading the bitmap.
                    Object giftTag = giftIconView.getTag();
                    if (giftTag == null || ((Integer) giftTag).intValue() != actualGiftId) {
                        if (actualGiftId == 0) {
                            giftIconView.setResId(R.drawable.shenmilw);
                            giftIconView.setTag(actualGiftId);
                        } else {
                            Bitmap bitmap = GifUtil.loadGiftBitmap(actualGiftId);
                            if (bitmap != null) {
                                giftIconView.setBitmap(bitmap);
                                giftIconView.setTag(actualGiftId);
                            } else {
                                // When no gift bitmap is available the placeholder is shown and
                                // the tag cleared, so the next call tries again.
                                giftIconView.setBitmap(BitmapFactory.decodeResource(
                                    contextRef.get().getResources(), R.mipmap.icon_small_video_bg));
                                giftIconView.setTag(null);
                            }
                        }
                    }
                    
                    senderNameView.setTextAndColor(actualSenderName, "#ffffff");
                    receiverNameView.setTextAndColor(receiverName, "#FFFFE4BF");
                    
                    // When the viewer is the receiver, the name is replaced by the localized you
                    // string; otherwise the background colour is cleared so MainGiftView draws no
                    // rounded background.
                    if (targetId == AppKernelManager.currentUser.getAiUserId()) {
                        receiverNameView.setTextAndColor(context.getString(R.string.you), "#FFFFE4BF");
                    } else {
                        mainView.setBgColorRes(0);
                    }
                    
                    enterAnimation.setDuration(200);
                    iconAnimation.setDuration(200);
                    enterAnimation.start();
                    iconAnimation.startDelayed(100);
                    
                    // The first count is queued so the icon listener can pop it and start the
                    // counter animation.
                    if (showGift) {
                        queue.add(scaleInfo);
                    }
                    
                    comboNumbers.setValue3(actualCount);
                    adjustBannerWidth(actualCount);
                    mainView.setVisible(true);
                    Log.e("giftEffectplay", "showRealWinView run: " + isBusy());
                } else {
                    // If an exit had finished, it is cancelled and the banner snaps back in with a
                    // 1 ms enter.
                    if (finishing) {
                        setFinishing(false);
                        exitAnimation.cancel();
                        mainView.setVisible(true);
                        enterAnimation.setDuration(1L);
                        enterAnimation.start();
                    }
                    
                    // An exit was scheduled but has not begun, so it is cancelled and the new
                    // count is shown at once.
                    if (pendingExit) {
                        exitAnimation.cancel();
                        mainView.setVisible(true);
                        comboNumbers.setValue3(actualCount);
                        adjustBannerWidth(actualCount);
                        comboNumbers.animateOut();
                        showingQueued = true;
                        pendingExit = false;
                    } else if (!showingQueued && queue.isEmpty()) {
                        comboNumbers.setValue3(actualCount);
                        adjustBannerWidth(actualCount);
                        comboNumbers.animateOut();
                        showingQueued = true;
                    } else {
                        // Otherwise the count waits until the number listener takes it.
                        queue.add(scaleInfo);
                    }
                }
            }
        });
    }

    /**
     * User id 0 marks a masked sender and gets the placeholder head without a badge.
     */
    private void loadSenderHead(long userId) {
        if (userId == 0) {
            headView.setResId(R.drawable.shenmiren);
            guizuIconView.setVisible(false);
            return;
        }
        
        // A zero badge resource means the user has none, so the badge icon is hidden.
        int badgeResId = GuizuUtil.getInstance(OwnerDraw.getContext()).getRoomBadgeRes(userId);
        if (badgeResId != 0) {
            guizuIconView.setVisible(true);
            guizuIconView.setResId(badgeResId);
        } else {
            guizuIconView.setVisible(false);
        }
        
        // The default head shows until the download completes; SelfUserHead holds the node weakly.
        headView.setResId(R.drawable.zhibo_default);
        final SelfUserHead listener = new SelfUserHead(new WeakReference<>(headView));
        UserLiveInRoom userInfo = AppKernelManager.currentUser.getInfoRoom()
            .getUserLiveMap().get(Long.valueOf(userId));
        
        // Users not in the room's live map are fetched first; a fetch error leaves the default
        // head in place.
        if (userInfo == null) {
            UserSet.instatnce().loadUserInfo(OwnerDraw.getContext(), userId,
                new UserSet.IUserlisnter() {
                    @Override
                    public void onSuc(UserInfo info) {
                        String avatarUrl = BitmapUtil.getSmallImageUrl(
                            Long.valueOf(info.data.user_id),
                            Integer.valueOf(info.data.photo_num));
                        imageDownloader.downloadImage(
                            OwnerDraw.getContext(), avatarUrl, listener);
                    }
                    
                    @Override
                    public void onStateError(String error) {}
                });
        } else {
            String avatarUrl = BitmapUtil.getSmallImageUrl(userId, userInfo.getPhotoNum());
            imageDownloader.downloadImage(OwnerDraw.getContext(), avatarUrl, listener);
        }
    }

    /**
     * Builds an avatar URL from user id and photo number, stores it in headView's tag and
     * downloads it into headView.
     */
    private void loadAvatar(long userId, int photoNum) {
        String avatarUrl = "http://media.example/pic/avatar/"
            + userId + "_" + photoNum + "_200*200.jpg";
        try {
            Object currentTag = giftIconView.getTag();
            if (currentTag != null && avatarUrl.compareTo((String) currentTag) == 0) {
                return;
            }
        } catch (Exception e) {
        }
        headView.setResId(R.drawable.zhibo_default);
        headView.setTag(avatarUrl);
        SelfUserHead listener = new SelfUserHead(new WeakReference<>(headView));
        imageDownloader.downloadImage(OwnerDraw.getContext(), avatarUrl, listener);
    }

    /**
     * Called when the exit animation starts: hides the banner, marks it idle, and notifies the
     * listener before clearing exiting and finishing.
     */
    private void finishGiftDisplay() {
        setIdle(true);
        mainView.setVisible(false);
        pendingExit = false;
        UtilLog.log("number", "end is called");
        Log.e("GiftEffect", "onExitAnimation: BigGiftPlayManager");
        if (listener != null) {
            listener.onGiftEffectEnd();
        }
        setExiting(false);
        setFinishing(false);
    }

    /**
     * reset is posted to the view thread, while mainView and the downloader are released
     * immediately.
     */
    public void release() {
        reset();
        mainView.release();
        if (imageDownloader != null) {
            imageDownloader.release();
            imageDownloader = null;
        }
    }

    /**
     * viewRef is set only by attach, so calling this first throws NullPointerException; once the
     * view is collected, the task is silently dropped.
     */
    private void postToView(Runnable task) {
        if (viewRef.get() != null) {
            viewRef.get().runSafely(task);
        }
    }

    public void setUseAvatarUrl(boolean useAvatarUrl) {
        this.useAvatarUrl = useAvatarUrl;
    }

    public void setListener(GiftEffectListener listener) {
        this.listener = listener;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /**
     * Listeners are installed only when none is set, so repeated calls do not replace them.
     */
    public void setupEnterAnimation() {
        if (enterAnimation.getListener() == null) {
            enterAnimation.setListener(new IAnimationExListener() {
                @Override
                public void onAnimationStart(PropertyAnimationEx animation) {
                    // Notifies the listener as the banner starts entering.
                    if (listener != null) {
                        listener.onGiftEffectShow();
                    }
                }
                
                @Override
                public void onAnimationUpdate(float progress) {}
                
                @Override
                public void onAnimationEnd(PropertyAnimationEx animation) {
                    // Resets the scale of the animated node to 1 after the slide.
                    animation.getTarget().getProperties().setScale(1.0f);
                    mainView.setVisible(true);
                }
            });
        }
        
        if (iconAnimation.getListener() == null) {
            iconAnimation.setListener(new IAnimationExListener() {
                @Override
                public void onAnimationStart(PropertyAnimationEx animation) {
                    // The icon animation starts the first count if one is queued and the banner is
                    // visible; otherwise it schedules the exit 1200 ms later.
                    if (queue.size() > 0 && mainView.isVisible()) {
                        ScaleInfo queuedInfo = queue.get(0);
                        queue.remove(0);
                        comboNumbers.setVisible(true);
                        comboNumbers.animateOut();
                        showingQueued = true;
                    } else {
                        showingQueued = false;
                        exitAnimation.startDelayed(1200L);
                        pendingExit = true;
                    }
                }
                
                @Override
                public void onAnimationUpdate(float progress) {}
                
                @Override
                public void onAnimationEnd(PropertyAnimationEx animation) {}
            });
        }
    }

    void setupExitAnimation() {
        if (exitAnimation.getListener() == null) {
            exitAnimation.setListener(new IAnimationExListener() {
                @Override
                public void onAnimationStart(PropertyAnimationEx animation) {
                    // Ending the display at the start of the slide-out lets a new gift start a
                    // fresh display while the old one is still moving.
                    finishGiftDisplay();
                }
                
                @Override
                public void onAnimationUpdate(float progress) {
                    // Forwards exit progress so callers can fade other content along with the
                    // banner.
                    if (listener != null) {
                        listener.onGiftEffectEnding(progress);
                    }
                }
                
                @Override
                public void onAnimationEnd(PropertyAnimationEx animation) {
                    // Marks the exit as complete; a later showGift clears this flag.
                    setFinishing(true);
                }
            });
        }
    }

    public void setupNumbersAnimation() {
        // Each time the counter starts animating, the next queued count is taken; with none left,
        // the exit is scheduled 1500 ms later.
        if (comboNumbers.getListener() == null) {
            comboNumbers.setListener(new IAnimationExListener() {
                @Override
                public void onAnimationStart(PropertyAnimationEx animation) {
                    if (queue.size() > 0) {
                        // With a backlog, drop the two oldest counts and jump to the next one without animating
                        if (queue.size() > 2) {
                            queue.remove(0);
                            queue.remove(0);
                            currentInfo = queue.get(0);
                            queue.remove(0);
                            comboNumbers.setNumber(currentInfo.count);
                        } else {
                            currentInfo = queue.get(0);
                            queue.remove(0);
                            comboNumbers.setValue3(currentInfo.count);
                            adjustBannerWidth(currentInfo.count);
                            comboNumbers.animateOut();
                        }
                    } else {
                        showingQueued = false;
                        exitAnimation.startDelayed(1500L);
                        pendingExit = true;
                    }
                }
                
                @Override
                public void onAnimationUpdate(float progress) {}
                
                @Override
                public void onAnimationEnd(PropertyAnimationEx animation) {}
            });
        }
    }

    /**
     * Installs the enter, icon, exit and number listeners; each setup is a no-op once its listener
     * exists.
     */
    private void setupAnimations() {
        setupEnterAnimation();
        setupExitAnimation();
        setupNumbersAnimation();
    }

    // Moves the banner behind the combo number, keeping it on screen
    private void adjustBannerWidth(long count) {
        // Only a visible banner is moved; a hidden one keeps its last position.
        if (bannerView == null || !bannerView.isVisible()) {
            return;
        }
        
        // Each digit counts as 18 units, e.g. count 123 gives 54, and with baseWidth 200 and
        // baseHeight 40 the banner would sit at 294.
        int countWidth = (count + "").length() * 18;
        float totalWidth = baseWidth + countWidth + baseHeight;
        
        // If the 90-wide banner would pass maxWidth, e.g. 294 + 90 > 360, it is pinned at 360 - 90
        // - 4 * padding.
        if (totalWidth + 90.0f > maxWidth) {
            bannerView.setX(maxWidth - 90.0f - padding * 4);
        } else {
            bannerView.setX(totalWidth);
        }
    }

    /**
     * Gift id 0 or showType 0 hides the banner; showType 1 or 2 sets the matching label and the
     * gift's count.
     */
    private void updateActionLabel(int showType, int giftId) {
        if (bannerView == null) return;
        
        if (giftId == 0) {
            bannerView.setVisible(false);
            return;
        }
        
        bannerView.setVisible(showType != 0);
        ZhiboGift gift = GiftMananger.getInstance().getGift(giftId);
        
        switch(showType) {
            case 1:
                actionTextView.setTextAndColor("跟刷", "#ffffff");
                countTextView.setText("x" + gift.getFollowNum());
                break;
            case 2:
                actionTextView.setTextAndColor("截胡", "#ffffff");
                countTextView.setText("x" + gift.getInterceptNum());
                break;
            case 0:
            default:
                break;
        }
        
        // The gift bitmap is cached by id in the tag; a missing bitmap leaves the previous image
        // in place.
        Object tag = giftBitmapView.getTag();
        if (tag == null || ((Integer) tag).intValue() != giftId) {
            Bitmap bitmap = GifUtil.loadGiftBitmap(giftId);
            if (giftBitmapView != null && bitmap != null) {
                giftBitmapView.setBitmap(bitmap);
                giftBitmapView.setTag(giftId);
            }
        }
        
        // The tag carries gift id and show type so a tap on the banner can be handled.
        bannerView.setTag(new EventGiftMore(giftId, showType));
    }

    /**
     * Loads the downloaded URL into the head node only if that node has not been collected.
     */
    static class SelfUserHead implements ImageDownload.IDownloadListener {
        WeakReference<ImageNodeView> imageViewRef;
        
        public SelfUserHead(WeakReference<ImageNodeView> imageViewRef) {
            this.imageViewRef = imageViewRef;
        }
        
        @Override
        public void onSuc(String imageUrl) {
            if (imageViewRef.get() != null) {
                imageViewRef.get().loadBitmap(imageUrl);
            }
        }
    }
}
