/*
 * Hosts the main video screen: a pager whose only page is the recommended-video fragment, a hidden
 * tab strip, and chart and search buttons that open a web page or the search screen. onCreateView
 * runs initViews, which wires the buttons and the pager listener and then calls initTitles(0).
 * initTitles rebuilds the title array and calls initAdapter(0), which recreates the page list and
 * the adapter. Both init methods rebuild pages only for page 0; any other value only recopies the
 * existing titles. The selected pager index is written under "page" when state is saved.
 */
package cn.valratia.zhibofragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.SearchActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboadapter.FragmentAdapter;
import cn.valratia.zhiboui.MyViewPager;

import com.talnevia.live.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频主界面Fragment，加载推荐页ZhiboVideoTuijianFragment
 */
public class ZhiboVideoFragment extends Fragment implements View.OnClickListener {

    public MyViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageView  chartsButton,searchButton;
    private final ArrayList titleList = new ArrayList(); // 页卡标题集合
    private final List fragmentList = new ArrayList();
    private FragmentAdapter adapter;
    private   ZhiboVideoTuijianFragment tuijianFragment;
    /**
     * Set from fragmentList on selection. Each entry is cast to TabFragment, so every page must be
     * one.
     */
    private TabFragment currentFragment;
    private int currentPage = 0;
    /**
     * Static, so the last titles built are shared by every instance of this fragment.
     */
    public static String tabTitles[] ;

    private void initViews(View view) {
    	chartsButton = (ImageView) view.findViewById(R.id.iv_charts_out);
        searchButton = (ImageView) view.findViewById(R.id.iv_search_main);
        // The charts button gets its listener here only when YYBControlUtil reports control for
        // the application; otherwise it is hidden.
        if (YYBControlUtil.isYybControlled(MyApplication.application))
        chartsButton.setOnClickListener(this);
        else
        {
			chartsButton.setVisibility(View.GONE);
		}

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
       // The tab strip is bound in initAdapter but stays hidden.
       tabLayout.setVisibility(View.GONE);
        viewPager = (MyViewPager) view.findViewById(R.id.vp);
        // Keeps up to two pages on each side of the current one alive off screen.
        viewPager.setOffscreenPageLimit(2);
       chartsButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (null != getActivity()) {
                    getActivity().isFinishing();
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The position must be inside fragmentList, which initAdapter fills with one
                // entry.
                currentFragment = (TabFragment) fragmentList.get(position);


                UtilLog.d("slidingTabLayout",
                        "nCurPage=" + currentPage);
            }
        });
        // Must run after viewPager and tabLayout are found, because initAdapter sets the adapter
        // and binds the tabs. It also fills fragmentList, which the next line reads at currentPage
        // 0.
        initTitles(0);
        currentFragment = (TabFragment) fragmentList.get(currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_charts_out:
                Intent it = new Intent(getActivity(), ZhiboWebActivity.class);
                // CHARTS_OUT with the PID appended as the pid query parameter, sent in the "href"
                // extra.
                String url = ZhiboContext.CHARTS_OUT + "?pid="
                        + ZhiboContext.PID;
                it.putExtra("href", url);
                getActivity().startActivity(it);
                break;
            case R.id.iv_search_main:
			    Intent n = new Intent(getActivity(), SearchActivity.class);
			    getActivity().startActivity(n);
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // A null parent means the XML root's layout parameters are not resolved against the
       // container.
       View view = inflater.inflate(R.layout.zhibo_video_fragment,null);
        initViews(view );
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected pager index under the "page" key; viewPager is assigned in
        // onCreateView.
        int num = viewPager.getCurrentItem();
        outState.putInt("page", num);
    }

    public void initAdapter(int currentPage)
    {
        if(currentPage==0)
        {
            // Clearing first stops repeated calls from stacking pages. A fresh adapter on the
            // child fragment manager then replaces the old one.
            fragmentList.clear();

            tuijianFragment = ZhiboVideoTuijianFragment.newInstance();
            fragmentList.add(tuijianFragment);

            adapter = new FragmentAdapter(getChildFragmentManager(),
                    fragmentList);

            viewPager.setAdapter(adapter);
            // Reads the static tabTitles, which initTitles sets just before calling here.
            tabLayout.setViewPager(viewPager, tabTitles);
        }
    }

    public void initTitles(int currentPage)
    {
        if(currentPage==0)
        {
            // After clearing, the list ends with the single recommended-tab title.
            titleList.clear();

            if(!titleList.contains(getString(R.string.tuijian)))
            {
                titleList.add(getString(R.string.tuijian));
            }
        }

        // Copies the titles into the String array the tab strip takes; one title gives a
        // one-element array.
        String[] titles=new String[titleList.size()];
        for(int i=0;i<titleList.size();i++)
        {
            titles[i]=(String) titleList.get(i);
        }
        tabTitles=titles;
        initAdapter(currentPage);
    }
}
