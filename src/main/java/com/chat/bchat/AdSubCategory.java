/*
 * Parcelable subcategory with an id and Arabic and English labels. AdCategory writes and rebuilds
 * its list of these through writeToParcel and CREATOR.
 */
package com.chat.bchat;

import android.os.Parcel;
import android.os.Parcelable;

public class AdSubCategory implements Parcelable {

    public String id, desc_ar, desc_en;

    public AdSubCategory() {
    }

    public AdSubCategory(String id, String desc_ar, String desc_en) {
        this.id = id;
        this.desc_ar = desc_ar;
        this.desc_en = desc_en;
    }

    /**
     * Reads id, desc_ar and desc_en in the same order that writeToParcel writes them.
     */
    protected AdSubCategory(Parcel in) {
        id = in.readString();
        desc_ar = in.readString();
        desc_en = in.readString();
    }


    /**
     * Returns the English label, so any view that renders these items through toString shows
     * desc_en.
     */
    @Override
    public String toString() {
        return desc_en;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desc_ar);
        dest.writeString(desc_en);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdSubCategory> CREATOR = new Creator<AdSubCategory>() {
        @Override
        public AdSubCategory createFromParcel(Parcel in) {
            return new AdSubCategory(in);
        }

        @Override
        public AdSubCategory[] newArray(int size) {
            return new AdSubCategory[size];
        }
    };
}
