package com.chat.bchat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;

import com.chat.bchat.R;
import com.chat.bchat.models.User;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Small helpers shared by the screens: form checks, saved settings, the theme and call pushes.
 */
public class MyUtils {

    /**
     * False, with an error shown on the field, when it is empty.
     */
    public static boolean validateEditText(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(editText.getContext().getString(R.string.required));
            return false;
        }
        return true;
    }

    /**
     * The int saved under key; the only one kept is the theme, so a missing value is AppTheme.
     */
    public static int getIntSharedPreference(Context ctx, String prefsName, String key) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, R.style.AppTheme);
    }

    public static int getThemePrimaryColor(Context ctx) {
        TypedValue value = new TypedValue();
        ctx.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * Tells the Android app of the other side, addressed by its user's name, that the call is
     * over: noti_type "4" closes its call screens.
     */
    public static void endCall(Context ctx, String name) {
        FirebaseMessaging.getInstance().send(new RemoteMessage.Builder(name).addData("noti_type", "4").build());
    }

    /**
     * The same for the iOS app, addressed by the user's id.
     */
    public static void endCallIOS(User user) {
        FirebaseMessaging.getInstance().send(new RemoteMessage.Builder(user.getId()).addData("noti_type", "4").build());
    }
}
