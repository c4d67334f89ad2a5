/*
 * Describes one manager entry made of four int values and passes it through a Parcel.
 * UserLiveInRoom creates entries with the level-only constructor and reads getMiLevel to find the
 * highest level or remove entries by level.
 */
package norvitec.info;

import android.os.Parcel;
import android.os.Parcelable;

public class UserManagerInfo implements Parcelable {

    private int miLevel;
    private int miObjId;
    private int miPrivilege;
    private int miType;

    public static final Parcelable.Creator<UserManagerInfo> CREATOR = new Parcelable.Creator<UserManagerInfo>() {

        @Override
        public UserManagerInfo createFromParcel(Parcel source) {
            return new UserManagerInfo(source);
        }

        @Override
        public UserManagerInfo[] newArray(int size) {
            return new UserManagerInfo[size];
        }
    };

    public UserManagerInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public int getMiLevel() {
        return miLevel;
    }

    public int getMiObjId() {
        return miObjId;
    }

    public int getMiPrivilege() {
        return miPrivilege;
    }

    public int getMiType() {
        return miType;
    }

    public void setMiLevel(int miLevel) {
        this.miLevel = miLevel;
    }

    public void setMiObjId(int miObjId) {
        this.miObjId = miObjId;
    }

    public void setMiPrivilege(int miPrivilege) {
        this.miPrivilege = miPrivilege;
    }

    public void setMiType(int miType) {
        this.miType = miType;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // The fields are written as level, object ID, privilege, type. The Parcel constructor must
        // read them in the same order.
        dest.writeInt(this.miLevel);
        dest.writeInt(this.miObjId);
        dest.writeInt(this.miPrivilege);
        dest.writeInt(this.miType);
    }

    /**
     * Only the level is set; the object ID, privilege and type stay 0.
     */
    public UserManagerInfo(int miLevel) {
        super();
        this.miLevel = miLevel;
    }

    protected UserManagerInfo(Parcel in) {

        this.miLevel = in.readInt();
        this.miObjId = in.readInt();
        this.miPrivilege = in.readInt();
        this.miType = in.readInt();
    }
}
