/*
 * Bundles one frame handed to the effects pipeline: a texture wrapper, a CPU image buffer, its
 * width and height, mirror and flip flags, and an integer format. All of these are fixed at
 * construction. Only textureId can change afterwards; it starts at NO_TEXTURE until setTextureId
 * records a GL texture name.
 */
package com.syvavan.stmobile.engine.glutils;

import com.syvavan.stmobile.model.STEffectTexture;
import com.syvavan.stmobile.model.STRect;

/**
 * 特效输入
 */
public class STEffectsInput {
    private STRect rect;
    private STEffectTexture texture;//纹理
    private STImageBuffer imageBuffer;//图片
    private int width;//图片宽度
    private int height;//图片高度
    private boolean mirrored;
    private boolean flipped;
    private int format;//纹理类型
    /**
     * Starts at -1, the same sentinel that OpenGLUtils.readTextureBytes turns away with null, so
     * reading back before setTextureId yields no bytes.
     */
    private int textureId = OpenGLUtils.NO_TEXTURE;

    /**
     * 特效输入
     * @param texture 纹理
     * @param imageBuffer 图片
     * @param width 图片宽度
     * @param height 图片高度
     * @param mirrored 为镜像
     * @param flipped 为翻转
     * @param format 纹理类型
     */
    public STEffectsInput(STEffectTexture texture, STImageBuffer imageBuffer, int width, int height, boolean mirrored, boolean flipped, int format) {
        // The texture and image buffer are stored as references, so later changes to those objects
        // show through the getters.
        this.texture = texture;
        this.imageBuffer = imageBuffer;
        this.width = width;
        this.height = height;
        this.mirrored = mirrored;
        this.flipped = flipped;
        this.format = format;
    }

    public STImageBuffer getImageBuffer() {
        return imageBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public STRect getRect() {
        return rect;
    }

    public STEffectTexture getTexture() {
        return texture;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
