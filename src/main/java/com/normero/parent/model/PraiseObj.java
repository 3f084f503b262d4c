/*
 * Like count and whether the current user has already liked, as returned by the server. It is
 * parcelable so it can pass between components.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 获取动态点赞个数的实体类
 */

public class PraiseObj implements Parcelable{

    public static final Creator<PraiseObj> CREATOR = new Creator<PraiseObj>() {
        @Override
        public PraiseObj createFromParcel(Parcel source) {
            return new PraiseObj(source);
        }

        @Override
        public PraiseObj[] newArray(int size) {
            return new PraiseObj[size];
        }
    };

    @SerializedName("count")
    public String praises = "0";

    @SerializedName("hasfavorite")
    public boolean isPraised = false;

    /**
     * Reads the count, then the liked flag, the order writeToParcel writes them; a nonzero byte
     * means liked.
     */
    public PraiseObj(Parcel in) {
        praises = in.readString();
        isPraised = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(praises);
        dest.writeByte((byte) (isPraised ? 1 : 0));
    }
}
