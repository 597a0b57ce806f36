/*
 * Shows a list of users in one of two modes, chosen by which arguments the factory stored. In
 * major mode it listens to the people under one field's major and fetches each listed user record
 * by key. In search mode it listens to every user and keeps those whose job title or display name
 * contains a query word. Both modes append to the shared users list that the adapter reads, and
 * the list is cleared each time the view is built. The listener added in onCreateView is removed
 * in onDestroyView, so rebuilding the view attaches exactly one listener again.
 */
package com.chat.bchat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.bchat.models.User;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MajorUsersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MajorUsersFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_FIELD = "param1";
    /**
     * The two-argument factory fills this key and ARG_FIELD; the one-argument factory fills only
     * ARG_SEARCH_QUERY.
     */
    private static final String ARG_MAJOR = "param2";
    /**
     * Read with a null default in onCreate, so the two-argument factory leaves search_query null.
     */
    private static final String ARG_SEARCH_QUERY = "param3";

    /**
     * The recycler view, adapter, argument values and list hold their state between onCreateView
     * and the asynchronous database callbacks.
     */
    private   RecyclerView rvMajorUsers;
    private MajorUsersAdapter adapter;
    private String field;
    private String major;
    private String search_query;
    // The list's listener and where it listens, removed when the view goes.
    private DatabaseReference listRef;
    private ChildEventListener listListener;

    /**
     * Outlives the view: the adapter built in onCreateView holds this same list, so every add
     * followed by notifyDataSetChanged shows on screen.
     */
    List<User> users=new ArrayList<>();
    public MajorUsersFragment() {
        // Required empty public constructor
    }


    /**
     * Both values are needed: onCreateView builds the path fields/<field>/major/<major>/people
     * from them.
     */
    public static MajorUsersFragment newInstance(String field, String major) {
        MajorUsersFragment fragment = new MajorUsersFragment();
        Bundle args = new Bundle();

        args.putString(ARG_FIELD, field);
        args.putString(ARG_MAJOR, major);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a search over all users; the query is split into its words and matched by
     * substring.
     */
    public static MajorUsersFragment newInstance(String text_query){
        MajorUsersFragment fragment = new MajorUsersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_QUERY, text_query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            field = getArguments().getString(ARG_FIELD);
            major = getArguments().getString(ARG_MAJOR);
            // A key that was never put yields null, so after either factory exactly one of major
            // or search_query decides the mode.
            search_query=getArguments().getString(ARG_SEARCH_QUERY, null);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_major_users, container, false);
        // Going back to this fragment from the back stack runs onCreateView again, and the new
        // listener re-delivers every existing child, so without clearing every user would appear
        // twice.
        users.clear();
        rvMajorUsers=view.findViewById(R.id.rv_user_majors);
        adapter=  new MajorUsersAdapter(users,getActivity());
        rvMajorUsers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        rvMajorUsers.setAdapter(adapter);

        // Major mode is checked first; if neither major nor a query was given, no listener is
        // attached and the list stays empty.
        if(major!=null){
            listRef = FirebaseDatabase.getInstance().getReference("fields").child(field).child("major").child(major).child("people");
            listListener = listRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    // Each child key under people is a user id; the value itself is not read.
                    String id=dataSnapshot.getKey();
                    addNewUserToList(id);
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
            });
        }else if(search_query!=null){
            // " Sales  Lead" becomes ["sales", "lead"]; a user matches if any one word appears.
            final String[] words=search_query.toLowerCase().trim().split(" +");
                // Search mode has no server-side filter: it receives every user and filters each
                // one on the device as onChildAdded delivers it.
                listRef = FirebaseDatabase.getInstance().getReference("users");
                listListener = listRef.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot user, @Nullable String s) {
                        // Users without a job_title are skipped. Both texts are lowercased to
                        // match the lowercased query words, so case is ignored: "Sales Lead"
                        // matches the word "sales".
                        if(user.hasChild("job_title")){
                            String job_title=user.child("job_title").getValue(String.class).toLowerCase();
                            String display_name=user.child("display_name").getValue(String.class).toLowerCase();
                            if(containsArray(job_title,words)||containsArray(display_name,words)){
                                // Mapped straight from the snapshot, unlike major mode, which
                                // reads each record again by id.
                                users.add(user.getValue(User.class));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot user, @Nullable String s) {

                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot user) {

                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot user, @Nullable String s) {

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // listRef is assigned together with listListener in both branches, so a non-null listener
        // always has its reference.
        if (listListener != null) listRef.removeEventListener(listListener);
    }

    private void addNewUserToList(String id) {
        // A one-time read for each id. Each record is appended when its read returns, so the list
        // order follows the order in which the reads come back.
        FirebaseDatabase.getInstance().getReference("users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot user) {
                User u=user.getValue(User.class);
                // A listed id whose user record is gone is skipped.
                if (u == null) return;
                // These two fields are set from the snapshot's own children after mapping, so they
                // carry the stored values whatever the mapping filled in.
                u.setDisplay_name(user.child("display_name").getValue(String.class));
                u.setJob_title(user.child("job_title").getValue(String.class));
                users.add(u);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Returns true at the first word found as a substring. For "senior sales manager" and ["lead",
     * "sales"], "lead" misses and "sales" hits, giving true. An empty array gives false.
     */
    private boolean containsArray(String allwords,String[] words){
        for(String word:words){
            if(allwords.contains(word))
                return true;
        }
        return false;
    }

}
