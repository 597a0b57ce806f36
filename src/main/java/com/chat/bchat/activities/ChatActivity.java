/*
 * Shows a conversation with one user from two extras that newIntent sets. The USER Parcelable
 * gives the title, and the MESSAGES list adds one TextView per message, each with
 * LinkTransformationMethod applied to its text.
 */
package com.chat.bchat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.bchat.R;
import com.chat.bchat.models.Message;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.LinkTransformationMethod;

import java.util.ArrayList;

/**
 * The conversation with one user: their name as the title and the messages it was given, whose
 * links open through CustomTabsURLSpan.
 */
public class ChatActivity extends AppCompatActivity {

    public static Intent newIntent(Context ctx, ArrayList<Message> messages, User user) {
        // The message list goes in as a Serializable ArrayList, which needs Message to be
        // Serializable, and the user goes in as a Parcelable.
        return new Intent(ctx, ChatActivity.class).putExtra("MESSAGES", messages).putExtra("USER", user);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Both extras are read without null checks, so the activity should be started through
        // newIntent.
        User user = getIntent().getParcelableExtra("USER");
        // getNameToDisplay prefers the name saved in the phone's contacts over the account name.
        setTitle(user.getNameToDisplay());
        LinearLayout llMessages = findViewById(R.id.ll_messages);
        for (Message message : (ArrayList<Message>) getIntent().getSerializableExtra("MESSAGES")) {
            TextView tv = new TextView(this);
            tv.setTransformationMethod(new LinkTransformationMethod());
            tv.setText(message.body);
            llMessages.addView(tv);
        }
    }
}
