/*
 * Mutable holder for one makeup entry: id, description, display text name, asset path, group,
 * pressed and normal icon names, and a beauty type.
 */
package syvavan.senseme.com.effects.entity

class TryOnMakeUpEntity{
    var uid:String
    var des:String
    var display_des_res_id:String
    var asset_path:String
    var group_id:String
    var select_icon_press_res_id:String
    var select_icon_nor_res_id:String
    var beauty_type :Int
    /**
     * This is not a constructor parameter, so every new instance starts unselected until the flag
     * is assigned.
     */
    var selected:Boolean=false
    constructor(uid: String, des: String,display_des_res_id:String, asset_path: String, group_id: String, select_icon_press_res_id: String, select_icon_nor_res_id: String, beauty_type: Int) {
        this.uid = uid
        this.des = des
        this.display_des_res_id = display_des_res_id
        this.asset_path = asset_path
        this.group_id = group_id
        this.select_icon_press_res_id = select_icon_press_res_id
        this.select_icon_nor_res_id = select_icon_nor_res_id
        this.beauty_type = beauty_type
    }

}
