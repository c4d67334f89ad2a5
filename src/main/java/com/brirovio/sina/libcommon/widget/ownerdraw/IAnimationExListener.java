package com.brirovio.sina.libcommon.widget.ownerdraw;

/**
 * 动画监听帮助类
 */
public interface IAnimationExListener {
    /**
     * 动画开始
     * @param propertyAnimationEx
     */
    void onAnimationStart(PropertyAnimationEx propertyAnimationEx);
    /**
     * 执行动画中
     * @param fraction
     */
    void onAnimationUpdate(float fraction);

    /**
     * 动画执行完
     *
     * @param propertyAnimationEx
     */
    void onAnimationEnd(PropertyAnimationEx propertyAnimationEx);
}
