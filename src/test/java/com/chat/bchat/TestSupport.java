package com.chat.bchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.bchat.models.User;
import com.chat.bchat.utils.Helper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import io.agora.rtc.RtcEngine;
import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** What is stored at a path now, read as the app reads it. */
    public static DataSnapshot read(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    /** A new temporary PNG file holding a blank image of that size. */
    public static File png(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs what the main thread has queued, with a frame's time for views to lay out. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The texts of the shown views with that id (android.R.id.text1 for plain list rows). */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown())
            texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return texts;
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
