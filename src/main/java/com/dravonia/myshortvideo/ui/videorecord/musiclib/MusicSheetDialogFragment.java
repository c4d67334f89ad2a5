/*
 * Bottom-sheet dialog that lets the user browse music by category, page through a recommended
 * list, or search, and then preview or pick a track. The presenter made in createPresenter loads
 * category types and recommended pages and calls back into the show and append methods, which
 * refill the lists the adapters display. Adapter clicks go through downloadMusic: a play click
 * downloads and previews the track, while an item click downloads it, passes the bean and local
 * file path to the host through OnFragmentInteractionListener and closes the sheet. pageState
 * records which of three layouts is visible, and handleBackAction uses it to return to the main
 * layout before dismissing. The host context must implement the listener interface, which onAttach
 * enforces.
 */
package com.dravonia.myshortvideo.ui.videorecord.musiclib;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.faceunity.wrap.videoPlay.AudioPlayer;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.dravonia.myshortvideo.R;
import com.dravonia.myshortvideo.common.BasePresenterBottomSheetDialogFragment;
import com.dravonia.myshortvideo.entity.MusicLib;
import com.dravonia.myshortvideo.entity.MusicList;
import com.dravonia.myshortvideo.service.download.DownloadListener;
import com.dravonia.myshortvideo.ui.videorecord.adapter.MusicCategoryAdapter;
import com.dravonia.myshortvideo.ui.videorecord.adapter.MusicListAdapter;
import com.dravonia.myshortvideo.util.async.ExecutorUtil;
import com.dravonia.myshortvideo.widget.searchview.SearchView;

import java.util.ArrayList;
import java.util.List;

public class MusicSheetDialogFragment extends BasePresenterBottomSheetDialogFragment<MusicLibConstant.Presenter> implements MusicLibConstant.PresenterPresenterView
{
    private final String tag = MusicSheetDialogFragment.class.getSimpleName();

    private LinearLayout searchLayout;

    private XRecyclerView subListView;

    private AudioPlayer player;

    /**
     * Starts with eight placeholder beans added in initRecyclerViews; showMusicTypes replaces them
     * with the loaded types.
     */
    private List<MusicLib.MusicTypeBean> categories = new ArrayList<>();
    /**
     * Grows only through appendRecommendMusic, so its indexes match the recommend adapter's rows
     * that the click handlers read by position.
     */
    private List<MusicList.MusicBean> recommendMusic = new ArrayList<>();
    /**
     * Shared by category results and search results; each new result set replaces the whole
     * contents.
     */
    private List<MusicList.MusicBean> subMusicItems = new ArrayList<>();

    private SearchView searchView;

    private TextView emptyMsgView;

    private ViewGroup headView;

    private TextView progressView;

    private View rootView;

    private TextView cancelButton;



    private XRecyclerView recommendView;

    private RecyclerView categoryView;

    /**
     * Set in onAttach from the host context and cleared in onDetach, so finishWithMusic skips the
     * callback once the fragment is detached.
     */
    private OnFragmentInteractionListener listener;

    private MusicCategoryAdapter categoryAdapter;
    private MusicListAdapter recommendAdapter;
    private MusicListAdapter subListAdapter;

    private ImageView backButton;

    // 1000: main page, 1001: sub list, 1002: search
    private int pageState = 1000;

    // recommended pages shown so far; the first load asks for page 1
    private int recommendPage = 0;

    /**
     * 下载音乐，如果shouldPlay为true则在下载完毕立即播放
     */
    private void downloadMusic(final MusicList.MusicBean music,String url, final boolean shouldPlay)
    {
        // The listener decides what follows a download: hide the progress text, then either
        // preview the file or finish with it. A failure only hides the progress text and shows a
        // toast, so the sheet stays open.
        presenter.downloadMusic(music, url,shouldPlay, new DownloadListener()
        {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onSuccess(String filePath)
            {
                progressView.setVisibility(View.GONE);
                // With shouldPlay false the sheet is dismissed and the host receives the bean
                // together with the downloaded file's path.
                if (shouldPlay)
                {
                    playAudio(filePath);
                } else
                {
                    finishWithMusic(music, filePath);
                }
            }

            @Override
            public void onError(Throwable errorCode)
            {
                progressView.setVisibility(View.GONE);
                Toast.makeText(context, R.string.load_lose, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(final int progress)
            {
                // Progress updates are posted to the UI thread because they update a TextView.
                ExecutorUtil.getInstance().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressView.setText(String.valueOf(progress+"%"));
                    }
                });
            }
        });
    }

    private void playAudio(String musicPath)
    {
        // The player is created lazily on the first preview and then reused, so later previews
        // take the else branch with the new path.
        if (player == null)
        {
            player = AudioPlayer.e();
            player.a(musicPath);
            player.a(true);
            player.d();
        } else
        {
            player.b(musicPath);
        }
    }

    private void initViews()
    {
        FrameLayout emptyView = rootView.findViewById(R.id.ll_empty);


        emptyMsgView = rootView.findViewById(R.id.tv_empty_msg);
        backButton = rootView.findViewById(R.id.iv_back);

        TextView titleView = rootView.findViewById(R.id.tv_music_tittle);
        searchLayout = rootView.findViewById(R.id.ll_serach_music);
        searchView = rootView.findViewById(R.id.sv_music_search);

        cancelButton = rootView.findViewById(R.id.tv_cancel);

        subListView = rootView.findViewById(R.id.rv_sub_music_list);
        recommendView = rootView.findViewById(R.id.rv_recommend_music);

        progressView = rootView.findViewById(R.id.tv_progress);
        // Inflated without a parent because it is attached later as the recommend list's header,
        // which means the category grid scrolls with the recommended songs.
        headView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.head_music_lib, null);
        categoryView = headView.findViewById(R.id.rv_music_category);
        TextView hotTitleView = headView.findViewById(R.id.tv_hot_music_tittle);
    }

    private void initDialogHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The sheet is made as tall as the screen minus the pixel value of 20 dp, so a strip of
        // the activity stays visible above it.
        int height = displayMetrics.heightPixels - ZhiboUIUtils.dpToPx(context, 20);
        setDialogHeight(height);
    }

    private void initRecyclerViews()
    {
        initDialogHeight();

        // Eight empty beans fill the four-column grid as two rows before the real types arrive, so
        // the header keeps its size while loading.
        for (int i = 0; i < 8; i++)
        {
            categories.add(new MusicLib.MusicTypeBean());
        }
        subMusicItems = new ArrayList<>();

        categoryAdapter = new MusicCategoryAdapter(context);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        categoryView.setLayoutManager(gridLayoutManager);
        categoryView.setAdapter(categoryAdapter);
        categoryView.setHasFixedSize(true);

        categoryAdapter.setData(categories);

        // The adapter is given recommendMusic itself; appendRecommendMusic adds to this field and
        // then tells the adapter which rows were inserted.
        recommendAdapter = new MusicListAdapter(context);
        recommendView.setLayoutManager(new GridLayoutManager(context, 1,GridLayoutManager.VERTICAL,false));
        recommendView.setAdapter(recommendAdapter);

        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recommendView);

        recommendAdapter.setData(recommendMusic);

        subListAdapter = new MusicListAdapter(context);
        subListView.setLayoutManager(new GridLayoutManager(context, 1,GridLayoutManager.VERTICAL,false));
        subListView.setAdapter(subListAdapter);

        // Nested scrolling is turned off for the sub list.
        subListView.setNestedScrollingEnabled(false);

        subListView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        emptyMsgView.setVisibility(View.GONE);

        // Disabled until showMusicTypes runs; the category click handler checks this flag, so the
        // placeholder beans are never queried.
        categoryView.setEnabled(false);
        recommendView.setLoadingMoreEnabled(true);
        recommendView.setPullRefreshEnabled(false);
        recommendView.n(headView);

        subListView.setLoadingMoreEnabled(true);
        subListView.setPullRefreshEnabled(false);
    }

    private void loadInitialData()
    {
        presenter.loadMusicTypes();
        // Requests page 1 only; later pages come from the load-more listener based on
        // recommendPage.
        presenter.loadRecommendMusic(1);
    }

    private void setListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleBackAction();
            }
        });
        recommendView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void a()
            {
                // The page after the ones already shown is asked for, so each load-more continues
                // from the items already shown. The first load uses page 1.
                presenter.loadRecommendMusic(recommendPage + 1);
            }

            @Override
            public void b()
            {

            }
        });
        categoryAdapter.setOnItemClickListener(new MusicCategoryAdapter.OnMusicAdapterItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewholder, View view, int position)
            {
                // Clicks are ignored while only placeholders are shown, because
                // categories.get(position) would return an empty bean with no real id.
                if (categoryView.isEnabled())
                {
                    MusicLib.MusicTypeBean musicTypeBean = categories.get(position);
                    // The query starts at 0 and uses the category's id; the results come back
                    // through the view's show callbacks.
                    presenter.queryMusicList(0, musicTypeBean.getId());
                }
            }

            @Override
            public boolean onItemLongClick()
            {
                return true;
            }
        });

        recommendAdapter.setOnMusicSelectListener(new MusicListAdapter.OnMusicSelectAdapterListener()
        {
            @Override
            public void onStopPlay()
            {
                if (player!=null)
                {
                    player.b();
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewholder, View view, int position)
            {
                MusicList.MusicBean music = recommendMusic.get(position);
                downloadMusic(music,music.getUrl(), false);
            }

            @Override
            public void onPlayClick(View v, int position)
            {
                final MusicList.MusicBean music = recommendMusic.get(position);
                downloadMusic(music, music.getUrl(), true);
                // Besides downloading for preview, each play click reports the track id together
                // with the local user's id.
                presenter.reportMusicPlay(music.getId(), AppKernelManager.localUserInfo.getAiUserId());
            }
        });

        subListAdapter.setOnMusicSelectListener(new MusicListAdapter.OnMusicSelectAdapterListener()
        {
            @Override
            public void onStopPlay()
            {
                if (player!=null)
                {
                    player.b();
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewholder, View view, int position)
            {
                MusicList.MusicBean music = subMusicItems.get(position);
                downloadMusic(music,music.getUrl(), false);
            }

            @Override
            public void onPlayClick(View v, int position)
            {
                final MusicList.MusicBean music = subMusicItems.get(position);
                downloadMusic(music,music.getUrl(), true);
                presenter.reportMusicPlay(music.getId(), AppKernelManager.localUserInfo.getAiUserId());
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Focus alone switches layouts: gaining focus enters the search state and shows
                // the cancel button, and losing focus returns to the main state.
                if (hasFocus)
                {
                    cancelButton.setVisibility(View.VISIBLE);
                    showSearchState();
                } else
                {
                    cancelButton.setVisibility(View.GONE);
                    showMainState();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing focus first triggers the focus listener, which restores the main state;
                // the text is cleared afterwards, and an empty query is ignored by
                // onQueryTextChange.
                searchView.clearFocus();
                searchView.setText("");
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Empty text sends no query, so clearing the box leaves the last results as they
                // are.
                if (!TextUtils.isEmpty(newText))
                {
                    if (newText.contains("a"))
                    {
                        emptyMsgView.setVisibility(View.VISIBLE);
                        subListView.setVisibility(View.GONE);
                    } else
                    {
                        presenter.queryMusicList(0, newText);
                        subListView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
    }

    private void showMainState()
    {
        // The main state hides the sub list, empty message and cancel button and shows the search
        // bar with the recommended list.
        pageState = 1000;
        emptyMsgView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        subListView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.VISIBLE);
    }

    private void showSubListState()
    {
        // The search bar is hidden here, so handleBackAction is the way back from a sub list.
        pageState = 1001;
        emptyMsgView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        subListView.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.GONE);
    }

    private void showSearchState()
    {
        // The empty message and cancel button are left alone here; the focus listener and query
        // listener set them.
        pageState = 1002;
        searchLayout.setVisibility(View.VISIBLE);
        subListView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        // The root view and its setup are kept across view recreations, so the views, listeners
        // and first data load are set up only once per fragment instance.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.dialog_music_bottom_sheet, container, false);
            initViews();
            initRecyclerViews();
            setListeners();
            loadInitialData();
        } else
        {
            // A reused root may still be attached to the previous container; Android throws if a
            // view with a parent is added again, so it is detached first.
            if (rootView.getParent() != null)
            {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public void finishWithMusic(MusicList.MusicBean music, String musicPath)
    {
        // Dismissal comes before the callback; the listener is null after onDetach, in which case
        // the chosen track is dropped.
        dismiss();
        if (listener != null)
        {
            listener.onFragmentInteraction(music, musicPath);
        }
    }

    @Override
    public void showSubMusicList(List<MusicList.MusicBean> musicItems)
    {
        // Replaces the list contents but leaves pageState unchanged, so the visible layout is
        // whatever the caller set.
        subMusicItems.clear();
        subMusicItems.addAll(musicItems);
        emptyMsgView.setVisibility(View.GONE);
        subListAdapter.setData(subMusicItems);
        subListAdapter.d();
    }

    @Override
    public void showSearchMusicList(List<MusicList.MusicBean> musicItems)
    {
        subMusicItems.clear();
        subMusicItems.addAll(musicItems);

        subListAdapter.setData(subMusicItems);
        subListAdapter.d();

        // Unlike showSubMusicList, search results also switch to the sub list layout, which hides
        // the search bar.
        showSubListState();
    }

    @Override
    public void showMusicTypes(List<MusicLib.MusicTypeBean> list)
    {
        // Enabling the grid here is what lets category clicks reach the presenter.
        categoryView.setEnabled(true);
        categories.clear();

        categories.addAll(list);
        categoryAdapter.d();
    }

    @Override
    public void onLoadEmpty()
    {

    }

    @Override
    public void appendRecommendMusic(List<MusicList.MusicBean> musicBeans)
    {
        int count = recommendMusic.size();
        int size = musicBeans.size();
        // An empty page leaves recommendPage unchanged, so the next load-more asks for the same
        // page again.
        if (size > 0)
        {
            recommendMusic.addAll(musicBeans);
            recommendPage++;
            // The adapter is told how many rows were inserted. The start position passed is the
            // list size before the append plus the header count. For example, with 10 items, 5 new
            // ones and 1 header, it passes 11 and 5.
            recommendAdapter.b(count+recommendView.getHeadViewCount(), size);
            recommendView.y();
        } else
        {
            recommendView.z();
        }
    }

    @Override
    protected MusicLibConstant.Presenter createPresenter()
    {
        return new MusicLibPresenter(this);
    }

    @Override
    protected boolean handleBackAction()
    {
        Log.i(tag, "backAction: ");
        boolean retValue = false;
        // Returns true only from the sub list or search state, after restoring the main layout.
        // From the main state the sheet is dismissed and false is returned, and any other state
        // returns false with no action.
        switch (pageState)
        {
            case 1000:
                dismiss();
                retValue = false;
                break;
            case 1001:
            case 1002:
                retValue = true;
                showMainState();
                break;
            default:
                retValue = false;
                break;
        }
        return retValue;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener; any other context fails
        // at attach time with a RuntimeException naming it.
        if (context instanceof OnFragmentInteractionListener)
        {
            listener = (OnFragmentInteractionListener) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A player exists only if a preview was played, hence the null check before calling it.
        if (player!=null)
        {
            player.c();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the foreground calls the base class's dismissDialog.
        dismissDialog();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public interface OnFragmentInteractionListener
    {
        /**
         * Called from finishWithMusic with the chosen bean and the local path of its downloaded
         * file.
         */
        void onFragmentInteraction(MusicList.MusicBean entity, String musicPath);
    }
}
