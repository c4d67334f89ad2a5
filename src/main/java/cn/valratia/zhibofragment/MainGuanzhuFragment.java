/*
 * Shows the signed-in user's followed-anchor list in a vertical XRecyclerView, paging through the
 * shared AnchorListInfo singleton rather than fetching data itself. onCreateView builds the follow
 * URL and starts the first request, and initAdapter wires pull-to-refresh and load-more to
 * refreshList and requestList. requestList records the list size before each call and passes the
 * handler to the singleton, whose reply message 0 copies the singleton's followed list into
 * anchorList and message 1 reports that no data came back. The loading flag keeps a second request
 * from starting until the handler clears it, and the resumed flag, set in onResume and cleared in
 * onPause, keeps replies that arrive while paused from touching the list.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhiboadapter.MyXGuanzhuAdapter;
import cn.valratia.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ViewpagerInter;
import cn.valratia.zhiboentity.ZhuboInfo;
import cn.valratia.zhiboentity.ZhuboInfo.AnchorInfo;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页主播关注列表
 * 
 */
public class MainGuanzhuFragment extends Fragment implements ViewpagerInter
{
	private String followUrl;
	int page = 1;
	/**
	 * Holds the loadFirst argument of the last requestList call, not its loadMore argument; the
	 * handler shows the no-more-data toast only when it is false.
	 */
	private boolean loadMore;
	private XRecyclerView recyclerView;
	private MyXGuanzhuAdapter adapter;
	private View rootView;
	private List<AnchorInfo> anchorList;
	private Gson gson;
	private FragmentActivity activity;
	boolean firstLoad = true;
	private Boolean initialized = true;
	private boolean resumed = false;

	public static MainGuanzhuFragment newInstance()
	{
		return new MainGuanzhuFragment();
	}
	
	/**
	 * Replaces the list with one blank AnchorInfo that the adapter draws in its empty mode, turns
	 * off load-more so the placeholder cannot trigger paging, and stops both spinners.
	 */
	private void showEmpty()
	{
		anchorList.clear();
		AnchorInfo anchorInfo = new AnchorInfo();
		List<AnchorInfo> anchList = new ArrayList<>();
		anchList.add(anchorInfo);

		anchorList.addAll(anchList);
		adapter.setEmpty(true);
		recyclerView.setLoadingMoreEnabled(false);

		adapter.notifyDataSetChanged();

		recyclerView.loadMoreComplete();
		recyclerView.refreshComplete();
	}
	
	private void initAdapter()
	{

		adapter = new MyXGuanzhuAdapter(anchorList, getActivity());
		
		recyclerView.setAdapter(adapter);
		
		
		
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			
			@Override
			public void onRefresh()
			{
				refreshList(true);
			}
			
			@Override
			public void onLoadMore()
			{
				// Passing loadFirst as false makes requestList keep the current list size as
				// lastCount, which the handler uses to notify only the appended range.
				if(!loading)
				{
					loading = true;
					requestList(activity, false,true);
				}

			}
		});

		
	}
	
	/**
	 * True from the start of a refresh or load-more request until the handler receives its reply;
	 * both listeners check it so only one of them starts a request at a time.
	 */
	boolean loading;
	/**
	 * 刷新
	 */
	private void refreshList(boolean showDialog)
	{
		if(!loading)
		{
			page = 1;
			loading = true;
			requestList(activity,true, showDialog);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.zhibo_fragment_mainguanzhu, null);

		recyclerView = (XRecyclerView)rootView.findViewById(R.id.recyclerview_guanzhu);
		LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
		gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLoadingMoreProgressStyle(17);
		
		anchorList = new ArrayList<ZhuboInfo.AnchorInfo>();
		gson = new Gson();
		page = 1;

		// The URL ends in a page parameter with no number after it.
		followUrl = "http://app.videoapp.example/frontend/web/index.php?r=site/followlist&uid="
				+ AppKernelManager.localUserInfo.getAiUserId() + "&page=";
		firstLoad = true;
		activity = getActivity();
		// Both flags are true here, so requestList resets lastCount to 0 and the first reply
		// redraws the whole list.
		requestList(activity, true, true);	
		
		initAdapter();
		final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
		// Keeps at most 5 spare views of view type 0 in a pool owned by this list, plus 3 views
		// cached by position.
		recycledViewPool.setMaxRecycledViews(0, 5);
		recyclerView.setRecycledViewPool(recycledViewPool);
		recyclerView.setItemViewCacheSize(3);
		
		return rootView;
	}

	public XRecyclerView getRecyclerView(){
		return recyclerView;
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			firstLoad = false;
			UtilLog.logInfo("url", "msg return id is :" + msg.what);
			switch (msg.what)
			{
			case 0:
				
				// While paused, the reply only clears the loading flag and stops the spinners;
				// anchorList keeps its old contents and the adapter is not notified.
				if(!resumed)
				{
					loading = false;
					recyclerView.loadMoreComplete();
					recyclerView.refreshComplete();
					return;
				}
				anchorList.clear();
				loading = false;
					recyclerView.setVisibility(View.VISIBLE);
					recyclerView.setLoadingMoreEnabled(true);
					
					// An empty followed list becomes one blank placeholder row in the adapter's
					// empty mode with load-more off; a non-empty list takes the adapter out of
					// empty mode.
					if(AnchorListInfo.getInstance(getActivity()).getLstGuanZhu().size() == 0)//如果没有主播显示加一个空白数据
					{
						AnchorInfo anchorInfo = new AnchorInfo();
						List<AnchorInfo> anchList  = new ArrayList<>();
						anchList.add(anchorInfo);
						anchorList.addAll(anchList);
						adapter.setEmpty(true);
						recyclerView.setLoadingMoreEnabled(false);
					}else{
						anchorList.addAll(AnchorListInfo.getInstance(getActivity()).getLstGuanZhu());
						if(adapter.isEmpty()){
							adapter.setEmpty(false);
						}
					}
				
				int newSize = anchorList.size();
				recyclerView.loadMoreComplete();
				recyclerView.refreshComplete();
				// Only growth from a non-empty list is notified as an insert: with lastCount 10
				// and 15 items now, 5 items are inserted starting at position 11; a first page
				// (lastCount 0) or a shrink redraws everything.
				if(lastCount>0&&newSize>lastCount)
				{
					adapter.notifyItemRangeInserted(lastCount+1,newSize-lastCount);
				}
				else
				{
					adapter.notifyDataSetChanged();
				}

				break;
			case 1:
				
				loading = false;
				// Because loadMore holds the loadFirst flag, this toast appears only for replies
				// to requests made with loadFirst false.
				if (activity != null &&!loadMore)
				{
					ZhiboUIUtils.showToast(activity,
							activity.getResources().getString(R.string.nomoredata_guan));
				}
				// When the singleton's follow page counter is 1 the whole list becomes the
				// placeholder; otherwise the rows already shown stay and only the spinners stop.
				if (AnchorListInfo.getInstance(activity).getNpageGuanzhu() == 1)
				{
						showEmpty();
				}
				else
				{
					
					recyclerView.refreshComplete();
					recyclerView.loadMoreComplete();
				}

				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser)
		{
			UtilLog.logInfo("fragmentVisible", "");
		}
		else
		{
			UtilLog.logInfo("fragmentVisible", "");
			// Hiding the page drops the recycled views; recyclerView is null until onCreateView
			// has run.
			if (recyclerView != null)
			{
				recyclerView.getRecycledViewPool().clear();
			}
		}
	}


	int lastCount = 0;
	/**
	 * lastCount is 0 only when both flags are true (the first load and refreshList(true)); any
	 * other combination takes the singleton's current followed-list size, which the handler
	 * compares with the size after the reply.
	 */
	protected void requestList(Context activity,boolean loadFirst,boolean loadMore)
	{
		this.loadMore = loadFirst;
		if(loadFirst&&loadMore)
		{
			lastCount = 0;
		}
		else
		{
			lastCount = AnchorListInfo.getInstance(getContext()).getLstGuanZhu().size();
		}
		AnchorListInfo.getInstance(getContext()).requesetNextRoomList(activity, handler, loadFirst, followUrl, true, loadMore);

	}

	@Override
	public void fragmentVisible() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stopping both spinners on return means none stays running from a request that finished
		// or was dropped while the fragment was paused.
		resumed = true;
		if(recyclerView != null){
			recyclerView.loadMoreComplete();
			recyclerView.refreshComplete();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}
}
