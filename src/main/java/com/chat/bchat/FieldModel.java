package com.chat.bchat;

import com.google.firebase.database.DataSnapshot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of work under "fields/<id>", with its majors; Serializable so it travels in a
 * fragment's arguments, and toString gives the English label the spinners display.
 */
public class FieldModel implements Serializable {
    public String _id, desc_en;
    public List<MajorModel> major;

    /**
     * The field stored at this snapshot. The database key becomes the field id saved to the user
     * and used as the path under "fields"; a field stored without majors gets an empty list.
     */
    public static FieldModel from(DataSnapshot snapshot) {
        FieldModel field = snapshot.getValue(FieldModel.class);
        field._id = snapshot.getKey();
        if (field.major == null) field.major = new ArrayList<>();
        for (int i = 0; i < field.major.size(); i++) {
            // Major ids are their list positions, e.g. the third major gets "2"; this matches the
            // child path written on save, so reordering majors in the database changes which id a
            // user points to.
            field.major.get(i)._id = i + "";
        }
        return field;
    }

    @Override
    public String toString() {
        return desc_en;
    }
}
