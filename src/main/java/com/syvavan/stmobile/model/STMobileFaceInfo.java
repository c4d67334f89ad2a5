package com.syvavan.stmobile.model;

/**
 * One face the engine detected in a frame.
 */
public class STMobileFaceInfo {
}
