/*
 * Shows a ringing incoming-call screen until the user answers or declines, or until a broadcast
 * matching the registered filter closes it. The static start method packs the caller, channel id
 * and the video and group flags into the intent, and onCreate reads them back. onCreate then shows
 * the caller's picture and name and starts the ringtone. Answering passes the same values on to
 * the call screen. Declining ends the call through the helpers. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.chat.bchat.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chat.bchat.R;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.AudioPlayer;
import com.chat.bchat.utils.MyUtils;

public class MyIncomingCallActivity extends AppCompatActivity {

    /**
     * True only between onStart and onStop, so other code can check whether this screen is
     * visible; being static, it is shared by every instance.
     */
    public static boolean isActivityRunning = false;

    /**
     * Any broadcast matching the filter from onCreate closes the screen, and the ringtone is then
     * stopped in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRunning = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRunning = false;
    }

    private TextView tvName, tvDuration;
    private ImageView imgUser, btnAnswer, btnDecline;
    private User callerUser;
    private AudioPlayer mAudioPlayer;
    private Context ctx;
    private String CHANNEL_ID;
    private boolean isVideo, isGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_incoming_call);
        initViews();

        // Registration here is paired with unregisterReceiver in onDestroy, so the two must stay
        // balanced.
        IntentFilter intentFilter = new IntentFilter("fgsdgdfgg");
        registerReceiver(mMessageReceiver, intentFilter);

        ctx = this;
        // Precondition: the intent carries the extras that start puts in; without extras
        // getExtras() returns null and these reads throw.
        callerUser = getIntent().getExtras().getParcelable("CALLER_USER");
        CHANNEL_ID = getIntent().getExtras().getString("CHANNEL_ID");
        isVideo = getIntent().getExtras().getBoolean("IS_VIDEO");
        isGroup = getIntent().getExtras().getBoolean("IS_GROUP");
        Glide.with(this)
                .load(callerUser.getImage())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.yoohoo_placeholder))
                .into(imgUser);
        // This is the first name shown, and the loop below replaces it when the caller is among
        // the saved users.
        tvName.setText(callerUser.getNameToDisplay());


        // Looks for the caller's id among the users saved in shared preferences; on a match the
        // phone name wins, and getName() is used when the phone name is empty.
        for (User u :
                MainActivity.retireveUsersFromSharedPreference(this)) {
            if (u.getId().equals(callerUser.getId())) {
                String name = TextUtils.isEmpty(u.getNameInPhone()) ? u.getName() : u.getNameInPhone();
                tvName.setText(name);
                break;
            }
        }

        mAudioPlayer = new AudioPlayer(this);
        mAudioPlayer.playRingtone();


        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both end-call helpers run, one with the caller's name and one with the whole
                // user, before the ring stops and the screen closes.
                MyUtils.endCall(ctx, callerUser.getName());
                MyUtils.endCallIOS(callerUser);
                mAudioPlayer.stopRingtone();
                finish();
            }
        });


        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ring stops before the call screen opens, which gets the values read from the
                // intent plus "IN" as its last argument.
                mAudioPlayer.stopRingtone();
                MyCallScreenActivity.start(ctx, callerUser, CHANNEL_ID, isVideo, isGroup, "IN");
                finish();
            }
        });
    }

    private void initViews() {
        tvName = findViewById(R.id.remoteUser);
        tvDuration = findViewById(R.id.callDuration);
        imgUser = findViewById(R.id.userImage2);
        btnAnswer = findViewById(R.id.answerButton);
        btnDecline = findViewById(R.id.declineButton);
    }

    public static void start(Context context, User callerUser, String CHANNEL_ID, boolean isVideo, boolean isGroup) {
        Intent intent = new Intent(context, MyIncomingCallActivity.class);
        intent.putExtra("CALLER_USER", callerUser);
        intent.putExtra("CHANNEL_ID", CHANNEL_ID);
        intent.putExtra("IS_VIDEO", isVideo);
        intent.putExtra("IS_GROUP", isGroup);
        // The push service starts this screen, and a start from outside an activity needs a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flags are added on every resume so the screen shows over the lock screen, dismisses
        // a non-secure keyguard and turns the display on.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Left empty so the back key cannot dismiss a ringing call; only answer, decline or the
     * broadcast close the screen.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        mAudioPlayer.stopRingtone();
    }
}
