/*
 * Opened through start with a sector id in the intent, and shows a fixed list of four names
 * through SubSectorAdapter in a vertical list. The id is read from the intent, but the list does
 * not depend on it.
 */
package com.chat.bchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SubSectorsActivity extends AppCompatActivity {

    List<String> subSectors;
    SubSectorAdapter adapter;
    RecyclerView recyclerView;
    int sectorID;

    /**
     * Puts the id under the "SECTOR_ID" key that onCreate reads back, so callers do not need the
     * key.
     */
    public static void start(Context context, int sectorID) {
        Intent starter = new Intent(context, SubSectorsActivity.class);
        starter.putExtra("SECTOR_ID", sectorID);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_sectors);
        // 0 if the intent carries no SECTOR_ID extra.
        sectorID = getIntent().getIntExtra("SECTOR_ID", 0);
        subSectors = new ArrayList<>();
        subSectors.add("Toyota");
        subSectors.add("Camry");
        subSectors.add("Avante");
        subSectors.add("Pryus");
        recyclerView = findViewById(R.id.rv_subsector);
        adapter = new SubSectorAdapter(subSectors);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
