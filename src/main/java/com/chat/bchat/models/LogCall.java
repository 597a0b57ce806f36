package com.chat.bchat.models;

import io.realm.RealmObject;

/**
 * The record of one finished call, kept in Realm.
 */
public class LogCall extends RealmObject {
    public User user;
    public long timeUpdated;
    public int timeDuration;
    public boolean isVideo;
    public String status, myId, userId;

    public LogCall() {
    }

    /**
     * status is "IN" or "OUT"; timeDuration is in seconds.
     */
    public LogCall(User user, long timeUpdated, int timeDuration, boolean isVideo, String status, String myId, String userId) {
        this.user = user;
        this.timeUpdated = timeUpdated;
        this.timeDuration = timeDuration;
        this.isVideo = isVideo;
        this.status = status;
        this.myId = myId;
        this.userId = userId;
    }
}
