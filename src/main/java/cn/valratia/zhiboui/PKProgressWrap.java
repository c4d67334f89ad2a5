/*
 * Drives a lazily inflated two-sided comparison panel: two money totals, a progress bar split by
 * their ratio, a light animation placed at the split, and per-side number and frame animations.
 * The constructor inflates the stub and hides the panel; showResult fills the totals and shows it;
 * updateNumAnim accumulates an amount on one side and replays that side's frames. hide either
 * hides at once or posts a 60-second delayed hide through hideHandler, which also posts a
 * CONNECT_STATE_PK_END event. The isAuto flag is shared by showResult, hide and the handler.
 * release nulls the handler, so hide(true) cannot be used after it.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoMic;
import cn.valratia.zhiboanim.FengCaiAni;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class PKProgressWrap{

	/**
	 * A ViewStub can be inflated only once, so initViews keeps the inflated view in container and
	 * guards against inflating again.
	 */
	private final ViewStub viewStub;//对象创建很好的延迟加载传递过来的，我们这个控件在很多时候不要显示，用到时候才显示，拖过之后可以把ViewStub变成普通控件对象
	private LinearLayout container;//PK去全部的总的大伞
	private MyPkProgressView progressView;//PK的对进度条
	private TextView tvAllMoneyWe;//1号的总金额
	private TextView tvAllMoneyOth;//2号的总金额
	private TextView tvwe,tvoth;//1号和2号的身份（自己/对方）
	private ImageView iv_wenum_ani,iv_othnum_ani,iv_light;//数字动画和光效图片
	/**
	 * Set from dp2px of 3 and used as the spacing term when positioning iv_light.
	 */
	private float width_light_dp;//光的距离
	private AnimationDrawablePlay lightAnim;//光圈动效
	private Context context;
	private AnimationDrawablePlay wepkNumAnim,othpkNumAnim;//关于PK的控件
	/**
	 * Clears pending hide messages so no delayed hide fires afterwards, then destroys and releases
	 * each animation and nulls it.
	 */
	public void release(){
		if(hideHandler!=null) {
			hideHandler.removeCallbacksAndMessages(null);
			hideHandler=null;
		}
		if(wepkNumAnim!=null)
		{
			wepkNumAnim.destroy();//销毁的时候销毁动画效果
			wepkNumAnim.release();
			wepkNumAnim=null;
		}
		if(othpkNumAnim!=null)
		{
			othpkNumAnim.destroy();
			othpkNumAnim.release();
			othpkNumAnim=null;
		}
		if(lightAnim!=null)
		{
			lightAnim.destroy();
			lightAnim.release();
			lightAnim=null;
		}
		context=null;
	}
	/**
	 * Only destroys the animations, so lightAnim can be restarted later by setAllMoneyView through
	 * start().
	 */
	private void stopNumAnims(){//停止动画
		if(wepkNumAnim!=null)
		{
			wepkNumAnim.destroy();//销毁的时候销毁动画效果
		}
		if(othpkNumAnim!=null)
		{
			othpkNumAnim.destroy();
		}
		if(lightAnim!=null)
		{
			lightAnim.destroy();
		}
	}
	/**
	 * Three text views per side, handed to FengCaiAni in initViews.
	 */
	private final TextView[] tvPKNumWe=new TextView[3];
	private final TextView[] tvPKNumOth=new TextView[3];




	public PKProgressWrap(Context context, ViewStub viewStub) {//构造函数，先从布局加载出来
		this.context = context;
		this.viewStub = viewStub;
		initViews();
	}
	private boolean isAuto=false;//为true时（显示结果后）延迟隐藏不执行
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object.
	 */
	Handler hideHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 1 is sent only by hide(true); if showResult runs before it arrives, isAuto
			// is true and the hide is skipped.
			if(msg.what==1 && !isAuto){//自动隐藏
				container.setVisibility(View.GONE);
				stopNumAnims();
				EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_PK_END));
			}
		};
	};
	private void initViews(){//控件初始化
		if(container==null){
			container = (LinearLayout) viewStub.inflate();//加载布局文件的创造对象
			progressView = (MyPkProgressView) container.findViewById(R.id.pk_progress);
			tvAllMoneyWe = (TextView) container.findViewById(R.id.tv_pk_wemoney);
			tvAllMoneyOth = (TextView) container.findViewById(R.id.tv_pk_othermoney);
			tvwe = (TextView) container.findViewById(R.id.textView_pk_we);
			tvoth= (TextView) container.findViewById(R.id.textView_pk_oth);
			iv_wenum_ani = (ImageView)container.findViewById(R.id.iv_wenum_ani);
			iv_othnum_ani = (ImageView)container.findViewById(R.id.iv_othnum_ani);
			iv_light=(ImageView)container.findViewById(R.id.iv_light);
			// 0.5 shows an even split before any totals arrive.
			progressView.setProgress(0.5f);

			tvPKNumWe[0]=(TextView) container.findViewById(R.id.tv_pknum_we1);
			tvPKNumWe[1]=(TextView) container.findViewById(R.id.tv_pknum_we2);
			tvPKNumWe[2]=(TextView) container.findViewById(R.id.tv_pknum_we3);

			tvPKNumOth[0]=(TextView) container.findViewById(R.id.tv_pknum_oth1);
			tvPKNumOth[1]=(TextView) container.findViewById(R.id.tv_pknum_oth2);
			tvPKNumOth[2]=(TextView) container.findViewById(R.id.tv_pknum_oth3);

			weAni=new FengCaiAni(context,tvPKNumWe);
			othAni=new FengCaiAni(context,tvPKNumOth);
			// Starts hidden; only setAllMoneyView makes the panel visible.
			container.setVisibility(View.GONE);
			width_light_dp=ZhiboUIUtils.dp2px(container.getContext(),3);
		}
	}

	public void setSelfFirst(boolean selfFirst) { //本人是不是在第一条
		if(selfFirst){
			tvwe.setText(R.string.self);
			tvoth.setText(R.string.other);
		}else {
			tvwe.setText(R.string.other);
			tvoth.setText(R.string.self);
		}
	}
	/**
	 * Totals are passed in display order: with isSelfFirst false and (100, 300), the first side
	 * shows 300 and the second shows 100.
	 */
	public void showResult(boolean isSelfFirst, long weWinMoney, long oweWinMoney){//按自己是否在第一条决定金额顺序
		isAuto=true;
		if(isSelfFirst) {
			setAllMoneyView(weWinMoney, oweWinMoney);
		}else{
			setAllMoneyView(oweWinMoney, weWinMoney);
		}
	}
	private FengCaiAni weAni,othAni;
	/**
	 * Both side animations are destroyed and nulled first, so every call starts a fresh one. isTop
	 * picks first or last, and isSelfFirst picks the side: top with self first goes to the we
	 * side, non-top with self first goes to the other side, and the reverse when self is second.
	 */
	public void updateNumAnim(boolean isSelfFirst, boolean isTop, long first, long last){
		int[] weFengcaiAnims = {R.mipmap.pk_text_we1, R.mipmap.pk_text_we2, R.mipmap.pk_text_we3, R.mipmap.pk_text_we3, R.mipmap.pk_text_we3, R.mipmap.pk_text_we4, R.mipmap.pk_text_we4, R.mipmap.pk_text_we4, R.mipmap.pk_text_we5, R.mipmap.pk_text_we5, R.mipmap.pk_text_we5, R.mipmap.pk_text_we6, R.mipmap.pk_text_we6, R.mipmap.pk_text_we6, R.mipmap.pk_text_we7, R.mipmap.pk_text_we7, R.mipmap.pk_text_we7, R.mipmap.pk_text_we8};
		int[] othFengcaiAnims = {R.mipmap.pk_text_oth1, R.mipmap.pk_text_oth2, R.mipmap.pk_text_oth3, R.mipmap.pk_text_oth4, R.mipmap.pk_text_oth4, R.mipmap.pk_text_oth5, R.mipmap.pk_text_oth6, R.mipmap.pk_text_oth7, R.mipmap.pk_text_oth7, R.mipmap.pk_text_oth8, R.mipmap.pk_text_oth9, R.mipmap.pk_text_oth10, R.mipmap.pk_text_oth11, R.mipmap.pk_text_oth11, R.mipmap.pk_text_oth12, R.mipmap.pk_text_oth12, R.mipmap.pk_text_oth13};
		if(wepkNumAnim!=null)
		{
			wepkNumAnim.destroy();//销毁的时候销毁动画效果
			wepkNumAnim.release();
			wepkNumAnim=null;
		}
		if(othpkNumAnim!=null)
		{
			othpkNumAnim.destroy();
			othpkNumAnim.release();
			othpkNumAnim=null;
		}
		if(isTop){
			if(isSelfFirst){//自己在第一条
				weAni.accumulate(first,true);//自己的累加钱数
				if(wepkNumAnim==null)
				{
					wepkNumAnim = AnimationDrawablePlay.create().bindImageView(iv_wenum_ani).setFrames(weFengcaiAnims, 100, false).start();//设置第一条小动画
				}
			}else {//第二条，对方的钱在首位
				othAni.accumulate(first,true);//累加，对方的第一条都要给动画
				if(othpkNumAnim==null)
				{
					othpkNumAnim= AnimationDrawablePlay.create().bindImageView(iv_othnum_ani).setFrames(othFengcaiAnims, 100, false).start();
				}
			}
		}else {//自己是第二条，对方接下来的收益再第一条
			if(isSelfFirst){
				othAni.accumulate(last,true);
				if(othpkNumAnim==null)
				{
					othpkNumAnim= AnimationDrawablePlay.create().bindImageView(iv_othnum_ani).setFrames(othFengcaiAnims, 100, false).start();
				}
			}else {
				weAni.accumulate(last,true);
				if(wepkNumAnim==null)
				{
					wepkNumAnim = AnimationDrawablePlay.create().bindImageView(iv_wenum_ani).setFrames(weFengcaiAnims, 100, false).start();//设置小动画
				}
			}
		}
	}
	private void setAllMoneyView(long weWinMoney, long oweWinMoney) {
		int[] lightArray = {R.mipmap.pk_light1,R.mipmap.pk_light2,R.mipmap.pk_light3,R.mipmap.pk_light4,R.mipmap.pk_light5,R.mipmap.pk_light6,R.mipmap.pk_light7,R.mipmap.pk_light8,R.mipmap.pk_light9,R.mipmap.pk_light10,R.mipmap.pk_light11,R.mipmap.pk_light12,R.mipmap.pk_light13,R.mipmap.pk_light14,R.mipmap.pk_light15,R.mipmap.pk_light16,R.mipmap.pk_light17,R.mipmap.pk_light18,R.mipmap.pk_light19,R.mipmap.pk_light20,R.mipmap.pk_light21,R.mipmap.pk_light22,R.mipmap.pk_light23,R.mipmap.pk_light24,R.mipmap.pk_light25,R.mipmap.pk_light26,R.mipmap.pk_light27,R.mipmap.pk_light28,R.mipmap.pk_light29,R.mipmap.pk_light30,R.mipmap.pk_light31,R.mipmap.pk_light32,R.mipmap.pk_light33,R.mipmap.pk_light34,R.mipmap.pk_light35,R.mipmap.pk_light36,R.mipmap.pk_light37,R.mipmap.pk_light38,R.mipmap.pk_light39,R.mipmap.pk_light40,R.mipmap.pk_light41,R.mipmap.pk_light42,R.mipmap.pk_light43,R.mipmap.pk_light44,R.mipmap.pk_light45};

		// Only destroyed here; the same instance is restarted with start() at the end.
		if(lightAnim!=null)
		{
			lightAnim.destroy();
		}
		if(tvAllMoneyWe !=null)
			tvAllMoneyWe.setText(weWinMoney+"");
		if(tvAllMoneyOth!=null)
			tvAllMoneyOth.setText(oweWinMoney+"");

		container.setVisibility(View.VISIBLE);
		float progress;
		long totalNum=weWinMoney+oweWinMoney;
		if(totalNum==0){
			progressView.setProgress(0.5f);
			progress=0.5f;
		}else {
			float percent=1.0f;
			BigDecimal d1=new BigDecimal(Double.toString(weWinMoney));
			BigDecimal d2=new BigDecimal(Double.toString(totalNum));
			// The ratio is rounded half-up to 2 decimals. Example: 1 of 100 gives 0.01, raised to
			// 0.03 because weWinMoney > 0; 299 of 300 gives 1.00, lowered to 0.97 because
			// oweWinMoney > 0.
			BigDecimal d3=d1.divide(d2,2,BigDecimal.ROUND_HALF_UP);
			percent=(float) d3.doubleValue();
			if(weWinMoney>0 && percent<0.03) {
				percent=0.03f;
				progressView.setProgress(percent);
			}else if(oweWinMoney>0 && percent>0.97){
				percent=0.97f;
				progressView.setProgress(percent);
			} else {
				progressView.setProgress(percent);
			}
			progress=percent;
		}

		// The context must be an Activity, or this cast throws ClassCastException.
		float screenWidth= ZhiboUIUtils.getScreenWidth((Activity) context);
		float space=width_light_dp;
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)iv_light.getLayoutParams();

		// Example: screen width 1080, space 6 and progress 0.5 give (1080 - 6) * 0.5 - 12 = 525 as
		// the left margin.
		float ff= (screenWidth-space)*progress-space*2.0f;
		lp.leftMargin=(int)ff;
		iv_light.setLayoutParams(lp);

		if(lightAnim==null){
			lightAnim = AnimationDrawablePlay.create().bindImageView(iv_light).setFrames(lightArray,100, true).start();
		}else {
			lightAnim.start();
		}
	}

	/**
	 * The parameter shadows the field. The field is cleared so that a delayed hide fires unless
	 * showResult runs again first.
	 */
	public void hide(boolean isAuto) {
		this.isAuto=false;
		if(isAuto){
			// 1000 * 60 = 60000 ms.
			hideHandler.sendEmptyMessageDelayed(1,1000*60);//延迟60秒
		}else {
			// The immediate path posts no end event; only the handler path does.
			stopNumAnims();
			container.setVisibility(View.GONE);
		}


	}

}
