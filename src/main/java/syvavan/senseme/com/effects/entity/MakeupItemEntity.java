/*
 * One makeup entry with name, local path, strength, icon and package URLs, and a StickerState. The
 * two- and three-argument constructors without a state derive it from the path: TextUtils.isEmpty
 * is true for null or "", which gives NORMAL_STATE; any other path gives DONE_STATE. For example,
 * ("a", "") yields NORMAL_STATE and ("a", "x.zip") yields DONE_STATE. The other constructors take
 * the state as given, and the no-arg one keeps the NORMAL_STATE initializer.
 */
package syvavan.senseme.com.effects.entity;

import android.text.TextUtils;

import syvavan.senseme.com.effects.view.StickerState;

public class MakeupItemEntity {
    public String name; // item的名字
    public String path; // 具体贴纸路径
    public float strength;
    public boolean selected;
    public String iconUrl; // 对应Icon图片的网络路径
    public String pkgUrl; // 对应压缩包的网络路径

    /**
     * The field is public and also has accessors, so it can be changed either way.
     */
    public StickerState state = StickerState.NORMAL_STATE;
    public StickerState getState() {
        return state;
    }
    public void setState(StickerState state) {
        this.state = state;
    }
    public boolean needAutoClick;//是否需要自动点击item完成功能
    public MakeupItemEntity(String name, String path) {
        this.name = name;
        this.path = path;
        if (TextUtils.isEmpty(path)) {
            state = StickerState.NORMAL_STATE;
        } else {
            state = StickerState.DONE_STATE;
        }
    }
    public String getPkgUrl() {
        return pkgUrl;
    }

    /**
     * Changes only the path; state is not recomputed, so it can disagree with the path-based rule
     * that the constructors use.
     */
    public void setPath(String path) {
        this.path = path;
    }
    @Override
    public String toString() {
        return "MakeupItem{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", state=" + state +
                '}';
    }
    public MakeupItemEntity() {
    }
    /**
     * Uses the given state as is, even when it does not match what the path would give.
     */
    public MakeupItemEntity(String name, String path, StickerState state) {
        this.name = name;
        this.path = path;
        this.state = state;
    }
    public MakeupItemEntity(String name, String path, String iconUrl) {
        this.name = name;
        this.path = path;
        this.iconUrl = iconUrl;
        if (TextUtils.isEmpty(path)) {
            state = StickerState.NORMAL_STATE;
        } else {
            state = StickerState.DONE_STATE;
        }
    }
    public MakeupItemEntity(String name, String path, StickerState state, String iconUrl) {
        this.name = name;
        this.path = path;
        this.state = state;
        this.iconUrl = iconUrl;
    }
}
