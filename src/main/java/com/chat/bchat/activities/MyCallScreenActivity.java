/*
 * Runs a one-to-one or group audio or video call on the Agora RTC engine. onCreate reads the call
 * parameters that start() put in the intent, finds the views and creates the engine. It then joins
 * the channel with uid 1 when IN_OUT is "IN" and uid 2 otherwise. Engine callbacks on the engine's
 * thread start the duration timer when the other side joins and place remote video into frames.
 * When a remote user leaves, a one-to-one call is logged to Realm and closed, while a group call
 * only frees that user's frame. endCall, a remote leave or the registered broadcast ends the
 * screen, and onDestroy releases the receiver and the engine.
 */
package com.chat.bchat.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chat.bchat.R;
import com.chat.bchat.VideoGroupCallAdapter;
import com.chat.bchat.models.Contact;
import com.chat.bchat.models.Group;
import com.chat.bchat.models.LogCall;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.Helper;
import com.chat.bchat.utils.MyUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCallScreenActivity extends BaseActivity implements View.OnTouchListener {

    private Context ctx;
    /**
     * Name of the Agora channel that both sides join.
     */
    private String CHANNEL_ID;
    /**
     * "IN" makes this device join as uid 1, any other value as uid 2. It decides whose join starts
     * the timer and is stored in the call log.
     */
    private String IN_OUT;
    TextView tvTimeCounter;
    /**
     * Set when the other party joins; the basis for the on-screen timer and the logged duration.
     */
    long startTimeStamp;
    private TextView tvName;
    private ImageView imgUser;
    private ImageView switchMic, switchSpeaker;
    private FrameLayout viewLocalVideo, viewRemoteVideo, f1, f2, f3, f4, f5, f6, f7;
    /**
     * In group video, maps a remote uid to the number of the frame (2 to 7) showing it. A value
     * present here means that frame is taken. It is read and written only on the main thread.
     */
    private HashMap<Integer, Integer> uidToFrameMap = new HashMap<>();
    private boolean isVideo, isGroup;
    // Set on the engine's thread and read by the timer thread.
    private volatile boolean isUserInChannel;
    private LinearLayout llVidsFrames;
    /**
     * Offset between the dragged view's position and the finger, captured on ACTION_DOWN so the
     * view does not jump under the finger.
     */
    private float dX;
    private float dY;
    private boolean isMute;
    boolean isSpeaker;
    private User callerUser;
    private VideoGroupCallAdapter adapter;
    private RecyclerView rvVideos;
    //to know if this activity is running or not
    public static boolean isActivityRunning;
    /**
     * Stays null until initializeAgoraEngine runs, so the adapter and the performAudioCall and
     * performVideoCall calls must come after it.
     */
    private RtcEngine mRtcEngine = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Static flag, true only between onStart and onStop of the latest instance.
        isActivityRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRunning = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_call_screen);
        // Any broadcast matching this action leaves the channel and closes the screen; it is
        // unregistered in onDestroy.
        registerReceiver(mMessageReceiver, new IntentFilter("xfxfxf"));
        //context of the activity
        ctx = this;
        //find views
        initViews();

        //initialize agora
        initializeAgoraEngine();

        //get data passed from previous activity
        callerUser = getIntent().getExtras().getParcelable("CALLER_USER");
        // All five extras are expected; start() always supplies them with these keys.
        isVideo = getIntent().getExtras().getBoolean("IS_VIDEO");
        isGroup = getIntent().getExtras().getBoolean("IS_GROUP");
        CHANNEL_ID = getIntent().getExtras().getString("CHANNEL_ID");
        IN_OUT = getIntent().getExtras().getString("IN_OUT");

        //set user image and name
        Glide.with(this)
                .load(callerUser.getImage())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.yoohoo_placeholder))
                .into(imgUser);

        tvName.setText(callerUser.getNameToDisplay());


        //get the username from contact list and set it if it exist
        ArrayList<User> users = MainActivity.retireveUsersFromSharedPreference(this);
        // The caller's contact entry wins over the display name: its phone name if non-empty, else
        // the account name. Only the first id match is used.
        for (User user : users) {
            if (user.getId().equals(callerUser.getId())) {
                String name = TextUtils.isEmpty(user.getNameInPhone()) ? user.getName() : user.getNameInPhone();
                tvName.setText(name);
                break;
            }
        }
        // Group calls show a fixed title whatever name was found above.
        if (isGroup) {
            tvName.setText("Group Call");
        }

        //the local video view can be dragged and re-positioned (inside onTouch)
        viewLocalVideo.setOnTouchListener(this);

        // Takes the engine, so it must be built after initializeAgoraEngine.
        adapter = new VideoGroupCallAdapter(ctx, mRtcEngine);

        // Three columns with vertical scrolling turned off.
        rvVideos.setLayoutManager(new GridLayoutManager(ctx, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvVideos.setAdapter(adapter);

        if (isVideo) {
            // In a group video call the local preview moves into frame f1 and the frame strip is
            // shown; frames f2 to f7 are kept for remote participants.
            if (isGroup) {
                viewLocalVideo = f1;
                llVidsFrames.setVisibility(View.VISIBLE);
                llVidsFrames.setBackgroundColor(Color.BLACK);
            }

            viewLocalVideo.setVisibility(View.VISIBLE);
            //setup video call
            performVideoCall(CHANNEL_ID, viewLocalVideo);
        } else {
            // setup audio call
            performAudioCall(CHANNEL_ID);
            // Audio calls show no local preview.
            viewLocalVideo.setVisibility(View.GONE);

        }

        //start timer counter
        startTimerThread();
        //register switch events
        switchMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //toggel the variable
                isMute = !isMute;

                // The icon reflects the new state: a crossed-out mic while muted.
                switchMic.setImageDrawable(ContextCompat.getDrawable(MyCallScreenActivity.this, isMute ? R.drawable.ic_mic_off_white_24dp : R.drawable.ic_mic_white_24dp));

                //mute or unmute microphone
                mRtcEngine.muteLocalAudioStream(isMute);

            }
        });
        switchSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSpeaker = !isSpeaker;
                switchSpeaker.setImageDrawable(ContextCompat.getDrawable(MyCallScreenActivity.this, isSpeaker ? R.drawable.ic_volume_on_white_24dp : R.drawable.ic_volume_off_white_24dp));
                // isSpeaker starts false, matching onJoinChannelSuccess turning the speakerphone
                // off.
                mRtcEngine.setEnableSpeakerphone(isSpeaker);

            }
        });

    }

    /**
     * The loop runs until the screen is destroyed. Once a remote user is in the channel, it posts a
     * display update every second.
     */
    private void startTimerThread() {
        // Created on the main thread, so the updates posted from the worker thread run there and
        // can touch the TextView.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while (!isDestroyed()) {
                    if (!isUserInChannel)
                        continue;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: 125,000 ms after the join gives difference 125, minutes 2
                            // and seconds 5, shown as "2:5" because seconds are not zero-padded.
                            long difference = (System.currentTimeMillis() - startTimeStamp) / 1000;
                            long minutes = difference / 60;
                            long seconds = difference % 60;
                            tvTimeCounter.setText(minutes + ":" + seconds);
                        }
                    });
                }

            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    //find views
    private void initViews() {
        switchMic = findViewById(R.id.switchMic);
        switchSpeaker = findViewById(R.id.switchVolume);
        tvTimeCounter = findViewById(R.id.callDuration);
        tvName = findViewById(R.id.remoteUser);
        imgUser = findViewById(R.id.userImage2);
        viewLocalVideo = findViewById(R.id.localVideo);
        viewRemoteVideo = findViewById(R.id.remoteVideo);
        rvVideos = findViewById(R.id.rvVideos);
        llVidsFrames = findViewById(R.id.ll_vids_frames);
        f1 = findViewById(R.id.f1);
        f2 = findViewById(R.id.f2);
        f3 = findViewById(R.id.f3);
        f4 = findViewById(R.id.f4);
        f5 = findViewById(R.id.f5);
        f6 = findViewById(R.id.f6);
        f7 = findViewById(R.id.f7);
    }


    /**
     * The BaseActivity callbacks here need no work on this screen and are left empty.
     */
    void groupAdded(Group group) {

    }

    void groupUpdated(Group group) {

    }

    void myContactsResult(ArrayList<Contact> contacts) {


    }

    void myUsersResult(ArrayList<User> users) {

    }

    void onSinchConnected() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        // Static call that releases the engine created in initializeAgoraEngine.
        RtcEngine.destroy();
    }

    // Receive a broadcast message
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Leaving the channel before finishing stops sending media; onDestroy then destroys
            // the engine.
            mRtcEngine.leaveChannel();
            finish();
        }
    };

    void userAdded(User user) {


    }

    void userUpdated(User user) {

    }

    /**
     * Left empty so Back does not close the call; only endCall, the broadcast or a remote leave
     * ends it.
     */
    @Override
    public void onBackPressed() {

    }

    void onSinchDisconnected() {


    }

    /**
     * Leaves the channel, passes the caller's name and the caller to the two MyUtils end-call
     * helpers, then closes. Unlike a remote leave, this path writes no LogCall.
     */
    public void endCall(View view) {
        mRtcEngine.leaveChannel();
        MyUtils.endCall(ctx, callerUser.getName());
        MyUtils.endCallIOS(callerUser);
        finish();
    }

    /**
     * The keys must match those read in onCreate.
     */
    public static void start(Context ctx, User callerUser, String channelId, boolean isVideo, boolean isGroup, String IN_OUT) {
        Intent callScreen = new Intent(ctx, MyCallScreenActivity.class);
        callScreen.putExtra("CALLER_USER", callerUser);
        callScreen.putExtra("CHANNEL_ID", channelId);
        callScreen.putExtra("IS_VIDEO", isVideo);
        callScreen.putExtra("IS_GROUP", isGroup);
        callScreen.putExtra("IN_OUT", IN_OUT);
        ctx.startActivity(callScreen);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Window w = getWindow();

        // Lets the call screen show over the lock screen and turns the display on when it resumes.
        w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: the view at x=100 touched at raw x=150 gives dX=-50. A move to raw
                // x=200 then places the view at 150, keeping the finger on the same spot.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                view.animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();
                break;

            default:
                // Other actions are not consumed.
                return false;
        }
        return true;
    }


    private void initializeAgoraEngine() {
        try {
            // The app id comes from a string resource. Callbacks arrive on the engine's thread, so
            // UI work inside them goes through runOnUiThread. A creation failure is rethrown, so
            // onCreate never continues with a null engine.
            mRtcEngine = RtcEngine.create(ctx, ctx.getString(R.string.agora_app_id), new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    Log.d("CALL ACCEPTED", startTimeStamp + " - UID: " + uid);
                    // Each call starts on the earpiece, matching isSpeaker's initial false.
                    mRtcEngine.setEnableSpeakerphone(false);
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    super.onUserJoined(uid, elapsed);

                    // && binds tighter than ||, so this reads "(IN and uid is not 1) or (not IN
                    // and uid is not 2)": any uid other than this device's own counts as the other
                    // party. Example: an "IN" device (uid 1) sees uid 2 join and starts the timer.
                    if (IN_OUT.equals("IN") && uid != 1 || !IN_OUT.equals("IN") && uid != 2) {
                        startTimeStamp = System.currentTimeMillis();
                        isUserInChannel = true;

                    }


                }

                @Override
                public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
                    // Frames are picked on the main thread, where they are also freed, so videos
                    // decoded together get their own frames. Counts 2 to 7 map to frames f2 to f7;
                    // a video takes the lowest count no participant holds. Above 7, no frame is
                    // picked and viewRemoteVideo keeps its previous frame.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isGroup) {
                                int frameCount = 2;
                                while (uidToFrameMap.containsValue(frameCount)) frameCount++;
                                switch (frameCount) {
                                    case 2:
                                        viewRemoteVideo = f2;
                                        break;
                                    case 3:
                                        viewRemoteVideo = f3;
                                        break;
                                    case 4:
                                        viewRemoteVideo = f4;
                                        break;
                                    case 5:
                                        viewRemoteVideo = f5;
                                        break;
                                    case 6:
                                        viewRemoteVideo = f6;
                                        break;
                                    case 7:
                                        viewRemoteVideo = f7;
                                        break;
                                }
                                uidToFrameMap.put(uid, frameCount);
                            }

                            // A frame that already holds a renderer is left alone. In one-to-one
                            // calls viewRemoteVideo is always the remoteVideo frame, so only the
                            // first decoded video is rendered.
                            if (viewRemoteVideo.getChildCount() >= 1) {
                                return;
                            }

                            SurfaceView surface = RtcEngine.CreateRendererView(ctx);
                            viewRemoteVideo.addView(surface);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_ADAPTIVE, uid));

                        }
                    });

                }

                @Override
                public void onUserOffline(final int uid, int reason) {
                    super.onUserOffline(uid, reason);
                    // In a one-to-one call, the other side leaving ends the call. The call is
                    // written to Realm through the BaseActivity's rChatDb with its duration in
                    // whole seconds, for example 65,000 ms logged as 65. The screen then leaves
                    // the channel and finishes.
                    if (!isGroup) {
                        rChatDb = Helper.getRealmInstance();
                        rChatDb.beginTransaction();
                        rChatDb.copyToRealm(new LogCall(callerUser, System.currentTimeMillis(), (int) (System.currentTimeMillis() - startTimeStamp) / 1000, isVideo, IN_OUT, userMe.getId(), callerUser.getId()));
                        rChatDb.commitTransaction();
                        mRtcEngine.leaveChannel();
                        finish();

                    }

                    // In a group call, only that participant's frame is cleared, on the main thread,
                    // and set free.
                    if (isGroup) runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uidToFrameMap.containsKey(uid)) {
                                // remove returns the frame number and frees it, so the next
                                // decoded video can take that frame.
                                switch (uidToFrameMap.remove(uid)) {
                                    case 2:
                                        f2.removeAllViews();
                                        break;
                                    case 3:
                                        f3.removeAllViews();
                                        break;
                                    case 4:
                                        f4.removeAllViews();
                                        break;
                                    case 5:
                                        f5.removeAllViews();
                                        break;
                                    case 6:
                                        f6.removeAllViews();
                                        break;
                                    case 7:
                                        f7.removeAllViews();
                                        break;

                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e("SplashActivity", Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }


    private void performAudioCall(String channel) {
        mRtcEngine.disableVideo();
        // No token is passed; the uid rule is the same 1-or-2 choice used everywhere else.
        mRtcEngine.joinChannel(null, channel, "Extra Optional Data", IN_OUT.equals("IN") ? 1 : 2);
    }

    private void performVideoCall(String channel, FrameLayout frame) {

        //enable video
        mRtcEngine.enableVideo();
        //setup properties of the video
        mRtcEngine.setVideoProfile(Constants.VIDEO_PROFILE_360P, false);
        mRtcEngine.joinChannel(null, channel, "Extra Optional Data", IN_OUT.equals("IN") ? 1 : 2);


        SurfaceView surface = RtcEngine.CreateRendererView(ctx);
        // Draws the local preview surface above the remote video surface.
        surface.setZOrderMediaOverlay(true);
        frame.addView(surface);
        // The local canvas uses this device's own uid, 1 or 2, the same value passed to
        // joinChannel.
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_ADAPTIVE, IN_OUT.equals("IN") ? 1 : 2));


    }


}
