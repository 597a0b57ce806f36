/*
 * Shows a themed splash screen, then after 1.5 seconds opens the main screen if a logged-in user
 * is stored, or sign-in otherwise. When launched with extras where "noti_type" is "1", it also
 * opens a chat with a user rebuilt from the extras and an empty message list.
 */
package com.chat.bchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.chat.bchat.utils.MyUtils;
import com.chat.bchat.R;
import com.chat.bchat.models.Message;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.Helper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the layout inflates with the stored
        // style.
        setTheme(MyUtils.getIntSharedPreference(this, "MY_THEME", "THEME_STYLE"));
        setContentView(R.layout.activity_splash);

        findViewById(R.id.splash_bg).setBackgroundColor(MyUtils.getThemePrimaryColor(this));

        if (FirebaseInstanceId.getInstance().getToken() != null)
            Log.e("FCM TOKEN", "token available");

        final Helper helper = new Helper(SplashActivity.this);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // This starts first, so a chat opened below lands on top of it, and back from the
                // chat returns here.
                startActivity(new Intent(SplashActivity.this, helper.getLoggedInUser() != null ? MainActivity.class : SignInActivity.class));

                // Opened from a chat notification: jump straight into that conversation
                if (getIntent().getExtras() != null) {
                    // The loop only looks for the "noti_type" key, and breaks after the first
                    // match so only one chat opens.
                    for (String key : getIntent().getExtras().keySet())
                        if (key.equals("noti_type") && getIntent().getExtras().getString(key).equals("1")) {

                            ArrayList<Message> messages = new ArrayList<>();

                            User user = new User();
                            user.setName(getIntent().getExtras().getString("name"));
                            user.setId(getIntent().getExtras().getString("id"));
                            user.setStatus(getIntent().getExtras().getString("status"));
                            user.setImage(getIntent().getExtras().getString("image"));

                            startActivity(ChatActivity.newIntent(SplashActivity.this, messages, user));

                            break;
                        }
                }

                // Finishing removes the splash from the back stack, so back never returns to it.
                finish();
            }
        }, 1500);
    }
}
