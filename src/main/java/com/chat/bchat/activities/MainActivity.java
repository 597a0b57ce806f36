/*
 * Home screen that routes five buttons through one click listener which switches on the view id,
 * each opening a screen or the theme dialog. It also offers a static reader for the contacts list
 * saved in default shared preferences as Gson JSON.
 */
package com.chat.bchat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.chat.bchat.AdsActivity;
import com.chat.bchat.R;
import com.chat.bchat.SectorsActivity;
import com.chat.bchat.ViewDialog;
import com.chat.bchat.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Home of a signed-in user: opens ads, my ads, people, the profile and the theme picker.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each id must exist in activity_main; a missing one makes findViewById return null and
        // setOnClickListener throw.
        for (int id : new int[]{R.id.btn_ads, R.id.btn_my_ads, R.id.btn_people, R.id.btn_profile, R.id.btn_theme})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ads:
                startActivity(new Intent(this, AdsActivity.class));
                break;
            case R.id.btn_my_ads:
                startActivity(new Intent(this, MyAdsActivity.class));
                break;
            case R.id.btn_people:
                startActivity(new Intent(this, SectorsActivity.class));
                break;
            case R.id.btn_profile:
                // The profile screen is opened through ProfileActivity.start rather than an intent
                // built here.
                ProfileActivity.start(this);
                break;
            case R.id.btn_theme:
                // The theme dialog gets this activity and the theme string as its title.
                new ViewDialog().showDialog(this, getString(R.string.theme));
                break;
        }
    }

    /**
     * The contacts saved on this phone (JSON under "USERS"), empty when none are.
     */
    public static ArrayList<User> retireveUsersFromSharedPreference(Context ctx) {
        // The default "[]" turns an absent key into an empty list instead of null.
        String json = PreferenceManager.getDefaultSharedPreferences(ctx).getString("USERS", "[]");
        // The anonymous TypeToken subclass keeps the generic type ArrayList<User> at runtime,
        // which Gson needs to build User elements instead of maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<User>>() {
        }.getType());
    }
}
