/*
 * Holds app-wide storage paths, image size limits and device strings as static fields. Each
 * directory field starts out as the empty basePath plus a suffix, so it reads like "/musicCache"
 * until setBasePath rebuilds it under real base directories. Call setBasePath before any path is
 * read; a value read earlier keeps its root-relative form. downloadDir and shortVideoDir come from
 * the public Downloads folder instead, and getChannelCode builds its string once and caches it.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.net.URLEncoder;

/**
 * 
 *  常量配置信息
 */
public class Settings {

	/** 文件的基本目录 **/
	public static String basePath = "";

	/** 崩溃日志文件的基本目录 **/
	public static String rainbowCrashDir = basePath + "/rainbowcrash";

	public static String channelCode;

	public static String execDir = basePath + "/exec";

    /**
     * Resolved once at class load and final, so setBasePath never changes it.
     */
    public final static String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	/** 密钥所在目录 **/
	public static String keyDir = "key";

	/** 音乐单曲缓存目录 **/
	public static String musicCacheDir = basePath + "/musicCache";

	/** 歌词单曲缓存目录 **/
	public static String lrcCacheDir = basePath + "/lrcCache";

	/** 音乐数据库缓存目录 **/
	public static String musicDbCacheDir = basePath + "/musicDbCache";

	/**
	 * 礼物数据媒体下载缓存目录
	 */
	public static String giftCacheDir = basePath + "/giftCache";

    /**
     * 1v1礼物数据媒体下载缓存目录
     */
    public static String giftCache1v1Dir = basePath + "/giftCache_1v1";
	
	/**
	 * Nested inside giftCacheDir, so it moves with that folder.
	 */
	public static String giftCacheResDir = basePath + "/giftCache/res";


	/** 用户头像缓存目录 **/
	public static String userHeadCacheDir = basePath + "/userHeadCache";

	/** 数据接口缓存路径 **/
	public static String dataDir = basePath + "/data";

	public static String gameDir = basePath + "/game";

	/** 等级图标缓存路径 **/
	public static String levelIconDir = basePath + "/levelIcon";

    /**
     * 初始大图大小kb
     */
    public static final int BIGIMG_KB = 100;

    /**
     * 计算缩略图大小kb
     */
    public static final int SMALLIMG_KB = 10;

    /**
     * 分享图计算大小kb
     */
    public static final int SHAERE_KB = 25;

    /**
     * 内容id图片位置
     */
    public static final int IMG_ID = 5 << 10;
    /** 礼物小图片后缀 **/
    public static String imageSuffix = "_1.png";

    /**
     * Built from downloadDir rather than basePath, so setBasePath leaves it alone.
     */
    public static String shortVideoDir = downloadDir + File.separator + "short_video";

	/** 手机型号 **/
	public static final String deviceName = URLEncoder.encode(Build.MANUFACTURER + "_" + Build.MODEL);

	public static int defaultTimeout = 180;

	/** sdk版本 **/
	public static final String sdkVersion = Build.VERSION.SDK;

	/**
	 * The first call builds the string from the channel that ZhiboContext returns for the given
	 * context. Every later call returns that cached string and ignores its argument.
	 */
	public static String getChannelCode(Context context) {
		if (null == channelCode) {
			channelCode = "/mobile-channel-code{\"q\":\"fengbo\",\"channel\":\"" + ZhiboContext.getDuoBaoChannel(context) + "\"}" + "mobile-channel-code/fanwe_app_sdk";
		}

		return channelCode;
	}

	/**
	 * The first argument roots the cache, key and data folders and the second roots the crash and
	 * exec folders. For example, setBasePath("/a", "/b") gives musicCacheDir "/a/musicCache" and
	 * execDir "/b/exec".
	 */
	public static void setBasePath(String basePath, String basePath2) {
		Settings.basePath = basePath;
		Settings.keyDir = basePath + "/key";
		Settings.musicCacheDir = basePath + "/musicCache";
		Settings.lrcCacheDir = basePath + "/lrcCache";
		Settings.musicDbCacheDir = basePath + "/musicDbCache";
		Settings.giftCacheDir = basePath + "/giftCache";
        Settings.giftCache1v1Dir = basePath + "/giftCache_1V1";
		Settings.giftCacheResDir = basePath + "/giftCache/res";
		Settings.userHeadCacheDir = basePath + "/userHeadCache";
		Settings.dataDir = basePath + "/data";
		Settings.gameDir = basePath + "/game";
		Settings.levelIconDir = basePath + "/levelIcon";

		// These two use the second base, so crash logs and exec files can sit apart from the
		// caches.
		Settings.rainbowCrashDir = basePath2 + "/rainbowcrash";
		Settings.execDir = basePath2 + "/exec";
	}
}
