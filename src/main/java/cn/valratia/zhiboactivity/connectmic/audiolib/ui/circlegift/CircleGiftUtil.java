/*
 * Runs a circular gift panel inside a given RelativeLayout: a looping gallery of gifts, sort tabs,
 * a count popup, a balance label, and a highlight that joins a pointer image to a chosen anchor
 * view with a line. show registers with EventBus and requests gifts for the uid, and onGetGiftData
 * fills the shared gifts list that the adapter reads. Scroll selection sets selectedGift and
 * resets giftNum, a tap on a gift hands it to OnCircleGiftListener, and hide tears the overlays
 * down and unregisters. The highlight geometry runs as a chain: showFrom waits, showLight calls
 * prepareAnchor, whose steps fill startPoint, centerPoint, radius, halfSize, endPoint, angle and
 * linePoint in that order, and drawLine then reads them. The slide animation and playGiftAnimation
 * reuse the same point fields, so the last geometry pass decides where both draw.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.event.EventSwitchGiftDialog;
import com.brirovio.sina.libcommon.event.UpdateUserAcount;
import com.brirovio.sina.libcommon.info.Gift;
import com.brirovio.sina.libcommon.info.GiftBeans;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.GiftDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click and radio-group listener, so onClick and onCheckedChanged dispatch by view
 * id.
 */
public class CircleGiftUtil implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Vertical correction in dp, subtracted from window locations in computeViewCenter,
     * computeStartPoint and showLight after conversion with dp2px at each use.
     */
    public static final int ROOT_PADDING_DP = 0;

    private final RelativeLayout rootLayout;
    private final Context context;
    
    /** 当前是否显示了礼物面板 */
    public static boolean giftPanelShown;
    
    /**
     * Half the anchor view's width, set by computeViewCenter; computeAngle subtracts it from the
     * pointer-to-anchor distance so the line stops at the anchor's edge rather than its center.
     */
    private int radius = 0;
    /**
     * Half of 86dp in pixels, set by computeStartPoint; it is both the offset from pointView's
     * corner to startPoint and the radius at which computeLinePoint places the line's near end.
     */
    private int halfSize = 0;
    /**
     * The adapter holds this same list, so onGetGiftData replaces its contents in place rather
     * than assigning a new list.
     */
    private final ArrayList<ZhiboGift> gifts = new ArrayList<>();
    private long liveId;
    private int giftType;
    private GalleryRecyclerView recyclerView;
    
    /**
     * Working points reused across geometry calls: centerPoint is the anchor or moving light
     * center, startPoint the pointer center, endPoint the line's far end and linePoint its near
     * end on the pointer's rim.
     */
    private Point centerPoint = new Point();
    private Point startPoint = new Point();
    private Point endPoint = new Point();
    private Point linePoint = new Point();
    
    private SampleAdapter giftAdapter;
    private TurnLayoutManager layoutManager;
    private ZhiboGift selectedGift;
    /**
     * Adapter position of the selected row, not a gift index: the looping adapter's positions run
     * far past gifts.size(), and notifyItemChanged needs the adapter position.
     */
    private int selectedPosition;
    
    /**
     * Handed out by getPositionArray and reset to -1, -1 by hide; nothing else in this class
     * writes it.
     */
    private final int[] positionArray = {-1, -1};
    
    /**
     * Degrees from straight up, positive to the right of the pointer and negative to the left;
     * written by computeAngle and read by computeLinePoint and drawLine.
     */
    private int angle;
    private TextView moneyText;
    private TextView rechargeText;
    private TextView numText;
    private RelativeLayout relaup;
    private RecyclerView numRecylerView;
    private GiftChooseAdapter numAdapter;
    ArrayList<GiftChooseAdapter.GiftNum> numDatas;
    
    private String uid;
    private String sessionId;
    /**
     * Count that the next send carries; selecting a gift resets it to 1, the count popup sets it,
     * and hide resets it to 1.
     */
    private int giftNum = 1;
    private RadioButton hotRadioButton;
    private ImageView lightView;
    private ImageView pointView;
    private GiftLineView lineView;
    private AcountCallBack acountCallBack;
    /**
     * Holds "0" followed by the uid of the last gift load; show skips reloading while it still
     * matches.
     */
    private String lastTag;
    private OnCircleGiftListener listener;
    /**
     * Stays true until the gallery has jumped to its looping start position, which happens once,
     * in either initRecycler or onGetGiftData.
     */
    boolean firstLoad = true;
    private RecyclerView.OnScrollListener onScrollListener;

    /**
     * @param rootLayout 圆形礼物面板的根view
     *
     */
    public CircleGiftUtil(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.context = rootLayout.getContext();

        // Views are wired and the balance request fires during construction, so rootLayout must
        // already hold the panel's inflated children.
        initViews();
    }

    /**
     * Finds the anchor view's center in window coordinates and records its half-width in radius.
     * Both axes use the half-width, so the anchor is treated as square. Example: an 80px-wide view
     * at window (100, 500) gives radius 40 and center (140, 540) before the padding corrections.
     * The second padding subtraction applies only while lightView is null, which is the first
     * showLight after construction or hide; the sliding path in showLight applies its own.
     */
    private Point computeViewCenter(View view) {
        if (centerPoint == null){
            centerPoint = new Point();
        }
        radius = view.getWidth() / 2;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        location[1] = location[1] - ZhiboUIUtils.dp2px(view.getContext(), ROOT_PADDING_DP);
        Log.d("itemClick", "iv_mai2 x=" + location[0] + ",y=" + location[1]);
        int w = radius;
        int h = radius;

        int centerX = location[0] + w;
        int centerY = location[1] + h;
        if (lightView == null) {
            centerY = centerY - ZhiboUIUtils.dp2px(view.getContext(), ROOT_PADDING_DP);
        }

        centerPoint.set(centerX, centerY);
        return centerPoint;
    }

    /**
     * Looks up the panel's child views by id and registers this object on the number selector, the
     * recharge text and the sort group before building the gift gallery.
     */
    private void initViews() {
        this.recyclerView = rootLayout.findViewById(R.id.recycler_view_circle);
        pointView = (ImageView) rootLayout.findViewById(R.id.iv_point);
        relaup = (RelativeLayout) rootLayout.findViewById(R.id.rela_gift_num_sel);
        moneyText = (TextView) rootLayout.findViewById(R.id.tv_money);
        rechargeText = (TextView) rootLayout.findViewById(R.id.tv_recharge);
        numText = (TextView) rootLayout.findViewById(R.id.tv_select_num);
        RadioGroup rdogp_gift_sort = (RadioGroup) rootLayout.findViewById(R.id.rdogp_gift_sort);
        rdogp_gift_sort.setOnCheckedChangeListener(this);
        hotRadioButton = (RadioButton) rootLayout.findViewById(R.id.rdobtn_gift_hot);
        relaup.setOnClickListener(this);
        rechargeText.setOnClickListener(this);

        initRecycler();
        
        loadBalance(context);

        // Forces the personalized sort tab visible, whatever its layout visibility.
        rootLayout.findViewById(R.id.rdobtn_gift_personalized).setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every frame of the light's slide. It recomputes centerPoint from the light's current
     * position instead of from an anchor view, then reruns the angle, line-point and drawing
     * steps, so the line and the rotations follow the light while it moves.
     */
    private void updateGiftPosition(Float animatedValue){
        int w = lightView.getWidth();
        int h = lightView.getHeight();
        float x = lightView.getX();
        float y = lightView.getY();
        int centerX = (int) (x + w / 2);
        int centerY = (int) (y  + h / 2);
        if (centerPoint == null) {
            centerPoint = new Point();
        }

        centerPoint.set(centerX, centerY);
        computeAngle(centerPoint.x, centerPoint.y, startPoint.x,
                startPoint.y);
        computeLinePoint(angle);
        drawLine();
    }

    /**
     * 初始化gift的recycler
     */
    private void initRecycler() {
        // Width and row height reach TurnLayoutManager in pixels, converted from dp here.
        int width = ZhiboUIUtils.dp2px(context, 265f);
        int itemHeight = ZhiboUIUtils.dp2px(context, 75f);

        giftAdapter = new SampleAdapter(context, gifts);
        // A tap on a gift's child view stamps the current giftNum onto that gift before the gift
        // goes to the listener.
        giftAdapter.setOnChildClickListener(new SampleAdapter.OnChildClickListener() {

            @Override
            public void onChildClick(View view, int realPosition, ZhiboGift gift) {
                if (gifts == null || gifts.size() <= 0) {
                    return;
                }

                if (gift != null) {
                    gift.setGiftNum(giftNum);
                }
                if (listener != null) {
                    listener.onGiftChosen(gift, liveId, 0);// 礼物列表中礼物发送的情况
                }
            }
        });
        layoutManager = new TurnLayoutManager(context, Gravity.END, 0, width,
                itemHeight, false);
        // Runs when the gallery settles on a row. realPosition is an adapter position in the
        // looping range, so it is reduced modulo the gift count: with 5 gifts, realPosition
        // 1073741827 maps to gift 2.
        recyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {

            @Override
            public void onViewSelected(View view, int realPosition) {
                if (gifts == null || gifts.size() <= 0) {
                    return;
                }

                int position = realPosition % gifts.size();
                // The previous gift is unchecked and its row redrawn first, so the old row drops
                // its checked state before the new one gains it.
                if (selectedGift != null) {
                    selectedGift.setChecked(false);
                    giftAdapter.notifyItemChanged(selectedPosition);
                }
                if(gifts != null && gifts.size() > position) {
                    selectedGift = gifts.get(position);
                    selectedGift.setChecked(true);
                    selectedGift.setShowAnim(true);
                    giftNum = 1;
                    selectedGift.setGiftNum(giftNum);
                    if (numText != null) {
                        // The count label resets to "1", and giftNum resets with it, so the gift
                        // carries the count that is shown.
                        numText.setText("1");
                    }
                }
                // Kept as the adapter position, because the next selection passes it to
                // notifyItemChanged to redraw this row.
                selectedPosition = realPosition;
                giftAdapter.notifyItemChanged(selectedPosition);
                Log.d("realPosition", "" + position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(giftAdapter);
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.setCanAlpha(false);
        recyclerView.setCanScale(false);
        recyclerView.setToBig(true);
        recyclerView.addOnScrollListener(onScrollListener);
        // With no item animator, notifyItemChanged on selection rebinds rows in place without the
        // default change animation.
        recyclerView.setItemAnimator(null);
        giftAdapter.notifyDataSetChanged();
        // Runs only when gifts are already present; otherwise firstLoad stays true and
        // onGetGiftData makes this jump once data arrives.
        if (gifts != null && gifts.size() > 0) {
            // 从列表中间附近开始，使其可双向循环滚动
            int startPos = 1073741823 - 1073741823 % gifts.size();
            // startPos is the largest multiple of the gift count not above 1073741823, so it maps
            // to gift 0: with 5 gifts, 1073741823 % 5 is 3 and startPos is 1073741820.
            layoutManager.scrollToPositionWithOffset(startPos, -ZhiboUIUtils.dp2px(context, 30));
            firstLoad = false;
        }
    }

    /**
     * Highlights an anchor view with a light image 1.25 times its size and a line from the pointer
     * to it. The first call after construction or hide adds the light at the anchor's center at
     * once. Later calls slide and resize the existing light to the new anchor over 300ms and
     * redraw the line on each frame. Example: an 80x80 anchor gets a 100x100 light whose top-left
     * margins are the center minus 50 on each axis.
     */
    private void showLight(View v) {
        if (lightView == null) {
            prepareAnchor(v);
            if (rootLayout != null) {
                if (lineView != null) {
                    rootLayout.removeView(lineView);
                }
            }
            lightView = new ImageView(context);
            int bigW = (int) (v.getWidth() * 1.25f);
            int bigH = (int) (v.getHeight() * 1.25f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bigW, bigH);
            layoutParams.setMargins(centerPoint.x - bigW / 2, centerPoint.y - bigH / 2, 0, 0);
            lightView.setLayoutParams(layoutParams);
            lightView.setImageResource(R.mipmap.circle_gift_light);
            rootLayout.addView(lightView);
            // prepareAnchor has already filled endPoint, linePoint and angle, so drawLine only
            // places the line and rotates the pointer and the light.
            drawLine();
        }
        else {
            prepareAnchor(v);
            int vw = v.getWidth();
            int vh = v.getHeight();
            int endW = (int) (vw * 1.25f);
            int endH = (int) (vh * 1.25f);
            int endX = centerPoint.x - endW / 2;
            int startX = (int) lightView.getX();
            // Only this target subtracts the padding here, because computeViewCenter skips its
            // second subtraction once lightView exists.
            int endY = centerPoint.y - endH / 2 - ZhiboUIUtils.dp2px(v.getContext(), ROOT_PADDING_DP);
            int startY = (int) lightView.getY();
            
            int deltaX = endX - startX;
            int deltaY = endY - startY;
            // The animated value runs from 0 to deltaX and drives X directly, while Y and size
            // follow the fraction. Example: sliding from x 100 to x 400 (deltaX 300), halfway
            // gives x 250 and a Y shift of half of deltaY.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, deltaX);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (lightView == null) {
                        return;
                    }

                    Float animatedValue = (Float) animation.getAnimatedValue();
                    float animatedFraction = animation.getAnimatedFraction();
                    Log.d("ValueAnimator", "animatedValue=" + animatedValue + "/animatedFraction=" + animatedFraction);
                    lightView.setX(startX + animatedValue);
                    lightView.setY(startY + deltaY * animatedFraction);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightView.getLayoutParams();
                    if (layoutParams != null) {
                        // Each frame blends from the light's current size, not its size when the
                        // slide began, toward endW and endH; at fraction 1 it lands exactly on the
                        // target.
                        layoutParams.width = (int) (lightView.getWidth() + (endW - lightView.getWidth()) * animatedFraction);
                        layoutParams.height = (int) (lightView.getHeight() + (endH - lightView.getHeight()) * animatedFraction);
                        lightView.setLayoutParams(layoutParams);
                    }
                    updateGiftPosition(animatedFraction);
                    lightView.setClickable(true);
                }
            });
            // Clicks on the light are blocked as the slide starts and allowed again from its first
            // frame update.
            lightView.setClickable(false);
            valueAnimator.start();
        }
    }

    /**
     * Builds a fresh popup on each call from the language-specific count list, and shows nothing
     * if that list comes back empty. The popup is focusable, has a transparent background and
     * closes on outside touches.
     */
    private void showNumPopup() {
        numDatas = new ArrayList<>();
        numDatas = loadGiftNums();
        if (numDatas != null && numDatas.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RelativeLayout relaLayout = (RelativeLayout) inflater.inflate(R.layout.pop_ciclre_gift_list, null, false);
            numRecylerView = (RecyclerView) relaLayout.findViewById(R.id.recy_list);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)numRecylerView.getLayoutParams();
            // The count list is 95dp wide for Chinese and 160dp for other languages.
            if(MultiLanguageUtil.getInstance().isChinese()){
                params.width = ZhiboUIUtils.dp2px(context, 95);
            }else{
                params.width = ZhiboUIUtils.dp2px(context, 160);
            }
            numAdapter = new GiftChooseAdapter(R.layout.item_text, numDatas);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            numRecylerView.setLayoutManager(linearLayoutManager);
            numRecylerView.setAdapter(numAdapter);
            final PopupWindow popupWindow = new PopupWindow(relaLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setContentView(relaLayout);
            // The listener goes in before the popup measures its list: the adapter hooks the rows'
            // clicks up only when it creates them.
            numAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = view.getId();
                    if (id == R.id.rela_num) {
                        // position indexes numDatas, the same list given to the adapter, so the
                        // tapped row's count is read directly. The count goes into giftNum, the
                        // label and the selected gift together so all three agree.
                        int num = numDatas.get(position).getCount();
                        giftNum = num;
                        numText.setText(num + "");
                        if (selectedGift != null) {
                            selectedGift.setGiftNum(giftNum);
                        }

                        popupWindow.dismiss();
                    }
                }
            });
            showPopup(popupWindow, relaLayout, relaup);
        }
    }

    /**
     * Creates and adds the line view on first use, and afterwards only moves its ends from
     * linePoint to endPoint. Each call restarts the pointer and light rotations from 0 to the
     * current angle over 50ms.
     */
    private void drawLine() {
        if (lineView == null) {
            lineView = new GiftLineView(context);
            lineView.setxyab(linePoint.x, linePoint.y, endPoint.x, endPoint.y);
            rootLayout.addView(lineView);
        }
        else {
            lineView.setxyab(linePoint.x, linePoint.y, endPoint.x, endPoint.y);
        }
        if (pointView != null) {
            ObjectAnimator.ofFloat(pointView, "rotation", 0f, angle).setDuration(50).start();
        }
        if (lightView != null) {
            ObjectAnimator.ofFloat(lightView, "rotation", 0f, angle).setDuration(50).start();
        }
    }

    /**
     * Order matters: computeStartPoint fills halfSize and startPoint, computeViewCenter fills
     * radius and centerPoint, computeAngle needs both to set endPoint and angle, and
     * computeLinePoint needs angle and halfSize.
     */
    private void prepareAnchor(View anchorView) {
        computeStartPoint();
        computeViewCenter(anchorView);
        computeAngle(centerPoint.x, centerPoint.y, startPoint.x, startPoint.y);
        computeLinePoint(angle);
    }

    /**
     * Reads a language-specific asset holding an object whose "giftchoose" array lists entries
     * with an int "num" and a string "content". A failure is logged and the entries parsed before
     * it are returned, so the result may be empty or partial but is never null.
     */
    private ArrayList<GiftChooseAdapter.GiftNum> loadGiftNums() {
        ArrayList<GiftChooseAdapter.GiftNum> nums = new ArrayList<>();
        try{
            AssetManager am = context.getAssets();
            InputStreamReader inputStreamReader = null;

            if(MultiLanguageUtil.getInstance().isChinese()){
                inputStreamReader  = new InputStreamReader (am.open("giftchooselist.json"), StandardCharsets.UTF_8);
            }else{
                inputStreamReader  = new InputStreamReader (am.open("giftchooselist-en.json"),StandardCharsets.UTF_8);
            }
            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            inputStreamReader.close();
            JSONObject jsonArray = new JSONObject(builder.toString());
            JSONArray jsonArray1= jsonArray.getJSONArray("giftchoose");
            for (int i= 0; i < jsonArray1.length(); i++){
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                GiftChooseAdapter.GiftNum giftNum = new GiftChooseAdapter.GiftNum();
                giftNum.setCount(jsonObject.getInt("num"));
                giftNum.setContent(jsonObject.getString("content"));
                nums.add(giftNum);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return nums;
    }

    /**
     * startPoint is the center of an 86dp square whose top-left corner is pointView's window
     * location. It is measured only while either coordinate is 0, and hide does not reset it, so
     * it stays cached for the life of this object; halfSize is refreshed on every call.
     */
    private void computeStartPoint() {
        halfSize = ZhiboUIUtils.dp2px(context, 86) / 2;
        if (startPoint == null) {
            startPoint = new Point();
        }
        if (startPoint.x == 0 || startPoint.y == 0) {
            int[] location = new int[2];
            pointView.getLocationInWindow(location);
            location[1] = location[1] - ZhiboUIUtils.dp2px(pointView.getContext(), ROOT_PADDING_DP);
            startPoint.x = location[0] + halfSize;
            startPoint.y = location[1] + halfSize;
        }
    }

    /**
     * Puts the line's near end on a circle of radius halfSize around startPoint, in the direction
     * of angle measured clockwise from straight up. Example with halfSize 129 and angle 36: x is
     * startX + (int)(sin 36° × 129) = startX + 75, y is startY - (int)(cos 36° × 129) = startY -
     * 104. Negative angles mirror this to the left, and 0 points straight up.
     */
    private Point computeLinePoint(int angle) {
        int lineX;
        int lineY;
        if (linePoint == null) {
            linePoint = new Point();
        }
        
        double angle2;
        if (angle > 0) {
            angle2 = Math.toRadians(angle);
            double y = Math.abs(Math.sin(angle2)) * halfSize;
            lineX = (int) (y + startPoint.x);
            lineY = startPoint.y - (int) (Math.abs(Math.cos(angle2)) * halfSize);
        }
        else if (angle < 0) {
            angle2 = Math.toRadians(angle);
            int y = (int) (Math.abs(Math.sin(angle2)) * halfSize);
            lineX = startPoint.x - y;
            lineY = startPoint.y - (int) (Math.abs(Math.cos(angle2)) * halfSize);
        }
        else {
            lineX = startPoint.x;
            lineY = startPoint.y - halfSize;
        }
        linePoint.x = lineX;
        linePoint.y = lineY;
        
        return linePoint;
    }

    /**
     * Callers pass the anchor center as the end and startPoint as the start. The line's length is
     * the distance minus radius, laid from the start along the same direction. Example: start
     * (500, 1000), center (800, 600) and radius 50 give d = 500, d2 = 450, sine 0.6 and horizontal
     * run 270, so endPoint is (770, 640) and the angle is asin(0.6) = 36.87°, stored as 36.
     */
    public int computeAngle(int endX, int endY, int startX, int startY) {
        double fixedAngle;
        
        if (endPoint == null) {
            endPoint = new Point();
        }
        
        int xOffset = endX - startX;
        int yOffset = endY - startY;

        //计算两点间的距离
        double d = Math.sqrt(Math.pow(xOffset, 2) + Math.pow(yOffset, 2));
        double d2 = (d - radius);
        Log.d("itemClick", "d2=" + d2);
        // The vertical part is always subtracted from startY, so endPoint lands above the start
        // whatever the sign of yOffset.
        if (endX > startX) {
            //计算角度
            fixedAngle = 1.0 * Math.abs(endX - startX) / d;
            double fixedLineWidth = fixedAngle * d2;
            endX = (int) (fixedLineWidth + startX);
            endY = (int) (startY - Math.sqrt(Math.pow(d2, 2) - Math.pow(fixedLineWidth, 2)));
            angle = (int) Math.toDegrees(Math.asin(fixedAngle));
        }
        else if (endX < startX) {
            fixedAngle = 1.0 * Math.abs(startX - endX) / d;
            double fixedLineWidth = fixedAngle * d2;
            endX = (int) (startX - fixedLineWidth);
            endY = (int) (startY - Math.sqrt(Math.pow(d2, 2) - Math.pow(fixedLineWidth, 2)));
            angle = (int) Math.toDegrees(Math.asin(-fixedAngle));
        }
        else {
            // When the x values match, endPoint is the given end shifted down by radius, and the
            // angle is 0.
            endX = startX;
            endY = endY + radius;
            angle = (int) Math.toDegrees(Math.asin(-0));
        }
        endPoint.x = endX;
        endPoint.y = endY;
        
        return angle;
    }

    /**
     * Creates the weak-referencing callback once and reuses it for every request, passing it to
     * the account object together with the true flag.
     */
    public void loadBalance(Context context) {
        UtilLog.d("useraccount", "getUserBalance");
        if (acountCallBack == null) {
            acountCallBack = new AcountCallBack(this);
        }
        UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, acountCallBack, true);
    }

    /**
     * Reports only the root view's visibility; giftPanelShown is not consulted.
     */
    public boolean isShowing() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    public void setGiftListener(OnCircleGiftListener listener) {
        this.listener = listener;
    }

    /**
     * Records the live context and registers for gift and balance events before asking for gifts,
     * so the results can be received. Gifts are requested only when the uid changes: uid "42"
     * gives the tag "042", and a second show for "42" reuses the current list.
     */
    public void show(int giftType, long liveId, String ownerSessionId, String uid) {
        this.liveId = liveId;
        this.giftType = giftType;
        this.uid = uid;
        this.sessionId = ownerSessionId;
        
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (TextUtils.isEmpty(lastTag) || !lastTag.equals("0" + uid)) {
            lastTag = "0" + uid;
            GiftMananger.getInstance().loadGifts(context, 0, uid);
        }
        
        recyclerView.setBackgroundResource(R.mipmap.circle_gift_bg);
        rootLayout.setVisibility(View.VISIBLE);
        // The count label, onShown and the hot tab are set only when gifts are already loaded;
        // checking the hot tab posts no switch event, because onCheckedChanged returns early for
        // it.
        if (gifts != null && gifts.size() > 0) {
            numText.setText("" + giftNum);
            if (listener != null) {
                listener.onShown();
            }
            hotRadioButton.setChecked(true);
        }
    }

    /**
     * Measures the content with unspecified constraints, then shows the popup centered at the
     * bottom of the anchor's window, raised 60dp by the y offset.
     */
    public void showPopup(PopupWindow popupWindow, View relaLayout, View anchor) {
        relaLayout.measure(0, 0);

        int measuredHeight = relaLayout.getMeasuredHeight();
        int measuredWidth = relaLayout.getMeasuredWidth();

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        //showAtLocation(View parent, int gravity, int x, int y)
        //parent：PopupWindow依赖的View, gravity：PopupWindow的对齐方式, x:标签x坐标, y:标签y坐标
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                ZhiboUIUtils.dp2px(context,60f));
    }

    /**
     * 播放礼物动画，从圆心飞向送礼view
     */
    public void playGiftAnimation(ZhiboGift photo) {
        // Does nothing unless the panel is visible. Otherwise it adds a 60dp gift image at the top
        // center of the gift gallery and runs three phases, each started from the end of the one
        // before: a 100ms fade and scale in, a 600ms move and a 300ms fade out, after which the
        // image is removed. A cancel in any phase also hides and removes the image.
        if (rootLayout == null || rootLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        int contentSize = ZhiboUIUtils.dp2px(context, 60);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentSize, contentSize);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP,R.id.recycler_view_circle);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL );
        simpleDraweeView.setLayoutParams(layoutParams);
        FrescoUtil.loadImage(context,photo.getWholePngUrl(),simpleDraweeView, ScalingUtils.ScaleType.FIT_CENTER);
        simpleDraweeView.setVisibility(View.VISIBLE);
        rootLayout.addView(simpleDraweeView);
        final ObjectAnimator objectAnimatorStartX = ObjectAnimator.ofFloat(simpleDraweeView, "alpha", 0.5f, 1.0f);
        objectAnimatorStartX.setDuration(100);
        final ObjectAnimator objectAnimatorEndX = ObjectAnimator.ofFloat(simpleDraweeView, "scaleX", 0.5f, 1.0f);
        objectAnimatorEndX.setDuration(100);
        final ObjectAnimator objectAnimatorEndY = ObjectAnimator.ofFloat(simpleDraweeView, "scaleY", 0.5f, 1.0f);
        objectAnimatorEndY.setDuration(100);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorStartX, objectAnimatorEndX, objectAnimatorEndY);

        // The move uses the offset from startPoint to centerPoint left by the last geometry pass.
        // Example: startPoint (540, 1500) and centerPoint (300, 600) shift the image by (-240,
        // -900).
        final ObjectAnimator objectAnimatorMidStartX = ObjectAnimator.ofFloat(simpleDraweeView, "translationX", simpleDraweeView.getTranslationX(), (centerPoint.x - startPoint.x));
        objectAnimatorMidStartX.setDuration(600);
        final ObjectAnimator objectAnimatorMidEndY = ObjectAnimator.ofFloat(simpleDraweeView, "translationY",simpleDraweeView.getTranslationY(),(centerPoint.y - startPoint.y));
        objectAnimatorMidEndY.setDuration(600);
        final AnimatorSet animatorSetMid = new AnimatorSet();
        animatorSetMid.playTogether(objectAnimatorMidStartX, objectAnimatorMidEndY);

        final AnimatorSet animatorSetLast = new AnimatorSet();
        final ObjectAnimator objectAnimatorlastEndX = ObjectAnimator.ofFloat(simpleDraweeView, "alpha", 1.0f, 0f);
        objectAnimatorlastEndX.setDuration(300);
        animatorSetLast.playTogether(objectAnimatorlastEndX);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (simpleDraweeView != null) {
                    simpleDraweeView.setVisibility(View.GONE);
                }
                if(rootLayout != null){
                    rootLayout.removeView(simpleDraweeView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animatorSetMid != null){
                    animatorSetMid.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (simpleDraweeView != null){
                    simpleDraweeView.setVisibility(View.VISIBLE);
                }

            }
        });
        animatorSetMid.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animatorSetLast != null){
                    animatorSetLast.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (simpleDraweeView != null) {
                    simpleDraweeView.setVisibility(View.GONE);
                }
                if(rootLayout != null){
                    rootLayout.removeView(simpleDraweeView);
                }
            }
        });
        animatorSetLast.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (simpleDraweeView != null) {
                    simpleDraweeView.setVisibility(View.GONE);
                }
                if(rootLayout != null){
                    rootLayout.removeView(simpleDraweeView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (simpleDraweeView != null) {
                    simpleDraweeView.setVisibility(View.GONE);
                }
                if(rootLayout != null){
                    rootLayout.removeView(simpleDraweeView);
                }
            }
        });

    }

    /**
     * Holds the util weakly, so a pending balance callback does not keep the panel and its views
     * alive. If the util is gone, get() returns null and the resulting exception is swallowed, so
     * run does nothing.
     */
    private static class AcountCallBack implements Runnable {
        WeakReference<CircleGiftUtil> weakUtil;

        public AcountCallBack(CircleGiftUtil circleGiftUtil) {
            weakUtil = new WeakReference<>(circleGiftUtil);
        }

        @Override
        public void run() {
            try {
                weakUtil.get().refreshBalance();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Re-reads the balance without a callback, parses it as a long and shows it formatted. A value
     * that does not parse, or any other failure, leaves the shown balance unchanged.
     */
    public void refreshBalance() {
        try {
            long szAcount = Long.parseLong(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false));
            String money = ZhiboCustomUtil.formatMoney(context, String.valueOf(szAcount));
            moneyText.setText(money);
            moneyText.invalidate();
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int giftSort;

        int id = group.getId();
        if (id == R.id.rdogp_gift_sort) {
            if (checkedId == R.id.rdobtn_gift_hot) {
                return;
            }
            else if (checkedId == R.id.rdobtn_gift_personalized) {
                giftSort = 10;
            }
            else if (checkedId == R.id.rdobtn_gift_beibao) {
                giftSort = 11;
            }
            else if (checkedId == R.id.rdobtn_gift_shop) {
                giftSort = 12;
            }
            else {
                giftSort = 0;
            }
            EventBus.getDefault().post(new EventSwitchGiftDialog(liveId, sessionId, uid, giftType, false, giftSort));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rela_gift_num_sel) {
            // The count popup opens only for a selected gift that is not big, NO1 or face and
            // whose gift_property is not 61; for other gifts the tap does nothing.
            if (selectedGift != null && !selectedGift.isBigGift() && !selectedGift.isNO1Gift() && !selectedGift.isFaceGift()
                    && selectedGift.getGift_property() != 61) {
                showNumPopup();
            }
        }
        else if (id == R.id.tv_recharge) {
            // The recharge dialog receives the balance string, read without a callback.
            String szAcount = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false);
            GiftDialog.showRechargeDialog(context, szAcount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGiftData(GiftBeans giftBeans) {
        if (giftBeans != null && giftBeans.getGifts() != null) {
            if (giftBeans.getGifts().size() > 0) {
                gifts.clear();
                gifts.addAll(giftBeans.getGifts().get(0).getGift_item());
                selectedGift = gifts.get(0);
                giftAdapter.notifyDataSetChanged();
                if (firstLoad) {
                    int startPos = 1073741823 - 1073741823 % gifts.size();
                    layoutManager.scrollToPositionWithOffset(startPos, -ZhiboUIUtils.dp2px(context, 30));
                    firstLoad = false;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserAcount(UpdateUserAcount updateUserAcount) {
        if (updateUserAcount == null) {
            return;
        }
        refreshBalance();
    }

    /**
     * Removes and nulls the light and the line so the next showLight builds them fresh, and resets
     * the selection markers, live id, type and count. It then unregisters from EventBus before
     * telling the listener. The gift list, lastTag and the cached startPoint survive, so a later
     * show for the same uid reuses them.
     */
    public void hide() {
        giftPanelShown = false;// 取消显示礼物面板记录

        if (rootLayout != null) {
            rootLayout.removeView(lineView);
            rootLayout.removeView(lightView);
            lightView = null;
            lineView = null;
        }

        rootLayout.setVisibility(View.GONE);
        recyclerView.setBackgroundResource(0);
        // 取消选中状态
        positionArray[0] = -1;
        positionArray[1] = -1;
        liveId = 0;
        giftType = 0;
        giftNum = 1;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Makes the panel visible and waits 200ms before showLight, because the geometry reads view
     * widths and window locations that are only set once the views are laid out.
     */
    public void showFrom(View view) {
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                showLight(view);
            }
        }, 200);
    }

    public GalleryRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Callbacks for a gift send, which carries the live id and a live type, for the panel being
     * shown with gifts loaded, and for hide.
     */
    public interface OnCircleGiftListener {

        void onGiftChosen(ZhiboGift zhiboGift, long liveId, int liveType);

        void onShown();

        void onDismiss();
    }

    /**
     * Returns the array itself, so callers see the resets that hide makes.
     */
    public int[] getPositionArray() {
        return positionArray;
    }
}
