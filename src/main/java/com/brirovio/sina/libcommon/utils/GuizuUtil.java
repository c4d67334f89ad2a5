/*
 * Maps a user's identity lists, room records and management lists onto levels and drawable
 * resources for display. There are two sources. One is a list of IdentityInfo passed in by the
 * caller. The other is the UserLiveInRoom record that AppKernelManager.currentUser's room info
 * holds for a room id. The list-based badge methods first call hasIdentity, which rebuilds the
 * shared identityMap with the highest-level entry of each tracked type, and then read that map, so
 * the map only reflects the most recent hasIdentity call. The room-based methods read the level
 * stored on the room record and choose one of seven resources by matching it against the
 * UserLiveInRoom rank constants.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.ManageInfo;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.HashMap;
import java.util.List;

import norvitec.info.UserLiveInRoom;

/**
 * Every instance method loads its drawables through the stored application context. The static
 * helpers getLocalUserGuizuLevel and getGuiFrameDrawable work without the singleton.
 */
public class GuizuUtil {

    /**
     * Single instance, created on the first getInstance call and returned by every later call.
     */
    private static GuizuUtil instance;
    /**
     * Application context obtained in getInstance, so the singleton keeps no reference to the
     * Activity or other context the first caller passed in.
     */
    private final Context context;
    /**
     * Scratch map shared by all list-based lookups. hasIdentity resets the keys GUIZU_TYPE,
     * LIANG_TYPE and XIAO_TYPE to null, then fills each one with the best entry of that type from
     * its input list. Reading the map only makes sense right after a hasIdentity call on the same
     * list.
     */
    private final HashMap<Integer, IdentityInfo> identityMap = new HashMap<>();
    /**
     * 贵族等级
     */
    public static final int GUIZU_TYPE = 9;
    /** 靓号 */
    public static final int LIANG_TYPE = 61;
    /** 小手 */
    public static final int XIAO_TYPE = 62;

    private GuizuUtil(Context context) {
        this.context = context;
    }

    /**
     * Builds the instance from context.getApplicationContext() only when none is stored yet. Once
     * the instance exists, the argument is ignored and the stored instance is returned.
     */
    public static GuizuUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (GuizuUtil.class) {
                instance = new GuizuUtil(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 获取本地用户的贵族等级
     * @param user 本地用户
     * @return 贵族等级, 0 不是贵族
     */
    public static int getLocalUserGuizuLevel(InfoLocalUser user) {
        // Returns the level of the first entry, in list order, for which isGuizu is true, rather
        // than the highest level as the list-based getters below do. A null identity list or no
        // matching entry gives 0.
        List<IdentityInfo> identity = user.getIdentity();
        if (identity != null) {
            for (IdentityInfo identityInfo : identity) {
                if (identityInfo.isGuizu()) {
                    return identityInfo.getMiLevel();
                }
            }
        }
        return 0;
    }

    /**
     * Rebuilds identityMap, then reports whether the requested type ended up with an entry. A list
     * item of a tracked type replaces the stored entry when nothing is stored yet or when its
     * getMiLevel is strictly higher, so on a tie the earlier item stays. Example: GUIZU_TYPE items
     * at levels 3, 5 and 5 leave the first level-5 item stored and return true for GUIZU_TYPE.
     * Types other than the three constants are never stored, so asking for one always yields
     * false.
     */
    public boolean hasIdentity(List<IdentityInfo> infos, int type) {
        boolean isGuizu = false;
        // The reset runs before the empty-list check, so a null or empty list also clears whatever
        // an earlier call left in the map.
        identityMap.put(GUIZU_TYPE,null);//贵族
        identityMap.put(LIANG_TYPE,null);//靓号
        identityMap.put(XIAO_TYPE,null);//小手
        if (infos == null || infos.size() == 0) {
            return isGuizu;
        }
        for (IdentityInfo identityInfo : infos) {
            switch (identityInfo.getMiType()) {
                case GUIZU_TYPE:
                    if (identityMap.get(GUIZU_TYPE) == null) {
                        identityMap.put(GUIZU_TYPE , identityInfo);
                    } else if (identityInfo.getMiLevel() > identityMap.get(GUIZU_TYPE).getMiLevel()) {//取级别最高的贵族
                        identityMap.put(GUIZU_TYPE , identityInfo);
                    }
                    break;
                case LIANG_TYPE:
                    if (identityMap.get(LIANG_TYPE) == null) {
                        identityMap.put(LIANG_TYPE , identityInfo);
                    } else if (identityInfo.getMiLevel() > identityMap.get(LIANG_TYPE).getMiLevel()) {//取级别最高的靓号
                        identityMap.put(LIANG_TYPE , identityInfo);
                    }
                    break;
                case XIAO_TYPE:
                    if (identityMap.get(XIAO_TYPE) == null) {
                        identityMap.put(XIAO_TYPE , identityInfo);
                    } else if (identityInfo.getMiLevel() > identityMap.get(XIAO_TYPE).getMiLevel()) {//取级别最高的小手
                        identityMap.put(XIAO_TYPE , identityInfo);
                    }
                    break;
                default:
                    break;
            }
        }
        // The answer depends only on whether the loop above filled the key for the requested type.
        if (identityMap.get(type) == null) {
            isGuizu = false;
        } else {
            isGuizu = true;
        }
        return isGuizu;
    }

    /**
     * 是否包含靓号身份
     * @param infos 身份列表
     * @return true 有靓号
     */
    public boolean hasLiangIdentity(List<IdentityInfo> infos) {
        // Returns true at the first item whose type is LIANG_TYPE or 63. Unlike hasIdentity, it
        // compares no levels and leaves identityMap untouched.
        if (infos == null) {
            return false;
        }
        for (IdentityInfo identityInfo : infos) {
            switch (identityInfo.getMiType()) {
                case LIANG_TYPE:
                    return true;
                case 63:
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否有靓号,仅判断type=61
     * @param infos 身份列表
     * @return true 是靓号
     */
    public boolean hasLiangHao(List<IdentityInfo> infos) {
        // Only LIANG_TYPE counts here. A list whose only relevant entries have type 63 makes
        // hasLiangIdentity return true but this method return false.
        if (infos == null) {
            return false;
        }
        for (IdentityInfo identityInfo : infos) {
            if (identityInfo.getMiType() == LIANG_TYPE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取房间管理身份level
     * @param roomId 房间id
     * @return
     */
    public int getRoomManageLevel(long roomId) {
        // Looks up the room record in the current user's room map, keyed by room id. When there is
        // no record for the room, the result is NOMANAGE.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return NOMANAGE;
        }
        //管理员等级mi_manage_level
        int manageLevel = liveInRoom.getMiManageLevel();
        // Only the eight named constants pass through unchanged. Any other stored value, for
        // example 100, collapses to NOMANAGE, so the result is always one of the constants
        // declared below.
        if (manageLevel == SUPER_MANAGE) {
            return SUPER_MANAGE;
        } else if (manageLevel == GUANFANG_MANAGE) {
            return GUANFANG_MANAGE;
        } else if (manageLevel == XUNGUAN) {
            return XUNGUAN;
        } else if (manageLevel == JIAZUZHANG) {
            return JIAZUZHANG;
        } else if (manageLevel == JIAZUZHANG_FU) {
            return JIAZUZHANG_FU;
        } else if (manageLevel == JIAZU_MANAGE) {
            return JIAZU_MANAGE;
        } else if (manageLevel == ZHU_BO) {
            return ZHU_BO;
        } else if (manageLevel == GUAN_LI_YUAN) {
            return GUAN_LI_YUAN;
        }
        return NOMANAGE;
    }

    /**
     * Management levels compared against UserLiveInRoom.getMiManageLevel and
     * ManageInfo.getMiLevel. getMaxManageLevel keeps the largest number, so when a user has
     * several entries, the biggest value decides both the icon and the super-manager check.
     */
    public static final int NOMANAGE = 0;
    public static final int SUPER_MANAGE = 240;//超级管理员
    public static final int GUANFANG_MANAGE = 230;//官方管理员
    public static final int XUNGUAN = 220;//巡管
    public static final int JIAZUZHANG = 170;//家族长
    public static final int JIAZUZHANG_FU = 160;//家族副长
    public static final int JIAZU_MANAGE = 130;//家族管理员
    public static final int ZHU_BO = 90;//主播
    public static final int GUAN_LI_YUAN = 80;//管理员

    /**
     * 直播间显示小手图标
     * @param roomId 房间id
     * @return
     */
    public Drawable getRoomXiaoShouIcon(long roomId) {
        // Returns null when the room has no record or the record's isXiaoShou flag is false.
        // Otherwise it loads a fresh icon_shou drawable.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        if (!liveInRoom.isXiaoShou()) {
            return null;
        }
        return context.getResources().getDrawable(R.mipmap.icon_shou);
    }

    /**
     * 获取小手图标
     * @param infos 身份列表
     * @return null 不是小手
     */
    public Drawable getXiaoShouIdentityIcon(List<IdentityInfo> infos) {
        // Scans for any XIAO_TYPE item directly instead of going through hasIdentity, so it
        // ignores levels and leaves identityMap unchanged.
        if (infos == null) {
            return null;
        }
        for (IdentityInfo identityInfo : infos) {
            if (identityInfo.getMiType() == XIAO_TYPE) {
                return context.getResources().getDrawable(R.mipmap.icon_shou);
            }
        }
        return null;
    }

    /**
     * 是否有超级管理员权限
     * @return
     */
    public boolean isSuperManage() {
        // Takes the largest level in the current user's management list. The result is true only
        // when that maximum equals SUPER_MANAGE. Example: levels 80 and 240 give a maximum of 240
        // and return true.
        int manageLevel = getMaxManageLevel(AppKernelManager.currentUser.getManage());
        if (manageLevel == SUPER_MANAGE) {
            return true;
        }
        return false;
    }

    /**
     * 获取房间贵族图标
     * @param roomId 房间id
     * @return
     */
    public int getRoomBadgeRes(long roomId) {
        // Returns a resource id rather than a drawable. The id is 0 when the room has no record,
        // the stored level is 0, or the level matches none of the seven UserLiveInRoom rank
        // constants.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return 0;
        }
        int level = liveInRoom.getGuiZuLevel();
        if (level == 0) {
            return 0;
        }
        // Each rank constant maps to its own numbered resource, from ZHIZUN_GUI to 7 down to
        // GUTONG_GUI to 1. getRoomBigBadge, getBigBadgeByLevel and getGuizuBigBadge use the same
        // pairing.
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            return R.mipmap.icon_big_b7_top;
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            return R.mipmap.icon_big_b6_top;
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            return R.mipmap.icon_big_b5_top;
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            return R.mipmap.icon_big_b4_top;
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            return R.mipmap.icon_big_b3_top;
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            return R.mipmap.icon_big_b2_top;
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            return R.mipmap.icon_big_b1_top;
        }
        return 0;
    }

    /**
     * 获取房间贵族头像框
     * @param roomId 房间id
     * @return
     */
    public Drawable getRoomFrameDrawable(long roomId) {
        // Uses the same room lookup and rank pairing as getRoomBadgeRes, but loads the matching
        // ic_gui_frame drawable. It returns null in every case where that method returns 0.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        int level = liveInRoom.getGuiZuLevel();
        if (level == 0) {
            return null;
        }
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.drawable.ic_gui_frame_7);
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.drawable.ic_gui_frame_6);
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.drawable.ic_gui_frame_5);
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.drawable.ic_gui_frame_4);
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.drawable.ic_gui_frame_3);
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.drawable.ic_gui_frame_2);
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.drawable.ic_gui_frame_1);
        }
        return null;
    }

    /**
     * Takes the level directly and a caller-supplied Context, so it needs no singleton instance.
     * resId stays 0 for level 0 or any unmatched value, and the check below turns that 0 into null
     * instead of loading a resource.
     */
    public static Drawable getGuiFrameDrawable(Context context, int level) {
        int resId = 0;
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            resId = R.drawable.ic_gui_frame_7;
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            resId = R.drawable.ic_gui_frame_6;
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            resId = R.drawable.ic_gui_frame_5;
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            resId = R.drawable.ic_gui_frame_4;
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            resId = R.drawable.ic_gui_frame_3;
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            resId = R.drawable.ic_gui_frame_2;
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            resId = R.drawable.ic_gui_frame_1;
        }
        if (resId != 0) {
            return context.getResources().getDrawable(resId);
        }
        return null;
    }

    /**
     * 获取房间贵族等级
     * @param roomId 房间id
     * @return
     */
    public int getRoomGuiZuLevel(long roomId) {
        // Returns the stored level without mapping it, so values outside the seven rank constants
        // pass through as they are. A room with no record gives 0.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return 0;
        }
        return liveInRoom.getGuiZuLevel();
    }

    /**
     * 获取贵族等级
     * @param infos 身份列表
     * @return 贵族等级, 0 不是贵族
     */
    public int getGuizuIdentityLevel(List<IdentityInfo> infos) {
        // Works in steps that share identityMap. hasIdentity fills the map. getIdentityEtime calls
        // hasIdentity again on the same list, which leaves the map with the same content. The
        // stored GUIZU_TYPE entry, the highest-level one, then supplies the level, unlike
        // getLocalUserGuizuLevel, which takes the first match.
        if (infos == null || infos.size() == 0) {
            return 0;
        }
        if (!hasIdentity(infos, GUIZU_TYPE)) {
            return 0;
        }
        // Only a negative result stops here. Any expiry value of 0 or above lets the stored entry
        // through to the level lookup.
        long etime = getIdentityEtime(infos, GUIZU_TYPE);
        if (etime < 0) {//无此身份
            return 0;
        }
        IdentityInfo identityInfo = identityMap.get(GUIZU_TYPE);
        if (identityInfo == null) {
            return 0;
        }
        return identityInfo.getMiLevel();

    }

    /**
     * 根据身份列表获取贵族图标
     * @param infos 身份列表
     * @return 对应等级图标, null 不是贵族
     */
    public Drawable getGuizuIconDrawable(List<IdentityInfo> infos) {
        // Follows the same hasIdentity, getIdentityEtime and identityMap sequence as
        // getGuizuIdentityLevel. It then maps the highest GUIZU_TYPE level to icon_gui7 for
        // ZHIZUN_GUI, down to icon_gui1 for GUTONG_GUI. A level matching no rank constant gives
        // null.
        if (infos == null || infos.size() == 0) {
            return null;
        }
        if (!hasIdentity(infos, GUIZU_TYPE)) {
            return null;
        }
        long etime = getIdentityEtime(infos, GUIZU_TYPE);
        if (etime < 0) {//无此身份
            return null;
        }
        IdentityInfo identityInfo = identityMap.get(GUIZU_TYPE);
        if (identityInfo == null) {
            return null;
        }
        if (identityInfo.getMiLevel() == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui7);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable( R.mipmap.icon_gui6);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui5);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui4);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui3);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui2);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui1);
        }
        return null;
    }

    /**
     * 获取房间贵族背景图
     * @param roomId 房间id
     * @return
     */
    public Drawable getRoomGzjcBackground(long roomId) {
        // Room-record counterpart that maps the stored level to gzjc_bg7 through gzjc_bg1 using
        // the usual rank pairing. No record, level 0 or an unmatched level all give null.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        int level = liveInRoom.getGuiZuLevel();
        if (level == 0) {
            return null;
        }
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg7);
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg6);
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg5);
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg4);
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg3);
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg2);
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.mipmap.gzjc_bg1);
        }
        return null;
    }

    /**
     * 根据身份列表获取贵族椭圆背景
     * @param infos 身份列表
     * @return 对应等级背景, null 不是贵族
     */
    public Drawable getGuizuOvalBackground(List<IdentityInfo> infos) {
        // List-based lookup that reads the highest GUIZU_TYPE entry left in identityMap and maps
        // its level to bg_oval_white7 through bg_oval_white1.
        if (infos == null || infos.size() == 0) {
            return null;
        }
        if (!hasIdentity(infos, GUIZU_TYPE)) {
            return null;
        }
        long etime = getIdentityEtime(infos, GUIZU_TYPE);
        if (etime < 0) {//无此身份
            return null;
        }
        IdentityInfo identityInfo = identityMap.get(GUIZU_TYPE);
        if (identityInfo == null) {
            return null;
        }
        if (identityInfo.getMiLevel() == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.drawable.bg_oval_white7);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.drawable.bg_oval_white6);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.drawable.bg_oval_white5);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.drawable.bg_oval_white4);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.drawable.bg_oval_white3);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.drawable.bg_oval_white2);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.drawable.bg_oval_white1);
        }
        return null;
    }

    /**
     * 获取房间贵族vc图标
     * @param roomId 房间id
     * @return
     */
    public Drawable getRoomVcIcon(long roomId) {
        // Uses the icon_gui_vc resources, the same set getGuizuVcIcon returns. A room record and
        // an identity list at the same level therefore produce the same icon.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        int level = liveInRoom.getGuiZuLevel();
        if (level == 0) {
            return null;
        }
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc7);
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc6);
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc5);
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc4);
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc3);
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc2);
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc1);
        }
        return null;
    }

    /**
     * 根据身份列表获取贵族vc icon
     * @param infos 身份列表
     * @return 对应等级图标, null 不是贵族
     */
    public Drawable getGuizuVcIcon(List<IdentityInfo> infos) {
        // Same guard sequence as the other list-based getters. The highest GUIZU_TYPE level
        // chooses one of the seven icon_gui_vc resources.
        if (infos == null || infos.size() == 0) {
            return null;
        }
        if (!hasIdentity(infos, GUIZU_TYPE)) {
            return null;
        }
        long etime = getIdentityEtime(infos, GUIZU_TYPE);
        if (etime < 0) {//无此身份
            return null;
        }
        IdentityInfo identityInfo = identityMap.get(GUIZU_TYPE);
        if (identityInfo == null) {
            return null;
        }
        if (identityInfo.getMiLevel() == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc7);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc6);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc5);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc4);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc3);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc2);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_gui_vc1);
        }
        return null;
    }

    // -1 无此身份 0 永久或列表为空 其他为到期时间
    public long getIdentityEtime(List<IdentityInfo> infos, int type) {
        // Returns 0 for a null or empty list, the same value a permanent entry yields, so the
        // result alone cannot tell those two cases apart.
        if (infos == null || infos.size() == 0) {
            return 0;
        }
        // Reads the stored entry right after hasIdentity has refreshed identityMap, so it is the
        // highest-level entry of that type. getMvType 1 forces 0; otherwise the entry's etime
        // field is returned as is. Example: LIANG_TYPE entries at levels 1 and 2, where the
        // level-2 one has getMvType 0 and etime 5000, give 5000. A type outside the three tracked
        // ones always lands in the else branch and gives -1.
        if (hasIdentity(infos, type)) {
            IdentityInfo identityInfo = identityMap.get(type);
            if (identityInfo.getMvType() == 1) {//永久
                return 0;
            }
            return identityInfo.etime;
        } else {
            return -1;
        }
    }

    /**
     * 获取房间靓号图标
     * @param roomId 房间id
     * @return
     */
    public Drawable getRoomLiangHaoIcon(long roomId) {
        // isLiangHao is checked first, so a record with both flags set shows icon_liang.
        // icon_liang_experi is used only when isLiangHao is false and isExperiLiangHao is true.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        if (liveInRoom.isLiangHao()) {
            return context.getResources().getDrawable(R.mipmap.icon_liang);
        } else if (liveInRoom.isExperiLiangHao()) {
            return context.getResources().getDrawable(R.mipmap.icon_liang_experi);
        }
        return null;

    }



    /**
     * 获取靓号图标
     * @param infos 身份列表
     * @return null 不是靓号
     */
    public Drawable getLiangHaoIcon(List<IdentityInfo> infos) {
        // Returns at the first item of type LIANG_TYPE or 63, so list order decides which icon
        // appears rather than any priority between the two types. Example: items of types 63 then
        // 61 yield icon_liang_experi.
        if (infos == null) {
            return null;
        }
        for (IdentityInfo identityInfo : infos) {
            if (identityInfo.getMiType() == LIANG_TYPE) {
                return context.getResources().getDrawable(R.mipmap.icon_liang);
            } else if (identityInfo.getMiType() == 63) {
                return context.getResources().getDrawable(R.mipmap.icon_liang_experi);
            }
        }
        return null;
    }

    /**
     * Starts from 0, so a null list, an empty list and a list whose levels are all zero or
     * negative each give 0. Otherwise the largest getMiLevel is returned.
     */
    public int getMaxManageLevel(List<ManageInfo> manages) {
        if (manages == null) {
            return 0;
        }
        int level = 0;
        for (ManageInfo manage : manages) {
            if (manage.getMiLevel() > level) {
                level = manage.getMiLevel();
            }
        }
        return level;
    }

    /**
     * 获取管理员图标
     * @param manages 管理列表
     * @return
     */
    public int getManageIconRes(List<ManageInfo> manages) {
        // Only four of the management constants have an icon, and only the highest level is looked
        // at. Example: levels 170 and 80 give a maximum of 170, which has no case, so the result
        // is 0 rather than the icon for 80.
        int maxLevel = getMaxManageLevel(manages);
        int res = 0;
        switch (maxLevel) {
            case SUPER_MANAGE:
                res = R.mipmap.icon_chaoji;//超级
                break;
            case GUANFANG_MANAGE:
                res = R.mipmap.icon_guan;//管理
                break;
            case XUNGUAN:
                res = R.mipmap.icon_xun;//巡
                break;
            case GUAN_LI_YUAN:
                res = R.mipmap.icon_kong;
                break;
        }
        return res;
    }

    /**
     * 获取房间管理员图标
     * @param roomId
     * @return
     */
    public Drawable getRoomManageIcon(long roomId) {
        // Same four-way mapping as getManageIconRes, but driven by the single level on the room
        // record, and the id is loaded as a drawable. An id of 0 means no icon and gives null.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        int maxLevel = liveInRoom.getMiManageLevel();
        int res = 0;
        switch (maxLevel) {
            case SUPER_MANAGE:
                res = R.mipmap.icon_chaoji;//超级
                break;
            case GUANFANG_MANAGE:
                res = R.mipmap.icon_guan;//管理
                break;
            case XUNGUAN:
                res = R.mipmap.icon_xun;//巡
                break;
            case GUAN_LI_YUAN:
                res = R.mipmap.icon_kong;
                break;
        }
        if (res != 0) {
            return context.getResources().getDrawable(res);
        }
        return null;
    }

    /**
     * Level-driven form of getRoomBigBadge. badge stays 0 for level 0 or any unmatched value, and
     * that 0 leads to a null result.
     */
    public Drawable getBigBadgeByLevel(int level) {
        int badge = 0;
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            badge = R.mipmap.icon_big_b7_top;
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            badge = R.mipmap.icon_big_b6_top;
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            badge = R.mipmap.icon_big_b5_top;
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            badge = R.mipmap.icon_big_b4_top;
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            badge = R.mipmap.icon_big_b3_top;
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            badge = R.mipmap.icon_big_b2_top;
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            badge = R.mipmap.icon_big_b1_top;
        }
        if (badge != 0) {
            return context.getResources().getDrawable(badge);
        }
        return null;
    }

    /**
     * 获取房间大图贵族标识
     * @param roomId 房间id
     * @return
     */
    public Drawable getRoomBigBadge(long roomId) {
        // Room-record version of the big badge. No record or a stored level of 0 returns null
        // before any comparison is made.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        int level = liveInRoom.getGuiZuLevel();
        if (level == 0) {
            return null;
        }
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b7_top);
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b6_top);
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b5_top);
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b4_top);
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b3_top);
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b2_top);
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_big_b1_top);
        }
        return null;
    }

    /**
     * 获取大图贵族标识
     * @param infos 身份列表
     * @return  null 不是贵族
     */
    public Drawable getGuizuBigBadge(List<IdentityInfo> infos) {
        // Unlike the other list-based getters, this checks only for null, not for an empty list.
        // An empty list still reaches hasIdentity, which returns false, so the result is null
        // either way.
        if (infos == null) {
            return null;
        }
        if (hasIdentity(infos, GUIZU_TYPE)) {
            long etime = getIdentityEtime(infos, GUIZU_TYPE);
            if (etime < 0) {//无此身份
                return null;
            }
            IdentityInfo identityInfo = identityMap.get(GUIZU_TYPE);
            if (identityInfo == null) {
                return null;
            }
            if (identityInfo.getMiLevel() == UserLiveInRoom.ZHIZUN_GUI) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b7_top);
            } else if (identityInfo.getMiLevel() == UserLiveInRoom.FENZUAN_GUI) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b6_top);
            } else if (identityInfo.getMiLevel() == UserLiveInRoom.HONGZUAN_GUI) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b5_top);
            } else if (identityInfo.getMiLevel() == UserLiveInRoom.LANZUAN_GUI) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b4_top);
            } else if (identityInfo.getMiLevel() == UserLiveInRoom.HUANGJIN_GUI) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b3_top);
            } else if (identityInfo.getMiLevel() == UserLiveInRoom.BAIYIN_GUI) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b2_top);
            } else if (identityInfo.getMiLevel() == UserLiveInRoom.GUTONG_GUI) {
                return context.getResources().getDrawable(R.mipmap.icon_big_b1_top);
            }
        }
        return null;
    }

    /**
     * 获取房间名字旁贵族标识
     * @param roomId 房间id
     * @return
     */
    public Drawable getRoomBadge(long roomId) {
        // Uses the icon_b*_top set rather than the icon_big_b*_top set of getRoomBigBadge, with
        // the same rank pairing and the same null cases.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return null;
        }
        int level = liveInRoom.getGuiZuLevel();
        if (level == 0) {
            return null;
        }
        if (level == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable( R.mipmap.icon_b7_top);
        } else if (level == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b6_top);
        } else if (level == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b5_top);
        } else if (level == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b4_top);
        } else if (level == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b3_top);
        } else if (level == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b2_top);
        } else if (level == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b1_top);
        }
        return null;
    }

    /**
     * 根据身份列表判断是否属于贵族，获取贵族标识
     * @param infos 身份列表
     * @return null 不是贵族
     */
    public Drawable getGuizuBadge(List<IdentityInfo> infos) {
        // List-based counterpart of getRoomBadge. It reads the highest GUIZU_TYPE entry that
        // hasIdentity stored and maps its level to the icon_b*_top set.
        if (infos == null || infos.size() == 0) {
            return null;
        }
        if (!hasIdentity(infos, GUIZU_TYPE)) {
            return null;
        }
        long etime = getIdentityEtime(infos, GUIZU_TYPE);
        if (etime < 0) {//无此身份
            return null;
        }
        IdentityInfo identityInfo = identityMap.get(GUIZU_TYPE);
        if (identityInfo == null) {
            return null;
        }
        if (identityInfo.getMiLevel() == UserLiveInRoom.ZHIZUN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b7_top);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.FENZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b6_top);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HONGZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b5_top);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.LANZUAN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b4_top);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.HUANGJIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b3_top);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.BAIYIN_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b2_top);
        } else if (identityInfo.getMiLevel() == UserLiveInRoom.GUTONG_GUI) {
            return context.getResources().getDrawable(R.mipmap.icon_b1_top);
        }
        return null;
    }

    /**
     * Nine coin-level resources in ascending order. Index level - 1 holds the icon for that level,
     * so level 1 is entry 0 and level 9 is entry 8.
     */
    private final int[] coinLevelIcons = new int[]{
    		R.mipmap.coin_level_f1,
    		R.mipmap.coin_level_f2,
    		R.mipmap.coin_level_f3,
    		R.mipmap.coin_level_f4,
    		R.mipmap.coin_level_f5,
    		R.mipmap.coin_level_f6,
    		R.mipmap.coin_level_f7,
    		R.mipmap.coin_level_f8,
    		R.mipmap.coin_level_f9,
	};

    public Drawable getCoinLevelIcon(int level) {
        Drawable drawable = null;
        // The range 1 to 9 matches the nine array entries. A level of 0, a negative level or a
        // level of 10 and above returns null without touching the array.
        if (level > 0 && level < 10) {
            drawable = context.getResources().getDrawable(coinLevelIcons[level - 1]);
        }
        return drawable;
    }

    /**
     * 判断某个房间用户是否是贵族
     */
    public boolean isRoomGuizu(long roomId) {
        // Relies on the room record's isGuiZu flag rather than its getGuiZuLevel value, so it does
        // not go through the rank constants the room badge methods compare against.
        UserLiveInRoom liveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(roomId);
        if (liveInRoom == null) {
            return false;
        }
        return liveInRoom.isGuiZu();
    }
}
