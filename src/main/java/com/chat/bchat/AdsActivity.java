/*
 * Screen that hosts ad browsing in one fragment container and has a search box above it. On a
 * fresh start it shows AdCategoryFragment, and each submitted query swaps in
 * AdsFragment.newInstance(query) on the back stack, so Back returns to the previous content.
 */
package com.chat.bchat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.SearchView;

public class AdsActivity extends AppCompatActivity {

    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
         searchView=findViewById(R.id.search_view);
        // The first fragment is not put on the back stack, so Back from it leaves the activity. A
        // recreated activity keeps the fragments it had.
        if (savedInstanceState == null)
            replaceFragment(new AdCategoryFragment(),"f_ad_cat",false);

        // Submitting a query replaces the container's content and stacks the change, so Back
        // restores the earlier fragment. Returning false from onQueryTextChange leaves typing to
        // the SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                replaceFragment(AdsFragment.newInstance(query),"f_sub_cat",true);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


    }


    /**
     * The tag is used only as the back stack entry name. The fragment itself is added without a
     * tag, so it cannot be found by that tag later.
     */
    public  void replaceFragment(Fragment fragment, String tag, boolean ifStack){
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container,fragment);
        if (ifStack)
            ft.addToBackStack(tag);
        // commit schedules the transaction rather than running it at once, so the new fragment is
        // not attached when this method returns.
        ft.commit();

    }

}
