/*
 * Parcelable ad record that carries an ad's text fields, price, image paths and active flag
 * between screens in an Intent. writeToParcel and the Parcel constructor move the same fields in
 * the same order, and CREATOR lets Android rebuild the ad on the receiving side, as
 * AdDetailsActivity does when it reads the "ad" extra.
 */
package com.chat.bchat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Ad implements Parcelable {
    public String title, desc, owner_id, phone, cat_id, sub_cat_id, ad_id;
    public float price;
    public List<String> imagesPaths;
    public boolean active;
    public String address;

    /**
     * Leaves every field at its default, so imagesPaths is null and active is false until a caller
     * sets them.
     */
    public Ad(){
    };
    /**
     * Starts the ad with an empty image list and active set to true; ad_id is not assigned here
     * and stays null.
     */
    public Ad(String title, String desc, String owner_id, String phone,String cat_id, String sub_cat_id, float price, String address) {
        this.title = title;
        this.desc = desc;
        this.owner_id = owner_id;
        this.phone = phone;
        this.cat_id = cat_id;
        this.sub_cat_id = sub_cat_id;
        this.price = price;
        this.imagesPaths = new ArrayList<>();
        active = true;
        this.address=address;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel has no field
     * names. A field added, removed or moved in one method must change in the other too, or every
     * later value is read from the wrong slot.
     */
    protected Ad(Parcel in) {
        title = in.readString();
        desc = in.readString();
        owner_id = in.readString();
        phone = in.readString();
        cat_id = in.readString();
        sub_cat_id = in.readString();
        ad_id = in.readString();
        address=in.readString();
        price = in.readFloat();
        imagesPaths = in.createStringArrayList();
        // A stored byte 1 reads back as true, and 0 as false.
        active = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(owner_id);
        dest.writeString(phone);
        dest.writeString(cat_id);
        dest.writeString(sub_cat_id);
        dest.writeString(ad_id);
        dest.writeString(address);
        dest.writeFloat(price);
        dest.writeStringList(imagesPaths);
        // Written as one byte because this code stores the boolean as 1 or 0.
        dest.writeByte((byte) (active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
