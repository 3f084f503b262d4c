/*
 * Describes one parenting-service business: a picture path, name, address, phone, details and a
 * list of picture paths. It is built with the five-argument constructor and sent between
 * components as a Parcelable. writeToParcel and the parcel constructor handle the six fields in
 * one fixed order, with the list last.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿生活服务的商家; pics (picture paths) is never null.
 */
public class ServiceObj implements Parcelable {
    public String imageUrl;
    public String name;
    public String address;
    public String tel;
    public String detail;
    /**
     * Created where it is declared, so both constructors leave it non-null; the parcel constructor
     * fills this list instead of replacing it.
     */
    public List<String> pics = new ArrayList<String>();

    /**
     * The picture list starts empty here; callers add to pics afterwards.
     */
    public ServiceObj(String imageUrl, String name, String address, String tel, String detail) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.address = address;
        this.tel = tel;
        this.detail = detail;
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected ServiceObj(Parcel in) {
        imageUrl = in.readString();
        name = in.readString();
        address = in.readString();
        tel = in.readString();
        detail = in.readString();
        // readStringList reads into the list that already exists, so pics must be created before
        // this runs, which the field initializer ensures.
        in.readStringList(pics);
    }

    public static final Creator<ServiceObj> CREATOR = new Creator<ServiceObj>() {
        @Override
        public ServiceObj createFromParcel(Parcel in) {
            return new ServiceObj(in);
        }

        @Override
        public ServiceObj[] newArray(int size) {
            return new ServiceObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(detail);
        dest.writeStringList(pics);
    }
}
