/*
 * Keeps the signed-in user as Gson JSON under "USER" in the private preferences file "HELPER".
 * Every Helper opens the same file, so all instances share that state. Static helpers also return
 * the default Realm and open a URL in whatever app handles it.
 */
package com.chat.bchat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.chat.bchat.models.User;
import com.google.gson.Gson;

import io.realm.Realm;

/**
 * The signed-in user, kept in shared preferences, and access to the app's outside services.
 */
public class Helper {

    private static final String USER = "USER";
    private final SharedPreferences prefs;

    public Helper(Context ctx) {
        prefs = ctx.getSharedPreferences("HELPER", Context.MODE_PRIVATE);
    }

    /**
     * Null when nobody is signed in.
     */
    public User getLoggedInUser() {
        // Gson returns null for a null string, which is how an absent "USER" becomes null.
        return new Gson().fromJson(prefs.getString(USER, null), User.class);
    }

    public void setLoggedInUser(User user) {
        // commit writes synchronously, so a read right after, even from a new Helper, sees the
        // user.
        prefs.edit().putString(USER, new Gson().toJson(user)).commit();
    }

    public boolean isLoggedIn() {
        // Parses the saved JSON again on each call.
        return getLoggedInUser() != null;
    }

    public static Realm getRealmInstance() {
        // Realm counts each getDefaultInstance call, so the caller must close the instance it
        // gets.
        return Realm.getDefaultInstance();
    }

    public static void loadUrl(Context ctx, String url) {
        // Throws when no app can handle the URL; started from a context that is not an activity,
        // the intent also needs FLAG_ACTIVITY_NEW_TASK.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
