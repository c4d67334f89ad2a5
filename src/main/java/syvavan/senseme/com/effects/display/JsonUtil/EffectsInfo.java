/*
 * Plain data holder for one effect entry. Every field, counts and flags included, is kept as a
 * String exactly as set, with no parsing or checks. Setters and getters map one-to-one onto the
 * fields, and GanListCallBack delivers lists of these on success.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

public class EffectsInfo {
    private String effectDesc;
    private String effectName;
    /**
     * A count held as text; callers must parse it themselves, and it stays null if never set.
     */
    private String effectUseCount;
    /**
     * Kept as a String here, whereas MaterialExtendInfo parses its ganid into an int.
     */
    private String ganId;
    private String iconUrl;
    private String id;
    /**
     * Flag held as text; nothing here interprets its value.
     */
    private String ifFullModel;
    private String postMeterialUrl;
    private String preMeterialUrl;
    private String type;
    private String zipUrl;

    public String getEffectDesc() {
        return effectDesc;
    }

    public String getEffectName() {
        return effectName;
    }

    public String getEffectUseCount() {
        return effectUseCount;
    }

    public String getGanId() {
        return ganId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getIfFullModel() {
        return ifFullModel;
    }

    public String getPostMeterialUrl() {
        return postMeterialUrl;
    }

    public String getPreMeterialUrl() {
        return preMeterialUrl;
    }

    public String getType() {
        return type;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setEffectDesc(String effectDesc) {
        this.effectDesc = effectDesc;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public void setEffectUseCount(String effectUseCount) {
        this.effectUseCount = effectUseCount;
    }

    public void setGanId(String ganId) {
        this.ganId = ganId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfFullModel(String ifFullModel) {
        this.ifFullModel = ifFullModel;
    }

    public void setPostMeterialUrl(String postMeterialUrl) {
        this.postMeterialUrl = postMeterialUrl;
    }

    public void setPreMeterialUrl(String preMeterialUrl) {
        this.preMeterialUrl = preMeterialUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public String toString() {
        return "id =" + id;
    }
}
