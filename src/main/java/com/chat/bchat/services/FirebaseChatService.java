package com.chat.bchat.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started after each push. The chat work it stands for is not part of these sources, so it only
 * starts.
 */
public class FirebaseChatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
