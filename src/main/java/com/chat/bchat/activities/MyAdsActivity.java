/*
 * Shows the signed-in user's ads as a vertical list, fed live from the Firebase "ads" node and
 * filtered to entries whose owner_id equals the current user's id. Each child the query reports is
 * turned into an Ad and appended to the shared ads list, and the adapter is refreshed so the row
 * appears. The floating button opens CreateAdActivity. The query listener lives from onCreate
 * until onDestroy detaches it.
 */
package com.chat.bchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chat.bchat.Ad;
import com.chat.bchat.AdsAdapter;
import com.chat.bchat.R;
import com.chat.bchat.models.Contact;
import com.chat.bchat.models.Group;
import com.chat.bchat.models.User;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;

public class MyAdsActivity extends BaseActivity {

    /**
     * The adapter is given this same list instance, so appending to it and then notifying the
     * adapter is what makes new rows show.
     */
    private ArrayList<Ad> ads;
    private RecyclerView rvMyAds;
    private AdsAdapter adapter;
    // The query of my ads and its listener, removed when the screen is destroyed.
    private Query myAdsQuery;
    private ChildEventListener childEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads);
        ads = new ArrayList<>();
        rvMyAds = findViewById(R.id.rvMyAds);
        adapter = new AdsAdapter(ads, this);
        rvMyAds.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMyAds.setAdapter(adapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        //toolbar fancy stuff
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Ads");


        DatabaseReference adsRef = FirebaseDatabase.getInstance().getReference("ads");
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Only the stored fields are mapped here; the ad's id is the node key, which is
                // copied into ad_id on the next line.
                Ad ad = dataSnapshot.getValue(Ad.class);
                ad.ad_id = dataSnapshot.getKey();
                // Stored ads without images come back with a null list; an empty list lets later
                // code iterate it without a null check.
                if (ad.imagesPaths == null) {
                    ad.imagesPaths = new ArrayList<>();
                }
                ads.add(ad);
                // A full refresh runs once per added ad. On attach, Firebase first reports every
                // existing match one by one, so five stored ads cause five refreshes.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // userMe comes from BaseActivity and must be set before this point. The listener gets each
        // existing matching child first, then new ones as they are written.
        myAdsQuery = adsRef.orderByChild("owner_id").equalTo(userMe.getId());
        myAdsQuery.addChildEventListener(childEventListener);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              startActivity(new Intent(MyAdsActivity.this, CreateAdActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would keep appending to the list after the screen is gone.
        myAdsQuery.removeEventListener(childEventListener);
    }

    /**
     * The BaseActivity callbacks below need no work on this screen and are left empty.
     */
    @Override
    void userAdded(User user) {

    }


    @Override
    void onSinchConnected() {

    }

    @Override
    void onSinchDisconnected() {

    }

    @Override
    void myUsersResult(ArrayList<User> users) {

    }

    @Override
    void userUpdated(User user) {

    }

    @Override
    void myContactsResult(ArrayList<Contact> contacts) {

    }



    @Override
    void groupAdded(Group group) {

    }

    @Override
    void groupUpdated(Group group) {

    }
}
