/*
 * Offers a colour-theme picker dialog. A tap on any colour stores the matching style resource
 * under THEME_STYLE in the MY_THEME preferences, schedules SplashActivity to start a moment later
 * through AlarmManager, and then ends the process. showDialog must run before any click, because
 * it sets the dialog and activity that onClick uses.
 */
package com.chat.bchat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import com.chat.bchat.activities.SplashActivity;

public class ViewDialog implements View.OnClickListener {

    Dialog dialog;
    private int defaultTheme;
    private Activity ctx;

    public void showDialog(Activity activity, String msg){
        // Reset on every show, so a click id outside the switch saves AppTheme.
        defaultTheme = R.style.AppTheme;
        ctx = activity;
        // The dialog and the activity are kept in fields because onClick needs the activity for
        // preferences, the intent and the alarm.
        dialog  = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog);
        dialog.findViewById(R.id.dblue).setOnClickListener(this);
        dialog.findViewById(R.id.dred).setOnClickListener(this);
        dialog.findViewById(R.id.dyellow).setOnClickListener(this);
        dialog.findViewById(R.id.dgreen).setOnClickListener(this);
        dialog.findViewById(R.id.dpurple).setOnClickListener(this);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.dred:
                defaultTheme = R.style.RedTheme;
                break;
            case R.id.dblue:
                defaultTheme = R.style.BlueTheme;
                break;
            case R.id.dgreen:
                // Green maps to the same AppTheme as the default.
                defaultTheme = R.style.AppTheme;
                break;
            case R.id.dpurple:
                defaultTheme = R.style.PurpleTheme;
                break;
            case R.id.dyellow:
                defaultTheme = R.style.YellowTheme;
                break;
        }



        SharedPreferences.Editor editor = ctx.getSharedPreferences("MY_THEME",Context.MODE_PRIVATE).edit();
        editor.putInt("THEME_STYLE",defaultTheme);
        // commit writes synchronously, so the choice is stored before System.exit ends the
        // process; a deferred apply could be lost.
        editor.commit();

        // Restart the app shortly after exiting so the chosen theme is applied
        Intent i = new Intent(ctx, SplashActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code and
        // intent before creating this one.
        PendingIntent intent = PendingIntent.getActivity(ctx, 123456, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm 100 ms ahead starts SplashActivity in a new process; RTC does not wake a
        // sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
        // Ends the process at once, so the scheduled alarm is what brings the app back.
        System.exit(0);
        dialog.dismiss();
    }
}
