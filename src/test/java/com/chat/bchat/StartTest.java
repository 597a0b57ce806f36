/*
 * Checks the start-up flow under Robolectric: the splash background colour and the screen it opens
 * after its delay, a notification launch that opens home and then a chat, sign-in checks and
 * storage, the home buttons, and the theme picker, which saves a colour, schedules a restart and
 * ends the process. Each test begins from cleared service state, and the shared start helper also
 * asserts that the splash finishes itself.
 */
package com.chat.bchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;

import com.chat.bchat.activities.ChatActivity;
import com.chat.bchat.activities.MainActivity;
import com.chat.bchat.activities.MyAdsActivity;
import com.chat.bchat.activities.ProfileActivity;
import com.chat.bchat.activities.SignInActivity;
import com.chat.bchat.activities.SplashActivity;
import com.chat.bchat.utils.Helper;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The same application the activities use, so preferences written by one screen are read here
     * and by later splash screens.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears the process-wide service singletons and call channels, so data written by one
        // test is not seen by the next.
        TestSupport.resetServices();
    }

    /** Starts the app as the launcher does and returns the screen it opens after the delay. */
    private Intent start(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The background must be a ColorDrawable for the cast to work, and a colour of 0 would be
        // fully transparent.
        assertTrue(((ColorDrawable) splash.findViewById(R.id.splash_bg).getBackground()).getColor() != 0);
        // Advances the paused main looper by 1.5 seconds so the splash's delayed hand-off runs
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The splash is expected to close itself, so Back does not return to it.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private int splashColor() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return ((ColorDrawable) splash.findViewById(R.id.splash_bg).getBackground()).getColor();
    }

    @Test
    public void startWithNobodySignedInShowsAppThemeThenOpensSignIn() {
        // With no theme stored, the splash is expected to use colorPrimary.
        assertEquals(app.getResources().getColor(R.color.colorPrimary), splashColor());
        // With no user stored, a plain launch with a null intent goes to sign-in.
        assertEquals(SignInActivity.class.getName(), start(null).getComponent().getClassName());
    }

    @Test
    public void chatNotificationOpensHomeAndTheChat() {
        // A stored user is needed, or the notification would lead to sign-in rather than home.
        TestSupport.signIn("555", "Me");
        // The extras imitate a chat notification: type "1" plus the sender's name, id, status and
        // an empty image.
        Intent launch = new Intent(app, SplashActivity.class).putExtra("noti_type", "1")
                .putExtra("name", "Sara").putExtra("id", "777").putExtra("status", "hi").putExtra("image", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The latest first: the chat, opened over home.
        Intent chat = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The chat is expected to take its title from the name extra.
        assertEquals("Sara", Robolectric.buildActivity(ChatActivity.class, chat).setup().get().getTitle().toString());
    }

    @Test
    public void signInChecksItsFieldsThenOpensHome() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.ed_phone)).setText("+1 555 0100");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // The missing name is reported on the field itself, and neither a screen start nor a
        // stored user may follow.
        assertNotNull(((EditText) signIn.findViewById(R.id.ed_name)).getError());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNull(new Helper(app).getLoggedInUser());

        ((EditText) signIn.findViewById(R.id.ed_name)).setText("Omar");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        // The stored id is the phone without spaces: "+1 555 0100" becomes "+15550100".
        assertEquals("+15550100", new Helper(app).getLoggedInUser().getId());
        // The name is also written to the database under users/<id>/name.
        assertEquals("Omar", TestSupport.read("users/+15550100/name").getValue(String.class));
        // With the user now stored, the next launch skips sign-in and opens home.
        assertEquals(MainActivity.class.getName(), start(null).getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        TestSupport.signIn("555", "Me");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buttons and screens are paired by index, so both arrays must stay in the same order.
        int[] buttons = {R.id.btn_ads, R.id.btn_my_ads, R.id.btn_people, R.id.btn_profile};
        Class<?>[] screens = {AdsActivity.class, MyAdsActivity.class, SectorsActivity.class, ProfileActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.btn_theme).performClick();
        // The theme button shows a dialog, which must contain the red choice R.id.dred.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dred));
    }

    @Test
    public void pickingRedSavesItSchedulesARestartAndTheNextStartIsRed() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the theme dialog directly instead of through the home button.
        new ViewDialog().showDialog(home, "Theme");
        SecurityManager before = System.getSecurityManager();
        // This security manager allows every other permission check but turns System.exit into a
        // SecurityException, so the test process survives the app's exit call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.dred).performClick();
            // Reached only if the click returned without trying to exit.
            throw new AssertionError("the process was not ended");
        } catch (SecurityException expected) {
            // The app must exit with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the earlier manager even when the assertion fails, so later tests run
            // normally.
            System.setSecurityManager(before);
        }
        // The choice is stored as the style resource id under MY_THEME / THEME_STYLE, with 0 as
        // the unset default.
        assertEquals(R.style.RedTheme, app.getSharedPreferences("MY_THEME", 0).getInt("THEME_STYLE", 0));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Reads the intent inside the alarm's PendingIntent, which is expected to relaunch the
        // splash.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // A new splash reads the stored theme, so its background is now the red colour resource.
        assertEquals(app.getResources().getColor(R.color.red), splashColor());
        // Also checks that the colour is red in fact, whatever the resource holds: its red channel
        // must exceed its green.
        assertTrue(Color.red(splashColor()) > Color.green(splashColor()));
    }
}
