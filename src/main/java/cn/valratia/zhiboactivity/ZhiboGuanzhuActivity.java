/*
 * Shows two fragments, a GuanzhuFragment at index 0 and a ShouCangFragment at index 1, in a
 * swipeable MyViewPager with a back arrow that closes the screen. onCreate sets the status bar and
 * inflates the layout, then runs initView before setupViewPager, because the pager field must be
 * found before an adapter or scroller can be attached to it. setupViewPager fills the shared
 * fragments list, wraps it in a FragmentGuanzhuAdapter and swaps the pager's internal scroller for
 * one with a fixed duration.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.zhiboadapter.FragmentGuanzhuAdapter;
import cn.valratia.zhibofragment.GuanzhuFragment;
import cn.valratia.zhibofragment.ShouCangFragment;
import cn.valratia.zhiboui.MyViewPager;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the pages in a ViewPager; its layout has no tab labels to keep in step with the current
 * page.
 */
public class ZhiboGuanzhuActivity  extends FragmentActivityEx implements View.OnClickListener{

    //fragment的容器
    private MyViewPager viewPager;
    private ImageView ivBack;
    private FragmentGuanzhuAdapter adapter;
    private Activity activity;
    private TextView tabGuanzhu;
    private TextView tabShouCang;
    private GuanzhuFragment guanzhuFragment;
    private ShouCangFragment shouCangFragment;
    /**
     * The list is handed to the adapter, and its order fixes the page indices, so index 1 is the
     * page that onPageSelected treats as the second tab.
     */
    private  final List<Fragment> fragments = new ArrayList<>();
    //当前选择的fragment页面
    private int currentPage = 0;

    private int previousPage;


    /**
     * 设置滚动速度
     */
    private void setScrollerSpeed() {
        // Reflection reaches ViewPager's private mScroller field; if the field is absent or
        // inaccessible, the exception is only printed and the pager keeps its default scroller and
        // timing.
        try {
            Class<?> clz = ViewPager.class;
            Field field = clz.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(activity, new AccelerateDecelerateInterpolator());
            // Must run after initView has assigned viewPager; from here on every animated page
            // change takes the fixed duration of FixedSpeedScroller.
            field.set(viewPager, scroller);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    /**
     * 给VIewPager设置布局
     */
    private void setupViewPager() {
       guanzhuFragment=new GuanzhuFragment();
        shouCangFragment=new ShouCangFragment();
        fragments.add(guanzhuFragment);
        fragments.add(shouCangFragment);
        adapter = new FragmentGuanzhuAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        setScrollerSpeed();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                UtilLog.d("scrool",position+" "+positionOffset+"  "+positionOffsetPixels);
                int previou=previousPage;
                int chenggong=currentPage;
                if(position==1){
                    int c=currentPage;
                    int pro=previousPage;
                }
            }
            @Override
            public void onPageScrollStateChanged(int position) {

            }
            @Override
            public void onPageSelected(int position) {
                // This screen's layout has no tab views, so there is no tab to mark.
                if (tabGuanzhu == null || tabShouCang == null) {
                    return;
                }
                // Index 1 marks the second tab; every other index, including 0, falls to the else
                // branch and marks the first.
                if(position==1) {
                    ShouCangFragment fragment=(ShouCangFragment) ((FragmentGuanzhuAdapter)viewPager.getAdapter()).getItem(1);
                    tabGuanzhu.setSelected(false);
                    tabShouCang.setSelected(true);
                }
                else{
                    tabGuanzhu.setSelected(true);
                    tabShouCang.setSelected(false);
                }
            }
        });
    }
    /**
     * 初始化控件
     */
    private void initView() {
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        ivBack = (ImageView) findViewById(R.id.iv_zhibo_back);
        // The back arrow goes through onClick, which finishes the activity.
        ivBack.setOnClickListener(this);
        viewPager = (MyViewPager) findViewById(R.id.viewpager_guanzhu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_zhibo_back:
                finish();
                break;
        }
    }


    /**
     * 固定滚动时长的Scroller
     */
     class FixedSpeedScroller extends Scroller {
        /**
         * Duration in milliseconds used for every scroll, in place of whatever the caller passes.
         */
        private int scrollDuration=400;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is dropped: a caller asking for 600 ms still gets 400 ms.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, the four-argument form would use Scroller's default duration
            // instead of scrollDuration.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_guanzhu_people_room);
        initView();
        setupViewPager();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

}
