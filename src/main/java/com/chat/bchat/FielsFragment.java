/*
 * Reads the "fields" node once and turns each child into a FieldModel through FieldModel.from,
 * which sets the field id from the key and numbers its majors. The results fill a list shared with
 * SectorsAdapter in a RecyclerView built in code, and the adapter is told when the read completes.
 */
package com.chat.bchat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of "fields"; a field opens its majors.
 */
public class FielsFragment extends Fragment {

    private List<FieldModel> fields = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs again when the fragment returns from the back stack while this list
        // survives, so it is emptied to avoid listing each field twice.
        fields.clear();
        RecyclerView rvFields = new RecyclerView(getActivity());
        final SectorsAdapter adapter = new SectorsAdapter(fields, getActivity());
        rvFields.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvFields.setAdapter(adapter);
        // A single read: later database changes are not shown, and onCancelled does nothing, which
        // leaves the list empty on failure.
        FirebaseDatabase.getInstance().getReference("fields").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // FieldModel.from sets the ids that MajorsFragment later passes on, so a plain
                    // getValue here would leave them unset.
                    fields.add(FieldModel.from(child));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        return rvFields;
    }
}
