package com.chat.bchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chat.bchat.models.User;
import com.chat.bchat.utils.Helper;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import io.agora.rtc.RtcEngine;
import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: fresh stand-ins, a signed-in user, data, and waiting. */
public class TestSupport {

    /** The stand-ins keep their state for the process, as the real services would for the app. */
    public static void resetServices() throws Exception {
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseMessaging.class, Realm.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field channels = RtcEngine.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((Map<?, ?>) channels.get(null)).clear();
    }

    public static User signIn(String id, String name) {
        User user = new User();
        user.setId(id);
        user.setName(name);
        user.setDisplay_name(name);
        new Helper(RuntimeEnvironment.getApplication()).setLoggedInUser(user);
        return user;
    }

    /** Writes JSON data at a path of the database stand-in, as another phone would. */
    public static void put(String path, String json) {
        FirebaseDatabase.getInstance().getReference(path).setValue(new Gson().fromJson(json, Object.class));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for work that other threads hand to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
