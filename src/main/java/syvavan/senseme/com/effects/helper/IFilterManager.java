package syvavan.senseme.com.effects.helper;

/**
 * 描述：滤镜接口
 * <p>
 */

public interface IFilterManager {

    /**
     * 添加滤镜
     *
     * @param packageUri 滤镜资源包路径
     * @param ratio      滤镜强度
     * @return 错误码
     */
    public int addFilter(String packageUri, float ratio);

    /**
     * 更新滤镜强度
     *
     * @param strength 滤镜强度
     */
    public void updateFilterStrength(float strength);

    /**
     * 清除滤镜
     */
    public void clearFilter();
}
