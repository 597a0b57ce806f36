// Stand-in for Agora's constants (see RtcEngine).
package io.agora.rtc;

public class Constants {
    public static final int VIDEO_PROFILE_360P = 30;
}
