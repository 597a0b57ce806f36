/*
 * Handles incoming push messages by branching on the payload's "noti_type". "2" builds a User from
 * the payload and opens the incoming-call screen if the message is recent. "1" marks messages of a
 * chat as sent in the "chats" database tree. "4" sends a broadcast to whichever call screen is
 * currently running. Any exception during that branching is printed and swallowed; afterwards, for
 * a logged-in user, FirebaseChatService is scheduled to start about half a second later, whatever
 * the message type was.
 */
package com.chat.bchat.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.chat.bchat.activities.MyCallScreenActivity;
import com.chat.bchat.activities.MyIncomingCallActivity;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.Helper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {

            Map<String, String> data = remoteMessage.getData();

            if (data.get("noti_type").equals("2")) {

                final User user = new User();
                user.setName(data.get("name"));
                user.setId(data.get("id"));
                user.setStatus(data.get("status"));
                user.setImage(data.get("image"));

                // The payload timestamp is in seconds, so the clock is divided by 1000 first. A
                // timestamp 15 seconds old gives a difference of 15 and still opens the call
                // screen; one 25 seconds old does not.
                long difference = (System.currentTimeMillis() / 1000) - Long.parseLong(data.get("timestamp"));

                // Only the next statement is guarded. The video flag is true when the "video"
                // value equals "true", and the group flag is true when the channel id contains
                // "group".
                if(difference <= 20)
                MyIncomingCallActivity.start(getBaseContext(), user,
                        data.get("channel_id"), data.get("video").equals("true"),
                        data.get("channel_id").contains("group"));

            } else if (data.get("noti_type").equals("1")) {

                // Marks the message named in the payload as sent directly, before the chat is read
                // as a whole.
                FirebaseDatabase.getInstance().getReference("chats")
                        .child(data.get("chatid")).child(data.get("msgid"))
                        .child("sent").setValue(true);

                // Read once: every message in the chat as it is now is marked sent.
                FirebaseDatabase.getInstance().getReference("chats")
                        .child(data.get("chatid")).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot message : dataSnapshot.getChildren()) {
                            message.child("sent").getRef().setValue(true);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            } else if (data.get("noti_type").equals("4")) {

                // Each broadcast goes out only while its own screen reports itself as running.
                if (MyIncomingCallActivity.isActivityRunning) {
                    sendBroadcast(new Intent("fgsdgdfgg"));

                }

                if (MyCallScreenActivity.isActivityRunning) {
                    sendBroadcast(new Intent("xfxfxf"));
                }
            }


            Log.e("FCM", "onMessageReceived" + remoteMessage.getData().get("noti_type"));


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (new Helper(this).isLoggedIn()) {

            Intent i = new Intent(this, FirebaseChatService.class);

            // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each
            // time, so AlarmManager.set replaces a still-pending alarm instead of adding a second
            // one.
            PendingIntent pintent = PendingIntent.getService(this, 99, i, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC does not wake a sleeping device, so the start fires at the next wake after the
            // 500 ms delay.
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pintent);

            Log.e("FCM", "scheduled");

        }

    }
}
