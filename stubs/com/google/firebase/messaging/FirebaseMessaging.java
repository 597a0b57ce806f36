// Stand-in for the push server that Firebase Cloud Messaging sends through: the other phone is
// not here, so it keeps what the app sends, for a run to read.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private final List<RemoteMessage> sent = new ArrayList<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized void send(RemoteMessage message) {
        sent.add(message);
    }

    public synchronized List<RemoteMessage> getSentMessages() {
        return new ArrayList<>(sent);
    }
}
