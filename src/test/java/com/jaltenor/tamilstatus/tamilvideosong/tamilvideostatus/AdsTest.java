/*
 * Runs the app under Robolectric against TestServer and checks ad requests by counting messages
 * logged under the tag Ads. The test takes the first pager page and waits for its rows to bind. It
 * checks that row 0 shows its ad view and row 1 hides it, and that banner requests cover the row
 * views. Clicking row 0 must log one interstitial request. The player activity is then built from
 * the intent that the click started, and it must add one banner request while its adView0 stays
 * hidden.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts log entries under the tag Ads whose text is exactly kind + " request", for example
     * "banner request".
     */
    static long requests(String kind) {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals(kind + " request")).count();
    }

    @Test
    public void bannersEveryFifthRowAndInPlayersAndInterstitialsOnActions() throws Exception {
        MainActivity main = TestServer.launchApp();
        ViewPager pager = main.findViewById(R.id.viewpager);
        Fragment lyrical = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = lyrical.getView().findViewById(R.id.main_recycler);
        // Waits until the list has bound row 1, so that rows 0 and 1 both have views to check.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adViewad)
                .getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adViewad)
                .getVisibility());
        long rowBanners = requests("banner");
        // The banner count so far must be at least the number of row views in the list.
        assertTrue(rowBanners >= list.getChildCount());

        // Clicking row 0's card must log exactly one interstitial request.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videocard).performClick();
        assertEquals(1, requests("interstitial"));
        // Robolectric records started activities instead of launching them, so the player is built
        // from the intent that the click started.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Opening the player adds exactly one banner request, while its adView0 stays hidden.
        assertEquals(rowBanners + 1, requests("banner"));
        assertEquals(View.GONE, player.findViewById(R.id.adView0).getVisibility());
    }
}
