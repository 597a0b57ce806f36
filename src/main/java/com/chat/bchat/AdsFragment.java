/*
 * Shows the ads under "ads" in a RecyclerView built in code, filtered either by a category id or
 * by a search query, whichever newInstance put in the arguments. The listener stays attached, so
 * every change under "ads" rebuilds the list from the full snapshot and notifies the adapter. Only
 * a string travels in the arguments, so a fragment the system recreates, for example after
 * rotation, applies the same filter again.
 */
package com.chat.bchat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one category, or those matching a search, kept live from the "ads" node.
 */
public class AdsFragment extends Fragment {

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_QUERY = "query";

    /**
     * Shared with AdsAdapter; cleared and refilled on each database change.
     */
    private List<Ad> ads = new ArrayList<>();

    /**
     * Ads whose title or description holds any word of the query, case ignored.
     */
    public static AdsFragment newInstance(String query) {
        return withArguments(ARG_QUERY, query);
    }

    /**
     * Only the category id is stored; it is later compared with each ad's cat_id.
     */
    public static AdsFragment newInstance(AdCategory category) {
        return withArguments(ARG_CATEGORY, category.id);
    }

    /**
     * Only one of the two keys is ever set, so getString returns null for the other one, and
     * onCreateView uses that null to tell the two modes apart.
     */
    private static AdsFragment withArguments(String key, String value) {
        AdsFragment fragment = new AdsFragment();
        Bundle args = new Bundle();
        args.putString(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rvAds = new RecyclerView(getActivity());
        final AdsAdapter adapter = new AdsAdapter(ads, getActivity());
        rvAds.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvAds.setAdapter(adapter);
        // Exactly one of category and query is non-null, depending on which newInstance made the
        // fragment.
        final String category = getArguments().getString(ARG_CATEGORY);
        final String query = getArguments().getString(ARG_QUERY);
        // addValueEventListener keeps firing with the whole "ads" node on every change, not just
        // once.
        FirebaseDatabase.getInstance().getReference("ads").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot holds all ads, so the list is emptied first; appending would
                // repeat ads already shown.
                ads.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Ad ad = child.getValue(Ad.class);
                    // The database key becomes ad_id, e.g. child "a3" gives ad_id "a3".
                    ad.ad_id = child.getKey();
                    // Ads stored without images get an empty list, so later code can take its size
                    // without a null check, also after the ad is passed on to the details screen.
                    if (ad.imagesPaths == null) {
                        ad.imagesPaths = new ArrayList<>();
                    }
                    // A category, when set, wins; otherwise the ad must match the query.
                    if (category != null ? category.equals(ad.cat_id) : matches(ad, query)) {
                        ads.add(ad);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        return rvAds;
    }

    /**
     * Lowercases the title and description joined by a space, splits the query on single spaces,
     * and returns true on the first word found as a substring. For example, "sea SEDAN" gives
     * "sea" and "sedan": "big flat near the sea" holds "sea" and "red sedan clean car" holds
     * "sedan". Empty words, which come from doubled spaces, are skipped, because an empty string
     * is contained in every text and would match every ad.
     */
    private static boolean matches(Ad ad, String query) {
        String text = (ad.title + " " + ad.desc).toLowerCase();
        for (String word : query.toLowerCase().split(" ")) {
            if (!word.isEmpty() && text.contains(word))
                return true;
        }
        return false;
    }
}
