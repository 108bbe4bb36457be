/*
 * Tests the search screen opened from the main menu and the player that its results open. Typing a
 * word and pressing the keyboard's search action lists the matches from the test server in pages,
 * and a word with no match shows a message instead. A result opens SearchVideoViewActivity with
 * the word and the chosen item as extras, and that player's strip lists more matches for the same
 * word. The last tests download from that player, once successfully and once with the server
 * stopped, and check that destroying the player releases the orientation sensor.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SearchActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SearchVideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Built fresh before each test from the intent the main menu sent.
     */
    SearchActivity search;

    @Before
    public void openSearchFromTheMenu() throws Exception {
        MainActivity main = TestServer.launchApp();
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
    }

    RecyclerView searchFor(String word) {
        EditText field = search.findViewById(R.id.search_field);
        field.setText(word);
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key. The
        // returned list fills later, so callers wait on it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search.findViewById(R.id.search_recycler);
    }

    static String title(RecyclerView list, int position) {
        // Throws a NullPointerException if the position is not laid out, so callers wait for the
        // holder first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.movie_title)).getText().toString();
    }

    @Test
    public void aWordListsItsMatchesOverTwoPagesAndOpensOne() throws Exception {
        RecyclerView list = searchFor("kadhal");
        // Eleven items are ten matches plus the loading row. Reaching the loading row brings the
        // second page, twelve matches in all.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Kadhal Mazhai.mp4", title(list, 0));
        list.scrollToPosition(10);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
        assertEquals("Kadhal Vettai.mp4", title(list, 11));

        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videocard).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchVideoViewActivity.class.getName(), intent.getComponent().getClassName());
        // The player must receive the search word under tag and the chosen item under
        // SearchVideosResult.
        assertEquals("kadhal", intent.getStringExtra("tag"));
        assertEquals("videos/Kadhal Mazhai.mp4",
                ((VideoItem) intent.getSerializableExtra("SearchVideosResult")).getAlbumImage());
    }

    @Test
    public void aWordWithNoMatchSaysSo() throws Exception {
        RecyclerView list = searchFor("zzz");
        TextView message = search.findViewById(R.id.search_empty);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        // The message must be the search_empty string, and the list must have no rows, not even a
        // loading row.
        assertEquals(search.getString(R.string.search_empty), message.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theResultPlaysWithMoreResultsForTheWordAndDownloads() throws Exception {
        RecyclerView list = searchFor("mazhai");
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videocard).performClick();
        SearchVideoViewActivity player = Robolectric.buildActivity(SearchVideoViewActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().visible().get();
        assertEquals("Kadhal Mazhai", ((TextView) player.findViewById(R.id.playedvideoname)).getText().toString());
        ImageView thumbnail = player.findViewById(R.id.thumbnailimage);
        waitUntil(() -> thumbnail.getDrawable() != null);

        RecyclerView strip = player.findViewById(R.id.recwallper);
        // For mazhai the strip holds three items, with Saral Mazhai at position 2.
        waitUntil(() -> strip.getAdapter().getItemCount() == 3);
        assertEquals("Saral Mazhai.mp4", title(strip, 2));
        // The tap switches the shown video in the same player.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Saral Mazhai", ((TextView) player.findViewById(R.id.playedvideoname)).getText().toString());

        // The file is deleted before the download and again afterwards, so the download starts
        // from no file and leaves none behind for other tests.
        File file = new File("/sdcard/Tamil Video Song/Saral Mazhai.mp4");
        file.delete();
        try {
            player.findViewById(R.id.downloadvideo).performClick();
            waitUntil(() -> !player.findViewById(R.id.downloadvideo).isEnabled());
            // More than 1000 bytes shows that video data was written, not an empty file.
            assertTrue(file.length() > 1000);
        } finally {
            file.delete();
        }
    }

    @Test
    public void aDownloadThatFailsIsNotMarkedDoneAndAClosedPlayerStopsListeningToTheOrientation() throws Exception {
        SensorManager sensors = (SensorManager) search.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the player to register a listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        RecyclerView list = searchFor("mazhai");
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videocard).performClick();
        ActivityController<SearchVideoViewActivity> controller = Robolectric.buildActivity(
                SearchVideoViewActivity.class, shadowOf(search).getNextStartedActivity()).setup().visible();
        File file = new File("/sdcard/Tamil Video Song/Kadhal Mazhai.mp4");
        file.delete();

        // With the server stopped, the download must fail with a toast, enable the button again
        // and leave no file.
        TestServer.stop();
        controller.get().findViewById(R.id.downloadvideo).performClick();
        waitUntil(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(controller.get().findViewById(R.id.downloadvideo).isEnabled());
        assertFalse(file.exists());

        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Destroying the player must remove its sensor listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
