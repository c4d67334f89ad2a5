/*
 * Pre-renders numbered level icons as PNG files in Settings.levelIconDir on the IntentService
 * worker thread. startActionLoadLevelIcon sends the one action that onHandleIntent accepts, which
 * runs generateLevelIcons. That method loops over three rows of seven drawables and the numbers 0
 * to 99 and calls drawTextToBitmap for each pair. drawTextToBitmap draws the number onto a scaled
 * copy of the drawable and writes it out unless the file is already there. showUseTime logs the
 * elapsed time between its calls around the loop.
 */
package cn.valratia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.io.File;
import java.io.FileOutputStream;

public class LoadLevelIconService extends IntentService {

    /**
     * Width and height are in dp and are converted to pixels with ZhiboUIUtils.dp2px; textSize is
     * converted the same way before use.
     */
    private final int iconWidth=40;
    private final int iconHeight=20;
    private final int textSize=12;


    public LoadLevelIconService() {
        super("LoadLevelIconService");
    }

    public static void startActionLoadLevelIcon(Context context) {
        Intent intent = new Intent(context, LoadLevelIconService.class);
        intent.setAction("cn.valratia.service.action.LOADLEVELICON");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null intent, or an intent with any other action, does nothing.
            if ("cn.valratia.service.action.LOADLEVELICON".equals(action)) {
                generateLevelIcons();
            }
        }
    }

    private void generateLevelIcons()
    {
        // Rows 1 and 2 list the same drawables, but they still produce separate files because the
        // row index starts each file name.
        int [][]  allDrawableId=new int[][]{
                {   R.mipmap.icon_authorlevel_chat_1,R.mipmap.icon_authorlevel_chat_2,
                R.mipmap.icon_authorlevel_chat_3,R.mipmap.icon_authorlevel_chat_4,
                R.mipmap.icon_authorlevel_chat_5,R.mipmap.icon_authorlevel_chat_6,
                R.mipmap.icon_authorlevel_chat_7},
                {   R.mipmap.icon_userlevel_chat_1,R.mipmap.icon_userlevel_chat_2,
                        R.mipmap.icon_userlevel_chat_3,R.mipmap.icon_userlevel_chat_4,
                        R.mipmap.icon_userlevel_chat_5,R.mipmap.icon_userlevel_chat_6,
                        R.mipmap.icon_userlevel_chat_7},
                {   R.mipmap.icon_userlevel_chat_1,R.mipmap.icon_userlevel_chat_2,
                        R.mipmap.icon_userlevel_chat_3,R.mipmap.icon_userlevel_chat_4,
                        R.mipmap.icon_userlevel_chat_5,R.mipmap.icon_userlevel_chat_6,
                        R.mipmap.icon_userlevel_chat_7}};


        showUseTime("drawTextToBitmap start");
        // Three rows of seven drawables and 100 numbers give 2100 calls; for example row 0,
        // drawable 2 and number 15 write "0_21_15" followed by Settings.imageSuffix.
        for (int i=0;i<3;i++)
        {
            for(int j=0;j<allDrawableId[i].length;j++)
            {
                for(int k=0;k<100;k++)
                {
                    // The number is passed both as the text to draw and as levelId.
                    drawTextToBitmap(this,allDrawableId[i][j], k+"", iconWidth, iconHeight, textSize,k,i+"_"+j+"1_"+k+Settings.imageSuffix);
                }
            }
        }
        showUseTime("drawTextToBitmap finally end");

    }

    /*
    * @param iconId  图标id
    * @param text 在图标内要写的文字
    * imageWidth 图标的宽度1，参数为1则变成此宽度*dp
    * imageHeight 图标的高度
    * textSize 文字的尺寸
    * levelId 用户等级
    * fileName 要生成图片的文件名称*/
    public void drawTextToBitmap(Context mContext, int iconId, String text, int imageWidth, int imageHeight, int textSize,int levelId,String fileName)
    {
        FileOutputStream fos = null;
        try {

            // An existing file is left untouched, so a rerun only renders the icons that are still
            // missing.
            File file = new File(Settings.levelIconDir,fileName);
            if(file.exists()){
                return;
            }

            // text must be a decimal integer, and its value chooses the horizontal nudge applied
            // below.
            int  i = Integer.valueOf(text).intValue();
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),iconId);
            // Scaling returns a new bitmap, and the copy below then gives a mutable bitmap the
            // Canvas can draw on; ARGB_8888 is used when the config is unknown.
            bitmap= Bitmap. createScaledBitmap( bitmap, ZhiboUIUtils.dp2px(mContext,imageWidth), ZhiboUIUtils.dp2px(mContext,imageHeight),true);//处理过的bitmap
            Bitmap.Config bitmapConfig =   bitmap.getConfig();
            if(bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            bitmap = bitmap.copy(bitmapConfig, true);//支持透明色
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A levelId of 7 is drawn in yellow and every other value in white; from
            // generateLevelIcons, that means the number 7 itself.
            if(levelId==7)
            {
                paint.setColor(Color.rgb(255, 234, 0));
            }
            else
            {
                paint.setColor(Color.rgb(255, 255, 255));
            }
            paint.setShadowLayer(45f, 2, 2, Color.BLACK);
            paint.setTextSize(ZhiboUIUtils.dp2px(this,textSize));
            // This replaces the shadow set two lines above, so the text ends up with a 1 px dark
            // gray shadow offset 1 px down.
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);

            // The text starts at 70% of the free width. For example, an 80 px bitmap with 14 px of
            // text gives (80 - 14) * 7 / 10 = 46 with integer division, and numbers of 10 or more
            // move 5 px further right.
            int x=(bitmap.getWidth() - bounds.width())*7/10;
            if(i>=10)
            {
                x=x+5;
            }
            // The baseline sits at half of the bitmap height plus the text height, which roughly
            // centers the digits vertically.
            canvas.drawText(text, x, ((bitmap.getHeight() + bounds.height()) / 2), paint);

            fos = new FileOutputStream(file);
            // PNG ignores the quality value of 100 and keeps the alpha from the copied bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            // Any failure is printed and that icon is skipped; the stream is still closed in the
            // finally block.
            e.printStackTrace();
        } finally {
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    long  lastTimeMillis=0;
    /**
     * The first call logs the current time; later calls log the milliseconds since the previous
     * call, and every call updates lastTimeMillis.
     */
    public void showUseTime(String i)
    {
        long now =System.currentTimeMillis();
        if(lastTimeMillis==0)
        {
            UtilLog.d("showusetime",i+"start time is "+now);
        }
        else
        {
            UtilLog.d("showusetime",i+"use time is "+(now-lastTimeMillis));
        }
        lastTimeMillis=now;
    }
}
