package com.chat.bchat;

import java.io.Serializable;

/**
 * A major of a field; its id is its position in the field's list.
 */
public class MajorModel implements Serializable {
    public String _id, desc_en;

    @Override
    public String toString() {
        return desc_en;
    }
}
