/*
 * One sign-in event with a time and a state, parcelable for passing between components. Two events
 * are equal only when both time and state match.
 */
package com.normero.parent.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SigninDetail implements Parcelable{

    public static final Creator<SigninDetail> CREATOR = new Parcelable.Creator<SigninDetail>() {

        @Override
        public SigninDetail createFromParcel(Parcel source) {

            return new SigninDetail(source);
        }

        @Override
        public SigninDetail[] newArray(int size) {

            return new SigninDetail[size];
        }

    };

    /**
     * 签到时间,格式为 时间点:分钟 如10:43
     */
    public String signTime;
    /**
     * 签到状态,取值范围是 上学,放学,签到
     */
    public String signState;

    public SigninDetail() {
    }

    /**
     *内部使用的构造方法
     * @param signTime
     * @param signState
     */
    public SigninDetail(String signTime, String signState) {
        this.signTime = signTime;
        this.signState = signState;
    }

    /**
     * Parcelable实现
     * @param source
     */
    protected SigninDetail(Parcel source) {
        // Reads the time, then the state, the same order writeToParcel writes them.
        this.signTime = source.readString();
        this.signState = source.readString();
    }

    /**
     * 内容描述(这里描述的是Parcelable内容)
     *
     * @return 整型值
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入到可挂起的容器
     *
     * @param dest  挂起的容器
     * @param flags 0
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.signTime);
        dest.writeString(this.signState);
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must match and must be non-null on this object, so 10:43 with 上学 and 10:43
        // with 放学 are different events.
        return signTime.equals(((SigninDetail)o).signTime) && signState.equals(((SigninDetail)o).signState);
    }

    @Override
    public int hashCode() {
        // Hashes the time alone. Equal events share a time and so share a hash, while events at
        // one time with different states fall in one bucket, where equals tells them apart.
        return signTime.hashCode();
    }
}
