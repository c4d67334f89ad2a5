package syvavan.senseme.com.effects.helper;

/**
 * 描述：风格接口
 *
 * <p>
 */
public interface IStyleManager {

    /**
     * 更新风格滤镜强度
     *
     * @param strength 风格滤镜强度
     */
    public void updateStyleFilterStrength(float strength);

    /**
     * 更新风格美妆强度
     *
     * @param strength 风格美妆强度
     */
    public void updateStyleMakeupStrength(float strength);

    /**
     * 风格切换
     *
     * @param packageUri     风格包路径
     * @param filterStrength 风格滤镜强度
     * @param makeupStrength 风格美妆强度
     * @return 错误码
     */
    public int changeStyle(String packageUri, float filterStrength, float makeupStrength);

    /**
     * 清除风格
     */
    public void clearStyle();
}
