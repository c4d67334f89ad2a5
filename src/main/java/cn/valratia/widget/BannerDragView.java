/*
 * An image view the user drags downward: the drag distance, clamped between 1 and maxScrollY
 * pixels, moves the view and fades it. On release it either snaps back and restarts its frame
 * animation, or hides. The gesture state lives in the touch fields, and ACTION_DOWN resets them
 * before each drag.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class BannerDragView extends AppCompatImageView {

    private int offsetY; //当前拖拽位移
    private int currentY; //当前触摸点的屏幕Y坐标
    /**
     * 可滚动的最大距离
     */
    private final int maxScrollY;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context context;
    private int dragStartY;
    private AnimationDrawable animation;

    public void updateAlpha() {
        //根据拖拽位移计算alpha值
        float alpha = (maxScrollY - offsetY) * 1.0f / maxScrollY;
        setAlpha(alpha);
    }

    public void hide(){
        if(animation!=null){
            animation.stop();
        }
        setAlpha(1);
        setTranslationY(1);
        setVisibility(GONE);
    }
    public interface DragListener{

    }
    public int getMaxScrollY(){
        return maxScrollY;
    }

    public BannerDragView(Context context) {
        this(context, null);
    }

    public BannerDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        //初始化可滚动的最大距离
        maxScrollY = ZhiboUIUtils.dp2px(getContext(),5)+getResources().getDisplayMetrics().widthPixels / 75 * 20;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the view's own translation does not shift the
                // measured drag distance.
                dragStartY = (int) event.getRawY();
                offsetY = 1;
                if(animation!=null){
                    animation.stop();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) event.getRawY();
                offsetY = currentY - dragStartY;
                //位移限制在 1 到 maxScrollY 之间
                if (offsetY <= 1) {
                    offsetY = 1;
                } else if (offsetY > maxScrollY) {
                    offsetY = maxScrollY;
                }
                //开始移动
                setTranslationY(offsetY);
                updateAlpha();

                break;
            case MotionEvent.ACTION_UP:
                //拖拽不到一半则复位并播放动画;
                //超过一半则隐藏;
                if (offsetY < maxScrollY / 2) {
                    offsetY = 1;
                    if(animation!=null) {
                        animation.start();
                    }
                } else {
                    offsetY = maxScrollY;
                    hide();
                }

                setTranslationY(1);

                break;
        }
        // Returning true for every event keeps MOVE and UP arriving at this view for the whole
        // gesture.
        return true;
    }

    public void setDragListener(DragListener listener) {

    }

}
