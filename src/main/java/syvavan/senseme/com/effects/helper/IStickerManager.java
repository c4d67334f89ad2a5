package syvavan.senseme.com.effects.helper;

import android.graphics.Bitmap;

/**
 * 描述：贴纸接口
 * <p>
 */
public interface IStickerManager {

    /**
     * 贴纸重播
     *
     * @return void
     */
    public void replaySticker();

    /**
     * 贴纸背景图片更新，用于绿幕抠像
     *
     * @param inputBitmap 输入图片
     * @return void
     */
    public void changeBackground(final Bitmap inputBitmap);

    /**
     * 贴纸背景色更新，用于绿幕抠像
     *
     * @param r
     * @param g
     * @param b
     * @return void
     */
    public void changeBackground(int r, int g, int b);

    /**
     * 添加贴纸
     *
     * @param packageUri 添加贴纸包路径
     */
    public int addSticker(String packageUri);

    /**
     * 移除贴纸
     *
     * @param packageUri 移除贴纸包路径
     * @return void
     */
    public void removeSticker(String packageUri);

    /**
     * 移除所有贴纸
     *
     * @return void
     */
    public void removeAllStickers();
}
