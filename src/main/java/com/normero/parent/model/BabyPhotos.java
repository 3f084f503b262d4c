/*
 * A group of baby photos taken at one time; Gson reads the JSON keys time and img_url into
 * photoTime and photoPicList.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BabyPhotos {
    @SerializedName("time")
    public String photoTime;
    @SerializedName("img_url")
    public List<PhotoImg> photoPicList;


    public BabyPhotos() {

    }

    public BabyPhotos(String photoTime, List<PhotoImg> photoPicList) {
        this.photoPicList = photoPicList;
        this.photoTime = photoTime;
    }

    /**
     * Equality and hash use only photoTime, so two groups with the same time count as one in sets
     * and maps.
     */
    @Override
    public boolean equals(Object o) {
        BabyPhotos photos = (BabyPhotos) o;

        return photoTime.equals(photos.photoTime);
    }

    @Override
    public int hashCode() {
        return photoTime.hashCode();
    }

}
