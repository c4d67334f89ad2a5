/*
 * Defines the string ids of effect categories for the beauty, filter, makeup, style, sticker,
 * try-on and try-on makeup groups, plus one beauty item id (gan_skin). Each group declares its ids
 * as constants and then gathers them into a List that fixes the group's order; for try-on makeup
 * that collection is a String array. Nothing is computed beyond building these collections when
 * the class is initialised.
 */
package syvavan.senseme.com.effects.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Each String constant is a compile-time constant, so classes that read it get the value inlined
 * when they are compiled. After a value changes, those classes must be recompiled or they keep the
 * old string.
 */
public class EffectUIDConstants {

    // 美颜分类
    public static final String BEAUTY_CATEGORY_BASE = "beauty_category_base";
    public static final String BEAUTY_CATEGORY_RESHAPE = "beauty_category_reshape";
    public static final String BEAUTY_CATEGORY_PLASTIC_MICRO = "beauty_category_plastic_micro";
    public static final String BEAUTY_CATEGORY_SKIN_TEXTURE = "beauty_category_skin_texture";
    public static final String BEAUTY_CATEGORY_3D_PLASTIC = "beauty_category_3d_plastic";
    public static final String BEAUTY_CATEGORY_BODY = "beauty_category_body";
    public static final String BEAUTY_CATEGORY_ADJUST = "beauty_category_adjust";
    public static final String BEAUTY_CATEGORY_BOKEH = "beauty_category_bokeh";

    /**
     * Arrays.asList returns a fixed-size list backed by an array: set replaces an element, but add
     * or remove throws UnsupportedOperationException. Because the field is public and shared, a
     * set from any caller changes the order everyone sees. The eight entries follow declaration
     * order, base first.
     */
    public static final List<String> listBeautyCategory = Arrays.asList(
            BEAUTY_CATEGORY_BASE,
            BEAUTY_CATEGORY_RESHAPE,
            BEAUTY_CATEGORY_PLASTIC_MICRO,
            BEAUTY_CATEGORY_SKIN_TEXTURE,
            BEAUTY_CATEGORY_3D_PLASTIC,
            BEAUTY_CATEGORY_BODY,
            BEAUTY_CATEGORY_ADJUST,
            BEAUTY_CATEGORY_BOKEH
    );

    // 滤镜分类
    public static final String FILTER_CATEGORY_TEXTURE = "filter_category_texture";
    public static final String FILTER_CATEGORY_FILM = "filter_category_film";
    public static final String FILTER_CATEGORY_VINTAGE = "filter_category_vintage";
    public static final String FILTER_CATEGORY_PEOPLE = "filter_category_people";
    public static final String FILTER_CATEGORY_SCENERY = "filter_category_scenery";
    public static final String FILTER_CATEGORY_STILL_LIFE = "filter_category_still_life";
    public static final String FILTER_CATEGORY_FOOD = "filter_category_food";

    /**
     * Seven entries in declaration order, texture first; the same fixed-size rules apply as for
     * listBeautyCategory.
     */
    public static final List<String> listFilterCategory = Arrays.asList(
            FILTER_CATEGORY_TEXTURE,
            FILTER_CATEGORY_FILM,
            FILTER_CATEGORY_VINTAGE,
            FILTER_CATEGORY_PEOPLE,
            FILTER_CATEGORY_SCENERY,
            FILTER_CATEGORY_STILL_LIFE,
            FILTER_CATEGORY_FOOD
    );

    // 美妆分类
    public static final String MAKEUP_CATEGORY_HAIR = "makeup_category_hair";
    public static final String MAKEUP_CATEGORY_LIP = "makeup_category_lip";
    public static final String MAKEUP_CATEGORY_BLUSH = "makeup_category_blush";
    public static final String MAKEUP_CATEGORY_CONTOUR = "makeup_category_contour";
    public static final String MAKEUP_CATEGORY_EYEBROW = "makeup_category_eyebrow";
    public static final String MAKEUP_CATEGORY_EYESHADOW = "makeup_category_eyeshadow";
    public static final String MAKEUP_CATEGORY_EYELINER = "makeup_category_eyeliner";
    public static final String MAKEUP_CATEGORY_EYELASH = "makeup_category_eyelash";
    public static final String MAKEUP_CATEGORY_EYEBALL = "makeup_category_eyeball";
    public static final String MAKEUP_CATEGORY_EYEPAINTING = "makeup_category_eyepainting";
    public static final String MAKEUP_CATEGORY_DOUBLE_EYELID = "makeup_category_double_eyelid";

    /**
     * Eleven entries in declaration order, from hair to double eyelid; again fixed-size and
     * shared.
     */
    public static final List<String> listMakeupCategory = Arrays.asList(
            MAKEUP_CATEGORY_HAIR,
            MAKEUP_CATEGORY_LIP,
            MAKEUP_CATEGORY_BLUSH,
            MAKEUP_CATEGORY_CONTOUR,
            MAKEUP_CATEGORY_EYEBROW,
            MAKEUP_CATEGORY_EYESHADOW,
            MAKEUP_CATEGORY_EYELINER,
            MAKEUP_CATEGORY_EYELASH,
            MAKEUP_CATEGORY_EYEBALL,
            MAKEUP_CATEGORY_EYEPAINTING,
            MAKEUP_CATEGORY_DOUBLE_EYELID
    );

    // 风格及一键美妆分类
    public static final String STYLE_CATEGORY_ONE_BEAUTY = "style_category_one_beauty";
    public static final String STYLE_CATEGORY_NATURE = "style_category_nature";
    public static final String STYLE_CATEGORY_LIGHT = "style_category_light";
    public static final String STYLE_CATEGORY_FASHION = "style_category_fashion";

    /**
     * Four entries, with the one-beauty id ahead of the three style ids.
     */
    public static final List<String> listStyleCategory = Arrays.asList(
            STYLE_CATEGORY_ONE_BEAUTY,
            STYLE_CATEGORY_NATURE,
            STYLE_CATEGORY_LIGHT,
            STYLE_CATEGORY_FASHION
    );

    // 美颜小项
    public static final String BEAUTY_ITEM_SKIN_TEXTURE_GAN = "gan_skin";

    // 贴纸分类
    public static final String STICKER_CATEGORY_NEW = "sticker_category_new";
    public static final String STICKER_CATEGORY_ADD = "sticker_category_add";
    public static final String STICKER_CATEGORY_BACKGROUND_SEGMENT = "sticker_category_background_segment";
    public static final String STICKER_CATEGORY_EFFECT_PLAY = "sticker_category_effect_play";
    public static final String STICKER_CATEGORY_HANDLE = "sticker_category_handle";
    public static final String STICKER_CATEGORY_BIG_HEAD = "sticker_category_big_head";
    public static final String STICKER_CATEGORY_ANIMAL = "sticker_category_animal";
    public static final String STICKER_CATEGORY_GRANULE = "sticker_category_granule";
    public static final String STICKER_CATEGORY_SHADOW = "sticker_category_shadow";
    public static final String STICKER_CATEGORY_TRANSFORMATION = "sticker_category_transformation";
    public static final String STICKER_CATEGORY_MATTING = "sticker_category_matting";
    /**
     * LOCAL and SYNC, like ADD above, are declared but left out of listStickerCategory, so code
     * that walks that list never meets them.
     */
    public static final String STICKER_CATEGORY_LOCAL = "sticker_category_local";
    public static final String STICKER_CATEGORY_SYNC = "sticker_category_sync";
    public static final String STICKER_CATEGORY_AVATAR = "sticker_category_avatar";
    public static final String STICKER_CATEGORY_2D = "sticker_category_2d";
    public static final String STICKER_CATEGORY_3D = "sticker_category_3d";
    /**
     * Its value sticker_category_try_on is a sticker category and never equals any tryon_category_
     * value below, whose prefix has no underscore inside tryon.
     */
    public static final String STICKER_CATEGORY_TRY_ON = "sticker_category_try_on";

    /**
     * Holds 14 of the 17 sticker ids, in an order that differs from the declarations: 2D and 3D
     * follow NEW directly, and TRY_ON comes last. A new sticker category appears here only if it
     * is added to this call by hand.
     */
    public static final List<String> listStickerCategory = Arrays.asList(
            STICKER_CATEGORY_NEW,
            STICKER_CATEGORY_2D,
            STICKER_CATEGORY_3D,
            STICKER_CATEGORY_HANDLE,
            STICKER_CATEGORY_BACKGROUND_SEGMENT,
            STICKER_CATEGORY_TRANSFORMATION,
            STICKER_CATEGORY_GRANULE,
            STICKER_CATEGORY_ANIMAL,
            STICKER_CATEGORY_BIG_HEAD,
            STICKER_CATEGORY_SHADOW,
            STICKER_CATEGORY_MATTING,
            STICKER_CATEGORY_EFFECT_PLAY,
            STICKER_CATEGORY_AVATAR,
            STICKER_CATEGORY_TRY_ON
    );

    // 虚拟试穿分类
    public static final String TRYON_CATEGORY_BASIC = "tryon_category_basic";
    public static final String TRYON_CATEGORY_MAKEUP = "tryon_category_makeup";
    public static final String TRYON_CATEGORY_NAIL = "tryon_category_nail";
    public static final String TRYON_CATEGORY_SHOES = "tryon_category_shoes";
    public static final String TRYON_CATEGORY_WATCH = "tryon_category_watch";
    public static final String TRYON_CATEGORY_BRACELET = "tryon_category_bracelet";
    public static final String TRYON_CATEGORY_EARRING = "tryon_category_earring";
    public static final String TRYON_CATEGORY_GLASS = "tryon_category_glass";
    public static final String TRYON_CATEGORY_CAP = "tryon_category_cap";

    /**
     * Nine entries in declaration order, basic first and cap last.
     */
    public static final List<String> listTryOnCategory = Arrays.asList(
        TRYON_CATEGORY_BASIC,
        TRYON_CATEGORY_MAKEUP,
        TRYON_CATEGORY_NAIL,
        TRYON_CATEGORY_SHOES,
        TRYON_CATEGORY_WATCH,
        TRYON_CATEGORY_BRACELET,
        TRYON_CATEGORY_EARRING,
        TRYON_CATEGORY_GLASS,
        TRYON_CATEGORY_CAP
    );

    // 虚拟试穿化妆分类
    public static final String TRY_ON_MAKEUP_LIP = "try_on_makeup_lip";
    /**
     * These values start with try_on_makeup_, so they stay distinct from both the tryon_category_
     * ids and the makeup_category_ ids, even where the item names overlap, such as lip or blush.
     */
    public static final String TRY_ON_MAKEUP_HAIR = "try_on_makeup_hair";
    public static final String TRY_ON_MAKEUP_LIP_LINE = "try_on_makeup_lip_line";
    public static final String TRY_ON_MAKEUP_EYE_SHADOW = "try_on_makeup_eye_shadow";
    public static final String TRY_ON_MAKEUP_EYELINER = "try_on_makeup_eyeliner";
    public static final String TRY_ON_MAKEUP_EYE_PRINT = "try_on_makeup_eye_print";
    public static final String TRY_ON_MAKEUP_EYE_LASH = "try_on_makeup_eye_lash";
    public static final String TRY_ON_MAKEUP_EYE_BROW = "try_on_makeup_eye_brow";
    public static final String TRY_ON_MAKEUP_BLUSH = "try_on_makeup_blush";
    public static final String TRY_ON_MAKEUP_TRIMMING = "try_on_makeup_trimming";
    public static final String TRY_ON_MAKEUP_FOUNDATION = "try_on_makeup_foundation";

    /**
     * Unlike the groups above, this is a plain String array in a field that is neither final nor a
     * List. Its elements can be replaced, or the whole array reassigned, at run time. It holds all
     * eleven try-on makeup ids in declaration order.
     */
    public static String[] tryOnMakeupList ={
            TRY_ON_MAKEUP_LIP,
            TRY_ON_MAKEUP_HAIR,
            TRY_ON_MAKEUP_LIP_LINE,
            TRY_ON_MAKEUP_EYE_SHADOW,
            TRY_ON_MAKEUP_EYELINER,
            TRY_ON_MAKEUP_EYE_PRINT,
            TRY_ON_MAKEUP_EYE_LASH,
            TRY_ON_MAKEUP_EYE_BROW,
            TRY_ON_MAKEUP_BLUSH,
            TRY_ON_MAKEUP_TRIMMING,
            TRY_ON_MAKEUP_FOUNDATION
    };
}
