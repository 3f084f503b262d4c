/*
 * A family's child (head photo, user id and real name) that can be passed between Android
 * components as a Parcelable. writeToParcel writes the three strings, and the Parcel constructor
 * reads them back in the same order.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyChildList implements Parcelable {

    public String stu_headphoto;
    public String user_id;
    public String realname;


    public FamilyChildList() {

    }


    /**
     * Reads must follow the write order in writeToParcel exactly; changing the order on one side
     * alone would put user_id into stu_headphoto, and so on.
     */
    protected FamilyChildList(Parcel in) {
        stu_headphoto = in.readString();
        user_id = in.readString();
        realname = in.readString();
    }

    public static final Creator<FamilyChildList> CREATOR = new Creator<FamilyChildList>() {
        @Override
        public FamilyChildList createFromParcel(Parcel in) {
            return new FamilyChildList(in);
        }

        @Override
        public FamilyChildList[] newArray(int size) {
            return new FamilyChildList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stu_headphoto);
        dest.writeString(user_id);
        dest.writeString(realname);
    }

}
