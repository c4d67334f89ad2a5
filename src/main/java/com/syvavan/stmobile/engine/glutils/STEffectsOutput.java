/*
 * Holds the result of one effects pass: the output texture name, the input and output image
 * buffers, and an STHumanAction. The two constructors differ only in whether humanAction is
 * supplied. The setters let each field be replaced after construction, so one instance can be
 * reused across frames.
 */
package com.syvavan.stmobile.engine.glutils;

import com.syvavan.stmobile.model.STHumanAction;

/**
 * 特效输出
 */
public class STEffectsOutput {
    private int textureId;//纹理索引
    private STImageBuffer inputBuffer;//输入缓存
    private STImageBuffer outputBuffer;//输出缓存
    private STHumanAction humanAction;//人脸

    public STEffectsOutput(int textureId, STHumanAction humanAction, STImageBuffer inputBuffer, STImageBuffer outputBuffer) {
        this.textureId = textureId;
        this.humanAction = humanAction;
        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;
    }

    public STImageBuffer getOutputBuffer() {
        return outputBuffer;
    }

    public STHumanAction getHumanAction() {
        return humanAction;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setOutputBuffer(STImageBuffer outputBuffer) {
        this.outputBuffer = outputBuffer;
    }

    public void setHumanAction(STHumanAction humanAction) {
        this.humanAction = humanAction;
    }

    public void setInputBuffer(STImageBuffer inputBuffer) {
        this.inputBuffer = inputBuffer;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Leaves humanAction null until setHumanAction is called, so getHumanAction returns null for
     * objects built this way.
     */
    public STEffectsOutput(int textureId, STImageBuffer inputBuffer, STImageBuffer outputBuffer) {
        this.textureId = textureId;
        this.inputBuffer = inputBuffer;
        this.outputBuffer = outputBuffer;
    }
}
