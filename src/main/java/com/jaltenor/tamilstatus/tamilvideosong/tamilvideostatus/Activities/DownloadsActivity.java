/*
 * Builds the downloads list once, in onCreate, from the .mp4 files in one fixed folder. Each file
 * becomes a StatusResponse with its full path as description and its file name as title, and the
 * list goes to a DownloadsAdapter. The selectionMode flag is shared by the adapter's item-click
 * listener, onCreateOptionsMenu and onBackPressed. Each change to the flag is followed by
 * invalidateOptionsMenu, which rebuilds the menu so that Select all shows only while the flag is
 * set.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.DownloadsAdapter;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.StatusResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the videos saved in /sdcard/Tamil Video Song/. A long press enters selection mode, where
 * Select all toggles every row and back leaves the mode before it leaves the screen.
 */
public class DownloadsActivity extends AppCompatActivity {

    DownloadsAdapter adapter;
    /**
     * Read by onCreateOptionsMenu, and set only by the item-click listener and cleared only by the
     * first back press.
     */
    boolean selectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        ArrayList<StatusResponse> items = new ArrayList<>();
        // listFiles returns null when the folder is missing or can't be listed; the check below
        // then leaves the list empty and the empty view shows.
        File[] files = new File("/sdcard/Tamil Video Song/").listFiles();
        if (files != null) {
            // Files sort by their path names, so in this one folder "a.mp4" comes before "b.mp4".
            Arrays.sort(files);
            for (File file : files) {
                // The suffix match is case-sensitive, so a file named "Clip.MP4" is left out.
                if (file.getName().endsWith(".mp4")) {
                    StatusResponse item = new StatusResponse();
                    item.setDescription(file.getPath());
                    item.setTitle(file.getName());
                    item.setSuccess(false);
                    items.add(item);
                }
            }
        }
        // Decided once here; rows added or removed later don't change this view.
        findViewById(R.id.downloads_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        adapter = new DownloadsAdapter(this, items, 0);
        adapter.setOnItemClickListener(new DownloadsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click while selection mode is already on only sets the flag again and rebuilds
                // the menu.
                selectionMode = true;
                invalidateOptionsMenu();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.downloads_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downloads, menu);
        // Hidden on the first build, since the flag starts false; each invalidateOptionsMenu call
        // runs this again with the current flag.
        menu.findItem(R.id.action_select_all).setVisible(selectionMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Select all is handled here; every other item is left to the superclass.
        if (item.getItemId() == R.id.action_select_all) {
            adapter.toggleSelectAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (selectionMode) {
            selectionMode = false;
            invalidateOptionsMenu();
            // The first back press in selection mode only resets the flag, the menu and the
            // adapter; a second press leaves the screen.
            adapter.exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }
}
