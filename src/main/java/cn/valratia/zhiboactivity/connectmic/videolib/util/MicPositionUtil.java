/*
 * Turns screen dimensions into pixel sizes and anchor points for mic seats by scaling fixed design
 * coordinates. fitScreenSize expands the measured area to a 9:16 box. getMicPosition scales a
 * design point into that box, then subtracts half of the extra size so the point is centred on the
 * real screen. getUsableHeight caches the decor view height minus the navigation bar in
 * screenHeight, and getMicPosition reads that cache afterwards.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import cn.valratia.zhiboactivity.connectmic.videolib.ui.VideoMicLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class MicPositionUtil {

    /**
     * piont被定义在screenHeight初始化中由于代码的时序顺序  ,需要设置边距
     */
    public static int topOffset = 0;
  
    /**
     * Holds the last positive usable height, and stays 0 until a measurement succeeds.
     */
    static float screenHeight = 0f;
    /**
     * 不同密度下的控件大小尺寸
     * 
     * @return width and height
     */ 
    public static Point micSizeFromWidth(float width) {


        Point size = new Point();
        // For width 750 this gives a seat 196 wide by 210 high.
        size.x = (int) (width * 0.26133335f);
        size.y = (int) (size.x * 1f * 210f / 196f);
        return size;
    }

    /**
     * 确定屏幕的宽高 约束:  width : height = 9 : 16
     * 
     * @param height
     * @param width
     * @return
     */
    private static PointF fitScreenSize(float height, float width) {
        PointF size = new PointF();
        size.x = width;
        size.y = height;
        // A screen wider than 9:16 has its height raised to width × 16/9, and a taller one has its
        // width raised to height × 9/16. So 1080×1800 becomes 1080×1920, and 1080×2340 becomes
        // 1316.25×2340.
        if ((16f / 9f) == (height / width)) {
            return size;
        } else if ((height / width) < (16f / 9f)) {
            size.y = (width * (16f / 9f));
        } else {
            size.x = height * 432f / 768f;
        }
        return size;
    }

    /**
     * @return
     */
    public static PointF getScreenSize(Activity activity) {

       float usableHeight = getUsableHeight(activity);
        float width = ZhiboUIUtils.getScreenWidth(activity);
        return fitScreenSize(usableHeight, width);
    }

    /**
     * 麦位状态 才选定位点
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static Point computeMicPoint(float screenWidth,float screenHeight)
    {
        Point ret = new Point();
        // topOffset is added in design units before scaling; with a 750×1334 screen and topOffset
        // 0 the point is (174, 184).
        ret.x=(int)Math.ceil(screenWidth*174/750);
        ret.y=(int)Math.ceil((topOffset+184f)*1F*screenHeight/1334);
        return ret;
    }
    
    /**
     * 获取麦位位置
     * 
     * @param activity
     * @return
     */
    public static Point getMicPosition(Activity activity,int mode) {
        Point p = new Point();
        float screenWidth = ZhiboUIUtils.getScreenWidth(activity);
         // Called only to refresh the static screenHeight, which the next line reads.
         getUsableHeight(activity);
        PointF maxScreenSize = fitScreenSize(screenHeight, screenWidth);

        int[] windowsLoc = new int[2];

        View rootView = activity.getWindow().getDecorView();
 
        rootView.getLocationOnScreen(windowsLoc); // 获取window在屏幕上的位置 [x, y]

        if (mode == VideoMicLayoutManager.MIC_COUNT_3) {

            // On a 1080×1920 screen there is no overflow, so the three-mic point is (735, 712):
            // 0.68133336 × 1080 truncates to 735, and 494 × 1920 / 1334 rounds up to 712.
            float piontY = (int) Math.ceil((topOffset  + 494) * maxScreenSize.y / 1334f)
                    - ((maxScreenSize.y - screenHeight) / 2);       
            p.x = (int) (0.68133336f * maxScreenSize.x - (maxScreenSize.x - screenWidth) / 2);
            p.y = (int) piontY;


        } else {

            // Other modes use fixed ratios of the box; on the same screen the point is (699,
            // 1135).
            float piontY = 0.59145427f * maxScreenSize.y - ((maxScreenSize.y - screenHeight) / 2);                  
            p.x = (int) (0.648f * maxScreenSize.x - (maxScreenSize.x - screenWidth) / 2);
            p.y = (int) piontY;


        }
        return p;
    }

    private static float getUsableHeight(Activity activity) {
        if (activity != null) {
            View rootView = activity.getWindow().getDecorView();
            float height = rootView.getHeight() - ImmersionBar.getNavigationBarHeight(activity);
            // A zero or negative height, as before the decor view is laid out, keeps the cached
            // value.
            if (height > 0) {
                screenHeight = height;
            }
        }
        return  screenHeight;
    }
}
