/*
 * Pairs a TryOnSeekBarType with a float progress value, plus an optional type string. All three
 * values sit behind getters and setters.
 */
package syvavan.senseme.com.effects.entity;

import syvavan.senseme.com.effects.enumType.TryOnSeekBarType;

public class TryOnStrength {
    private TryOnSeekBarType seekType; // seekType类型
    private float progress; // 设置的进度
    /**
     * The constructor does not set this, so it stays null until setType is called.
     */
    private String type;

    public TryOnStrength(TryOnSeekBarType seekType, float progress) {
        this.seekType = seekType;
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public TryOnSeekBarType getSeekType() {
        return seekType;
    }

    public String getType() {
        return type;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSeekType(TryOnSeekBarType seekType) {
        this.seekType = seekType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
