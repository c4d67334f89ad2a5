package com.syvavan.stmobile.model;

/**
 * One part of the 3D beauty (plastic) package and its strength.
 */
public class STEffect3DBeautyPartInfo {
    private final String nameStr;
    private float strength;

    public STEffect3DBeautyPartInfo(String nameStr, float strength) {
        this.nameStr = nameStr;
        this.strength = strength;
    }

    public String getNameStr() {
        return nameStr;
    }

    public float getStrength() {
        return strength;
    }

    /**
     * Only the strength can change; nameStr stays fixed and names the part.
     */
    public void setStrength(float strength) {
        this.strength = strength;
    }
}
