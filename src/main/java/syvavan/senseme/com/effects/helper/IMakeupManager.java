package syvavan.senseme.com.effects.helper;

/**
 * Makeup is keyed by an engine beauty type; each type holds one package at a time.
 */
public interface IMakeupManager {

    /**
     * 添加美妆
     *
     * @param type        美妆类型
     * @param packageUri  美妆资源包路径
     * @param strengthPer 美妆强度
     */
    void addMakeup(int type, String packageUri, float strengthPer);

    /**
     * 美妆部位强度更新
     *
     * @param type        美妆类型
     * @param strengthPer 强度
     */
    void updateMakeupStrength(int type, float strengthPer);

    /**
     * 移除所有美妆
     */
    void clearAllMakeup();

    /**
     * 根据type移除美妆
     */
    void removeMakeUp(int makeupType);

}
