/*
 * Plays a feed of videos one at a time in a vertical pager of three pre-inflated pages, and only
 * the middle page hosts the full-screen player. When a swipe settles on an outer page, position
 * moves by one and the new video goes to the controller. The pager then snaps back to the middle
 * page, while the outer pages only show the neighbouring thumbnails. Feed pages are fetched by
 * number, and the callbacks post message 0 or 1 to uiHandler, which appends results, queues
 * lookups for missing uploader info and settles the pull-to-refresh state. videoList, position and
 * page are shared by all these paths, and onCreateView must fill them from the arguments before
 * initViews builds the player.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.widget.DirectionalViewPager;
import cn.valratia.zhiboui.FullScreenVideoContreller;
import cn.valratia.zhiboui.RefreshDirectionalViewPager;
import cn.valratia.zhiboui.pullableview.PullToRefreshLayout;
import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.zhiboentity.DynamicInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayFragment extends TabFragment {
    private View rootView;
    private FragmentActivity activity;
    private RefreshDirectionalViewPager viewPager;
    private ImageView previousCover,currentCover,nextCover;
    private DynamicInfo dynamicInfo;
    /**
     * Number of the last feed page requested; each load advances it first, and refresh puts it
     * back to 1, whose result rebuilds the player.
     */
    private int page = 1;
    /**
     * Uploader ids with no user info yet, rebuilt from the whole videoList on each non-empty
     * result; an uploader with several such videos is added once per video.
     */
    private final List<Long> userIdsToLoad = new ArrayList<>();
    /**
     * Taken from AppKernelManager.currentUser in onCreateView; lookups append to it and
     * updateCurrentUser searches it.
     */
    private List<UserInfo> loadedUsers = null;
    private List<DynamicInfo.Dynamic> videoList = new ArrayList<>();
    // Three recycled pages: previous, current and next video
    private final List<View> pageViews = new ArrayList<>(3);
    boolean requestSucceeded;
    private FullScreenVideoContreller fullScreenController;
    UserInfo currentUser = null;
    private final int startIndex = 0;
    /**
     * Index into videoList of the video on the middle page.
     */
    private int position =0;
    private boolean needsReset = false;
    private Gson gson;
    /**
     * Only the prefetch in onPageSelected reads this; a manual load-more pull ignores it.
     */
    private boolean canLoadMore = true;
    /**
     * True for a manual load-more pull and false for the automatic prefetch, so only a manual
     * request that fails shows the end-of-list toast.
     */
    private boolean showEndToast ;
    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
     * fragment; what 0 means a page was parsed into dynamicInfo, what 1 that the request failed.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ((PullToRefreshLayout)rootView).setHasData(true);
                    viewPager.setCanUp(true);
                    // Code 0 ends whichever pull gesture started this load as a success.
                    if(((PullToRefreshLayout)rootView).getState() == PullToRefreshLayout.REFRESHING){
                        ((PullToRefreshLayout)rootView).refreshFinish(0);
                    }else if(((PullToRefreshLayout)rootView).getState() == PullToRefreshLayout.LOADING){
                        ((PullToRefreshLayout)rootView).loadMoreFinish(0);
                    }
                    viewPager.setVisibility(View.VISIBLE);
                    // An empty page still finishes the pull indicators above but adds no videos
                    // and leaves canLoadMore as it was.
                    if(dynamicInfo.info!=null&&dynamicInfo.info.size()>0){
                        videoList.addAll(dynamicInfo.info);
                        canLoadMore = true;
                        userIdsToLoad.clear();
                        // The page number and the grown list are also stored on
                        // AppKernelManager.currentUser.
                        AppKernelManager.currentUser.setPage(page);
                        AppKernelManager.currentUser.setVideoList(videoList);
                        // user_id is text, so each uid is turned into a string before matching.
                        for (DynamicInfo.Dynamic d: videoList) {
                            boolean userInClude = false;
                            for (UserInfo info:loadedUsers) {
                                if(info.data.user_id.equals(""+d.uid)){
                                    userInClude = true;
                                    break;
                                }
                            }
                            if(!userInClude){
                                userIdsToLoad.add(d.uid);
                            }
                        }
                        // A first page follows refresh, which set position to 0, so the player is
                        // rebuilt for the first video; e.g. a single result locks scrolling both
                        // ways, while two or more allow scrolling toward the next one.
                        if (page==1){
                            updateCurrentUser();
                            fullScreenController.updateData(getContext(),VideoPlayFragment.this,pageViews.get(1),currentUser,videoList.get(position),true);
                            fullScreenController.setVideoIndex(position);
                            fullScreenController.startPlayback();
                            if (videoList.size() == 1){
                                viewPager.setCanScrollBottom(false);
                                viewPager.setCanScrollTop(false);
                            }else {
                                viewPager.setCanScrollTop(true);
                            }

                        }else {
                            viewPager.setCanScrollBottom(true);
                            viewPager.setCanScrollTop(true);
                        }
                        // Each successful lookup is appended to loadedUsers as it arrives; errors
                        // are only logged, so that uploader stays without info.
                        UserSet.instatnce().loadUserInfo(getActivity(), userIdsToLoad, new UserSet.IUserlisnter() {
                            @Override
                            public void onStateError(String msg) {
                                UtilLog.d("error",msg);
                            }

                            @Override
                            public void onSuc(UserInfo info) {
                                loadedUsers.add(info);
                            }
                        });
                    }
                    break;
                case 1:
                    // Code 1 ends the pending pull gesture as a failure.
                    if(((PullToRefreshLayout)rootView).getState() == PullToRefreshLayout.REFRESHING){
                        ((PullToRefreshLayout)rootView).refreshFinish(1);
                    }else if(((PullToRefreshLayout)rootView).getState() == PullToRefreshLayout.LOADING){
                        ((PullToRefreshLayout)rootView).loadMoreFinish(1);
                    }
                    // With no first page there is nothing to play, so the pager is hidden; on
                    // later pages the loaded videos stay.
                    if(page== 1){
                        viewPager.setVisibility(View.GONE);
                        viewPager.setCanUp(false);
                        ((PullToRefreshLayout)rootView).setHasData(false);
                    }else {
                        if(showEndToast){
                            RedPacketUtil.showToast(getString(R.string.end_of_video),getActivity());
                        }
                        viewPager.setCanUp(true);
                        ((PullToRefreshLayout)rootView).setHasData(true);
                    }

                    break;
            }
        }
    };
    /**
     * Thumbnail options: disk cache only, RGB_565 bitmaps stretched exactly to the view, and a 50
     * ms fade-in.
     */
    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0).considerExifParams(true).displayer(new FadeInBitmapDisplayer(50)).build();
    }
    /**
     * Sets currentUser to the loaded user whose user_id equals the uploader of
     * videoList[position]. With no match, currentUser keeps its previous value. position must be a
     * valid index.
     */
    private void updateCurrentUser() {
        for (UserInfo info: loadedUsers) {
            if(info.data.user_id.equals(""+(videoList.get(position).uid))){
                currentUser = info;
                break;
            }
        }
    }

    /**
     * Needs rootView, videoList, position and loadedUsers set first; builds the pages, the adapter
     * and the swipe listener, then starts the player through setupFullScreen.
     */
    private void initViews(Context context){
        viewPager = (RefreshDirectionalViewPager)rootView.findViewById(R.id.vw_pager_v);
        viewPager.setOrientation(DirectionalViewPager.VERTICAL);
        ((PullToRefreshLayout)rootView).setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refresh();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A manual pull bumps page directly, with no check of canLoadMore.
                page ++;
                showEndToast = true;
                loadVideoPage();

            }
        });
        // Three copies of one layout: index 1 receives the player, and indexes 0 and 2 only show
        // cover images.
        View first = LayoutInflater.from(context).inflate(R.layout.dialog_dynamic_detail,null,false);
        View second = LayoutInflater.from(context).inflate(R.layout.dialog_dynamic_detail,null,false);
        View third = LayoutInflater.from(context).inflate(R.layout.dialog_dynamic_detail,null,false);
        pageViews.add(first);
        pageViews.add(second);
        pageViews.add(third);
        viewPager.setAdapter(pageAdapter);
        previousCover = (ImageView) (first.findViewById(R.id.iv_video_cover));
        currentCover = (ImageView) (second.findViewById(R.id.iv_video_cover));
        nextCover = (ImageView) (third.findViewById(R.id.iv_video_cover));
        updateCurrentUser();
        viewPager.setPageChangeListener(new DirectionalViewPager.OnMyPageChangeListener() {
            // Last page the pager selected; it starts at 1 because setupFullScreen moves the pager
            // to the middle page.
            private int selectedPage = 1;
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                UtilLog.d("pageScroll","===========scrolled");
            }

            @Override
            public boolean interceptPageChange(int i) {
                return false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i==ViewPager.SCROLL_STATE_IDLE){
                    // Settled on an outer page: switch the video, then snap back to the middle page
                    if (selectedPage!=1){
                        UtilLog.d("pageScroll","===========statechanged");
                        // Page 0 means a swipe back and page 2 a swipe forward; e.g. settling on
                        // page 2 at position 4 plays video 5 on the middle page.
                        switchVideo(selectedPage ==0,selectedPage);
                        // The snap back selects page 1 again, which resets selectedPage to 1, so
                        // the next idle state does nothing.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(1);
                            }
                        },200);
                    }

                }
            }
            @Override
            public void onPageSelected(int i) {
                UtilLog.d("pageScroll","===========selected");
                // This fires on reaching an outer page, while position still holds the old index,
                // and again after the snap back, when it holds the new one; the checks below run
                // for both.
                selectedPage = i;
                if(fullScreenController!=null && fullScreenController.getPauseIcon()!=null){
                    fullScreenController.getPauseIcon().setVisibility(View.GONE);
                    fullScreenController.startPlayback();
                }
                // Prefetch starts once position is within the last two videos; canLoadMore blocks
                // a second request until a non-empty page comes back or the network request fails.
                if (position > videoList.size() -3 && canLoadMore){
                    // E.g. with 10 videos the prefetch fires from position 8 on, since 8 > 10 - 3.
                    canLoadMore = false;
                    showEndToast = false;
                    page ++;
                    loadVideoPage();
                }

                // Limits are opened, then narrowed: the first video blocks the bottom direction
                // and the last blocks the top one. The neighbours' thumbnails go into the outer
                // pages' covers.
                viewPager.setCanScrollBottom(true);
                viewPager.setCanScrollTop(true);
                if (position == 0 && videoList.size() == 1){
                    viewPager.setCanScrollBottom(false);
                    viewPager.setCanScrollTop(false);
                }else if (position == 0) {
                    viewPager.setCanScrollBottom(false);
                    viewPager.setCanScrollTop(true);
                    if(position+1<videoList.size()){
                        ImageLoader.getInstance().displayImage(ZhiboContext.URL_FOR_VIDEO_PHOTO+videoList.get(position+1).thumbnails_burl,nextCover,createImageOptions());
                    }
                }else if (position == videoList.size() - 1) {
                    viewPager.setCanScrollTop(false);
                    if (position -1>= 0){
                        ImageLoader.getInstance().displayImage(ZhiboContext.URL_FOR_VIDEO_PHOTO+videoList.get(position-1).thumbnails_burl,previousCover,createImageOptions());
                    }
                }else {
                    viewPager.setCanScrollBottom(true);
                    viewPager.setCanScrollTop(true);
                    ImageLoader.getInstance().displayImage(ZhiboContext.URL_FOR_VIDEO_PHOTO+videoList.get(position-1).thumbnails_burl,previousCover,createImageOptions());
                    ImageLoader.getInstance().displayImage(ZhiboContext.URL_FOR_VIDEO_PHOTO+videoList.get(position+1).thumbnails_burl,nextCover,createImageOptions());
                }
            }
        });
        setupFullScreen(videoList,currentUser);
    }

    /**
     * data must hold an item at pos, because setupFullScreen plays it as soon as the view is
     * created.
     */
    public static VideoPlayFragment newInstance(ArrayList<DynamicInfo.Dynamic> data, int pos,int page){
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle bundle =new Bundle();
        bundle.putSerializable("videoList",data);
        bundle.putInt("position",pos);
        bundle.putInt("page",page);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the feed URL for the current page from device, user, token and version values.
     * dynamicInfo is overwritten before message 0 is sent.
     */
    private void loadVideoPage() {
        String url = String.format(ZhiboContext.URL_MAIN_VIDEO_TUI, ""+page, UtilManager.getInstance().getDeviceInfo(getActivity()).getDeviceId(), AppKernelManager.currentUser.getAiUserId(), ZhiboContext.getMac1(), AppKernelManager.currentUser.getToken(), ZhiboContext.getVersion(getActivity()));
        ZhiboContext.request(getActivity(), url, null, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onFailed(String msg) {
                UtilLog.d("video_get",msg);
                requestSucceeded = false;
                canLoadMore = true;
                uiHandler.sendEmptyMessage(1);
            }

            @Override
            public void onSuc(boolean sucflag, String strMsg, String errorMsg) {
                if (sucflag){
                    requestSucceeded = true;
                    dynamicInfo = gson.fromJson(strMsg,DynamicInfo.class);
                    uiHandler.sendEmptyMessage(0);
                    UtilLog.d("video_get",strMsg);
                }else {
                    requestSucceeded = false;
                    uiHandler.sendEmptyMessage(1);
                    UtilLog.d("video_get",errorMsg);
                }
            }
        });

    }
    public FullScreenVideoContreller getFullScreenController() {
        return fullScreenController;
    }
    /**
     * Empties the feed and restarts at page 1, position 0; handler case 0 rebuilds the player when
     * the page arrives.
     */
    public void refresh(){
        page = 1;
        userIdsToLoad.clear();
        videoList.clear();
        position = 0;
        loadVideoPage();

    }
    /**
     * Moves the pager to its middle page and creates the controller that plays
     * pEntityList[position] there; later videos reuse it through updateData.
     */
    public void setupFullScreen(List<DynamicInfo.Dynamic> pEntityList, UserInfo info) {
        viewPager.setCurrentItem(1);
        ((PullToRefreshLayout)rootView).setHasData(true);
        fullScreenController = new FullScreenVideoContreller(getContext(), this, pageViews.get(1), info, pEntityList.get(position),true);
        fullScreenController.setVideoIndex(position);
        fullScreenController.startPlayback();
    }
    private PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Three pages once initViews has filled pageViews; each index maps to its own
            // pre-inflated view, which is also the key that isViewFromObject compares.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    };
    public void refreshFullScreen(){
        if (fullScreenController != null){
            fullScreenController.startPlayback();
        }
    }

    @Override
    public String getTabTitle() {
        return "jumpto=F";
    }

    /**
     * up steps back one video, otherwise forward. position moves even past either end, but the
     * player changes only for an index inside the list, and an empty list leaves everything as it
     * was.
     */
    public void switchVideo(boolean up,int itemIndex){
        if(videoList == null||videoList.size()==0){
            return;
        }
        if(up){
            position--;
        }else {
            position++;
        }
        updateCurrentUser();
        if(position > -1 && position < videoList.size()) {
            fullScreenController.updateData(getContext(),this,pageViews.get(1),currentUser,videoList.get(position),true);
            fullScreenController.setVideoIndex(position);
            fullScreenController.startPlayback();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        if (getArguments() != null){
            // Arguments from newInstance replace the empty default list; without arguments the
            // defaults stay.
            videoList = (List<DynamicInfo.Dynamic>) getArguments().getSerializable("videoList");
            position = getArguments().getInt("position");
            page = getArguments().getInt("page");
        }
        rootView = inflater.inflate(R.layout.zhibo_fragment_video,null);
        gson = new Gson();
        // Must be set before initViews, whose call to updateCurrentUser iterates this list.
        loadedUsers = AppKernelManager.currentUser.getVideouserinfoList();
        initViews(activity);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void fragmentVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
        if (needsReset){
            refreshFullScreen();
        }
        // Each resume restarts the current video and hides the pause icon.
        if(fullScreenController!=null){
            fullScreenController.startPlayback();
            fullScreenController.getPauseIcon().setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop pauses playback and releases the controller.
        fullScreenController.pausePlayback();
        fullScreenController.release();
    }
}
