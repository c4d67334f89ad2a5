package syvavan.senseme.com.effects.enumType;

/**
 * 美妆的type
 * <p>
 */

public enum SeekBarType {
    /**
     * Slider kinds; the files' comment labels this one as covering makeup, and FILTER as filter
     * and style makeup.
     */
    MAKE_UP,// 美妆
    FILTER// 滤镜，风格妆
}
