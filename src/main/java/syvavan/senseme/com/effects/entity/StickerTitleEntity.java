/*
 * A sticker tab with group, asset path, selection flags and an adapter reference.
 */
package syvavan.senseme.com.effects.entity;

import syvavan.senseme.com.effects.adapter.StickerContentAdapter;

public class StickerTitleEntity {
    public String des;
    public String display_des_res_id;
    public String uid;
    /**
     * Starts at -1, which is not a valid list index.
     */
    public int subMenuSelectedPosition = -1;
    public String group_id; // 类型
    public String asset_path;
    public boolean selected;

    /**
     * transient keeps the adapter out of serialization.
     */
    public transient StickerContentAdapter stickerAdapter;
}
