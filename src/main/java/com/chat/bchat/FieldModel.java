package com.chat.bchat;

import java.io.Serializable;
import java.util.List;

/**
 * A field of work under "fields/<id>", with its majors; Serializable so it travels in a
 * fragment's arguments, and toString gives the English label the spinners display.
 */
public class FieldModel implements Serializable {
    public String _id, desc_en;
    public List<MajorModel> major;

    @Override
    public String toString() {
        return desc_en;
    }
}
