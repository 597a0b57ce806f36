/*
 * Lists the ad categories read once from the "ads_cat" node and, on a tap, asks the hosting
 * AdsActivity to show an AdsFragment for that category under the tag "f_ads". The list field is
 * shared: the database callback fills it and tells the adapter, and the click handler indexes it
 * by row position.
 */
package com.chat.bchat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad categories of "ads_cat"; a category opens its ads.
 */
public class AdCategoryFragment extends ListFragment {

    /**
     * Backing list of the adapter, in the order the snapshot returns the children; row positions
     * in onListItemClick index straight into it.
     */
    private List<AdCategory> categories = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again on the same instance, for example when the fragment
        // comes back from the back stack, and without this clear each read would append a second
        // copy of every category.
        categories.clear();
        final AdsCatArrayAdapter adapter = new AdsCatArrayAdapter(getActivity(), categories);
        setListAdapter(adapter);
        // A single read, so categories added later are not shown until the view is built again;
        // onCancelled does nothing, which leaves the list empty on a failed read.
        FirebaseDatabase.getInstance().getReference("ads_cat").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    AdCategory adCategory = child.getValue(AdCategory.class);
                    // The key is the id, as CreateAdActivity stores it in cat_id.
                    adCategory.id = child.getKey();
                    categories.add(adCategory);
                }
                // Notifying once after the loop redraws the list a single time for the whole
                // snapshot.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((AdsActivity) getActivity()).replaceFragment(AdsFragment.newInstance(categories.get(position)), "f_ads", true);
    }
}
