/*
 * Carries one background choice as an event: the background type, its URL (stored in title), the
 * user ID, whether preview is allowed, and a preview mode set afterwards through the chainable
 * setPreType.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.event;

public class EventAudioBackground {

    /**
     * 背景类型
     */
    int type;

    /**
     * 背景 URL
     */
    String title;

    /**
     * 用户的ID
     */
    long userId;

    /**
     * 是否可用
     */
    private final boolean enabled;

    /**
     * 是否开始预览
     * <p>
     * {@link #PRE_TYPE_CANCEL}
     * {@link #PRE_TYPE_NULL}
     * {@link #PRE_TYPE_PRE}
     */
    int preType;

    public static final int PRE_TYPE_NULL = 0;
    public static final int PRE_TYPE_PRE = 1;
    public static final int PRE_TYPE_CANCEL = 2;


    /**
     * preType is not set here, so it starts at PRE_TYPE_NULL and isPre stays false until
     * setPreType is called; the pre argument only fills enabled.
     */
    public EventAudioBackground(int type, String url, long user_id, boolean pre) {

        this.type = type;
        this.title = url;
        this.userId = user_id;
        enabled = pre; //是否可以预览

    }

    /**
     * 是否可以预览
     *
     * @return pre
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 是否是预览
     *
     * @return true:预览
     */
    public boolean isPre() {
        // PRE_TYPE_PRE and PRE_TYPE_CANCEL both count as preview, as does any other non-zero
        // value.
        return preType != PRE_TYPE_NULL;
    }

    /**
     * 背景类型
     *
     * @return the type;
     */
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public int getPreType() {
        return preType;
    }


    /**
     * 设置预览的类型
     */
    public EventAudioBackground setPreType(int preType) {
        this.preType = preType;
        return this;
    }

}
