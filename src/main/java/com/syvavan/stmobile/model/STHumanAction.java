package com.syvavan.stmobile.model;

/**
 * What the engine detected in a frame (faces, hands, body).
 */
public class STHumanAction {
    public STMobileFaceInfo[] faceInfos;
    /**
     * faceCount is a separate field; nothing here ties it to faceInfos.length.
     */
    public int faceCount;
}
