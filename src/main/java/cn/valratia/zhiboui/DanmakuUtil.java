/*
 * Shows chat messages as scrolling danmaku on an IDanmakuView from the master.flame.danmaku
 * library. The constructor configures a DanmakuContext and prepares the view with an empty parser,
 * and the view starts itself once it is prepared. showInfo copies one InfoMsg into fields, then
 * addDanmaku builds a danmaku whose text is the message string drawn as a placeholder head image,
 * followed by the nickname drawn as a DrawDaum drawable. When the library prepares a danmaku for
 * drawing, cacheProxy swaps the placeholder for the sender's rounded avatar read from the
 * ImageLoader disk cache. BackgroundCacheStuffer paints a translucent rounded background behind
 * each item.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.View;

import cn.valratia.info.InfoMsg;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhibo.LogicCenter;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhibofragment.LookRoomFloatWnd;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

public class DanmakuUtil {


    /**
     * A weak reference, so this helper does not keep the Context alive. Every get() call assumes
     * the Context has not been cleared.
     */
    private WeakReference<Context> contextRef;
    private String content;
    private String nickName;
    private String headUrl;
    
    /**
     * These fields, along with content, nickName, headUrl and userId, hold the message most
     * recently passed to showInfo. The next call overwrites them.
     */
    private int level;
    private int baseLevel;
    private int levelRes;
    private int photoId;

    /**
     * Pixel sizes set by the two-argument constructor after initDanmaku has run. They read 0 until
     * then, and initDanmaku does not use them. padding is 1 pixel and serves as both the
     * background inset and the danmaku padding.
     */
    private int textSize;
    private int headSize;
    private int padding;
    private int margin;
    private long userId;

    private InfoMsg infoMsg;

    /**
     * Set true as soon as prepare() is requested, which can be before the view's prepared()
     * callback fires.
     */
    public boolean prepared=false;
    private IDanmakuView danmakuView;
    private BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;
    /**
     * Fills each danmaku with a translucent rounded background and draws no text outline.
     * measure() sets the padding first, so the drawn size includes it.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint bgPaint = new Paint();

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, final float left, final float top) {
           
            // An alpha of 0x66 (102 of 255) gives black at about 40% opacity.
            bgPaint.setColor(0x66000000);
            RectF rect = new RectF();
            // The background is inset by padding on the left, top and bottom. For example, with
            // paintHeight 60 and padding 1 it runs from top+1 to top+59 with a corner radius of
            // 30, half of paintHeight.
            rect.left = padding + left;
            rect.top = padding + top;
            rect.right = danmaku.paintWidth + left;
            rect.bottom = danmaku.paintHeight + top - padding;
            canvas.drawRoundRect(rect, danmaku.paintHeight / 2f, danmaku.paintHeight / 2f, bgPaint);
            
        }

        /**
         * Left empty so that no outline stroke is drawn around the text.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Setting padding before super.measure makes the measured paintWidth and paintHeight
            // include it, and drawBackground's rectangle depends on those values.
            danmaku.padding = padding;
            
            super.measure(danmaku, paint, fromWorkerThread);
        }
      
    }

    /**
     * Called by the library before a danmaku is cached for drawing. It replaces the head
     * placeholder span with the sender's round avatar and then invalidates the item.
     */
    private BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

            // tag is set to the InfoMsg in addDanmaku, so each danmaku finds its own sender's
            // avatar, not the fields of the latest message.
            final InfoMsg msg = (InfoMsg) danmaku.tag;
            final String url = headUrlOf(msg);
            // Starts an asynchronous load so the avatar lands in the disk cache. Its callbacks are
            // empty, and the decode below uses only what the cache holds at this moment.
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // Any exception in this block is swallowed, which leaves the danmaku with the
            // placeholder text built by buildContent.
            try {
                Bitmap bitmap = null;
                bitmap = BitmapFactory.decodeFile(ImageLoader.getInstance().getDiskCache().get(url)
                        .getAbsolutePath());
                // Falls back to the bundled zhibo_a image when nothing could be decoded from the
                // cache.
                if (bitmap == null)
                {
                    bitmap = ZhiboContext.drawableToBitmap(contextRef.get().getResources()
                            .getDrawable(R.drawable.zhibo_a));
                }
                // Corner rounding scales with the bitmap width. A 120px bitmap gives 4, and
                // anything narrower than 60px gets the minimum of 2.
                int round = bitmap.getWidth() / 30;
                if (round < 2) round = 2;
                Bitmap roundBitmap = ZhiboContext.toRoundBitmapEx(bitmap, round, round, msg.getnColor());
                bitmap.recycle();
               
                Drawable drawable = (Drawable) new BitmapDrawable(roundBitmap);

                if (drawable != null) {
                    drawable.setBounds(
                            0,
                            0,
                            headSize,
                            headSize);
                    SpannableStringBuilder text = new SpannableStringBuilder(danmaku.text);
                    // end is the length of the message text, the range that buildContent covered
                    // with the head placeholder span.
                    int end = msg.getApszContent().length();
                    // Removes only spans covering exactly [0, end): the placeholder, or an avatar
                    // from an earlier pass. The nickname's DrawDaum span, which starts at end,
                    // stays in place.
                    for (ImageSpan span : text.getSpans(0, end, ImageSpan.class)) {
                        if (text.getSpanStart(span) == 0 && text.getSpanEnd(span) == end) {
                            text.removeSpan(span);
                        }
                    }
                    // Uses the same range and flags as the placeholder, so the avatar takes its
                    // place in the text.
                    text.setSpan(new ImageSpan(drawable), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    danmaku.text = text;
                    // Asks the view to redraw this danmaku so the new text is shown.
                    if (danmakuView != null) {
                        danmakuView.invalidateDanmaku(danmaku, false);
                    }
                }

            } catch (Exception e) {


            }

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }

    };

  
    /**
     * Turns a stream of Bili-format data into a parser. A null stream gives a parser that yields
     * an empty Danmakus, so the view starts with nothing and gets items only through addDanmaku.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                protected Danmakus createEmptyDanmakus() {
                    return new Danmakus();
                }

                @Override
                protected IDanmakus parse() {
                    return createEmptyDanmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        // A malformed stream is only logged; the parser is still built from whatever data source
        // the loader holds.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * Produces the danmaku text as two image-backed runs. The message characters are drawn as the
     * head drawable, and the appended nickname characters are drawn as one DrawDaum that paints
     * the level icon, nickname and message.
     */
    private SpannableStringBuilder buildContent( Drawable drawable) {

		String contentText = content;

    	SpannableStringBuilder content = new SpannableStringBuilder(contentText);  
    	 
    	// The whole message string is covered by the head image, so its letters are not drawn as
    	// text here.
    	content.setSpan(new ImageSpan(drawable),0,contentText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    	 
     	String activityString = nickName;
     	SpannableStringBuilder activityStringSpanned = new SpannableStringBuilder(activityString); 
   	
         int headRightPadding=ZhiboUIUtils.dpToPx(contextRef.get(), 12.5f);
         Bitmap bitmapLevel=TextSpanBuild.createLevelIcon(contextRef.get(),
        		 levelRes, "" + level, 50,25, headRightPadding, baseLevel, 0);
         // content.toString() still returns the raw message text at this point, because only a
         // span has been added to it.
         DrawDaum  drawDaum = new DrawDaum(bitmapLevel,nickName,content.toString(),headSize);
         
         UtilLog.logInfo("Danmu", "head h:"+drawable.getIntrinsicHeight()
             		+  "  content h:"+ZhiboUIUtils.dpToPx(contextRef.get(), 50));
             UtilLog.logInfo("Danmu", "head DrawableSize:"+headSize);
             
         // The nickname characters are likewise replaced by one DrawDaum image.
         activityStringSpanned.setSpan(new ImageSpan(drawDaum),0, activityString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);   
         
         content.append(activityStringSpanned);
         
         return content;
	}

    /**
     * Copies the fields of infoMsg that buildContent and DrawDaum need. Call it after infoMsg is
     * set.
     */
    private void loadInfo() {
    	baseLevel=infoMsg.getBaseLevel();
       
        userId = infoMsg.getAi64From();
        if(userId == AppKernelManager.localUserInfo.getAiUserId())
        {
        }
        content = infoMsg.getApszContent();
        level = infoMsg.getLevel();
        levelRes=infoMsg.getnLevelRes();
        nickName = infoMsg.getStrNickName();
        photoId = infoMsg.getPhotoId();
        // The anchor's head image comes from the share URL. Every other sender's avatar URL is
        // built from the user id and photo id, and headUrlOf repeats this choice for each message.
        if (userId == LogicCenter.getInstance().getAnchorid()) {
            headUrl = com.brirovio.sina.libcommon.logic.LogicCenter.getInstance().getShareUrl();
        } else {
            headUrl = BitmapUtil.buildAvatarUrl(userId, photoId);
        }
    }

    /**
     * The same URL choice as loadInfo, but taken from the given message. prepareDrawing uses it,
     * so it does not depend on the fields of the current message.
     */
    private String headUrlOf(InfoMsg msg) {
        long uid = msg.getAi64From();
        if (uid == LogicCenter.getInstance().getAnchorid()) {
            return com.brirovio.sina.libcommon.logic.LogicCenter.getInstance().getShareUrl();
        }
        return BitmapUtil.buildAvatarUrl(uid, msg.getPhotoId());
    }

    public DanmakuUtil() {

    }

    /**
     * initDanmaku runs first and prepares the view. The sizes below are derived afterwards and are
     * read only when danmakus are built or drawn.
     */
    public DanmakuUtil(WeakReference<Context> contextRef, IDanmakuView danmakuView) {

        this.danmakuView = danmakuView;
        this.contextRef = contextRef;

        initDanmaku();
        
        
        headSize=ZhiboUIUtils.dpToPx(contextRef.get(), 40);
        padding=1;
        margin=ZhiboUIUtils.dpToPx(contextRef.get(), 2);
        textSize=ZhiboUIUtils.dpToPx(contextRef.get(), 12.5f);
    }

    private void initDanmaku() {

        // Keys are danmaku types. Type 1, the type addDanmaku creates, is limited to 6 lines.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 6);// 滚动弹幕最大显示6行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        
        danmakuContext = DanmakuContext.create();
        // BackgroundCacheStuffer is passed in the later call, paired with the same proxy as the
        // first.
        danmakuContext.setDanmakuStyle(2, new float[]{3f})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), cacheProxy) // 图文混排使用SpannedCacheStuffer
                .setCacheStuffer(new BackgroundCacheStuffer(), cacheProxy) // 绘制背景使用BackgroundCacheStuffer
                .setMaximumLines(maxLinesPair) // 设置最大显示行数
                .preventOverlapping(overlappingEnablePair); // 设置是否禁止重叠
            
        // Starts with an empty parser; danmakus arrive only through addDanmaku.
        parser = createParser(null);
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void prepared() {
                // Playback starts on its own once the view has finished preparing.
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }
        });
        danmakuView.prepare(parser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
        prepared = true;
    }

    /**
     * loadInfo must run before addDanmaku, because buildContent and DrawDaum read the fields it
     * sets, including infoMsg for the nickname color. Danmakus added here are marked as not live.
     */
    public void showInfo(InfoMsg msg) {
        this.infoMsg = msg;
        loadInfo();
        addDanmaku(false);
    }

    public void addDanmaku(boolean islive) {

        BaseDanmaku danmaku;
        // Any exception while building or adding, for example a cleared Context, drops this
        // message without notice.
        try {
            // Type 1 matches the keys used for the max lines and overlapping maps in initDanmaku.
            danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);
            
            // A placeholder head image; prepareDrawing later swaps in the sender's avatar.
            Drawable drawable = contextRef.get().getResources().getDrawable(R.drawable.zhibo_a);
            drawable.setBounds(
                    0,
                    0, headSize, 
                    headSize);
            
            SpannableStringBuilder spannableStringBuilder = buildContent(drawable);
            // tag carries the message, so prepareDrawing can still find the sender after the
            // fields change.
            danmaku.tag = infoMsg;
            danmaku.text = spannableStringBuilder;
            danmaku.padding = padding;
            danmaku.priority =  1;
            danmaku.isLive = islive;
            // Shown 1.5 s after the view's current time, for 8 s.
            danmaku.setTime(danmakuView.getCurrentTime() + 1500);

            // Scales with screen density: density 3.0 gives 25 × 2.4 = 60, and density 2.0 gives
            // 35.
            danmaku.textSize = 1f *25*(parser.getDisplayer().getDensity()-0.6f);
            danmaku.setDuration(new Duration(8000));
            danmaku.textColor = Color.RED;
            danmaku.textShadowColor = 0;

            danmakuView.addDanmaku(danmaku);
        } catch (Exception e) {
        }
    }
    
    /**
     * Draws the level icon bitmap with the nickname to its right and the message text below it,
     * inside bounds sized from the wider of the two texts.
     */
    private class  DrawDaum extends Drawable
    {
    	String nickText;
    	String contentText;
    	Bitmap avatar;
    	/**
    	 * Read from infoMsg when this drawable is built, so it takes the color of the message
    	 * being added.
    	 */
    	int nickColor = infoMsg.getnColor();
    	
    	int size;
    	int width;
    	private Paint paint;
    	Rect nickBounds ;
    	Rect contentBounds ;
    	public DrawDaum(Bitmap avatar,String nickText,String contentText,int size) 
    	{
    		this.avatar=avatar;
    		this.nickText=nickText;
    		this.contentText=contentText;
    		this.size=size;
    		
    		paint = new Paint();
    		paint.setTextSize(textSize);
    		paint.setShadowLayer(45, 2, 2, Color.BLACK);
    		paint.setAntiAlias(true);
    		
    		nickBounds = new Rect();
            contentBounds = new Rect();
            
            paint.getTextBounds(nickText, 0, nickText.length(), nickBounds);
            paint.getTextBounds(contentText, 0, contentText.length(), contentBounds);
            // Width is the wider text bound plus 3 × padding. For example, a 80px nickname and a
            // 150px message with padding 1 give 153.
            width =nickBounds.width()>contentBounds.width()?nickBounds.width():contentBounds.width() ; 
            width+=padding*3;
    		this.setBounds(0, 0, width, size);
		}
    	
    	@Override
    	public void draw(Canvas canvas) 
    	{
    		
    		// With size 120 and margin 6, side is 54, so the bitmap fills (6,6) to (114,60), twice
    		// as wide as it is tall.
    		int side =size/2-margin;
    		
    		Rect bitmapSrc = new Rect(0, 0, avatar.getWidth(), avatar.getHeight());
			Rect bitmapDest = new Rect(margin, margin, margin +  side *2, margin+side);
			canvas.drawBitmap(avatar, bitmapSrc, bitmapDest, null);
    	
    		paint.setColor(nickColor);
    		// Half the bitmap height plus half the nickname height. It places the nickname's
    		// baseline near the bitmap's middle and is reused for the message line.
    		int offsetH = (bitmapDest.height()/2+nickBounds.height()/2);
    		canvas.drawText(nickText, bitmapDest.right+margin, bitmapDest.top +offsetH , this.paint);
    		
    		paint.setColor(Color.WHITE);
    		// The message starts at the bitmap's left edge, offsetH below its bottom.
    		canvas.drawText(contentText, bitmapDest.left, bitmapDest.bottom+offsetH , this.paint);
    	}
    	
		@Override
		public void setAlpha(int alpha) 
		{}

		@Override
		public void setColorFilter(ColorFilter cf) {
			
		}

		@Override
		public int getOpacity() {
			return 0;
		}
		
		@Override
		public int getIntrinsicWidth() {
			return width*2;
		}
		@Override
		public int getIntrinsicHeight() {
			return size;
		}
    	
    }
}
