/*
 * Signs a user in from a name and a phone number, and rejects the form while either is blank. The
 * cleaned phone number becomes the user id and the path under "users". The user is written there,
 * saved locally through Helper, and then MainActivity opens and this screen closes.
 */
package com.chat.bchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.chat.bchat.R;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.Helper;
import com.chat.bchat.utils.MyUtils;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Plain stand-in for the app's sign-in service: a name and a phone number make the signed-in
 * user, whose id is the phone number.
 */
public class SignInActivity extends AppCompatActivity {

    private EditText edName, edPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        edName = findViewById(R.id.ed_name);
        edPhone = findViewById(R.id.ed_phone);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The || stops at the first failure, so a blank name shows its error without
                // checking the phone field.
                if (!MyUtils.validateEditText(edName) || !MyUtils.validateEditText(edPhone)) return;
                User user = new User();
                // Keeps only digits and '+', e.g. "+1 555-0100" becomes "+15550100", so the id has
                // none of the characters Firebase forbids in a key.
                user.setId(edPhone.getText().toString().replaceAll("[^0-9+]", ""));
                user.setName(edName.getText().toString());
                // display_name starts equal to the name, since lists such as MajorUsersAdapter
                // show display_name.
                user.setDisplay_name(user.getName());
                // setValue runs asynchronously and its result is not awaited, so sign-in goes on
                // even if this write fails.
                FirebaseDatabase.getInstance().getReference("users").child(user.getId()).setValue(user);
                // Helper saves with commit, which writes synchronously, so the next screen's
                // BaseActivity already finds this user.
                new Helper(SignInActivity.this).setLoggedInUser(user);
                startActivity(new Intent(SignInActivity.this, MainActivity.class));
                // Finishing removes sign-in from the back stack, so Back from home does not return
                // here.
                finish();
            }
        });
    }
}
