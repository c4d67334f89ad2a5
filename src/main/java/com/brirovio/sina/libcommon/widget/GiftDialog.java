/*
 * Shows a bottom-anchored, full-screen gift picker for one recipient, with three sections (gift
 * grid, backpack, shop) switched by a radio group. Gift categories arrive as GiftBeans events on
 * the main thread. bindGifts turns them into an outer ViewPager with one page per category, and
 * each page holds an inner ViewPager of 8-gift, 4-column grid pages whose adapters are kept in
 * gridAdapters by outer and then inner index. Four fields hold the selection: selectedGift,
 * selectedOuterIndex, selectedInnerIndex and selectedPosition, and each selection change un-checks
 * the old item through them before checking the new one. Gesture categories switch to a drawing
 * mode in which DIYGiftView reports point counts. Sends go out through OnGiftDialogListener, and
 * values given to setSource and setRecipient are read again in onShow.
 */
package com.brirovio.sina.libcommon.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.compatlibrary.utils.ToastUtil;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.adapter.GiftGridAdapter;
import com.brirovio.sina.libcommon.adapter.GiftInnerPagerAdapter;
import com.brirovio.sina.libcommon.adapter.GiftOuterPagerAdapter;
import com.brirovio.sina.libcommon.beibao.BeibaoWrap;
import com.brirovio.sina.libcommon.event.EventBindPhone;
import com.brirovio.sina.libcommon.event.EventSwitchGiftDialog;
import com.brirovio.sina.libcommon.event.UpdateUserAcount;
import com.brirovio.sina.libcommon.info.Gift;
import com.brirovio.sina.libcommon.info.GiftBeans;
import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.info.UserPointRet;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.shopping.ShoppingWrap;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.zhiboentity.GiftBeibaoBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dialog is its own show, dismiss, click, radio-group and DIY-drawing listener; setupWindow
 * and initViews attach these after the views exist.
 */
public class GiftDialog extends AppCompatDialog implements DialogInterface.OnDismissListener,
		DialogInterface.OnShowListener, View.OnClickListener,DIYGiftView.DIYGiftListener,RadioGroup.OnCheckedChangeListener {

	private FrameLayout sendGiftLayout;
	private TextView receiverText;
	private TextView balanceText;
	private TextView rechargeText;
	/**
	 * giftLayout holds the whole gift grid section and is hidden while the backpack or shop
	 * section is chosen; the gesture layouts are shown only in drawing mode.
	 */
	private ConstraintLayout giftLayout, contentLayout, giftRootLayout, gestureGiftDesLayout,gestureLayout;

	/**
	 * Created on the first requestBalance call and reused for later balance requests.
	 */
	private AcountCallBack acountCallBack;
	private CircleIndicator pageIndicator;

	private SlidingTabLayout tabLayout;
    private SlidingTabLayout upperTabLayout;
    private ViewPager outerPager;//外部ViewPager
	
	/**
	 * Holds one inner pager per category, at the same index as giftList. The same list object is
	 * handed to the outer adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private final List<ViewPager> pagerList = new ArrayList<>();
	/**
	 * Kept so the next bindGifts can remove it before adding a new one; otherwise each rebind
	 * would stack another listener on the outer pager.
	 */
	private ViewPager.OnPageChangeListener outerPageListener;
	
	private OnGiftDialogListener listener;
	
	private final Context context;
	/**
	 * Categories in outer-pager order. An entry whose getGift_item() is null gets an empty inner
	 * pager and no adapter map.
	 */
	private final List<Gift> giftList = new ArrayList<>();

	/**
	 * Holds sourceType and source joined as text, for example sourceType 2 with source "abc" gives
	 * "2abc". refreshGiftData skips reloading while this still matches.
	 */
	private String cacheKey;
    /**
     * The gift currently checked in the grid. It stays null until the first non-empty bind or
     * after refreshGiftData clears it for a new source.
     */
    private ZhiboGift selectedGift;

    private long anchorId;
    private String receiverName;

    private ImageView gestureHandImage,signImage;
    private TextView guideText,gestureGiftDesText,giftDescText;
    private DIYGiftView diyGiftView;
    private ValueAnimator hideAnimator,showAnimator;


	private ImageView heartModelImage, shitModelImage, lipModelImage;
    private ConstraintLayout bigSortLayout;
	private RadioButton giftRadio, beibaoRadio, shopRadio;
	private BeibaoWrap beibaoWrap;
	private ShoppingWrap shoppingWrap;

	/**
	 * Maps outer category index to a map of inner page index to that page's adapter. Categories
	 * without items have no entry, so lookups may return null.
	 */
	private HashMap<Integer,HashMap<Integer, GiftGridAdapter>> gridAdapters;
	/**
	 * Gates both pendingTab handling and the EventSwitchGiftDialog posts in notifySwitchGift.
	 */
	private boolean switchFromOutside;
	private int sourceType;
	private String source;

	private View bottomBgView;

	private UtilSharedP sharedPrefs;
	/**
	 * Read by selectTabByPending: 10 selects the gesture category, 11 the backpack and 12 the
	 * shop. Any other value does nothing.
	 */
	private int pendingTab;
	private AnimationDrawablePlay gestureAnimation;
	private int roomMode;
	
	/**
	 * With the 4-column grid used in bindGifts, a full page is two rows of four.
	 */
	private final int pageSize = 8;
	/**当前选中的外部ViewPager位置*/
    private int selectedOuterIndex;
	/**当前选中的内部ViewPager位置*/
    private int selectedInnerIndex;
	/**当前选中的RecyclerView位置*/
    private int selectedPosition;

	/**
	 * Frame resources for the looping hand guide that updateGestureHint plays when it is not in
	 * draw mode.
	 */
	private final int[] shouResIds = new int[]{R.drawable.shou0,R.drawable.shou1,R.drawable.shou2,R.drawable.shou3,R.drawable.shou4
			,R.drawable.shou5,R.drawable.shou6,R.drawable.shou7,R.drawable.shou8,R.drawable.shou9,R.drawable.shou10,R.drawable.shou11
			,R.drawable.shou12,R.drawable.shou13,R.drawable.shou14,R.drawable.shou15,R.drawable.shou16,R.drawable.shou17
			,R.drawable.shou18,R.drawable.shou19,R.drawable.shou20,R.drawable.shou21,R.drawable.shou22,R.drawable.shou23
			,R.drawable.shou24,R.drawable.shou25,R.drawable.shou26,R.drawable.shou27};
	
	/**
	 * Only the context is stored here. Views are built in onCreate, so setters called before show
	 * must check them for null.
	 */
	public GiftDialog(Context context) {
		super(context, R.style.TransDialogEx);
		this.context = context;
	}

	/**
	 * 设置全屏
	 */
	private void setFullScreen() {
		// Hides the status bar while the dialog window is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**显示充值对话框*/
	public static void showRechargeDialog(Context context,String virtRemain) {
		// When the phone-binding check is on, a null, empty or "0" phone posts EventBindPhone and
		// returns without opening the recharge page.
		String phone = AppKernelManager.currentUser.getBindPhone();
		if(UtilSwitch.getInstance().isCheckPhoneBind()){
			if(phone==null||phone.isEmpty()||phone.compareToIgnoreCase("0")==0){
				EventBus.getDefault().post(new EventBindPhone());
				return;
			}
		}
		// The caller's remaining-points string is handed to the recharge page before it is shown.
		RoomChongWebDialog dialog = new RoomChongWebDialog(context,R.style.MyDialog2,false);
		dialog.setPoint(virtRemain);
		dialog.show();
	}

	/**
	 * 设置窗口属性和监听
	 */
	private void setupWindow() {
		// Places the window at the bottom with the slide style and full opacity, and registers
		// this dialog for show and dismiss callbacks.
		Window window = getWindow();
		window.getAttributes().windowAnimations = R.style.mystyle;
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1f;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(this);
		setOnShowListener(this);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				// A first back press dismisses the dialog and returns false, so default handling
				// still runs. Every other key, and repeated back events, return true and are
				// consumed.
				if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
					GiftDialog.this.dismiss();
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews(View view) {
		tabLayout = view.findViewById(R.id.slidingTabLayout);
        upperTabLayout = view.findViewById(R.id.slidingTabLayout_upper);
        // Keeps the upper tab strip drawn above the pager area that would otherwise overlap it.
        upperTabLayout.bringToFront();
        outerPager = view.findViewById(R.id.vp_out);
		sendGiftLayout = view.findViewById(R.id.fly_send_gift);
		receiverText = view.findViewById(R.id.tv_gift_receiver);
		balanceText = view.findViewById(R.id.tv_u_balance);
		rechargeText = view.findViewById(R.id.tv_recharge_btn);
		pageIndicator = view.findViewById(R.id.circleIndicator);
        gestureLayout = view.findViewById(R.id.cly_gesture);
        gestureGiftDesLayout = view.findViewById(R.id.cly_gesture_gift_des);
        giftRootLayout = view.findViewById(R.id.cly_gift_root);
		contentLayout = view.findViewById(R.id.cly_content);
		bottomBgView = view.findViewById(R.id.guest_bottom_bg);
        giftLayout = view.findViewById(R.id.cly_gift);
        gestureHandImage = view.findViewById(R.id.iv_gesture_hand);
        guideText = view.findViewById(R.id.tv_guide);
        diyGiftView = view.findViewById(R.id.diy_gift);
        gestureGiftDesText = view.findViewById(R.id.tv_gesture_gift_des);
		giftDescText = view.findViewById(R.id.tv_gift_des);
		signImage = view.findViewById(R.id.iv_sign);
        heartModelImage = view.findViewById(R.id.iv_model_heart);
        shitModelImage = view.findViewById(R.id.iv_model_shit);
        lipModelImage = view.findViewById(R.id.iv_model_lip);
        heartModelImage.setOnClickListener(this);
        shitModelImage.setOnClickListener(this);
        lipModelImage.setOnClickListener(this);
        bigSortLayout = view.findViewById(R.id.cly_big_sort);
        bigSortLayout.setOnClickListener(this);
        // contentLayout has a click listener with no branch in onClick, so taps inside the content
        // are consumed and do not reach giftRootLayout, whose click closes the dialog.
        contentLayout.setOnClickListener(this);
        diyGiftView.setDiyGiftListener(this);
        view.findViewById(R.id.lly_model).setOnClickListener(this);
		view.findViewById(R.id.guest_bottom_bg).setOnClickListener(this);
		view.findViewById(R.id.tv_clear).setOnClickListener(this);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		balanceText.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
		sendGiftLayout.setOnClickListener(this);
        giftRootLayout.setOnClickListener(this);
        gestureLayout.setOnClickListener(this);
		RadioGroup radioGroup = view.findViewById(R.id.rg_big_sort);
		radioGroup.setOnCheckedChangeListener(this);

		giftRadio = view.findViewById(R.id.rdobtn_gift);
		beibaoRadio = view.findViewById(R.id.rdobtn_beibao);
		shopRadio = view.findViewById(R.id.rdobtn_shop);

		ViewStub vsBeibao = view.findViewById(R.id.vs_beibao);

		// The backpack section is built from the ViewStub with the recipient and source known at
		// this moment. setRecipient and setSource forward later changes to it.
		beibaoWrap = new BeibaoWrap(vsBeibao);
        beibaoWrap.setBeibaoInfo(anchorId,receiverName,roomMode);
		beibaoWrap.setTip(sourceType,source);

		shoppingWrap = new ShoppingWrap(view.findViewById(R.id.ic_shopping));

		TextView signTipTextView = view.findViewById(R.id.tv_gift_sign_tip);
		// setCompoundDrawables draws nothing unless bounds are set, so the tip icon is sized here
		// to 16dp square.
		Drawable signTipDrawable = context.getResources().getDrawable(R.drawable.ic_gift_sign_tip);
		signTipDrawable.setBounds(0,0, ZhiboUIUtils.dp2px(context,16), ZhiboUIUtils.dp2px(context,16));
		signTipTextView.setCompoundDrawables(signTipDrawable,null,null,null);
		signTipTextView.setOnClickListener(this);
	}

	//更新手势礼物选中状态
	private void updateGestureSelection(Gift gift) {
		// Runs only for gesture categories. It moves the check from the old gift to the first item
		// of the current inner page, so a gesture gift is always chosen while drawing.
		if (gift == null || !gift.isGestureGift()) {
			return;
		}
		if (selectedGift != null) {
			// The old item is found through the stored indexes, not through selectedGift, because
			// the adapter needs a position to redraw.
			GiftGridAdapter GiftGridAdapter = gridAdapters.get(selectedOuterIndex).get(selectedInnerIndex);
			if (GiftGridAdapter != null) {
				selectedGift.setChecked(false);
				selectedGift.setGiftCountEnum(GiftCount._0);
				GiftGridAdapter.notifyItemChanged(selectedPosition);
			}
		}

		//重新设置当前选中idx
		selectedOuterIndex = outerPager.getCurrentItem();
		// pagerList holds the inner pager of each category by outer index, whatever the order of
		// the outer pager's children.
		View view = pagerList.get(selectedOuterIndex);
		if (view instanceof ViewPager) {
			ViewPager viewPagerTmp = (ViewPager) view;
			selectedInnerIndex = viewPagerTmp.getCurrentItem();
		}
		// A gesture page always starts at its first item; pages exist only when they hold at least
		// one gift, so index 0 is present.
		selectedPosition = 0;

		GiftGridAdapter GiftGridAdapter = gridAdapters.get(selectedOuterIndex).get(selectedInnerIndex);
		if (GiftGridAdapter != null) {
			selectedGift = GiftGridAdapter.getData().get(selectedPosition);
			selectedGift.setChecked(true);
			selectedGift.setShowAnim(false);
			selectedGift.setGiftCountEnum(GiftCount._1);
			GiftGridAdapter.notifyItemChanged(selectedPosition);
		}
		//更新组合手势礼物图片
		if (gift.isGestureGift()) {
			// The bitmap load is asynchronous. resetDraw clears the canvas state now, and the new
			// image arrives later on the UI thread.
			loadGestureBitmap(selectedGift.getGift_id(), selectedGift.getMax_group());
            diyGiftView.resetDraw();
		}
	}

	//展示充值或积分兑换界面
	public static void showBalanceRecharge(final Activity context) {
		// The balance string is read once up front, and both dialog branches below pass that same
		// value to the recharge page.
		final String totalVitualRemain = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context,null, false);

		// Without score exchange, a confirm dialog is shown, and the recharge page opens only when
		// its callback reports isOK as false.
		if (!UtilSwitch.getInstance().isScoreExchange()) {
			CustomDialogUtil.show(context, context.getString(R.string.tishi), context.getString(R.string.tishi1),
					context.getString(R.string.tishi2), context.getString(R.string.cancel),
					new CustomDialogUtil.CustomDlgOnClick() {
						@Override
						public void OnClick(boolean isOK) {
							if (!isOK) {
								showRechargeDialog(context,totalVitualRemain);
							}
						}
					}, true);
		}else {
			// With score exchange on, the points dialog offers recharge through onChargeClick.
			new UserPointRechargeDialog(context, new UserPointRechargeDialog.ISelectListner() {
				@Override
				public void onChargeClick() {
					showRechargeDialog(context,totalVitualRemain);
				}
			}).show();
		}
	}

	//设置手势界面显隐
	private void setGestureMode(boolean isGeture) {
	    // INVISIBLE keeps the gesture views' layout space, while the category bar is GONE. Send is
	    // disabled on entry and is re-enabled by onGestureCountChanged once enough points are
	    // drawn.
	    gestureGiftDesLayout.setVisibility(isGeture?View.VISIBLE:View.INVISIBLE);
        gestureLayout.setVisibility(isGeture?View.VISIBLE:View.INVISIBLE);
        bottomBgView.setVisibility(isGeture?View.VISIBLE:View.INVISIBLE);
        bigSortLayout.setVisibility(isGeture?View.GONE:View.VISIBLE);
        sendGiftLayout.setEnabled(!isGeture);
        // Leaving gesture mode wipes any drawing and model choice, so a return starts blank.
        if (!isGeture) {
            resetGestureViews();
        }
		// The animated guide plays only the first time gesture mode is entered; the preference
		// flag is cleared before it starts.
		if (isGeture && sharedPrefs.isShowGestureGuide()) {
			sharedPrefs.setGestureGuideShown();
			updateGestureHint(false);
		}
	}

	//绑定礼物数据并配置界面,更新手势礼物界面绘制位置
	private void bindGifts(GiftBeans giftBeans) {
		// Both lists are refilled rather than replaced, so the outer adapter created below sees
		// the same list objects.
		giftList.clear();
		giftList.addAll(giftBeans.getGifts());
		pagerList.clear();
		for (int i = 0; i < giftList.size(); ++i) {
		    // A pager is created even for categories without items, keeping pager and category
		    // indexes aligned.
		    ViewPager smoothViewPager = new SmoothViewPager(getContext());
            smoothViewPager.setClipChildren(false);
			pagerList.add(smoothViewPager);
		}
		//1:多个大分类
        //2:大分类中对应礼物
		GiftOuterPagerAdapter outerPagerAdapter = new GiftOuterPagerAdapter(giftList, pagerList);
		outerPager.setAdapter(outerPagerAdapter);
		// ViewPager treats limits below 1 as 1, so neighbouring pages are still kept.
		outerPager.setOffscreenPageLimit(0);
		tabLayout.setViewPager(outerPager);
        // Both tab strips follow the same pager, so either one switches category.
        upperTabLayout.setViewPager(outerPager);

        if (outerPageListener != null) {
            outerPager.removeOnPageChangeListener(outerPageListener);
        }
        outerPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Categories without items leave the indicator, mode and selection untouched.
                if (giftList.get(position).getGift_item() == null) {
                    return;
                }
                
                if (pagerList != null && pagerList.size() > position) {
                    ViewPager OuterViewPager = pagerList.get(position);
                    pageIndicator.setViewPager(OuterViewPager, false);
                }
                // Mode is set first because leaving gesture mode clears the drawing. The selection
                // update then loads the new gesture image, and the description and switch event
                // use the resulting selectedGift.
                setGestureMode(giftList.get(position).isGestureGift());
				updateGestureSelection(giftList.get(position));
				updateGiftDesc(selectedGift);
				notifySwitchGift(giftList.get(position));
            }
        };
        outerPager.addOnPageChangeListener(outerPageListener);

		gridAdapters = new HashMap<>();
		for (int i = 0; i < giftList.size(); ++i) {
			final ViewPager innerViewPager = pagerList.get(i);
			final List<ZhiboGift> gifts = giftList.get(i).getGift_item();
			if (gifts == null) {
				continue;
			}
			//分页数量
			int totalPages = (int) Math.ceil(gifts.size() * 1.0 / pageSize);
			final ArrayList<View> viewList = new ArrayList<>();
			HashMap<Integer,GiftGridAdapter> adapterSubMap = new HashMap<>();
			for (int j = 0; j < totalPages; j++) {
				//每页礼物布局
				View inflate = View.inflate(getContext(), R.layout.item_gift_vp, null);
				final int fromIndex = j * pageSize;
				int toIndex = fromIndex + pageSize;
				// Clamps only the last page, which may hold fewer than pageSize gifts.
				if (toIndex > gifts.size()) {
					toIndex = gifts.size();
				}
				// subList is a view on the category's own list, so check and count changes made
				// through the adapter alter the same ZhiboGift objects.
				final List<ZhiboGift> subSiftList = giftList.get(i).getGift_item().subList(fromIndex, toIndex);
				// Only the very first bind with no selection picks the first gift of the first
				// category; later binds keep whatever selectedGift already is.
				if (selectedGift == null && i == 0 && j == 0) {
					selectedGift = gifts.get(0);
					selectedGift.setChecked(true);
					selectedGift.setGiftCountEnum(GiftCount._1);
					updateGiftDesc(selectedGift);
				}
				final GiftGridAdapter gridAdapter = new GiftGridAdapter(getContext(), 0, subSiftList);
				adapterSubMap.put(j, gridAdapter);
				// 初始化
				RecyclerView recyclerView = inflate.findViewById(R.id.recyclerview);
				recyclerView.bringToFront();
				recyclerView.setAnimation(null);
				recyclerView.setItemAnimator(null);
				recyclerView.setClipChildren(false);
				// Four columns with eight gifts per page give two rows per grid page.
				final LinearLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
				linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
				recyclerView.setLayoutManager(linearLayoutManager);
				recyclerView.setAdapter(gridAdapter);
				// 设置RecyclerView子项点击事件
				gridAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
					@Override
					public void onItemChildClick(BaseQuickAdapter adapter, View view, int childIdx) {
						// childIdx is the position inside this page's adapter, not inside the
						// whole category, and selectedPosition stores it the same way.
						int absIdx = childIdx;
						ZhiboGift clickGift = gridAdapter.getData().get(absIdx);
						// Gifts are compared by id, so tapping the gift that is already checked
						// skips the un-check and only advances its count.
						if (selectedGift != null && selectedGift.getGift_id() != clickGift.getGift_id()) {
							//找到上次选中礼物更新状态
							GiftGridAdapter adapterSub = gridAdapters.get(selectedOuterIndex).get(selectedInnerIndex);
							selectedGift.setChecked(false);
							selectedGift.setGiftCountEnum(GiftCount._0);
							adapterSub.notifyItemChanged(selectedPosition);
						}
						//更新当前礼物状态
						clickGift.setChecked(true);
						clickGift.setShowAnim(true);
						//设置礼物数量
                        GiftCount giftCountEnum = clickGift.getGiftCountEnum();
                        // Big, NO1, face, gesture and property-61 gifts always reset to a count of
                        // 1 on each tap.
                        if (clickGift.isBigGift() || clickGift.isNO1Gift()
                                || clickGift.isFaceGift() || clickGift.isGestureGift() || clickGift.getGift_property()==61) {
							clickGift.setGiftCountEnum(GiftCount._1);
						} else if(giftCountEnum == null){
                            clickGift.setGiftCountEnum(GiftCount._1);
                        }else {
                            // Each tap on a normal gift steps its count through
                            // 0→1→11→66→188→520→1314→9999→1. For example, a gift at 66 moves to
                            // 188; counts not listed stay as they are.
                            int giftCount = giftCountEnum.getGiftCount();
                            switch (giftCount){
                                case ZhiboGift.GIFT_COUNT_0:
                                    clickGift.setGiftCountEnum(GiftCount._1);
                                    break;
                                case ZhiboGift.GIFT_COUNT_1:
                                    clickGift.setGiftCountEnum(GiftCount._11);
                                    break;
                                case ZhiboGift.GIFT_COUNT_11:
                                    clickGift.setGiftCountEnum(GiftCount._66);
                                    break;
                                case ZhiboGift.GIFT_COUNT_66:
                                    clickGift.setGiftCountEnum(GiftCount._188);
                                    break;
                                case ZhiboGift.GIFT_COUNT_9999:
                                    clickGift.setGiftCountEnum(GiftCount._1);
                                    break;
                                case ZhiboGift.GIFT_COUNT_1314:
                                    clickGift.setGiftCountEnum(GiftCount._9999);
                                    break;
                                case ZhiboGift.GIFT_COUNT_520:
                                    clickGift.setGiftCountEnum(GiftCount._1314);
                                    break;
                                case ZhiboGift.GIFT_COUNT_188:
                                    clickGift.setGiftCountEnum(GiftCount._520);
                                    break;
                                default:
                                    break;
                            }
						}
						gridAdapter.notifyItemChanged(childIdx);

						//更新被点击的礼物位置
                        selectedOuterIndex = outerPager.getCurrentItem();
                        selectedInnerIndex = innerViewPager.getCurrentItem();
                        selectedPosition = absIdx;
                        selectedGift = clickGift;
						
						// Gesture gifts cannot be sent from a tap alone; send waits for a drawing
						// that meets the minimum.
						sendGiftLayout.setEnabled(!selectedGift.isGestureGift());
						//更新手势礼物图片
						if (selectedGift.isGestureGift()) {
							diyGiftView.resetDraw();
							loadGestureBitmap(selectedGift.getGift_id(), selectedGift.getMax_group());
						}
						updateGiftDesc(selectedGift);
					}
				});
				// 添加到水平滑动的viewPager
				viewList.add(inflate);
			}
			// The adapters for this category are stored only after all its pages are built, under
			// the category's outer index.
			gridAdapters.put(i, adapterSubMap);
			//内部ViewPager 滑动到不同位置显示不同礼物数据
			GiftInnerPagerAdapter GiftInnerPagerAdapter = new GiftInnerPagerAdapter(viewList);
			innerViewPager.setAdapter(GiftInnerPagerAdapter);
			innerViewPager.setOffscreenPageLimit(0);
			// Turning an inner page re-selects the first item for gesture categories (a no-op
			// elsewhere) and refreshes the description.
			innerViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Gift gift = giftList.get(outerPager.getCurrentItem());
                    updateGestureSelection(gift);
					updateGiftDesc(selectedGift);
                }
            });
			// The dot indicator starts on the first category; the outer page listener moves it on
			// later category changes.
			if (i == 0) {
				pageIndicator.setViewPager(innerViewPager, false);
			}
		}
		// Pending tab requests are applied again after every bind, because the gesture category
		// index is known only once the data is in.
		selectTabByPending();
	}

    //更新礼物及界面
	private void refreshGiftData() {
		receiverText.setText(receiverName);
        // For sourceType 1 the balance is not requested.
        if (sourceType != 1) {
            requestBalance();
        }
		// The same source as last time keeps the current grids and selection and skips the reload.
		if (!TextUtils.isEmpty(cacheKey) && cacheKey.equals((sourceType + source))) {
			return;
		}
		// An empty bind clears the previous source's pages while new data loads. The new
		// categories are bound when a GiftBeans event reaches onEventGiftUpdate.
		final GiftBeans giftBeans = new GiftBeans();
		giftBeans.setGifts(new ArrayList<Gift>());
		bindGifts(giftBeans);

        if (gridAdapters != null) {
            gridAdapters.clear();
        }
		// The reset selection makes the next non-empty bind pick the first gift again.
		selectedGift = null;
        selectedOuterIndex = 0;
        selectedInnerIndex = 0;
        selectedPosition = 0;
		
		// The key is stored before loading starts, so repeated shows with the same source do not
		// reload.
		cacheKey = sourceType + source;
		GiftMananger.getInstance().loadGifts(getContext(),sourceType,source);
	}

	//重置手势礼物界面显示
	public void resetGestureViews(){
	    diyGiftView.clearDraw();
		heartModelImage.setSelected(false);
		shitModelImage.setSelected(false);
		lipModelImage.setSelected(false);
	}
	
	/**
	 * Passes a callback that reaches this dialog only through a weak reference; the callback runs
	 * refreshBalance.
	 */
	public void requestBalance() {
		if (acountCallBack == null)
			acountCallBack = new AcountCallBack(this);
		UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(),acountCallBack, true);
	}

	//释放资源
	public void releaseResources() {
		// This undoes the registration made in onCreate. dismiss does not call it, so the owner
		// must call it when the dialog is no longer needed.
		EventBus.getDefault().unregister(this);
        if (gestureAnimation != null) {
            gestureAnimation.destroy();
            gestureAnimation.release();
        }
		if (shoppingWrap != null) {
			shoppingWrap.unregister();
		}
		if (beibaoWrap != null) {
			beibaoWrap.destroy();
		}
	}
	
	/**
	 * Picks the first gift of category 0, page 0 with count 1 and then fires the send button, so
	 * the listener receives it. The check mark and stored indexes are not updated here.
	 */
	public void selectFirstGift() {
		try {
			if (gridAdapters != null && gridAdapters.size() > 0) {
				final HashMap<Integer, GiftGridAdapter> viewHashMap = gridAdapters.get(0);
                final GiftGridAdapter GiftGridAdapter = viewHashMap.get(0);
				// 获取到第一个礼物信息
				final ZhiboGift zhiboGift = GiftGridAdapter.getData().get(0);
				selectedGift = zhiboGift;
				selectedGift.setGiftCountEnum(GiftCount._1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendGiftLayout.performClick();
	}

    //初始化组合手势礼物图片并设置绘制尺寸
	public void loadGestureBitmap(final int GiftId, final int maxGroup) {
		// The bitmap is decoded on a new background thread and applied on the UI thread through
		// the view's queue. Each call starts its own thread, so overlapping loads apply in the
		// order they finish.
		new Thread() {
			@Override
			public void run() {
				super.run();
				final Bitmap bitmap = GifUtil.loadGiftBitmap(GiftId);
                diyGiftView.post(new Runnable() {
				    @Override
                    public void run() {
                        diyGiftView.setDIYGift(bitmap, maxGroup);
                    }
                });
			}
		}.start();
	}

	public void setGiftListener(OnGiftDialogListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null or empty source is stored as "", so the cache key never contains the text "null". The
	 * backpack receives the raw argument instead.
	 */
	public void setSource(int sourceType, String source, boolean switchFromOutside) {
		this.sourceType = sourceType;
		this.source = TextUtils.isEmpty(source) ? "" : source;
        if (beibaoWrap != null) {
            beibaoWrap.setTip(sourceType,source);
        }
		this.switchFromOutside = switchFromOutside;
	}

	/**准备弹窗后切换页面*/
	public void setSourceWithTab(int sourceType, String source, boolean switchFromOutside,int defaultTab) {
		setSource(sourceType,source,switchFromOutside);
		this.pendingTab = defaultTab;
	}
	
	public void setRecipient(long anchorId, String receiverName, int roomMode) {
		this.anchorId = anchorId;
		this.receiverName = receiverName;
		this.roomMode = roomMode;
		// The views may not exist yet if this is called before the first show; initViews then
		// reads these fields.
		if (receiverText != null) {
			receiverText.setText(receiverName);
		}
        if (beibaoWrap != null) {
            beibaoWrap.setBeibaoInfo(anchorId,receiverName,roomMode);
        }
	}

    //显示或隐藏礼物描述
	public void updateGiftDesc(ZhiboGift zhiboGift) {
	    // Shows the text when the gift has a description and hides it otherwise, animating the
	    // height between 0 and 30dp over 150ms.
	    if (zhiboGift != null && !TextUtils.isEmpty(zhiboGift.getGift_desc())) {
        	//显示礼物描述
			giftDescText.setText(zhiboGift.getGift_desc());

			// ValueAnimator.cancel also fires onAnimationEnd, so a hide that is cut short first
			// sets GONE, which lets the show below proceed.
			if (hideAnimator != null && hideAnimator.isRunning()) {
				hideAnimator.cancel();
			}
			// 如果显示动画还在执行或者礼物描述已经显示，直接退出
			if ((showAnimator != null && showAnimator.isRunning()) || giftDescText.getVisibility() == View.VISIBLE) {
				return;
			}
			// 执行show动画
			showAnimator = ValueAnimator.ofInt(0, ZhiboUIUtils.dp2px(getContext(), 30));
			showAnimator.setDuration(150);
			showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams layoutParams = giftDescText.getLayoutParams();
					layoutParams.height = (Integer) animation.getAnimatedValue();
					giftDescText.setLayoutParams(layoutParams);
				}
			});
			showAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationEnd(animation);
					// Visibility is set as the animation starts, so the height growth from 0 is
					// seen.
					giftDescText.setVisibility(View.VISIBLE);
				}
			});
			showAnimator.start();
		} else {
			// 如果动画还没有执行完毕，取消show动画
			if (showAnimator != null && showAnimator.isRunning()) {
				showAnimator.cancel();
			}
			// 如果下面动画还在执行或者已经隐藏，直接退出
			if ((hideAnimator != null && hideAnimator.isRunning()) || giftDescText.getVisibility() != View.VISIBLE) {
				return;
			}
			// 执行隐藏动画
			hideAnimator = ValueAnimator.ofInt(ZhiboUIUtils.dp2px(getContext(), 30), 0);
			hideAnimator.setDuration(150);
			hideAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// GONE is applied only after the height reaches 0, so the collapse stays
					// visible.
					giftDescText.setVisibility(View.GONE);
				}
			});
			hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams layoutParams = giftDescText.getLayoutParams();
					layoutParams.height = (Integer) animation.getAnimatedValue();
					giftDescText.setLayoutParams(layoutParams);
				}
			});
			hideAnimator.start();
		}
    }
    
	/**
	 * Posts a switch event only for dialogs opened from outside and only for non-gesture
	 * categories; the last two event arguments are fixed.
	 */
	public void notifySwitchGift(Gift gift) {
		if (switchFromOutside && !gift.isGestureGift()) {
			EventBus.getDefault().post(new EventSwitchGiftDialog(anchorId,receiverName,source,roomMode,true,0));
		}
	}

	//页面跳转
	public void selectTabByPending(){
	    if (!switchFromOutside) {
			return;
		}
		// For 10 the loop does not stop at the first match, so with gesture categories at 2 and 5
		// the pager ends on 5.
		switch (pendingTab){
			case 11:
				beibaoRadio.setChecked(true);
				break;
			case 12:
				shopRadio.setChecked(true);
				break;
			case 10:
				if (giftList != null){
					for (int i = 0; i < giftList.size(); i++) {
						if (giftList.get(i).isGestureGift()){
							giftRadio.setChecked(true);
							outerPager.setCurrentItem(i);
						}
					}
				}

				break;
		}
	}

	//切换手势礼物上方文字提示尺寸和图片
	public void updateGestureHint(boolean toDraw){
		// Draw mode shows a static 90x110dp hand; guide mode is 130x100dp and plays the frame
		// animation.
		ViewGroup.LayoutParams layoutParams = gestureHandImage.getLayoutParams();
		layoutParams.width = ZhiboUIUtils.dp2px(getContext(),toDraw?90:130);
		layoutParams.height = ZhiboUIUtils.dp2px(getContext(),toDraw?110:100);
		gestureHandImage.setLayoutParams(layoutParams);
		if (toDraw) {
			// The frame animation is torn down before the static image replaces it, so frames stop
			// writing to the view.
			if (gestureAnimation != null) {
				gestureAnimation.destroy();
				gestureAnimation.release();
			}
			gestureHandImage.clearAnimation();
			gestureHandImage.setImageResource(R.mipmap.gesture_hand);
			gestureHandImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			guideText.setText(R.string.gesture_draw_tip);
			gestureHandImage.setVisibility(View.VISIBLE);
			guideText.setVisibility(View.VISIBLE);
		}else {
			// A new animation starts only when none is running, so repeated calls do not restart
			// the loop.
			if (gestureAnimation == null || !gestureAnimation.isRunning()){
				gestureAnimation = AnimationDrawablePlay.create().bindImageView(gestureHandImage).setFrames(shouResIds,15,true).setRepeat(true).start();
			}
			guideText.setText(R.string.gesture_gift_guide);
		}
	}

	public void refreshBalance(){
		try {
			// The event is posted before parsing, so a non-numeric balance still updates other
			// listeners; the NumberFormatException from Long.valueOf is then caught and the label
			// keeps its old text.
			String totalVitualRemain = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(),null, false);
			EventBus.getDefault().post(new UpdateUserAcount(totalVitualRemain));
			showBalance(Long.valueOf(totalVitualRemain));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showBalance(long balance_point) {
		String totalVitualRemain = ZhiboCustomUtil.formatPoint(getContext(),balance_point);
		// Can be called before onCreate has built the label.
		if(balanceText!=null) {
			balanceText.setText(totalVitualRemain);
			balanceText.invalidate();
		}
	}

	@Override
	public void onGestureCountChanged(int currentCount) {
		try {
			String tip;
			// Below the gift's minimum, the sign image is hidden and send is disabled. Otherwise
			// the total is price × count × group_once; for example, 10 × 20 × 2 gives 400. A null
			// selectedGift throws and is caught, leaving the hint unchanged.
			if (currentCount < selectedGift.getMin_group()) {
				signImage.setVisibility(View.GONE);
				sendGiftLayout.setEnabled(false);
				tip = getContext().getResources().getString(R.string.gesture_gift_min_tip, selectedGift.getMin_group());
			} else {
				signImage.setVisibility(View.VISIBLE);
				sendGiftLayout.setEnabled(true);
				tip = getContext().getResources().getString(R.string.gesture_gift_des, currentCount, selectedGift.getGift_price()*currentCount*selectedGift.getGroup_once());
			}
			gestureGiftDesText.setVisibility(View.VISIBLE);
			gestureGiftDesText.setText(tip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGestureDrawBegin() {
		// Switching to the static hint stops the guide animation before the hand is hidden for
		// drawing.
		updateGestureHint(true);
		//隐藏箭头和文字
		gestureHandImage.setVisibility(View.INVISIBLE);
		guideText.setVisibility(View.INVISIBLE);
		// Starting a free drawing clears any model shape and model choice.
		resetGestureViews();
	}

	@Override
	public void onGestureDrawInvalid() {
		updateGestureHint(true);
		// An invalid drawing hides the cost text and the sign image and keeps send disabled until
		// a valid count is reported.
		gestureGiftDesText.setVisibility(View.GONE);
		signImage.setVisibility(View.GONE);
		sendGiftLayout.setEnabled(false);
	}

	@Override
	public void dismiss() {
		// A running guide animation is swapped for the static hint before closing.
		if (gestureAnimation != null) {
        	updateGestureHint(true);
		}
		// On outer page 1, gesture mode is left first and the real dismiss waits 50ms, after which
		// the pager returns to page 0 without animation. Other pages close at once.
		if (outerPager != null && outerPager.getCurrentItem() == 1) {
			setGestureMode(false);
			// The Handler posts to the looper of the thread calling dismiss.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					GiftDialog.super.dismiss();
					outerPager.setCurrentItem(0,false);
				}
			},50);
		}else {
			super.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Only the category radio group is handled here.
		if (radioGroup.getId() != R.id.rg_big_sort) {
			return;
		}
		if (checkedId == R.id.rdobtn_gift) {
            giftLayout.setVisibility(View.VISIBLE);
			beibaoWrap.hide();
			shoppingWrap.setShoppingVisible(false);
			// The switch event is skipped while no categories are bound, so the current item index
			// is never looked up in an empty list.
			if(giftList !=null && giftList.size() > 0)
			notifySwitchGift(giftList.get(outerPager.getCurrentItem()));
		} else if (checkedId == R.id.rdobtn_beibao) {
            giftLayout.setVisibility(View.GONE);
			beibaoWrap.show3();
			shoppingWrap.setShoppingVisible(false);
		} else if (checkedId == R.id.rdobtn_shop) {
            giftLayout.setVisibility(View.GONE);
			beibaoWrap.hide();
			shoppingWrap.setShoppingVisible(true);
		}
	}

	@Override
	public void onClick(View view) {
		// Balance and recharge taps open the recharge page with the current balance string, going
		// through the same phone-binding check.
		if (view.getId() == R.id.tv_u_balance || view.getId() == R.id.tv_recharge_btn) {
			final String totalVitualRemain = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(),null, false);
			showRechargeDialog(getContext(),totalVitualRemain);
		} else if (view.getId() == R.id.fly_send_gift) {
			if (listener != null) {
				if (selectedGift != null) {
					selectedGift.setGiftCountEnum(selectedGift.getGiftCountEnum());
				}
				if (selectedGift!=null && selectedGift.isGestureGift()) {
                    // For gesture gifts the number sent is drawn points × group_once; for example,
                    // 15 points × 3 gives 45. The canvas size and point list go with it.
                    selectedGift.setGiftNum(diyGiftView.getDrawPointsCount()*selectedGift.getGroup_once());
                    selectedGift.setDIYCanvasWidth(diyGiftView.getWidth());
					selectedGift.setDIYCanvasHeight(diyGiftView.getHeight());
                    selectedGift.setDIYDrawPoints(diyGiftView.getDrawPoints());
                }
				// The listener is called even when nothing is selected, so it receives null in
				// that case.
				listener.onGiftSend(selectedGift,anchorId,roomMode);
                // Sending a gesture gift closes the dialog; other gifts leave it open for repeated
                // sends.
                if (selectedGift != null && selectedGift.isGestureGift()) {
                    dismiss();
                }
			}
		} else if (view.getId() == R.id.iv_close || view.getId() == R.id.cly_gift_root) {
			dismiss();
        } else if (view.getId() == R.id.tv_clear) {
            diyGiftView.clearDraw();
			diyGiftView.resetDraw();
			heartModelImage.setSelected(false);
			shitModelImage.setSelected(false);
			lipModelImage.setSelected(false);
        } else if (view.getId() == R.id.iv_model_heart) {
			// A second tap on a selected model clears the canvas; a first tap draws the model
			// shape. The selected flag is then toggled to match.
			if (heartModelImage.isSelected()) {
				diyGiftView.clearDraw();
				diyGiftView.resetDraw();
			} else {
				diyGiftView.drawHeartModel();
			}
			heartModelImage.setSelected(!heartModelImage.isSelected());
			shitModelImage.setSelected(false);
			lipModelImage.setSelected(false);
            updateGestureHint(true);
            //点击后隐藏箭头和文字
            gestureHandImage.setVisibility(View.INVISIBLE);
            guideText.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.iv_model_shit) {
			// This model only toggles its selected state and clears the other two; nothing is
			// drawn.
			heartModelImage.setSelected(false);
			shitModelImage.setSelected(!shitModelImage.isSelected());
			lipModelImage.setSelected(false);
		} else if (view.getId() == R.id.iv_model_lip) {
            updateGestureHint(true);
            //点击后隐藏箭头和文字
            gestureHandImage.setVisibility(View.INVISIBLE);
            guideText.setVisibility(View.INVISIBLE);
			heartModelImage.setSelected(false);
			shitModelImage.setSelected(false);

			// Same toggle as the heart model, except the guide hint is switched before the canvas
			// changes.
			if (lipModelImage.isSelected()) {
				diyGiftView.clearDraw();
				diyGiftView.resetDraw();
			} else {
				diyGiftView.drawLipModel();
			}
			lipModelImage.setSelected(!lipModelImage.isSelected());
		}else if (view.getId() == R.id.tv_gift_sign_tip) {
			new GiftSignDesDialog(getContext()).show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration is guarded because onCreate can run again for the same dialog instance, and
		// EventBus rejects duplicate registration.
		super.onCreate(savedInstanceState);
		
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

        // The preferences must exist before setGestureMode reads the guide flag.
        sharedPrefs = new UtilSharedP(getContext());

		View view = View.inflate(getContext(), R.layout.dialog_gift, null);
		// The window is set up after the content view is attached, and the views are looked up
		// before setupWindow registers listeners that use them.
		setContentView(view);
		setFullScreen();

		initViews(view);
		setupWindow();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// The gift that was selected when the dialog closed is reported with the dismissal.
		if (listener != null) {
			listener.onDialogDismissed(dialogInterface,selectedGift);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGiftUpdate(GiftBeans GiftBeansRet) {
		// A null event or null category list is ignored. An empty list still rebinds and clears
		// the grids.
		if (GiftBeansRet == null || GiftBeansRet.getGifts() == null) {
			return;
		}
		bindGifts(GiftBeansRet);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventSendBeibaoGift(GiftBeibaoBean beibaoBean) {
		// Gifts not found in the catalog get a minimal object with id, name and property from the
		// backpack entry.
		ZhiboGift tmpGift = GiftMananger.getInstance().getGift(beibaoBean.getGift_id());
		if (tmpGift == null) {
			tmpGift = new ZhiboGift();
			tmpGift.setGift_id(beibaoBean.getGift_id());
			tmpGift.setGift_name(beibaoBean.getGift_name());
			tmpGift.setGift_property(beibaoBean.getGift_property());
		}
		// The backpack fields are set on the clone rather than on the catalog gift.
		ZhiboGift sendGift = (ZhiboGift) tmpGift.clone();
		sendGift.setBeibaoNum(beibaoBean.getGift_num());
		sendGift.setGiftNum(beibaoBean.getGiftNum());
		sendGift.setBeibao(true);
		sendGift.setExpire_ts(beibaoBean.getExpire_ts());
		// A gift listed for auto-send goes only to the current anchor; for anyone else a toast is
		// shown and nothing is sent.
		if (AutoSendManager.getInstance().isAutoSendGift(sendGift.getGift_id()) && anchorId != LogicCenter.getInstance().getAnchorUserId()) {
			ToastUtil.showToast(context, "该礼物只能送给主播");
			return;
		}
		if (listener != null) {
			listener.onGiftSend(sendGift, anchorId, roomMode);
		}
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// An existing selection is moved back to the first gift of the first category, and every
		// pager returns to page 0, so each show starts at the top.
		if (selectedGift != null) {
			GiftGridAdapter viewGiftAdapter = gridAdapters.get(selectedOuterIndex).get(selectedInnerIndex);
			if (viewGiftAdapter != null) {
			    selectedGift.setChecked(false);
			    selectedGift.setGiftCountEnum(GiftCount._0);
				viewGiftAdapter.notifyItemChanged(selectedPosition);
			}
            selectedOuterIndex = 0;
            selectedInnerIndex = 0;
            selectedPosition = 0;
			// Category 0 may have no items, and then has no page 0 adapter: nothing stays selected.
			HashMap<Integer, GiftGridAdapter> firstAdapters = gridAdapters.get(0);
			// Category 0 may have no items, and then has no page 0 adapter: nothing stays
			// selected.
			GiftGridAdapter gridAdapter = firstAdapters != null ? firstAdapters.get(selectedInnerIndex) : null;
			if (gridAdapter != null) {
				selectedGift = gridAdapter.getData().get(selectedPosition);
				selectedGift.setChecked(true);
				selectedGift.setGiftCountEnum(GiftCount._1);

				gridAdapter.notifyItemChanged(selectedPosition);
			} else {
				selectedGift = null;
			}
			outerPager.setCurrentItem(0,false);
			for (ViewPager _viewPager : pagerList) {
				_viewPager.setCurrentItem(0,false);
			}
			updateGiftDesc(selectedGift);
		}
		// Reloading comes after the reset, so a new source clears these grids; with the same
		// source the reset selection stays.
		refreshGiftData();
		if (listener != null) {
			listener.onDialogShown(dialogInterface);
		}
		// Runs here as well as after bind, so a tab that needs no gift data (backpack, shop)
		// switches at once.
		selectTabByPending();
		if (beibaoWrap != null) {
			beibaoWrap.onResume();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserReCharge(UserPointRet userPointRet){
		requestBalance();
	}
	
	/**
	 * The weak reference lets a callback that is still pending avoid holding the dialog in memory;
	 * if the dialog is gone, get() returns null and the call fails into the catch.
	 */
	private static class AcountCallBack implements Runnable {
		WeakReference<GiftDialog> dialog;
		
		public AcountCallBack(GiftDialog giftDialogNew) {
			dialog = new WeakReference<GiftDialog>(giftDialogNew);
		}

		@Override
		public void run() {
			try {
				dialog.get().refreshBalance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Implemented by the dialog's owner: sends, shows and dismissals are passed to it, and send
	 * may receive a null gift.
	 */
	public interface OnGiftDialogListener {
		public void onGiftSend(ZhiboGift gift, long anchorId, int roomMode);

		public void onDialogShown(DialogInterface dialog);
		
		public void onDialogDismissed(DialogInterface dialog, ZhiboGift gift);
	}
	/** Hides the gesture guide (hand and tip), as a model choice does; the room guide closes it. */
	public void hideGuide() {
		// guideText is null before onCreate, and in that case nothing is hidden.
		if (guideText == null) return;
		gestureHandImage.setVisibility(View.INVISIBLE);
		guideText.setVisibility(View.INVISIBLE);
	}
}
