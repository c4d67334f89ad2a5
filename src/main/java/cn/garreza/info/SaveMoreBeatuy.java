/*
 * One saved beauty, filter or makeup entry with its uid, strength, type, name, model and parent
 * uid, plus the source item and title entities.
 */
package cn.garreza.info;

import syvavan.senseme.com.effects.entity.BeautyItemEntity;
import syvavan.senseme.com.effects.entity.BeautyTitleResponse;

public class SaveMoreBeatuy {


    public String uid;

    /**
     * The strength handed back to the panels when saved settings are restored.
     */
    public float value;
    public int type;
    public String name;
    public String model;
    public String parentUid;

    public BeautyItemEntity contentData;
    public BeautyTitleResponse titleData;


    @Override
    public String toString() {
        return "SaveMoreBeatuy{" +
                "uid='" + uid + '\'' +
                ", value=" + value +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", parentUid='" + parentUid + '\'' +
                '}';
    }
}
