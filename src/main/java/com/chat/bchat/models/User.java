/*
 * A person held as seven strings. Firebase reads and writes it through the empty constructor and
 * the getters and setters, Gson through its fields, and screens pass it as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.chat.bchat.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A person of the app, as stored under "users/<id>"; travels between screens as a Parcelable.
 */
public class User implements Parcelable {
    /**
     * Helper's Gson saves all seven private fields directly. Firebase goes through accessors
     * instead: status has only a setter, so setValue does not write it, and nameInPhone has only a
     * getter.
     */
    private String id, name, status, image, nameInPhone, display_name, job_title;

    public User() {
    }

    /**
     * The order must match writeToParcel field by field; adding a field means adding it at the
     * same place in both.
     */
    protected User(Parcel in) {
        id = in.readString();
        name = in.readString();
        status = in.readString();
        image = in.readString();
        nameInPhone = in.readString();
        display_name = in.readString();
        job_title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(image);
        dest.writeString(nameInPhone);
        dest.writeString(display_name);
        dest.writeString(job_title);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR to rebuild a User, for example in getParcelableExtra.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * The name saved in the phone's contacts when there is one, else the account name.
     */
    public String getNameToDisplay() {
        // TextUtils.isEmpty treats null and "" alike, so an empty phone-contact name also falls
        // back to the account name.
        return TextUtils.isEmpty(nameInPhone) ? name : nameInPhone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNameInPhone() {
        return nameInPhone;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }
}
