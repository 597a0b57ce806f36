/*
 * Abstract base of signed-in screens. It loads the user saved by Helper when the activity is
 * created and declares the callbacks a subclass answers: the call service connecting and
 * disconnecting, contact and user list results, and users or groups added or updated.
 */
package com.chat.bchat.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.chat.bchat.models.Contact;
import com.chat.bchat.models.Group;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.Helper;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Base of the signed-in screens: the signed-in user, the local database and the callbacks of the
 * chat services.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null when nobody is signed in, since Helper then returns null.
     */
    protected User userMe;
    /**
     * Not assigned anywhere in this class.
     */
    protected Realm rChatDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate after super, so a subclass can use userMe in its own onCreate once it
        // has called super.onCreate.
        userMe = new Helper(this).getLoggedInUser();
    }

    /**
     * These abstract methods are package-private, so only a subclass in this package can override
     * them; a subclass elsewhere could never be concrete.
     */
    abstract void onSinchConnected();

    abstract void onSinchDisconnected();

    abstract void myContactsResult(ArrayList<Contact> myContacts);

    abstract void myUsersResult(ArrayList<User> myUsers);

    abstract void userAdded(User user);

    abstract void userUpdated(User user);

    abstract void groupAdded(Group group);

    abstract void groupUpdated(Group group);
}
