/*
 * Plays the phone's default ringtone in a loop on the ring stream until stopRingtone releases the
 * player. Only the latest player is held, in a single field.
 */
package com.chat.bchat.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

/**
 * Rings with the phone's ringtone until stopped.
 */
public class AudioPlayer {

    private final Context ctx;
    private MediaPlayer player;

    public AudioPlayer(Context ctx) {
        this.ctx = ctx;
    }

    public void playRingtone() {
        player = new MediaPlayer();
        try {
            // The stream type must be set before prepare for MediaPlayer to use the ring stream.
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            // Looping keeps it ringing until stopRingtone is called.
            player.setLooping(true);
            // prepare blocks until the local ringtone is ready, so start can follow at once.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A phone without a ringtone stays silent.
            Log.e("AudioPlayer", "no ringtone", e);
            // Releases the half-built player and clears the field, so a later stopRingtone does
            // nothing.
            stopRingtone();
        }
    }

    /**
     * Does nothing when nothing is ringing.
     */
    public void stopRingtone() {
        // The null check makes a second stop, or a stop without a start, do nothing.
        if (player != null) {
            player.release();
            // Cleared so the next check sees nothing ringing.
            player = null;
        }
    }
}
