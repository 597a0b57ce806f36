/*
 * Lets the signed-in user edit a display name, job title, field, major and a list of experiences.
 * On create it listens to the "fields" node to fill the field spinner and reads the user's node
 * once to fill the form. Choosing a field refills the major spinner from that field's majors. The
 * update button writes all values under the user's node and marks the user under the chosen
 * major's "people". The fields listener is removed again in onDestroy.
 */
package com.chat.bchat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.chat.bchat.AddExperienceAdapter;
import com.chat.bchat.Experience;
import com.chat.bchat.FieldModel;
import com.chat.bchat.MajorModel;
import com.chat.bchat.R;
import com.chat.bchat.models.Contact;
import com.chat.bchat.models.Group;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.MyUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseActivity implements AddExperienceAdapter.ExperienceListener {

    private EditText edName, edJobTitle;
    private Spinner spinnerFields, spinnerMajors;
    private Button btnUpdate;
    private RecyclerView rvExperience;
    private AddExperienceAdapter adapter;
    /**
     * Index 0 holds a blank Experience used as the entry row; only the entries after it are saved.
     */
    private List<Experience> experiences = new ArrayList<>();
    private List<FieldModel> fields = new ArrayList<>();
    private List<MajorModel> majors = new ArrayList<>();
    private ArrayAdapter<FieldModel> fieldsArrayAdapter;
    private ArrayAdapter<MajorModel> majorsArrayAdapter;
    /**
     * Points at users/<userMe id>; userMe is inherited and is read in onCreate, so it must already
     * be set there.
     */
    DatabaseReference userRef;
    /**
     * Kept so that onDestroy can detach this same listener from "fields".
     */
    private ChildEventListener fieldsListener;
    // The field and major the user was saved under, so that a change of major leaves the old
    // major's people.
    private String savedFieldId, savedMajorId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initViews();
        userRef = FirebaseDatabase.getInstance().getReference("users").child(userMe.getId());
        // Added before the adapter is built, so the entry row sits at index 0, ahead of any
        // experiences loaded later.
        experiences.add(new Experience());
        // With reverseLayout true the list is drawn from the bottom, so the entry row at index 0
        // appears at the bottom.
        rvExperience.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        adapter = new AddExperienceAdapter(this, experiences, this);
        rvExperience.setAdapter(adapter);
        fieldsArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fields);
        majorsArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, majors);
        spinnerFields.setAdapter(fieldsArrayAdapter);
        spinnerMajors.setAdapter(majorsArrayAdapter);
        // onChildAdded fires once for each existing field and then for each new one, so fields
        // grows in database order; changed or removed fields are not reflected in the spinner.
        fieldsListener = FirebaseDatabase.getInstance().getReference("fields").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                fields.add(FieldModel.from(dataSnapshot));
                fieldsArrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // The user's data is read once and not watched, so later changes elsewhere do not
        // overwrite what is being typed; the saved ids are used only by the update handler.
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing child gives null, which setText shows as empty text.
                edName.setText(dataSnapshot.child("display_name").getValue(String.class));
                edJobTitle.setText(dataSnapshot.child("job_title").getValue(String.class));
                savedFieldId = dataSnapshot.child("field").getValue(String.class);
                savedMajorId = dataSnapshot.child("major").getValue(String.class);

                // Loaded experiences are appended after the entry row, then shown.
                for (DataSnapshot child : dataSnapshot.child("experience").getChildren()) {
                    Experience exp = child.getValue(Experience.class);
                    experiences.add(exp);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        spinnerFields.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Also runs for the spinner's first automatic selection, so once fields load, the
                // first field's majors appear; position indexes fields, matching the adapter's
                // order.
                majors.clear();
                majors.addAll(fields.get(position).major);
                majorsArrayAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each text field must pass validation before anything is written.
                if (!MyUtils.validateEditText(edName)) return;
                if (!MyUtils.validateEditText(edJobTitle)) return;
                // getSelectedItem() is null while no field or major has loaded, or for a field
                // without majors; there is nothing to save under then.
                if (spinnerFields.getSelectedItem() == null || spinnerMajors.getSelectedItem() == null) return;
                String field_id = ((FieldModel) spinnerFields.getSelectedItem())._id;
                String major_id = ((MajorModel) spinnerMajors.getSelectedItem())._id;
                userRef.child("display_name").setValue(edName.getText().toString());
                userRef.child("job_title").setValue(edJobTitle.getText().toString());
                userRef.child("major").setValue(major_id);
                userRef.child("field").setValue(field_id);
                // subList(1, size) drops the entry row; when only that row exists, an empty list
                // is written.
                userRef.child("experience").setValue(experiences.subList(1, experiences.size()));
                // Moves the user from the previously saved major's "people" to the chosen major's.
                boolean moved = !field_id.equals(savedFieldId) || !major_id.equals(savedMajorId);
                // A first save has null saved ids and skips the removal. Example: saved under
                // field A and major M1, now saved as A/M2, so moved is true; A/M1/people/<id> is
                // cleared and A/M2/people/<id> is set to true.
                if (moved && savedFieldId != null && savedMajorId != null)
                    FirebaseDatabase.getInstance().getReference("fields").child(savedFieldId).child("major").child(savedMajorId).child("people").child(userMe.getId()).setValue(null);
                // Written even when nothing changed, which rewrites the same true value.
                FirebaseDatabase.getInstance().getReference("fields").child(field_id).child("major").child(major_id).child("people").child(userMe.getId()).setValue(true);
                // The screen closes as soon as the writes are issued, without waiting for them to
                // complete.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new reference to the same "fields" path detaches the listener that was added in
        // onCreate.
        FirebaseDatabase.getInstance().getReference("fields").removeEventListener(fieldsListener);
    }

    private void initViews() {
        edName = findViewById(R.id.ed_name);
        edJobTitle = findViewById(R.id.ed_job_title);
        spinnerFields = findViewById(R.id.spinner_fields);
        spinnerMajors = findViewById(R.id.spinner_majors);
        btnUpdate = findViewById(R.id.btn_update_profile);
        rvExperience = findViewById(R.id.rv_experience);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * This callback and the ones below are required by BaseActivity and ExperienceListener, and
     * this screen leaves all of them empty.
     */
    @Override
    void myUsersResult(ArrayList<User> users) {

    }

    @Override
    void myContactsResult(ArrayList<Contact> contacts) {

    }

    @Override
    void groupAdded(Group group) {

    }

    @Override
    void groupUpdated(Group group) {

    }

    @Override
    void userUpdated(User user) {

    }

    @Override
    void userAdded(User user) {

    }

    @Override
    void onSinchConnected() {

    }

    @Override
    void onSinchDisconnected() {

    }

    @Override
    public void onExperienceAdded(int position, Experience exp) {

    }

    @Override
    public void onExperienceRemoved(int position) {

    }

}
