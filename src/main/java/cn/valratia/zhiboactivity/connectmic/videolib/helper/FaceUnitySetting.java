/*
 * Holds three process-wide beauty levels with defaults and persists them as strings in ACache
 * under beauty_color, beauty_blur and beauty_thin. load reads all three in one try, so the first
 * value that fails to parse stops the rest: earlier ones keep the loaded value and later ones keep
 * their previous value. Color and thin use a 0 to 1 scale and blur uses 0 to 10, as the percent
 * getters show.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.helper;

import cn.valratia.activity.custom.MyApplication;

import com.brirovio.sina.libcommon.utils.ACache;

public class FaceUnitySetting{  //美颜变量

    static float colorLevel = 0.00f;
    static float blurLevel = 9.8f;
    static float thinLevel = 0.5f;


    public static void load() {
        ACache acache = ACache.get(MyApplication.application);
        try {
            colorLevel = Float.parseFloat(acache.getAsString("beauty_color"));
            blurLevel = Float.parseFloat(acache.getAsString("beauty_blur"));
            thinLevel = Float.parseFloat(acache.getAsString("beauty_thin"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setColorLevel(float colorLevel) {
        FaceUnitySetting.colorLevel = colorLevel;
    }

    public static void save() {
        ACache acache = ACache.get(MyApplication.application);
        acache.put("beauty_color", colorLevel + "");
        acache.put("beauty_blur", blurLevel + "");
        acache.put("beauty_thin", thinLevel + "");
    }

    public static void setBlurLevel(float blurLevel) {
        FaceUnitySetting.blurLevel = blurLevel;
    }

    public static float getColorPercent()
    {
        return colorLevel * 100.0f;
    }

    public static void setThinLevel(float thinLevel) {
        FaceUnitySetting.thinLevel = thinLevel;
    }

    public static float getBlurPercent()
    {
        // Blur is on a 0 to 10 scale, so 9.8 gives 98.
        return blurLevel * 100.0f / 10.0f;
    }
    public static float getThinPercent() {

        return thinLevel * 100.0f;
    }
}
