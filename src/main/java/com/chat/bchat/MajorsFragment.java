/*
 * Lists the majors of a FieldModel passed in serialized form through the fragment's arguments,
 * with each row labelled by MajorModel.toString. A tap asks the hosting SectorsActivity to show
 * MajorUsersFragment for the field id and the major id, tagged "users_f".
 */
package com.chat.bchat;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The majors of one field; a major opens the people under it.
 */
public class MajorsFragment extends ListFragment {

    private static final String ARG_FIELD = "field";
    /**
     * Set in onActivityCreated and read again by the click handler.
     */
    private FieldModel field;

    public static MajorsFragment newInstance(FieldModel field) {
        MajorsFragment fragment = new MajorsFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable, which FieldModel and its MajorModel list both are, so the
        // field survives the system recreating the fragment.
        args.putSerializable(ARG_FIELD, field);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read back from the arguments rather than kept only in memory, so a recreated fragment
        // still has its field.
        field = (FieldModel) getArguments().getSerializable(ARG_FIELD);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, field.major));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((SectorsActivity) getActivity()).replaceFragment(MajorUsersFragment.newInstance(field._id, field.major.get(position)._id), "users_f", true);
    }
}
