/*
 * Turns a chat message into styled text. Placeholder spaces, the nickname, the content, the
 * trailing markers and an optional translation are joined into one string, and prefixes of that
 * same string give the offsets where image spans, a content color and clickable name spans are
 * placed. buildContentAsync runs buildSpannableContent on a pool thread, stores the result on the
 * InfoMsg and posts MSG_ADDDATA to the given Handler. applyTextSpan then shows the text so its
 * Clickable spans can receive taps. createLevelIcon makes the level badge: it loads it from a disk
 * file or draws and saves it, and keeps up to eight decoded badges in a static soft-reference map.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.ThreadPoolProxyFactory;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import norvitec.info.UserLiveInRoom;

/**
 * 这个是生成消息内容
 */

public class TextSpanBuild {
    /**
     * 添加数据
     */
    public static final int MSG_ADDDATA = 1001;
    /**
     * 更新
     */
    public static final int MSG_UPDATE = 1000;
    /**
     * Gift bitmaps keyed by gift id, held softly so the garbage collector can drop them under
     * memory pressure; a cleared reference just makes buildSpannableContent load and recompress
     * the gift again.
     */
    private static final HashMap<Integer, SoftReference<Bitmap>> giftBitmapCache = new HashMap<>();


    /**
     * Receives taps on a sender or receiver name; source is whatever InfoMsg.getSource() returned
     * when the span was built.
     */
    public static interface IUserNameClick {
        public void onUserNameClick(long userId, String userNick, int source);
    }

    /**
     * Level badge bitmaps keyed by the same name as their disk file; created lazily on the first
     * createLevelIcon call and kept at no more than eight entries.
     */
    static Map<String, SoftReference<Bitmap>> bitmapCache;

    /**
     * A null listener makes the tap a no-op. Source 1 is always forwarded; any other source is
     * forwarded only when the user id is currently in the room's live user map, so tapping someone
     * who has left does nothing.
     */
    private static  void dispatchUserNameClick(final long userId, final  IUserNameClick clickListener, final String userNick, final int source){
        if(clickListener==null){
            return;
        }
        if(source==1){
            clickListener.onUserNameClick(userId,userNick,source);
        }else{
            if(AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().containsKey(userId)){
                clickListener.onUserNameClick(userId,userNick,source);
            }
        }
    }

    /**
     * 创建等级图标
     */
    public static Bitmap createLevelIcon(Context ctx, int resId, String level,
                                         int intrinsicWidth, int intrinsicHeight, int textSize, int lver_type, int type) {
        // Lookup order is memory cache, then disk file, then drawing a fresh badge; any exception
        // along the way ends in a null return, which callers wrap in a BitmapDrawable anyway.
        Bitmap vBitmap = null;
        try {
            // Example: type 2, lver_type 1, level "12" gives "2_1_12" plus the suffix; the same
            // name is the file name under Settings.levelIconDir, so one key identifies both
            // copies.
            String imgName = type + "_" + lver_type + "_" + level
                    + Settings.imageSuffix;
            // On the very first call the map is only created, so the lookup is skipped and the
            // disk or draw path runs.
            if (bitmapCache == null) {
                bitmapCache = new HashMap<>(8);
            } else if (bitmapCache.containsKey(imgName)) {
                // A reference cleared by the garbage collector leaves a stale entry; removing it
                // lets the disk path below re-add the bitmap.
                SoftReference<Bitmap> w = bitmapCache.get(imgName);
                Bitmap b = w.get();
                if (b != null) {
                    return b;
                } else {
                    // failure. clear it.
                    bitmapCache.remove(imgName);
                }
            }


            File levelIconFile = new File(Settings.levelIconDir, type + "_" + lver_type + "_" + level
                    + Settings.imageSuffix);


            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bitmap read from disk is cached, but a freshly drawn one is not, so a newly drawn
            // badge only enters the map on the next call, when it is read back from its file.
            if (levelIconFile.exists()) {// 获取到了
                FileInputStream fis = new FileInputStream(levelIconFile);
                vBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
                fis.close();
                if (vBitmap != null) {
                    if (bitmapCache.size() == 8) {// full, remove first.

                        // HashMap iteration order is not insertion order, so the evicted key is
                        // whichever the iterator yields first, not necessarily the oldest.
                        String i = bitmapCache.entrySet().iterator().next().getKey();

                        bitmapCache.remove(i);
                    }

                    bitmapCache.put(imgName, new SoftReference<Bitmap>(vBitmap));
                }
                // May return null when decoding fails; in that case nothing is cached.
                return vBitmap;
            } else {// 没有获取到，就生成
                // The empty file is created before drawing. If mkdirs fails, no file is created
                // and the FileOutputStream below throws, which the outer catch turns into a null
                // return.
                File vFileDir = levelIconFile.getParentFile();
                if (vFileDir.exists()) {
                    levelIconFile.createNewFile();
                } else {
                    if (vFileDir.mkdirs()) {
                        levelIconFile.createNewFile();
                    }
                }


                // 等级数值
                int mLevel = Integer.valueOf(level);

                Resources vResources = ctx.getResources();


                // 底图
                BitmapFactory.decodeResource(vResources, resId, opts);
                // The base image is scaled from dp to pixels. For example, 30x15 dp at density 2
                // becomes 60x30 px.
                Bitmap baseBmp = BitmapFactory.decodeResource(vResources, resId, opts);
                baseBmp = Bitmap.createScaledBitmap(baseBmp, ZhiboUIUtils.dp2px(ctx, intrinsicWidth), ZhiboUIUtils.dp2px(ctx, intrinsicHeight), true);

                // A decoded resource bitmap is immutable, so a mutable copy is needed for the
                // Canvas; ARGB_8888 is the fallback when the config is unknown.
                vBitmap = baseBmp
                        .copy(baseBmp.getConfig() != null ? baseBmp.getConfig()
                                : Bitmap.Config.ARGB_8888, true);

                Canvas vCanvas = new Canvas(vBitmap);

                Paint vPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                //设置字体颜色
                if (lver_type == Constant.SERVER_DUANWEI) {// 段位则设置为黄色
                    vPaint.setColor(Color.rgb(255, 234, 0));
                } else {
                    vPaint.setColor(Color.rgb(255, 255, 255));
                }
                // This shadow is replaced by the setShadowLayer call a few lines down, so the text
                // ends up with the radius 1, offset (0,1), dark gray shadow.
                vPaint.setShadowLayer(45F, 2F, 2F, Color.BLACK);
                vPaint.setTextSize(textSize);
                // The typeface is created from assets on every draw; this only happens on the draw
                // path, not for cached or on-disk badges.
                Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fonts/DIN-CondensedBold.ttf");
                vPaint.setTypeface(font);

                vPaint.setShadowLayer(1F, 0F, 1F, Color.DKGRAY);




                /*Calculate size of text*/
                Rect bounds = new Rect();
                // getTextBounds measures the inked glyph box of level, which drives both baseline
                // positions below.
                vPaint.getTextBounds(level, 0, level.length(), bounds);

                //修改居中点 微调
                int baseLineX = (vBitmap.getWidth() - bounds.width()) * 7/10 ;
                // The text starts at 70% of the free width, not at the center. Example: a 60 px
                // bitmap and 14 px text give (60-14)*7/10 = 32. Two-digit and larger levels move 5
                // px further right.
                if (mLevel >= 10) {
                    baseLineX = baseLineX + 5;
                }


                // The baseline sits half the text height below the vertical center. Example: a 30
                // px high bitmap and 10 px text give (30+10)/2 = 20.
                int baseLineY = (vBitmap.getHeight() + bounds.height()) / 2;
                vCanvas.drawText(level, baseLineX, baseLineY, vPaint);


                // The badge is saved as PNG so the next call takes the disk path; the quality
                // argument has no effect for lossless PNG.
                FileOutputStream o = new FileOutputStream(levelIconFile);
                vBitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
                o.close();


                return vBitmap;// 返回生成的图标
            }// 结束生成
        } catch (Exception e) {
            // Every failure, whether a decode, a number parse or file I/O, ends here as null.
            return null;
        }
    }


    /**
     * 创建聊天的内容
     *
     * @param infoMsg
     */

    public static void buildContentAsync(final Handler handler, final Context context, final InfoMsg infoMsg, final IUserNameClick clickListener) {
        // Runs off the main thread; the result reaches the UI only through the Handler message, so
        // the handler must live on the thread that updates views.
        ThreadPoolProxyFactory.getThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {

                // 如果是纯文本消息
                if (infoMsg.type == 0) {
                    // Only messages with type 0 get a span, and chat type 85 is excluded; every
                    // other message is still posted below without a showContent value.
                    if (infoMsg.getByChatType() != 85) {// 类型85不生成

                        SpannableString span = buildSpannableContent(context, infoMsg, clickListener);
                        //保存 已经生成的信息 到 数据源里
                        infoMsg.setShowContent(span);
                    }
                }

                //----------------------------------------通知更新 UI-----------------------------------------------------
                Message msg = handler.obtainMessage(MSG_ADDDATA);
                msg.what = MSG_ADDDATA;
                msg.obj = infoMsg;
                // Posted for every message, built or not, so the handler receives each message
                // exactly once through this path.
                handler.sendMessage(msg);
                //----------------------------------------通知更新 UI-----------------------------------------------------
            }
        });


    }


    /**
     * The message string is laid out as needLevel, fansMedal, one space each for guanliDrawable,
     * wjswDrawable, vcDrawable and lianghaoDrawable when present, then front, toWord,
     * csNickToName, chatContent, end, the translation and a final space. Single placeholder spaces
     * are later covered by image spans, and the lengths of prefixes built from the same pieces
     * give each span's offset.
     */
    public static SpannableString buildSpannableContent(Context context, final InfoMsg infoMsg, final IUserNameClick clickListener) {

        Drawable lianghaoDrawable;
        Drawable guanliDrawable;
        Drawable vcDrawable;
        Drawable wjswDrawable;


        HashMap<Integer, Drawable> hashmap = new HashMap<>();
        UserLiveInRoom userLiveInRoom = infoMsg.getUserLiveInRoom();
        // The four icons are fetched only when the message carries a UserLiveInRoom; otherwise all
        // are null, so no placeholder spaces or role icons appear.
        if (userLiveInRoom != null) {
            long ai64From = infoMsg.getAi64From();
            //微客身份
            wjswDrawable = GuizuUtil.getInstance(context).getRoomXiaoShouIcon(ai64From);
            hashmap.put(0, wjswDrawable);

            //VC 身份
            vcDrawable = GuizuUtil.getInstance(context).getRoomVcIcon(ai64From);
            hashmap.put(1, vcDrawable);

            //靓号身份
            lianghaoDrawable = GuizuUtil.getInstance(context).getRoomLiangHaoIcon(ai64From);
            hashmap.put(2, lianghaoDrawable);
            //管理员身份
            guanliDrawable = GuizuUtil.getInstance(context).getRoomManageIcon(ai64From);
            hashmap.put(3, guanliDrawable);
        } else {
            guanliDrawable = null;
            lianghaoDrawable = null;
            vcDrawable = null;
            wjswDrawable = null;
        }

        //定义内容
        String csNickName = infoMsg.getStrNickName();
        String csNickToName = infoMsg.getStrNickNameTo();
        String chatContent = infoMsg.getApszContent();
        long ai64From = infoMsg.getAi64From();
        long ai64To = infoMsg.getAi64To();
        int giftId = infoMsg.getGiftId();

        int resId = infoMsg.getnLevelRes();
        int typest = infoMsg.getLevelIconType();
        //粉丝牌等级图标
        String levelStr = "0";
        int level = infoMsg.getLevel();
        int lver_type = infoMsg.getBaseLevel();
        // 拼内容

        String front = "";
        String end = "";
        String needLevel = "";
        String fansMedal = "";

        String toWord = "";
        byte chatType = infoMsg.getByChatType();

        int spanColor;
        // For types -5, -4, -3, 0 and 2 any non-negative level becomes the badge text, while a
        // negative level keeps "0". Types -2, -1 and 1 blank both names, so no name text or name
        // clicks appear for them.
        switch (chatType) {
            case -5:
            case -4:
            case -3:
            case 0:
            case 2:
                if (level >= 0 && level <= 9) {
                    levelStr = "" + level;
                } else if (level > 9) {
                    levelStr = "" + level;
                }
                break;
            case -2:
            case -1:
            case 1:
                csNickName = "";
                csNickToName = "";
                break;
        }
        // 消息 颜色
        switch (chatType) {
            case -5:
                front = " " + csNickName + "：";
                spanColor = context.getResources().getColor(R.color.gold_color);
                fansMedal = "  ";
                csNickToName = "";
                break;
            case -4:
                needLevel = context.getString(R.string.msg_system);
                front = " " + csNickName;
                toWord = context.getString(R.string.msg_to);
                spanColor = context.getResources().getColor(R.color.talk_green_xitongxiaoxi);
                end = "  ";
                break;
            case -3:
                front = " " + csNickName + " ";
                spanColor = context.getResources().getColor(R.color.white);
                fansMedal = "  ";
                end = "  ";
                csNickToName = "";
                break;
            case -2:
            case -1:
                spanColor = context.getResources().getColor(R.color.talk_zise_xitongxiaoxi);
                csNickToName = "";
                break;
            case 0:
            case 2: {
                // Enter-room lines have no colon after the name and use the enter-room color;
                // ordinary chat adds the full-width colon.
                if (infoMsg.isIfEnterRoom()) {
                    front = " " + csNickName;
                    spanColor = context.getResources().getColor(R.color.talk_enter_room);
                } else {
                    front = " " + csNickName + "：";
                    spanColor = context.getResources().getColor(R.color.white);
                }
                fansMedal = "  ";


                // A message addressed to the current user that starts with "@" plus their nickname
                // has that prefix replaced. Example: nickname "Ann" and content "@Ann hi" become
                // the toyou string followed by " hi", shown in the sendtome color.
                if (ai64To == AppKernelManager.currentUser.getAiUserId()) {
                    String nickNamemark = "@" + AppKernelManager.currentUser.getApszNickName();
                    if (chatContent.indexOf(nickNamemark) == 0) {
                        chatContent = context.getString(R.string.toyou) + chatContent.substring(nickNamemark.length(), chatContent.length());
                        spanColor = context.getResources().getColor(R.color.sendtome);
                    }
                }
                csNickToName = "";
                break;
            }
            case 1:
                spanColor = context.getResources().getColor(R.color.talk_zise_zhiboxiaoxi);
                csNickToName = "";
                break;
            default:
                spanColor = context.getResources().getColor(R.color.white);
                csNickToName = "";
                break;
        }

        // Each placeholder is exactly one character so an image span of length one can cover it;
        // the later offset arithmetic depends on that.
        String xiaoshoushidmedalSpace = "";
        if (wjswDrawable != null) {
            xiaoshoushidmedalSpace = " ";
        }
        String vcDrawableSpace = "";
        if (vcDrawable != null) {
            vcDrawableSpace = " ";
        }
        String lianghaoDrawableSpace = "";
        if (lianghaoDrawable != null) {
            lianghaoDrawableSpace = " ";
        }

        String managerSpace = "";
        if (guanliDrawable != null) {
            managerSpace = " ";
        }


        // The translation goes on its own line after end, so for types -3 and -4 the icon placed
        // on the last character ends up after the translation.
        String transContent = "";
        if (!TextUtils.isEmpty(infoMsg.getTranslationContent())) {
            transContent = "\n " +context.getString(R.string.translation) + infoMsg.getTranslationContent();
        }


        StringBuilder builder = new StringBuilder();
        builder.append(needLevel).append(fansMedal)
                .append(managerSpace)

                .append(xiaoshoushidmedalSpace)
                .append(vcDrawableSpace)
                .append(lianghaoDrawableSpace)

                .append(front).append(toWord).append(csNickToName).append(chatContent).append(end).append(transContent).append(" ");


        // Length of everything before front, which is where the sender's clickable span starts.
        StringBuilder textBuilder1 = new StringBuilder();
        textBuilder1.append(needLevel).append(fansMedal)
                .append(managerSpace)
                .append(xiaoshoushidmedalSpace)
                .append(vcDrawableSpace)
                .append(lianghaoDrawableSpace)
                ;


        // Length up to and including toWord, which is where the receiver's clickable span starts
        // for type -4.
        StringBuilder textBuilder2 = new StringBuilder();
        textBuilder2.append(needLevel).append(fansMedal)
                .append(managerSpace)
                .append(xiaoshoushidmedalSpace)
                .append(vcDrawableSpace)
                .append(lianghaoDrawableSpace)
                .append(front)
                .append(toWord);

        // Length of everything before chatContent, which is where the content color starts.
        StringBuilder textBuilder3 = new StringBuilder();
        textBuilder3.append(needLevel).append(fansMedal)
                .append(managerSpace)
                .append(xiaoshoushidmedalSpace)
                .append(vcDrawableSpace)
                .append(lianghaoDrawableSpace)
                .append(front)
                .append(toWord)
                .append(csNickToName)
                ;


        // All spans below attach to this one SpannableString; a failure partway leaves the spans
        // already set in place.
        SpannableString span = new SpannableString(builder.toString());
        try {

            //内容 消息颜色
            if (textBuilder3.toString().length() < 0) {
                UtilLog.log("textspan", textBuilder3.toString().length() + "");
            } else {
                // The content color covers exactly chatContent. Example: fansMedal "  ", one icon
                // space and front " Bob：" give a start of 2+1+5 = 8. EXCLUSIVE_INCLUSIVE lets text
                // inserted at its end take the same color.
                span.setSpan(new ForegroundColorSpan(spanColor), textBuilder3.toString().length(), textBuilder3.toString().length() + chatContent.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            //粉丝牌等级图标


            if (chatType == -3 || chatType == 0
                    || chatType == 2
                    || chatType == -5) {
                //粉丝牌牌（等级）
                Bitmap bitmap = createLevelIcon(context, resId, levelStr, 30, 15, ZhiboUIUtils.dp2px(context, 10F), lver_type, typest);
                // The badge goes on index 0, the first fansMedal space; needLevel is empty for
                // these four types, so index 0 is always that slot.
                BitmapDrawable bmpdDrawable = new BitmapDrawable(bitmap);
                bmpdDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 30F), ZhiboUIUtils.dp2px(context, 15F));
                VerticalImageSpan imgSpan = new VerticalImageSpan(bmpdDrawable);
                span.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //管理员
                if (guanliDrawable != null) {
                    guanliDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                    VerticalImageSpan guanliimage = new VerticalImageSpan(guanliDrawable);
                    // With fansMedal at two characters, guanliDrawable lands on index 2, right
                    // after the gap left by the second fansMedal space.
                    span.setSpan(guanliimage, fansMedal.length(), fansMedal.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                //用户身份显示
                StringBuilder textBuilderIcon = new StringBuilder();
                // Its length is the offset of the first of the wjswDrawable, vcDrawable and
                // lianghaoDrawable slots.
                textBuilderIcon.append(fansMedal).append(managerSpace);
                //用到的素材显示
                int builderNum = (xiaoshoushidmedalSpace + vcDrawableSpace + lianghaoDrawableSpace).length();

                if (builderNum == 3) {//微客vc靓号
                    wjswDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                    span.setSpan(new VerticalImageSpan(wjswDrawable), textBuilderIcon.toString().length(), textBuilderIcon.toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    vcDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 16F), ZhiboUIUtils.dp2px(context, 16F));
                    span.setSpan(new VerticalImageSpan(vcDrawable), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length(), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    lianghaoDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                    span.setSpan(new VerticalImageSpan(lianghaoDrawable), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + vcDrawableSpace.length(), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + vcDrawableSpace.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (builderNum == 2) {
                    if (wjswDrawable == null) {
                        vcDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 16F), ZhiboUIUtils.dp2px(context, 16F));
                        span.setSpan(new VerticalImageSpan(vcDrawable), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length(), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        lianghaoDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                        span.setSpan(new VerticalImageSpan(lianghaoDrawable), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + vcDrawableSpace.length(), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + vcDrawableSpace.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (vcDrawable == null) {
                        wjswDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                        span.setSpan(new VerticalImageSpan(wjswDrawable), textBuilderIcon.toString().length(), textBuilderIcon.toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        lianghaoDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                        span.setSpan(new VerticalImageSpan(lianghaoDrawable), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + vcDrawableSpace.length(), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + vcDrawableSpace.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (lianghaoDrawable == null) {
                        wjswDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                        span.setSpan(new VerticalImageSpan(wjswDrawable), textBuilderIcon.toString().length(), textBuilderIcon.toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        vcDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 16F), ZhiboUIUtils.dp2px(context, 16F));
                        span.setSpan(new VerticalImageSpan(vcDrawable), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length(), textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else if (builderNum == 1) {
                    if (wjswDrawable != null) {
                        wjswDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                        span.setSpan(new VerticalImageSpan(wjswDrawable), textBuilderIcon.toString().length(), textBuilderIcon.toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (vcDrawable != null) {
                        vcDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 16F), ZhiboUIUtils.dp2px(context, 16F));
                        span.setSpan(new VerticalImageSpan(vcDrawable), textBuilderIcon.toString().length(), textBuilderIcon.toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (lianghaoDrawable != null) {
                        lianghaoDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                        span.setSpan(new VerticalImageSpan(lianghaoDrawable), textBuilderIcon.toString().length(), textBuilderIcon.toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }


                //观众留存即粉丝席个人勋章显示
                boolean isHost = LogicCenter.getInstance().getAnchorUserId() == AppKernelManager.currentUser.getAiUserId();
                boolean isShowGuizu = GuizuUtil.getInstance(context).isRoomGuizu(LogicCenter.getInstance().getAnchorUserId());
                boolean isUserRoleSpecial = (GuizuUtil.getInstance(context).getRoomManageLevel(AppKernelManager.currentUser.getAiUserId()) == 240);
                if (infoMsg.isIfEnterRoom() && userLiveInRoom != null && (isHost || isUserRoleSpecial)) {
                    int clevel = 0; //粉丝巅峰等级
                    // A viewer with manage level 240, or any viewer in a room whose anchor passes
                    // isRoomGuizu, sees the real coin level. Otherwise it is reduced to 1 for any
                    // positive level and 0 otherwise.
                    if (isUserRoleSpecial || isShowGuizu) {
                        clevel = userLiveInRoom.getCoin_level();
                    } else {
                        clevel = userLiveInRoom.getCoin_level() > 0 ? 1 : 0;
                    }

                    Drawable coinlevelDrawable = GuizuUtil.getInstance(context).getCoinLevelIcon(clevel);
                    if (coinlevelDrawable != null) {
                        coinlevelDrawable.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 15F), ZhiboUIUtils.dp2px(context, 15F));
                        VerticalImageSpan coinlevelimage = new VerticalImageSpan(coinlevelDrawable);
                        // This offset falls right after the role icons, on the leading space of
                        // front, so the icon takes that space's place inside the sender's
                        // clickable range.
                        int coinlevelStart = textBuilderIcon.toString().length() + xiaoshoushidmedalSpace.length() + vcDrawableSpace.length() + lianghaoDrawableSpace.length();
                        span.setSpan(coinlevelimage, coinlevelStart, coinlevelStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            //私聊、个人、系统消息
            final String frontName = front;
            // The sender span covers front including its leading space and any colon, and
            // frontName passes that same text, for example " Bob：", to the listener as the
            // nickname.
            if (textBuilder1.toString().length() >= 0 && textBuilder1.toString().length() + frontName.length() > 0)
                span.setSpan(new Clickable(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dispatchUserNameClick(ai64From, clickListener, frontName, infoMsg.getSource());
                    }
                }, chatType, infoMsg.isIfEnterRoom()), textBuilder1.toString().length(),
                        textBuilder1.toString().length() + frontName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final String toName = csNickToName;
            // Only type -4 keeps a receiver name, so only it gets a second clickable span that
            // reports ai64To.
            if (chatType == -4 && textBuilder2.toString().length() >= 0 && textBuilder2.toString().length() + toName.length() > 0)
                span.setSpan(new Clickable(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dispatchUserNameClick(ai64To, clickListener, toName, infoMsg.getSource());
                    }
                }, chatType, infoMsg.isIfEnterRoom()), textBuilder2.toString().length(),
                        textBuilder2.toString().length() + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //粉丝 点赞图标
            if (chatType == -3) {
                // The like icon replaces the final space appended to every message; the zero
                // fallback only matters for an empty string, which the trailing space rules out.
                Drawable guanliDrawable1 = context.getResources().getDrawable(UtilLike.getLikeIconRes());
                if (guanliDrawable1 != null) {
                    guanliDrawable1.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 20F), ZhiboUIUtils.dp2px(context, 16F));
                    VerticalImageSpan imgGuanli = new VerticalImageSpan(guanliDrawable1);
                    int last = builder.toString().length() - 1 >= 0 ? builder.toString().length() - 1 : 0;
                    span.setSpan(imgGuanli, last, last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            //礼物图标
            if (chatType == -4) {
                Drawable fans = null;
                if (infoMsg.isSecret()) {
                    fans = context.getResources().getDrawable(R.drawable.shenmilw);
                } else {
                    Bitmap giftBm = null;
                    // A cached gift is reused as is. Otherwise the loaded gift is recompressed
                    // with ZhiboContext.compressImageGift at 5 and decoded again, and that smaller
                    // bitmap is what gets cached; a load failure uses zhibo_default and caches
                    // nothing.
                    if (giftBitmapCache.get(giftId) != null && giftBitmapCache.get(giftId).get() != null) {
                        giftBm = giftBitmapCache.get(giftId).get();
                        fans = new BitmapDrawable(giftBm);
                    } else {
                        giftBm = GifUtil.loadGiftBitmap(giftId);
                        if (giftBm != null) {
                            byte[] gdata = ZhiboContext.compressImageGift(giftBm, 5).toByteArray();
                            giftBm = BitmapFactory.decodeByteArray(gdata, 0, gdata.length);
                        }
                        if (giftBm != null) {
                            fans = new BitmapDrawable(giftBm);
                            giftBitmapCache.put(giftId, new SoftReference<>(giftBm));
                        } else {
                            fans = context.getResources().getDrawable(R.drawable.zhibo_default);
                        }
                    }
                }

                if (fans != null) {
                    fans.setBounds(0, 0, ZhiboUIUtils.dp2px(context, 20F), ZhiboUIUtils.dp2px(context, 20F));
                    VerticalImageSpan imgGuanli = new VerticalImageSpan(fans);
                    int last = builder.toString().length() - 1 >= 0 ? builder.toString().length() - 1 : 0;
                    // Like the like icon, the gift icon takes the last character of the string.
                    span.setSpan(imgGuanli, last, last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the span built so far is still returned.
            UtilLog.log("textspan", e.toString());
            e.printStackTrace();
        }
        return span;
    }



    /**
     * LinkMovementMethod is what routes taps to the ClickableSpan objects, and the transparent
     * highlight stops a colored block flashing behind a tapped name.
     */
    public static void applyTextSpan(Context context, TextView content, Spanned spanned) {

        content.setText(spanned);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }


    //  自定义一个 基类 TextSpan
    public static class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * The context is used only to resolve colors each time the span is drawn.
         */
        private final Context context;

        private View.OnClickListener clickListener;
        private final byte chatType;
        private final boolean enterRoom;

        /**
         * chatType and enterRoom decide only the name color; the tap behavior comes entirely from
         * onClickListener.
         */
        public Clickable(Context context, View.OnClickListener onClickListener, byte chatType, boolean enterRoom) {
            this.clickListener = onClickListener;
            this.context = context;
            this.chatType = chatType;
            this.enterRoom = enterRoom;
        }

        /**
         * Delegates to the listener passed in by buildSpannableContent, which calls
         * dispatchUserNameClick.
         */
        @Override
        public void onClick(View v) {
            clickListener.onClick(v);
        }

        /**
         * Types -3, 1, 84 and -2 have their own name colors. Every other type, including -4, -5, 0
         * and 2, uses the enter-room color on enter-room lines and the yellow name color
         * otherwise. The underline that ClickableSpan normally draws is turned off.
         */
        @Override
        public void updateDrawState(TextPaint ds) {// 设置用户名颜色
            switch (chatType) {
                case -3:
                    ds.setColor(context.getResources().getColor(R.color.talk_yellow_username));
                    break;

                case 1:
                    ds.setColor(context.getResources().getColor(R.color.talk_zise_zhiboxiaoxi));
                    break;
                case 84:
                    ds.setColor(context.getResources().getColor(R.color.talk_wenda_username));
                    break;
                case -2:
                    ds.setColor(context.getResources().getColor(R.color.talk_zise_xitongxiaoxi));
                    break;
                default:
                    if (enterRoom) {
                        ds.setColor(context.getResources().getColor(R.color.talk_enter_room));
                    } else {
                        ds.setColor(context.getResources().getColor(R.color.talk_yellow_username));
                    }
                    break;
            }
            ds.setUnderlineText(false);    //去除超链接的下划线
        }
    }
}
