/*
 * Exercises the saved-videos screen reached from the main menu. Each test writes small dummy .mp4
 * files into the download folder, opens the screen and checks the listing, the empty message,
 * playing a file by tap, and the long-press selection mode with select-all and back. The folder
 * and both file names are shared by every test, and @After deletes the two files so that one
 * test's files do not appear in another test's list.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.DownloadsActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.DownloadsMediaPlayer;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The folder the downloads screen lists; the tests expect Anbe Anbe at row 0 before Nenjame at
     * row 1.
     */
    static final File FOLDER = new File("/sdcard/Tamil Video Song/");
    final File first = new File(FOLDER, "Anbe Anbe.mp4");
    final File second = new File(FOLDER, "Nenjame.mp4");

    @After
    public void deleteFiles() {
        first.delete();
        second.delete();
    }

    /**
     * The files are written before the app launches so the screen finds them when it builds its
     * list. The menu click only records an intent, so the activity is built from that intent
     * explicitly. Idling the main looper runs posted work such as the list's layout before callers
     * read rows. With no arguments nothing is written, which anEmptyFolderSaysSo relies on.
     */
    DownloadsActivity openDownloads(File... files) throws Exception {
        FOLDER.mkdirs();
        for (File file : files) {
            // Four bytes are enough for the file to exist and be listed, because these tests
            // depend only on its presence and its name.
            Files.write(file.toPath(), new byte[] {0, 0, 0, 24});
        }
        MainActivity main = TestServer.launchApp();
        shadowOf(main).clickMenuItem(R.id.action_downloads);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), intent.getComponent().getClassName());
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return downloads;
    }

    static View row(DownloadsActivity downloads, int position) {
        RecyclerView list = downloads.findViewById(R.id.downloads_recycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // looper must have been idled before this is called.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(DownloadsActivity downloads, int position) {
        return ((TextView) row(downloads, position).findViewById(R.id.tvSavedVideoname)).getText().toString();
    }

    static CheckBox box(DownloadsActivity downloads, int position) {
        return row(downloads, position).findViewById(R.id.chkbox);
    }

    @Test
    public void savedVideosAreListedAndATapPlaysOne() throws Exception {
        DownloadsActivity downloads = openDownloads(first, second);
        assertEquals(View.GONE, downloads.findViewById(R.id.downloads_empty).getVisibility());
        assertEquals("Anbe Anbe.mp4", name(downloads, 0));
        assertEquals("Nenjame.mp4", name(downloads, 1));

        // A tap on row 1's thumbnail must start the player with that row's file, not with the
        // first file.
        row(downloads, 1).findViewById(R.id.img).performClick();
        Intent intent = shadowOf(downloads).getNextStartedActivity();
        assertEquals(DownloadsMediaPlayer.class.getName(), intent.getComponent().getClassName());
        DownloadsMediaPlayer player = Robolectric.buildActivity(DownloadsMediaPlayer.class, intent).setup().get();
        assertEquals("Nenjame.mp4", ((TextView) player.findViewById(R.id.tvVideoName)).getText().toString());
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView));
        assertEquals(second.getPath(), video.getVideoPath());
        // START shows that the player called start on its video view during setup.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void longPressSelectsSelectAllTogglesAndBackLeavesSelection() throws Exception {
        DownloadsActivity downloads = openDownloads(first, second);
        // Checkboxes stay hidden until selection mode begins.
        assertEquals(View.GONE, box(downloads, 0).getVisibility());

        // A long press turns on selection mode: every row shows its box, and only the pressed row
        // is checked.
        row(downloads, 1).findViewById(R.id.img).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, box(downloads, 0).getVisibility());
        assertFalse(box(downloads, 0).isChecked());
        assertTrue(box(downloads, 1).isChecked());
        assertEquals("Nenjame.mp4", name(downloads, 1));

        // Select all toggles, so the first press checks every row and the second unchecks them
        // all.
        shadowOf(downloads).clickMenuItem(R.id.action_select_all);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box(downloads, 0).isChecked());
        assertTrue(box(downloads, 1).isChecked());
        shadowOf(downloads).clickMenuItem(R.id.action_select_all);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box(downloads, 0).isChecked());
        assertFalse(box(downloads, 1).isChecked());

        // The first back press only leaves selection mode, hiding the boxes while the rows stay.
        // Only the second back press finishes the activity.
        downloads.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(downloads.isFinishing());
        assertEquals(View.GONE, box(downloads, 0).getVisibility());
        assertEquals("Anbe Anbe.mp4", name(downloads, 0));
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
    }

    @Test
    public void anEmptyFolderSaysSo() throws Exception {
        DownloadsActivity downloads = openDownloads();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.downloads_empty).getVisibility());
        RecyclerView list = downloads.findViewById(R.id.downloads_recycler);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Selection must belong to the adapter position, not to the view holder. Binding row 1's
     * holder to position 0 and then refreshing must still leave position 1 checked and position 0
     * unchecked.
     */
    @Test
    public void aRecycledRowLeavesTheSelectionOfTheRowItShowedBefore() throws Exception {
        DownloadsActivity downloads = openDownloads(first, second);
        row(downloads, 1).findViewById(R.id.img).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = downloads.findViewById(R.id.downloads_recycler);
        // the holder of row 1 is bound to row 0, as when it is recycled
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
        // notifyDataSetChanged rebinds every visible row, so the boxes then show which positions
        // are selected rather than what the reused holder showed before.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box(downloads, 1).isChecked());
        assertFalse(box(downloads, 0).isChecked());
    }
}
