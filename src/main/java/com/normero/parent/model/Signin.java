/*
 * One day of sign-in records: the date string and that day's SigninDetail entries. It is
 * parcelable so it can travel between Android components.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到实体类
 */

public class Signin implements Parcelable{

    public static final Creator<Signin> CREATOR = new Parcelable.Creator<Signin>() {

        @Override
        public Signin createFromParcel(Parcel source) {

            return new Signin(source);
        }

        @Override
        public Signin[] newArray(int size) {

            return new Signin[size];
        }

    };

    /**
     * 日期:2014-06-05这种形式
     */
    public String day;
    /**
     * Filled by Gson or by the Parcel constructor; the no-arg constructor leaves it null.
     */
    public List<SigninDetail> signdates;
    /**
     * Parcelable实现
     * @param in
     */
    protected Signin(Parcel in) {
        this.day = in.readString();
        // A fresh list is needed because readList appends into an existing list; the class loader
        // lets it rebuild SigninDetail elements.
        signdates = new ArrayList<>();
        in.readList(this.signdates,SigninDetail.class.getClassLoader());
    }

    public Signin() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        dest.writeList(this.signdates);
    }
}
