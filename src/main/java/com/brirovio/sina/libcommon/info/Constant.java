package com.brirovio.sina.libcommon.info;

/** Values shared by the whole app: the platform id and the level tiers. */
public class Constant {
    public static final int PID = 161;
    /** The rank tier whose level text has its own colour. */
    public static final int SERVER_DUANWEI = 7;
    public static final int BASE_LEVEL_RED_SIX = 6;
    /**
     * Equals SERVER_DUANWEI, but changing one does not change the other.
     */
    public static final int BASE_LEVEL_BLACK_GOLD_SEVEN = 7;
    public static final int BASE_LEVEL_XUKONG_EIGHT = 8;

    public static String clientVirsionCode = "";
    public static String androidVersion = "";
    public static String packagePath = "";
    /**
     * A plain static flag; it stays as last set until something resets it.
     */
    public static boolean isBackFromRoom = false;
}
