/*
 * Parcelable ad category that holds its subcategories and travels with them in one Parcel. The
 * subcategory list is written element by element through each AdSubCategory's own writeToParcel
 * and rebuilt with AdSubCategory.CREATOR. AdsCatArrayAdapter shows desc_en and loads icon for each
 * category.
 */
package com.chat.bchat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Category with Arabic and English labels, an icon path and its subcategories; toString returns
 * the English label.
 */
public class AdCategory implements Parcelable {
    public String id, desc_ar, desc_en, icon;
    public List<AdSubCategory> sub_cat;

    /**
     * The icon field is not set here and stays null until assigned.
     */
    public AdCategory(String id, String desc_ar, String desc_en, List<AdSubCategory> sub_cat) {
        this.id = id;
        this.desc_ar = desc_ar;
        this.desc_en = desc_en;
        this.sub_cat = sub_cat;
    }

    public AdCategory() {
    }

    /**
     * Mirrors the write order in writeToParcel: id, desc_ar, desc_en, icon, then the subcategory
     * list. The list is rebuilt through AdSubCategory.CREATOR, so its read order must also match
     * AdSubCategory's own writeToParcel.
     */
    protected AdCategory(Parcel in) {
        id = in.readString();
        desc_ar = in.readString();
        desc_en = in.readString();
        icon = in.readString();
        sub_cat = in.createTypedArrayList(AdSubCategory.CREATOR);
    }

    /**
     * The English label, which the category spinner displays.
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
        dest.writeString(icon);
        // Each subcategory is written by its own writeToParcel.
        dest.writeTypedList(sub_cat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdCategory> CREATOR = new Creator<AdCategory>() {
        @Override
        public AdCategory createFromParcel(Parcel in) {
            return new AdCategory(in);
        }

        @Override
        public AdCategory[] newArray(int size) {
            return new AdCategory[size];
        }
    };
}
