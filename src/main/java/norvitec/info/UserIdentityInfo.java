/*
 * Holds a user's identity record: type, time type, level, remaining time, auth and extra data.
 * Gson maps two of the fields under different JSON keys. The Parcelable methods let Android pass
 * the record between components by writing and reading the six fields in one fixed order.
 */
package norvitec.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserIdentityInfo implements Parcelable{
	private int miType;
	/**
	 * Gson reads and writes this field under the key mvType, not under its Java name.
	 */
	@SerializedName("mvType")
	private int miTimeType;
	private int miLevel;
	private long mi64RemainTime;
	/**
	 * Gson stores this field in JSON under the key miPrivilege.
	 */
	@SerializedName("miPrivilege")
	private int miAuth;
	private int miExData;

	public long getMi64RemainTime() {
		return mi64RemainTime;
	}

	public int getMiAuth() {
		return miAuth;
	}

	public int getMiExData() {
		return miExData;
	}

	public int getMiLevel() {
		return miLevel;
	}

	public int getMiTimeType() {
		return miTimeType;
	}

	public int getMiType() {
		return miType;
	}

	/**
	 * 类型为 0xfb 时返回 true
	 */
	public boolean hasRid() {
		return (miType == 0x00fb);
	}

	public void setMi64RemainTime(long mi64RemainTime) {
		this.mi64RemainTime = mi64RemainTime;
	}

	public void setMiAuth(int miAuth) {
		this.miAuth = miAuth;
	}

	public void setMiExData(int miExData) {
		this.miExData = miExData;
	}

	public void setMiLevel(int miLevel) {
		this.miLevel = miLevel;
	}

	public void setMiTimeType(int miTimeType) {
		this.miTimeType = miTimeType;
	}

	public void setMiType(int miType) {
		this.miType = miType;
	}

	public UserIdentityInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor exactly: int, int, int, long, int, int.
	 * Adding or reordering a field in one place but not the other shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.miType);
		dest.writeInt(this.miTimeType);
		dest.writeInt(this.miLevel);
		dest.writeLong(this.mi64RemainTime);
		dest.writeInt(this.miAuth);
		dest.writeInt(this.miExData);
	}

	protected UserIdentityInfo(Parcel in) {
		this.miType = in.readInt();
		this.miTimeType = in.readInt();
		this.miLevel = in.readInt();
		this.mi64RemainTime = in.readLong();
		this.miAuth = in.readInt();
		this.miExData = in.readInt();
	}

	public static final Creator<UserIdentityInfo> CREATOR = new Creator<UserIdentityInfo>() {
		@Override
		public UserIdentityInfo createFromParcel(Parcel source) {
			return new UserIdentityInfo(source);
		}

		@Override
		public UserIdentityInfo[] newArray(int size) {
			return new UserIdentityInfo[size];
		}
	};
}
