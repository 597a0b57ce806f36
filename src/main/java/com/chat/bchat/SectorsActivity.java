/*
 * Hosts the sector screens in one container. It starts with FielsFragment, kept off the back
 * stack. Submitting a search shows a search-mode MajorUsersFragment on the back stack, so Back
 * returns to the previous screen. replaceFragment is public so adapters holding this activity as
 * their context can switch screens.
 */
package com.chat.bchat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.SearchView;

import com.chat.bchat.models.User;

import java.util.ArrayList;
import java.util.List;

public class SectorsActivity extends AppCompatActivity {

    private SearchView searchView;
    private List<User> users=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sectors);
        users.clear();
        initViews();
        // Not added to the back stack, so Back on the first screen leaves the activity instead of
        // showing an empty container.
        replaceFragment(new FielsFragment(),"fields_f",false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
               replaceFragment(MajorUsersFragment.newInstance(s),"ff",true);
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing does nothing; false leaves the change to SearchView's default handling.
                return false;
            }
        });
    }

    private void initViews() {
        searchView=findViewById(R.id.search_view);
    }

    public void replaceFragment(Fragment fragment, String tag, boolean isAdd){
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.container, fragment);
        if(isAdd){
            transaction.addToBackStack(tag);
        }
        // commit schedules the transaction; the swap happens on a later pass of the main thread.
        transaction.commit();
    }
}
