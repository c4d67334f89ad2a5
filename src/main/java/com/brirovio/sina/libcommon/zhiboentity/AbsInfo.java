/*
 * Base data for a list row: dataType is returned as the item type that picks the row layout,
 * entyType decides isAD, and isFalseData is a plain flag. writeToParcel and the Parcel constructor
 * must keep the same order of int, int, byte.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <PRE>
 * 直播列表项的数据封装类
 * </P>
 */
public class AbsInfo implements MultiItemEntity,Parcelable {
    public final static int TYPE_BIG=0;
    public final static int TYPE_AD=1;
    public final static int TYPE_GAME=2;
    public final static int TYPE_SMALL=3;
    protected int dataType;
    /**
     * Defaults to 1, so isAD is true unless a parcel supplies another value; no setter exists.
     */
    protected int entyType=1;

    public int getDataType() {
        return dataType;
    }

    @Override
    public int getItemType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isAD() {
        return entyType==1;
    }

    public boolean isFalseData = false;

    public boolean isFalseData() {
        return isFalseData;
    }

    public void setFalseData(boolean falseData) {
        isFalseData = falseData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataType);
        dest.writeInt(this.entyType);
        dest.writeByte(this.isFalseData ? (byte) 1 : (byte) 0);
    }

    public AbsInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them.
     */
    protected AbsInfo(Parcel in) {
        this.dataType = in.readInt();
        this.entyType = in.readInt();
        this.isFalseData = in.readByte() != 0;
    }

}
