package syvavan.senseme.com.effects.display.JsonUtil;

/**
 * The SoC white list: the MTK and Qualcomm entries, each a JSON list of SocInfo.
 */
public class WhiteListInfo {
    /**
     * There are no setters, so these are set only by reflection and are null otherwise.
     */
    private String mtk;
    private String qcom;

    public String getMtk() {
        return mtk;
    }

    public String getQcom() {
        return qcom;
    }
}
