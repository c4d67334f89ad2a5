/*
 * Queues gift animations for two independent slots, big gifts and No1 gifts, on the Java side and
 * hands setup and playback to native methods. Callers append PlayNode entries with pushGift, peek
 * at the head with topBigGift or topNo1Gift, and call popGift when that slot's animation ends.
 * popGift counts down the head's gift count and drops the node only when the count reaches zero.
 * The native side calls the static onPlayEnd and onPlayVibrate, which post on the default EventBus
 * and forward to the single static listener. init_java must run before playback, because it calls
 * native init and then registers the resource search paths; releaseEx empties both queues and then
 * calls native release.
 */
package norvitec.coco2dx;

import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.event.EventCocos;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.ImageDownload;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide holder for the two gift play queues and the Java side of the native animation
 * engine; obtain it through getInstance().
 */
public class Cocos2dxHelper {
    /**
     * Lazily created shared instance; removeListner sets it back to null, so the next getInstance
     * builds a new instance with empty queues.
     */
    private static Cocos2dxHelper sCocos2dxHelper;


    /**
     * Creates the instance on first call and returns the same one until removeListner drops it.
     */
    public static Cocos2dxHelper getInstance()
    {
        if(sCocos2dxHelper == null)
            sCocos2dxHelper = new Cocos2dxHelper();

        return sCocos2dxHelper;
    }
    /**
     * Static so native code can call it without an instance; posts EventCocos(1, 0) on the default
     * EventBus and tells the play listener.
     */
    public static void onPlayVibrate()
    {
        EventBus.getDefault().post(new EventCocos(1, 0));
        // The event is posted even when no listener is set; only the direct callback is skipped.
        if (sPlayListner != null)
            sPlayListner.onPlayVibrator();
    }
    /**
     * Posts EventCocos(0, type), where type is the gift_type_* queue whose animation finished, and
     * tells the play listener.
     */
    public static void onPlayEnd(int type) {
        EventBus.getDefault().post(new EventCocos(0,type));
        if (sPlayListner != null)
            sPlayListner.onPlayEnd(type);
    }

    /**
     * The room that plays the gifts: it hears when an animation ends (and pops its queue) and
     * when the effect asks for a vibration.
     */
    public interface IPlayListner {
        void onPlayEnd(int type);

        void onPlayVibrator();
    }

    /**
     * One listener for the whole process; setOnPlayListner replaces any earlier one, and setting
     * null stops the direct callbacks.
     */
    private static IPlayListner sPlayListner;

    public static IPlayListner getIPlayListner() {
        return sPlayListner;
    }

    public static void setOnPlayListner(IPlayListner listner) {
        sPlayListner = listner;
    }
    /**
     * Each constant carries a distinct power of two (2, 4, 8, 16), so OR-ing several gives an int
     * from which each one can be tested by its bit.
     */
    public enum role
    {
        lufei(2), namei(4), suolong(8), qiaoba(16);
        private final int nInt;

        role(int i) {
            nInt = i;
        }

        public int getnInt() {
            return nInt;
        }

    }
    public native int nativeInitStartAnimation();
    public native int nativePlayStartAnimation();

    /**
     * The language-specific directories; init_java registers exactly one of these two sets, chosen
     * by isChinese, after every entry of sPathNead.
     */
    public static final String[] sPathNeadLocal_ZH = { "textImages" , "textImages/fx"  , "textImages/fx_image" };
    public static final String[] sPathNeadLocal_EN = { "textImages_en" , "textImages_en/fx"  , "textImages_en/fx_image" };
    /**
     * Registered one at a time in array order by init_java, after the empty root path and before
     * the language-specific set.
     */
    public static final String[] sPathNead = {  "baochuan", "baochuan/fx", "baochuan/fx_image","jinbi" , "jinbi/fx_lizi"
                ,  "500bei" ,"startAnimation"
                ,"500bei/MonkeyDLuffy/lufei1" , "500bei/MonkeyDLuffy/lufei2" , "500bei/MonkeyDLuffy/lufei3"
                , "500bei/MonkeyDLuffy/lufei4" , "500bei/MonkeyDLuffy/lufei5"
                , "500bei/Boss5stages/1k/dead/kbiaoqing1" , "500bei/Boss5stages/1k/hit/k1" , "500bei/Boss5stages/1k/hit/k2"
                , "500bei/Boss5stages/1k/hit/k3" , "500bei/Boss5stages/1k/hit/k4" , "500bei/Boss5stages/1k/hit/k5"
                , "500bei/Boss5stages/2y/dead/ybiaoqing2"  , "500bei/Boss5stages/2y/hit/y1" , "500bei/Boss5stages/2y/hit/y2"
                , "500bei/Boss5stages/2y/hit/y3" , "500bei/Boss5stages/2y/hit/y4" , "500bei/Boss5stages/2y/hit/y5"
                , "500bei/Boss5stages/3m/dead/mbiaoqing3" , "500bei/Boss5stages/3m/hit/m1" , "500bei/Boss5stages/3m/hit/m2"
                , "500bei/Boss5stages/3m/hit/m3" , "500bei/Boss5stages/3m/hit/m4" , "500bei/Boss5stages/3m/hit/m5"
                , "500bei/Boss5stages/4j/dead/jbiaoqing4" , "500bei/Boss5stages/4j/hit/j1" , "500bei/Boss5stages/4j/hit/j2"
                , "500bei/Boss5stages/4j/hit/j3" , "500bei/Boss5stages/4j/hit/j4" , "500bei/Boss5stages/4j/hit/j5"
                , "500bei/Boss5stages/5e/dead/ebiaoqing5" , "500bei/Boss5stages/5e/hit/e1" , "500bei/Boss5stages/5e/hit/e2"
                , "500bei/Boss5stages/5e/hit/e3" , "500bei/Boss5stages/5e/hit/e4" , "500bei/Boss5stages/5e/hit/e5"
                , "500bei/Wanted/tongjiling1k" , "500bei/Wanted/tongjiling2y" , "500bei/Wanted/tongjiling3m" , "500bei/Wanted/tongjiling4j" , "500bei/Wanted/tongjiling5e"
                , "500bei/final_no_xiangzi" , "500bei/final" , "500bei/beitaokong" ,  "500bei/xuetiao/x1" , "500bei/yu" };




    /**
     * Type codes for the queue methods; pushGift, popGift and removeNode pick the No1 queue for
     * any value other than gift_type_bigGift, so an unknown code lands there.
     */
    public static final int gift_type_bigGift = 0;
    public static final int gift_type_No1Gift = 1;
    /**
     * FIFO queues whose index 0 is the head for that slot. They are assigned only in the
     * constructor, so after construction they are non-null.
     */
    private List<PlayNode> mPlayBigGiftList = null;
    private List<PlayNode> mPlayNo1GiftList = null;

    private Cocos2dxHelper() {
        mPlayBigGiftList = new ArrayList<>();
        mPlayNo1GiftList = new ArrayList<>();
    }

    /**
     * Empties both queues and clears the native 500-times state, but unlike releaseEx it does not
     * call native release.
     */
    public void clearRoom() {
        if(mPlayBigGiftList != null)
            mPlayBigGiftList.clear();

        if(mPlayNo1GiftList != null)
            mPlayNo1GiftList.clear();

        clear500();
    }
    public native void clear500();

    /**
     * Debug text of both queue sizes, e.g. "big:2 no1:0" for two queued big gifts and an empty No1
     * queue.
     */
    public String getSizeCount() {
        return "big:" + mPlayBigGiftList.size() + " no1:" + mPlayNo1GiftList.size();
    }

    /**
     * Native init runs first so the resource paths are added afterwards; the empty string
     * registers the root before the named directories.
     */
    public void init_java(boolean isThunder,boolean isChinese) {
        init(isThunder);
        //资源搜索路径，语言相关的路径最后添加
        navtiveAddResourcePath("");
        for (String path : sPathNead) {
            navtiveAddResourcePath(path);
        }

        String[] sPathLocal;
        if(isChinese) {
            sPathLocal = sPathNeadLocal_ZH;
        }
        else {
            sPathLocal = sPathNeadLocal_EN;
        }

        for (String path : sPathLocal) {
            navtiveAddResourcePath(path);
        }
    }

    /**
     * Only forgets the shared instance: the queues and the static listener stay as they are, and
     * callers holding the old instance keep using it.
     */
    public void removeListner() {
        sCocos2dxHelper = null;
    }

    /**
     * Decrements the head's gift count and removes the head only when the count reaches zero; with
     * an empty queue nothing happens.
     */
    public void popGift(int type) {
        List<PlayNode> model;
        if(type == gift_type_bigGift) {
            model = mPlayBigGiftList;
        }else {
            model = mPlayNo1GiftList;
        }

        if(model.size() > 0) {
            CrsBigGiftAndNo1 GiftInfo = model.get(0).getGiftInfo();
            // Example: a head with gcount 3 becomes 2 and stays at the front; a head with gcount 1
            // becomes 0 and is removed.
            int gcount = GiftInfo.getGcount() - 1;
            if(gcount == 0) {
                model.remove(0);
            }else {
                // Writes the decremented count back into the head's gift info, so the next popGift
                // starts from the new value.
                model.get(0).getGiftInfo().setGcount(gcount);
            }
        }
    }

    /**
     * Peeks without removing; returns null when the big-gift queue is empty.
     */
    public PlayNode topBigGift() {
        if(mPlayBigGiftList.size() > 0)
            return mPlayBigGiftList.get(0);
        return null;
    }

    /**
     * Appends at the tail; adding the same node twice queues it twice.
     */
    public void pushGift(PlayNode node,int type) {
        if(type == gift_type_bigGift) {
            mPlayBigGiftList.add(node);
        }else {
            mPlayNo1GiftList.add(node);
        }
    }

    /**
     * List.remove(Object) drops the first matching element; PlayNode does not override equals, so
     * the match is by identity, and an absent node leaves the queue unchanged.
     */
    public void removeNode(int type,PlayNode node) {
        if(type == gift_type_bigGift) {
            mPlayBigGiftList.remove(node);
        }else {
            mPlayNo1GiftList.remove(node);
        }
    }

    public PlayNode topNo1Gift() {
        if(mPlayNo1GiftList.size() > 0)
            return mPlayNo1GiftList.get(0);
        return null;
    }

    /**
     * True only when the native call returns exactly 1; any other value counts as not playing.
     */
    public boolean isPlaying(int type) {
        return nativeisPlaying(type) == 1;
    }

    /**
     * Empties both queues before calling native release.
     */
    public void releaseEx() {
        if(mPlayBigGiftList != null)
            mPlayBigGiftList.clear();

        if(mPlayNo1GiftList != null)
            mPlayNo1GiftList.clear();
        release();
    }


    /**
     * One queued gift: its gift info, the ZhiboGift, the sender and receiver head image paths and
     * their download handles.
     */
    public static class PlayNode
    {
        private ImageDownload SDownload;
        public void setSDownload(ImageDownload SDownload) {
            this.SDownload = SDownload;
        }
        private ImageDownload RDownload;

        public void setRDownload(ImageDownload RDownload) {
            this.RDownload = RDownload;
        }

        private String sUserHeadPath;
        private String rUserHeadPath;
        private ZhiboGift mZhiboGift;
        public CrsBigGiftAndNo1 getGiftInfo() {
            return GiftInfo;
        }

        public void setGiftInfo(CrsBigGiftAndNo1 giftInfo) {
            GiftInfo = giftInfo;
        }

        private CrsBigGiftAndNo1 GiftInfo;

        /**
         * Starts false for every node, whatever is passed to the constructor; only setPlayed
         * changes it.
         */
        private boolean isPlayed = false;
        public PlayNode(ZhiboGift zhiboGift,CrsBigGiftAndNo1 bigginfo, String sUserHeadPath, String rUserHeadPath,boolean isPlayed) {
            mZhiboGift = zhiboGift;
            GiftInfo = bigginfo;
            this.sUserHeadPath = sUserHeadPath;
            this.rUserHeadPath = rUserHeadPath;
        }

        public void setZhiboGift(ZhiboGift zhiboGift) {
            mZhiboGift = zhiboGift;
        }
        public ZhiboGift getZhiboGift() {
            return mZhiboGift;
        }

        /**
         * Both head paths and mZhiboGift must be non-null; the result is true only when both paths
         * are non-empty and the ZhiboGift has a big gift.
         */
        public boolean isPrepare() {
            return !rUserHeadPath.isEmpty() && !sUserHeadPath.isEmpty() && null != mZhiboGift.getBigGift() ;
        }

        public String getsUserHeadPath() {
            return sUserHeadPath;
        }

        public String getrUserHeadPath() {
            return rUserHeadPath;
        }

        /**
         * Setting a path also drops the sender's download handle; setrUserHeadPath does the same
         * for the receiver.
         */
        public void setsUserHeadPath(String sUserHeadPath) {
            this.sUserHeadPath = sUserHeadPath;
            this.SDownload = null;
        }

        public void setrUserHeadPath(String rUserHeadPath) {
            this.rUserHeadPath = rUserHeadPath;
            this.RDownload = null;
        }

        public boolean isPlayed() {
            return isPlayed;
        }

        public void setPlayed(boolean played) {
            isPlayed = played;
        }
        /**
         * After this both paths are empty and the big gift is null, so isPrepare returns false;
         * mZhiboGift must be non-null.
         */
        public void clearInfo() {
            sUserHeadPath = rUserHeadPath = "";
            mZhiboGift.setBigGift(null);
        }
    }

    //路径
    public native void navtiveAddResourcePath(String path);

    public native void init(boolean isThunder);
    public native void release();

    public native void playNo1Gift(String sUserHeadPath,String rUserHeadPath,String words,String sUserName,String rUserName,int count);
    public native int nativeisPlaying(int type);
    public native int nativeGetDuration(String fileName);


    public native void updateUserHead(String headImgPath,int type,int headType);
    public native void nativePlay500Times(int sex, int from_id, int from_level, boolean isSenderVip, String from_icon_url, int from_cicle, long from_num, int to_cicle, int to_level,
                                          long to_num,int to_id,int bz_id,int from_vip_level, int giftTimes) ;
}
