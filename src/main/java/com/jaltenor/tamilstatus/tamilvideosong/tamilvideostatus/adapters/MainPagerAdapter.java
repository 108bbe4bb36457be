/*
 * Supplies the three pages of the main view pager: position 0 is a LyricalVideoFragment, 1 a
 * VideoFeedFragment and 2 a VideoListFragment, with the position handed to the two factories that
 * take one. FragmentPagerAdapter calls getItem only when it holds no fragment for that position
 * yet.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.fragments.LyricalVideoFragment;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.fragments.VideoFeedFragment;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.fragments.VideoListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int pos) {
        if (pos == 0) {
            return LyricalVideoFragment.newInstance(pos);
        } else if (pos == 1) {
            return VideoFeedFragment.newInstance();
        } else if (pos == 2) {
            return VideoListFragment.newInstance(pos);
        }

        // Reached only for positions outside 0 to 2, which a getCount of 3 keeps the pager from
        // requesting.
        return LyricalVideoFragment.newInstance(pos);
    }
}
