/*
 * Hosts the three main tabs in a ViewPager and moves a cursor view under the activity's title row
 * to follow paging. setupViewPager builds the pager and its three child fragments, makes page
 * changes run each page's visibility hook, and connects the activity's three title TextViews to
 * selectTab. The cursor view and its layout params come from the activity in onResume, and
 * onPageScrolled and onSaveInstanceState both use them. updateIndicator runs after layout to
 * derive the cursor's width, start and per-tab step from the title positions. The current page and
 * cursor margin are saved and restored across recreation, and page scrolls use a fixed-duration
 * scroller installed by reflection.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.valratia.zhiboactivity.ZhiboMainActivity;
import cn.valratia.zhiboadapter.FragmentAdapter;
import cn.valratia.zhiboui.MyViewPager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.YYBControlUtil;

import com.talnevia.live.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ZhiboFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Public and static, so the last pager created by any instance can be reached from other
	 * classes.
	 */
	public static MyViewPager viewPager;
	private FragmentAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView zhuboTitle, guanzhuTitle, newTitle;
	private View titleIndicator;
	private ViewGroup.MarginLayoutParams indicatorParams;
	/**
	 * indicatorStart is the cursor's left margin under the first tab, and indicatorStep is the
	 * distance between two adjacent tabs. Both are set only in updateIndicator.
	 */
	private int indicatorStart = 0;
	private int indicatorStep;
	private MainContentFragment contentFragment;
	private MainGuanzhuFragment guanzhuFragment;
	private MainNewFragment newFragment;
	private ZhiboMainActivity  mainActivity;
	
	public static ZhiboFragment newInstance() {

		return new ZhiboFragment();
	}

	private int currentPage = 0;
	/**
	 * Cursor margin restored from saved state. Zero means none was saved, and the margin is then
	 * computed from currentPage.
	 */
	private int savedOffset = 0;


	/**
	 * Needs laid-out titles, because screen positions and widths are 0 before layout. Any
	 * exception, such as a title or cursor not yet set, is swallowed and leaves the cursor
	 * unchanged.
	 */
	private void updateIndicator() {
		int dotX=getScreenX(zhuboTitle);
		ViewGroup.MarginLayoutParams params;
		try {
			params = (ViewGroup.MarginLayoutParams) titleIndicator
					.getLayoutParams();
			// The cursor is as wide as the second title's text, and it is centered in a title's
			// width. Example: a 120px title with 48px of text gives start = dotX + 36.
			params.width = (int) (guanzhuTitle.getPaint()
					.measureText(guanzhuTitle.getText().toString()));

			indicatorStart = dotX+(guanzhuTitle.getWidth() - params.width) / 2;
			// The step is the screen-x distance from the first title to the second. Example:
			// titles at x = 40 and x = 160 give a step of 120, so page 2 sits at start + 240.
			indicatorStep = getScreenX(guanzhuTitle) - dotX;
			if(savedOffset==0)
			params.leftMargin = indicatorStart + indicatorStep * currentPage;
			else {
				params.leftMargin=savedOffset;
			}
			
			titleIndicator.setLayoutParams(params);
			titleIndicator.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}

	}

	private void setupViewPager() {
		if(getActivity() instanceof ZhiboMainActivity){
			
			((RelativeLayout)getActivity().findViewById(R.id.rela_title)).
			setVisibility(View.VISIBLE);
			}
		viewPager = (MyViewPager) rootView.findViewById(R.id.vp);
		// With three pages, a limit of 2 keeps every page's fragment alive whichever page is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		contentFragment = MainContentFragment.newInstance();
		guanzhuFragment = MainGuanzhuFragment.newInstance();
		newFragment = MainNewFragment.newInstance();
		fragments.add(contentFragment);
		fragments.add(guanzhuFragment);
		fragments.add(newFragment);
		pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		
		// Installed after setAdapter, so scrolls from then on use the fixed 400 ms duration.
		setScrollerSpeed();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only pages 1 and 2 get a fragmentVisible call, and page 0 gets none.
				if(position==1)
				((MainGuanzhuFragment)((FragmentAdapter)viewPager.getAdapter()).getItem(1)).fragmentVisible();
				else if(position==2){
					((MainNewFragment)((FragmentAdapter)viewPager.getAdapter()).getItem(2)).fragmentVisible();
				}
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
				// Scroll events can arrive while the activity is finishing, and the cursor is then
				// left alone.
				if(null==getActivity()||getActivity().isFinishing())return;
				int leftMargin = 0;
				// The margin is interpolated by the scroll fraction. Example: start 36, step 120,
				// position 0, offset 0.5 gives 96, and position 1 with offset 0.25 gives 36 + 150
				// = 186. Position 2 ignores the offset because it is the last page.
				if (position == 0) { // 0 - 1
					leftMargin = (int) (indicatorStep * positionOffset + indicatorStart);
				} else if (position == 1) {// 1 - 2
					leftMargin = (int) (indicatorStep * (1 + positionOffset));
					leftMargin += indicatorStart;
				} else if (position == 2) {
					leftMargin = indicatorStep * (2);
					leftMargin += indicatorStart;
				}
				indicatorParams.leftMargin = leftMargin;
				titleIndicator.setLayoutParams(indicatorParams);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The title views exist only in ZhiboMainActivity's layout, so the title listeners are
		// attached only when that activity hosts this fragment.
		if (getActivity() instanceof ZhiboMainActivity) {
			
			
			zhuboTitle = (TextView) getActivity().findViewById(R.id.tv_zhubo_title);
			guanzhuTitle = (TextView) getActivity()
					.findViewById(R.id.tv_guanzhu_title);
			newTitle = (TextView) getActivity().findViewById(R.id.tv_new_title);
			zhuboTitle.setOnClickListener(this);
			guanzhuTitle.setOnClickListener(this);
			newTitle.setOnClickListener(this);
			zhuboTitle.setSelected(true);
			
		}
	}

	/**
	 * 设置ViewPager滑动速度
	 */
	private void setScrollerSpeed() {
		// Replaces ViewPager's private scroller through reflection. If the field cannot be found
		// or set, the stack trace is printed and the default scroller stays.
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(getActivity(), new AccelerateDecelerateInterpolator());
			f.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getScreenX(TextView  textView) {
		
		int[] location = new int[2];
		textView.getLocationOnScreen(location);
		return location[0];
	}

	class FixedSpeedScroller extends Scroller {
		/**
		 * Both startScroll overloads pass this value, so any duration a caller requests is
		 * ignored.
		 */
		private int duration = 400;

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
	}

	public ZhiboFragment() {

	}

	/**
	 * Keeps exactly one title selected and moves the pager. Out-of-range values do nothing.
	 */
	private void selectTab(int position) {
		switch (position) {

		case 0:
			zhuboTitle.setSelected(true);
			guanzhuTitle.setSelected(false);
			newTitle.setSelected(false);
			viewPager.setCurrentItem(0);
			break;

		case 1:
			guanzhuTitle.setSelected(true);
			zhuboTitle.setSelected(false);
			newTitle.setSelected(false);
			viewPager.setCurrentItem(1);
			break;

		case 2:
			guanzhuTitle.setSelected(false);
			zhuboTitle.setSelected(false);
			newTitle.setSelected(true);
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	public MainNewFragment getNewFragment() {
		return newFragment;
	}

	public MainGuanzhuFragment getGuanzhuFragment() {
		return guanzhuFragment;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		UtilLog.logInfo("ZhiboFragment", "onCreateView");
		// Inflated with no parent, so the layout's own params are used as is.
		rootView = inflater.inflate(R.layout.zhibo_fragment, null);
		mainActivity = (ZhiboMainActivity) getActivity();
		setupViewPager();
		// The restored page and offset are read after setupViewPager, and they take effect when
		// onResume and updateIndicator run.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("page");
			savedOffset= savedInstanceState.getInt("offset");
		
		}

		// The double post defers updateIndicator until work already queued on the decor view has
		// run, so the titles have screen positions and widths by then.
		final Handler handler = new Handler();
		getActivity().getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						updateIndicator();
					}
				});
			}
		});
		// When YYBControlUtil.isAllowed() returns false the fragment opens on page 2. Setting
		// currentPage keeps onResume's selectTab on that page too.
		if(!YYBControlUtil.isAllowed()){
			selectTab(2);
			currentPage=2;}
		return rootView;
	}

	public MainContentFragment getContentFragment() {
		return contentFragment;
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {

		// The activity's status bar is shown exactly while this fragment is visible.
		super.onHiddenChanged(hidden);
		if (hidden) {
			mainActivity.setStatusBarVisible(false);
		} else {
			mainActivity.setStatusBarVisible(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The saved offset is the cursor's current left margin, which updateIndicator prefers over
		// a value computed from the page.
		super.onSaveInstanceState(outState);
		outState.putInt("page", viewPager.getCurrentItem());
		outState.putInt("offset", indicatorParams.leftMargin);
		
	}

	@Override
	public void onClick(View v) {// title选中项切换
		switch (v.getId()) {
		case R.id.tv_zhubo_title:
			selectTab(0);

			break;

		case R.id.tv_guanzhu_title:
			selectTab(1);
			break;
		case R.id.tv_new_title:
			selectTab(2);
			break;
		default:
			break;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Fetched on each resume because onPageScrolled and onSaveInstanceState write through
		// indicatorParams.
		titleIndicator = ((ZhiboMainActivity)getActivity()).getTabCursor();
		indicatorParams = (ViewGroup.MarginLayoutParams) titleIndicator
				.getLayoutParams();
		UtilLog.logInfo("ZhiboFragment", "onResume");
		// Re-applies the current page, including one restored from saved state or forced to 2.
		selectTab(currentPage);
	}

}
