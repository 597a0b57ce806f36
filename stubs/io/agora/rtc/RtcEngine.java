// Stand-in for Agora's RTC engine (its SDK needs Android's native libraries): the engines of this
// process that join the same channel name see each other join, send video and leave. Callbacks
// come from a thread of each engine's own, as the real engine's do. No media is carried.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {

    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    /** The app's engine: the SDK keeps one a process, and create replaces it. */
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine");
        t.setDaemon(true);
        return t;
    });
    private String channel;
    private int uid;
    private boolean video, localAudioMuted, speakerphone;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("no app id");
        synchronized (RtcEngine.class) {
            return instance = new RtcEngine(handler);
        }
    }

    /** Releases the process's engine: it leaves its channel and calls back no more. */
    public static synchronized void destroy() {
        if (instance == null) return;
        instance.leaveChannel();
        instance.thread.shutdownNow();
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The engines now in that channel, for a run to look at. */
    public static synchronized List<RtcEngine> inChannel(String channel) {
        List<RtcEngine> engines = channels.get(channel);
        return engines == null ? new ArrayList<RtcEngine>() : new ArrayList<>(engines);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            channel = channelName;
            uid = optionalUid;
            List<RtcEngine> others = inChannel(channelName);
            if (!channels.containsKey(channelName)) channels.put(channelName, new ArrayList<RtcEngine>());
            channels.get(channelName).add(this);
            thread.execute(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
            for (RtcEngine other : others) {
                other.sawJoin(this);
                sawJoin(other);
            }
        }
        return 0;
    }

    private void sawJoin(RtcEngine other) {
        final int otherUid = other.uid;
        final boolean otherVideo = other.video;
        thread.execute(() -> {
            handler.onUserJoined(otherUid, 0);
            if (otherVideo) handler.onFirstRemoteVideoDecoded(otherUid, 640, 360, 0);
        });
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            channels.get(channel).remove(this);
            for (RtcEngine other : inChannel(channel)) {
                final int leftUid = uid;
                other.thread.execute(() -> other.handler.onUserOffline(leftUid, 0));
            }
            channel = null;
        }
        return 0;
    }

    public int enableVideo() {
        video = true;
        return 0;
    }

    public int disableVideo() {
        video = false;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }
}
