/*
 * Describes a model asset with flags for preloading and for animal models.
 */
package syvavan.senseme.com.effects.entity;

public class ModelItem {
    public String des; // Model的名字
    public String model_asset_path; // 具体的Model路径
    public boolean preload_required; // 是否需要预加载
    public boolean is_animal_model; // 是否是动物
}
