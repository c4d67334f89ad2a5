/*
 * A full-screen video player hosted in a two-page ViewPager. Page 0 is a transparent fragment and
 * page 1 is the video fragment, and the pager starts on page 1, so swiping back to the transparent
 * page finishes the activity. onCreate reads the position, page, video list and user info from the
 * intent before initVars builds the fragments with them.
 */
package cn.valratia.zhiboactivity;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.zhiboadapter.FragmentAdapter;
import cn.valratia.zhibofragment.TransparentFragment;
import cn.valratia.zhibofragment.VideoPlayFragment;
import cn.valratia.zhiboui.MyViewPager;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.zhiboentity.DynamicInfo;
import cn.valratia.zhiboentity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ZhifuVideoPlayActivity extends FragmentActivity {

    private MyViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private final List<Fragment> fragments = new ArrayList<>();
    private int page = 0, position;
    private UserInfo userInfo;
    VideoPlayFragment videoFragment;
    private TransparentFragment transparentFragment;
    private ArrayList<DynamicInfo.Dynamic> videoList;

    /**
     * Starts true so that an idle state before any scroll cannot finish the activity; the first
     * onPageScrolled callback sets it to false.
     */
    private boolean pageScrolled = true;


    /**
     * Always returns null.
     */
    public RelativeLayout getIv_zhibo_l() {
        return null;
    }

    public MyViewPager getVp() {
        return viewPager;
    }

    public VideoPlayFragment getmVideoFragment() {
        return videoFragment;
    }

    public void initVars() {
        viewPager = findViewById(R.id.vp);
        // A limit of 2 keeps both pages alive, so the video fragment is not destroyed while the
        // transparent page shows.
        viewPager.setOffscreenPageLimit(2);
        transparentFragment = new TransparentFragment();
        fragments.add(transparentFragment);
        videoFragment = VideoPlayFragment.newInstance(videoList, position, page);
        fragments.add(videoFragment);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        //viewPager当前位置的默认值
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is idle; once any scroll has happened, settling on page 0 ends the activity.
                if (state == 0) {
                    if (!pageScrolled && viewPager.getCurrentItem() == 0) {
                        finish();
                    }
                }

                // State 1 means a drag has begun; the video controls are hidden as soon as the
                // user starts swiping.
                if (state == 1)
                    videoFragment.getFullScreenController().hideControlPanel(0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageScrolled = false;
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // The video controller is released after the default back handling, and finish is called
        // explicitly as well.
        super.onBackPressed();
        getmVideoFragment().getFullScreenController().release();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        setContentView(R.layout.zhifu_video_play);
        // Missing extras give 0 for position and page. A missing list or user info is passed on as
        // null.
        position = getIntent().getIntExtra("position", 0);
        page = getIntent().getIntExtra("page", 0);
        videoList = (ArrayList<DynamicInfo.Dynamic>) getIntent().getSerializableExtra("videoList");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        initVars();
    }
}
