/*
 * Drives the calling and push-handling code under Robolectric. It builds Firebase pushes, feeds
 * them to the messaging service, and checks what follows: the ringing screen, the call screen, the
 * logged call, chat sent flags and scheduled alarms. The helpers chain together: push builds the
 * data map, deliver hands it to a newly created service, ring delivers a fresh call and opens the
 * ringing activity it started, and callScreen launches the call screen through its static start
 * method. Remote participants are extra RtcEngine instances joined to the same channel in this
 * process, and each is tracked so tearDown can make it leave. Every test starts from reset
 * services, signed in as user 555.
 */
package com.chat.bchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.bchat.activities.MyCallScreenActivity;
import com.chat.bchat.activities.MyIncomingCallActivity;
import com.chat.bchat.models.LogCall;
import com.chat.bchat.models.User;
import com.chat.bchat.services.FirebaseChatService;
import com.chat.bchat.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * The application whose started-activity queue ring and several tests read to see which screen
     * a push opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of every MediaPlayer created during a test, in creation order. In tests that begin
     * with ring, index 0 is the player the ringing screen starts.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Engines created by otherSide; tearDown makes each one leave so no remote participant carries
     * over into the next test.
     */
    private final List<RtcEngine> otherSides = new ArrayList<>();
    /**
     * Controller for the most recent call screen, kept so a test can destroy it later and check
     * the cleanup.
     */
    private ActivityController<MyCallScreenActivity> lastScreen;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServices();
        TestSupport.signIn("555", "Me");
        // Every media source reports a 1000 ms duration and zero preparation delay, so players the
        // app creates can prepare and start without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each new player's shadow as soon as it is created, so tests can check whether
        // the ringtone is playing or has been released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        for (RtcEngine engine : otherSides) engine.leaveChannel();
    }

    /**
     * Arguments alternate key and value, so an odd count makes the last key index past the end of
     * the array.
     */
    private static RemoteMessage push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("555");
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        return message.build();
    }

    private static void deliver(RemoteMessage message) {
        // A new service instance is built for every push, so nothing held in the service carries
        // over from one delivery to the next; TestSupport.idle then runs before any assertion.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        TestSupport.idle();
    }

    private static RemoteMessage call(long secondsAgo, String channel) {
        // A call push (noti_type 2) from user 777 whose timestamp is in whole seconds; for
        // example, secondsAgo 30 gives now/1000 − 30, which the first test shows is too old to
        // ring.
        return push("noti_type", "2", "name", "Sara", "id", "777", "status", "hi", "image", "",
                "timestamp", "" + (System.currentTimeMillis() / 1000 - secondsAgo), "channel_id", channel, "video", "false");
    }

    /** The ringing screen that a fresh call push opens. */
    private MyIncomingCallActivity ring() {
        deliver(call(0, "c1"));
        // Takes the activity the push started; the assertion fails if the push opened any other
        // screen.
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(MyIncomingCallActivity.class.getName(), ringing.getComponent().getClassName());
        return Robolectric.buildActivity(MyIncomingCallActivity.class, ringing).setup().get();
    }

    /** A second engine in this process that plays the other side of the call. */
    private RtcEngine otherSide(String channel, int uid, boolean video) throws Exception {
        // The handler is empty because the tests only need this engine's presence in the channel.
        // It joins with a null token, empty info and the given uid.
        RtcEngine engine = RtcEngine.create(app, "id", new IRtcEngineEventHandler() {
        });
        if (video) engine.enableVideo();
        engine.joinChannel(null, channel, "", uid);
        otherSides.add(engine);
        return engine;
    }

    private static User sara() {
        User sara = new User();
        sara.setId("777");
        sara.setName("Sara");
        return sara;
    }

    private MyCallScreenActivity callScreen(String channel, boolean video, boolean group) {
        // A plain activity acts as the launcher so that the Intent built by start can be captured
        // from its shadow and used to build the real call screen; the final "IN" marks the call as
        // incoming.
        Activity ringing = Robolectric.buildActivity(Activity.class).setup().get();
        MyCallScreenActivity.start(ringing, sara(), channel, video, group, "IN");
        lastScreen = Robolectric.buildActivity(MyCallScreenActivity.class, shadowOf(ringing).getNextStartedActivity()).setup();
        return lastScreen.get();
    }

    /** Call screens' timer threads now running. */
    private static long timers() {
        // Counts threads that carry the default "Thread-" name prefix and have
        // MyCallScreenActivity on their stack. A test compares this count before and after a call
        // to show the screen's timer threads stop.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Thread-")
                && Arrays.toString(t.getStackTrace()).contains("MyCallScreenActivity")).count();
    }

    private static int iconOf(MyCallScreenActivity screen, int id) {
        // Returns the resource id the ImageView's drawable was created from, so the toggle tests
        // can tell which icon a button shows.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFreshCallPushRingsWithTheSavedContactsNameAndAnOldOneDoesNot() {
        // Saved contacts are a JSON list under USERS in the default preferences. The ringing
        // screen should show nameInPhone ("Sister") rather than the name sent in the push.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("USERS", "[{id: '777', name: 'Sara', nameInPhone: 'Sister'}]").commit();
        MyIncomingCallActivity ringing = ring();
        assertEquals("Sister", ((TextView) ringing.findViewById(R.id.remoteUser)).getText().toString());
        // The first player is the ringtone, and it should already be playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Same channel, but stamped 30 seconds old: no activity is started.
        deliver(call(30, "c1"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void declineTellsTheCallerStopsTheRingtoneAndCloses() {
        MyIncomingCallActivity ringing = ring();
        assertEquals("Sara", ((TextView) ringing.findViewById(R.id.remoteUser)).getText().toString());
        // Declining sends two end pushes (noti_type 4): the first addressed to "Sara", the second
        // to "777".
        ringing.findViewById(R.id.declineButton).performClick();
        List<RemoteMessage> sent = FirebaseMessaging.getInstance().getSentMessages();
        assertEquals(Arrays.asList("Sara", "777"), Arrays.asList(sent.get(0).getTo(), sent.get(1).getTo()));
        assertEquals("4", sent.get(0).getData().get("noti_type"));
        assertEquals("4", sent.get(1).getData().get("noti_type"));
        // END means the ringtone player has been released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void answerOpensTheCallScreenAsIncoming() {
        MyIncomingCallActivity ringing = ring();
        ringing.findViewById(R.id.answerButton).performClick();
        Intent screen = shadowOf(ringing).getNextStartedActivity();
        assertEquals(MyCallScreenActivity.class.getName(), screen.getComponent().getClassName());
        // The call screen is told the call is incoming and which channel to join, both taken from
        // the push.
        assertEquals("IN", screen.getStringExtra("IN_OUT"));
        assertEquals("c1", screen.getStringExtra("CHANNEL_ID"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void anAudioCallCountsOnceTheOtherSideJoinsTogglesAndEnds() throws Exception {
        final MyCallScreenActivity screen = callScreen("c1", false, false);
        final TextView duration = screen.findViewById(R.id.callDuration);
        // Waits until the screen's own engine is the only one in c1, then pauses before the remote
        // side joins, so the join arrives after the screen is set up.
        TestSupport.waitFor(() -> RtcEngine.inChannel("c1").size() == 1);
        Thread.sleep(300);
        otherSide("c1", 2, false);
        // The duration shows m:ss only once the remote side is present. Waiting for the text to
        // change proves the timer keeps ticking.
        TestSupport.waitFor(() -> duration.getText().toString().matches("0:\\d+"));
        final String first = duration.getText().toString();
        TestSupport.waitFor(() -> !duration.getText().toString().equals(first));
        RtcEngine mine = RtcEngine.inChannel("c1").get(0);

        // Each toggle swaps the icon and the engine state together. Mic off, then speaker on, then
        // mic back on, checks both directions of the mic toggle.
        screen.findViewById(R.id.switchMic).performClick();
        assertEquals(R.drawable.ic_mic_off_white_24dp, iconOf(screen, R.id.switchMic));
        assertTrue(mine.isLocalAudioMuted());
        screen.findViewById(R.id.switchVolume).performClick();
        assertEquals(R.drawable.ic_volume_on_white_24dp, iconOf(screen, R.id.switchVolume));
        assertTrue(mine.isSpeakerphoneEnabled());
        screen.findViewById(R.id.switchMic).performClick();
        assertEquals(R.drawable.ic_mic_white_24dp, iconOf(screen, R.id.switchMic));
        assertFalse(mine.isLocalAudioMuted());

        screen.findViewById(R.id.endCall).performClick();
        // After hanging up, only the remote engine is left in c1, and the first push sent is
        // addressed to "Sara".
        assertEquals(1, RtcEngine.inChannel("c1").size());
        assertEquals("Sara", FirebaseMessaging.getInstance().getSentMessages().get(0).getTo());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOtherSideLeavingLogsTheCallAndCloses() throws Exception {
        // Here the remote side joins before the screen, so the screen finds it already in the
        // channel.
        RtcEngine other = otherSide("c1", 2, false);
        final MyCallScreenActivity screen = callScreen("c1", false, false);
        TestSupport.waitFor(() -> RtcEngine.inChannel("c1").size() == 2);
        other.leaveChannel();
        TestSupport.waitFor(screen::isFinishing);
        // When the remote side leaves, a LogCall is written to Realm with both user ids, the "IN"
        // direction and the audio flag, and the local engine leaves too.
        LogCall log = Realm.getDefaultInstance().findAll(LogCall.class).get(0);
        assertEquals("777", log.userId);
        assertEquals("555", log.myId);
        assertEquals("IN", log.status);
        assertFalse(log.isVideo);
        assertTrue(RtcEngine.inChannel("c1").isEmpty());
    }

    @Test
    public void videoCallsShowBothSidesAndGroupCallsUseTheFrames() throws Exception {
        // In a one-to-one video call, the remote and local containers each receive a SurfaceView.
        otherSide("c2", 2, true);
        final MyCallScreenActivity screen = callScreen("c2", true, false);
        final ViewGroup remote = screen.findViewById(R.id.remoteVideo);
        TestSupport.waitFor(() -> remote.getChildCount() == 1);
        assertTrue(remote.getChildAt(0) instanceof SurfaceView);
        assertTrue(((ViewGroup) screen.findViewById(R.id.localVideo)).getChildAt(0) instanceof SurfaceView);

        // Group channels here carry a "group-" prefix and the group flag. Two remote users fill
        // the fixed frames f1 to f3.
        RtcEngine two = otherSide("group-c3", 2, true);
        otherSide("group-c3", 3, true);
        final MyCallScreenActivity group = callScreen("group-c3", true, true);
        TestSupport.waitFor(() -> ((ViewGroup) group.findViewById(R.id.f3)).getChildCount() == 1);
        for (int frame : new int[]{R.id.f1, R.id.f2, R.id.f3})
            assertTrue(((ViewGroup) group.findViewById(frame)).getChildAt(0) instanceof SurfaceView);
        assertTrue(group.findViewById(R.id.ll_vids_frames).isShown());
        // When user 2 leaves, frame f2 is emptied, and the next user to join (uid 4) takes that
        // freed frame.
        two.leaveChannel();
        TestSupport.waitFor(() -> ((ViewGroup) group.findViewById(R.id.f2)).getChildCount() == 0);
        otherSide("group-c3", 4, true);
        TestSupport.waitFor(() -> ((ViewGroup) group.findViewById(R.id.f2)).getChildCount() == 1);

        // Adds an extra frame to the adapter's list and binds twice. The first frame should still
        // end up with exactly one child, so a rebind does not stack a second view into a frame.
        VideoGroupCallAdapter tiles = (VideoGroupCallAdapter) ((RecyclerView) group.findViewById(R.id.rvVideos)).getAdapter();
        tiles.getFrameLayouts().add(new FrameLayout(group));
        for (int bind = 0; bind < 2; bind++) {
            tiles.notifyDataSetChanged();
            TestSupport.idle();
        }
        assertEquals(1, tiles.getFrameLayouts().get(0).getChildCount());
        group.findViewById(R.id.endCall).performClick();
    }

    @Test
    public void aMessagePushMarksTheMessageAndTheWholeChatSent() {
        // Chat c9 has three messages; m3 has no sent field at all.
        TestSupport.put("chats/c9", "{m1: {text: 'a', sent: false}, m2: {text: 'b', sent: false}, m3: {text: 'c'}}");
        // A message push (noti_type 1) for m1 sets sent to true on every message in the chat,
        // including m3, which had no sent field.
        deliver(push("noti_type", "1", "chatid", "c9", "msgid", "m1"));
        for (String message : new String[]{"m1", "m2", "m3"})
            assertEquals(Boolean.TRUE, TestSupport.read("chats/c9/" + message + "/sent").getValue(Boolean.class));
        // A message added after the push stays unsent, so the marking covers only the messages
        // present when the push arrived.
        TestSupport.put("chats/c9/m4", "{text: 'd', sent: false}");
        assertEquals(Boolean.FALSE, TestSupport.read("chats/c9/m4/sent").getValue(Boolean.class));
    }

    @Test
    public void anEndPushClosesTheRingingAndTheCallScreens() throws Exception {
        // Baseline count of timer threads, taken before any call screen exists in this test.
        long timers = timers();
        MyIncomingCallActivity ringing = ring();
        otherSide("c4", 2, false);
        MyCallScreenActivity screen = callScreen("c4", false, false);
        TestSupport.waitFor(() -> RtcEngine.inChannel("c4").size() == 2);
        // An end push (noti_type 4) with no other data closes both the ringing and call screens
        // and takes the local engine out of c4.
        deliver(push("noti_type", "4"));
        assertTrue(ringing.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals(1, RtcEngine.inChannel("c4").size());
        // Once the screen is destroyed, its timer threads must drop back to the baseline.
        lastScreen.destroy();
        TestSupport.waitFor(() -> timers() <= timers);
    }

    @Test
    public void everyPushWhileSignedInSchedulesTheChatServiceAndABrokenOneOpensNothing() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A call push with none of its fields opens no screen, yet it still schedules an alarm.
        deliver(push("noti_type", "2"));
        assertNull(shadowOf(app).getNextStartedActivity());
        long before = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm fires within 500 ms of the push and starts FirebaseChatService.
        assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime <= before + 500);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FirebaseChatService.class.getName(), service.getComponent().getClassName());

        // Clearing the HELPER preferences signs the user out, so the next push schedules nothing.
        app.getSharedPreferences("HELPER", 0).edit().clear().commit();
        deliver(push("noti_type", "4"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
