/*
 * Hosts a ViewPager whose pages come from MainPagerAdapter and a menu with two items that start
 * the search and downloads screens by explicit intents. It also holds the static pageIndex, which
 * is read and written outside this class, so it lasts as long as the process.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.MainPagerAdapter;

/**
 * Pages through the lyrical, trending and popular lists; its menu opens search and downloads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The page count of the list that loaded last; the adapters pick their footer layout by it.
     */
    public static int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter gets the support fragment manager, which owns the page fragments.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item starts a new screen on top of this one, so back from search or downloads
        // returns here.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_downloads:
                startActivity(new Intent(this, DownloadsActivity.class));
                return true;
        }
        // Items matched by neither case go to the superclass's own handling.
        return super.onOptionsItemSelected(item);
    }
}
