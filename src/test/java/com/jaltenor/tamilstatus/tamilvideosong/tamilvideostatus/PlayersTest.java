/*
 * Tests the three player screens opened from the first row of each main list, plus the time format
 * of the search player. The checks cover the shown title, the strip of more videos and its paging,
 * the play and seek controls, downloads into the shared folder, sharing to other apps, and release
 * of the orientation sensor. openFirstOf taps a row and builds the player matching that page,
 * keeping its controller so that later steps can drive its lifecycle. Files a test may create are
 * registered through savedFile and deleted after each test, whether or not it passes.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SearchVideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SpecialVideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.UserDemandVideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.VideoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Players save a video here under its title plus .mp4, the same name savedFile builds.
     */
    static final File FOLDER = new File("/sdcard/Tamil Video Song/");

    MainActivity main;
    /**
     * Set by openFirstOf to the last player built, so that a test can pause, stop and destroy it.
     */
    ActivityController<? extends Activity> controller;
    final List<File> saved = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        main = TestServer.launchApp();
    }

    @After
    public void deleteSavedFiles() {
        for (File file : saved) {
            file.delete();
        }
    }

    /**
     * Taps the first row of a list and opens the player screen that the row starts.
     */
    Activity openFirstOf(int page) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        waitUntil(() -> main.getSupportFragmentManager().getFragments().size() > page);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        RecyclerView list = fragment.getView().findViewById(R.id.main_recycler);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videocard).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent the row sent is checked against the player expected for the page, and that
        // same intent builds the player so its extras reach it.
        Class<? extends Activity> player = page == 0 ? VideoViewActivity.class
                : page == 1 ? UserDemandVideoViewActivity.class : SpecialVideoViewActivity.class;
        assertEquals(player.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(player, intent).setup().visible();
        return controller.get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only registers the file for deletion after the test; it neither creates nor deletes it now,
     * so callers delete it themselves when it must be absent.
     */
    File savedFile(String title) {
        File file = new File(FOLDER, title + ".mp4");
        saved.add(file);
        return file;
    }

    @Test
    public void eachPlayerShowsItsVideoAndAStripOfMoreThatSwitchesIt() throws Exception {
        // For each page, the title the player opens with, then the title shown after tapping
        // position 2 of its strip.
        String[][] expected = {{"Kadhal Mazhai", "Kadhal Kaatru"}, {"Kadhal Theeve", "Kadhal Aasai"},
                {"Kadhal Rojave", "Kadhal Vettai"}};
        for (int page = 0; page < 3; page++) {
            Activity player = openFirstOf(page);
            assertEquals(expected[page][0], text(player, R.id.playedvideoname));
            ImageView thumbnail = player.findViewById(R.id.thumbnailimage);
            waitUntil(() -> thumbnail.getDrawable() != null);

            RecyclerView strip = player.findViewById(R.id.recwallper);
            // The strip first holds ten items, and scrolling to the last of them loads the rest,
            // twelve in all.
            waitUntil(() -> strip.getAdapter().getItemCount() == 10);
            strip.scrollToPosition(9);
            waitUntil(() -> strip.getAdapter().getItemCount() == 12);

            strip.scrollToPosition(2);
            waitUntil(() -> strip.findViewHolderForAdapterPosition(2) != null);
            // The tap switches the video in the same activity, as the title read from this player
            // shows.
            strip.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertEquals(expected[page][1], text(player, R.id.playedvideoname));
            // the strip starts again from its first page, and pages on from there
            waitUntil(() -> strip.getAdapter().getItemCount() == 10);
            // After the switch the strip starts again from ten items and still pages on to twelve.
            strip.scrollToPosition(9);
            waitUntil(() -> strip.getAdapter().getItemCount() == 12);
            player.finish();
        }
    }

    @Test
    public void aStripPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        for (int page = 0; page < 3; page++) {
            Activity player = openFirstOf(page);
            RecyclerView strip = player.findViewById(R.id.recwallper);
            waitUntil(() -> strip.getAdapter().getItemCount() == 10);
            // While the broken server answers, scrolling to the end asks for the next strip page
            // and gets a 500; idleASecond gives that answer time to arrive.
            HttpServer broken = TestServer.answerInstead(500, "{}");
            try {
                strip.scrollToPosition(9);
                TestServer.idleASecond();
            } finally {
                broken.stop(0);
                TestServer.start();
            }
            // Scrolling away and back must send the request again; if the failed request had
            // stopped further paging, the count would never reach twelve.
            strip.scrollToPosition(0);
            TestServer.idleASecond();
            strip.scrollToPosition(9);
            waitUntil(() -> strip.getAdapter().getItemCount() == 12);
            player.finish();
        }
    }

    @Test
    public void aDownloadThatIsCancelledFailsOrOutlivesASwitchLeavesTheShownVideoUnsaved() throws Exception {
        String[][] titles = {{"Kadhal Mazhai", "Kadhal Kaatru"}, {"Kadhal Theeve", "Kadhal Aasai"},
                {"Kadhal Rojave", "Kadhal Vettai"}};
        for (int page = 0; page < 3; page++) {
            // Both files are registered and deleted first, since an earlier loop or test may have
            // saved them.
            File file = savedFile(titles[page][0]);
            File next = savedFile(titles[page][1]);
            file.delete();
            next.delete();
            // Each loop ends with the server stopped, so it is started again before the next
            // player opens.
            TestServer.start();
            Activity player = openFirstOf(page);
            ImageView download = player.findViewById(R.id.downloadvideo);
            RecyclerView strip = player.findViewById(R.id.recwallper);
            waitUntil(() -> strip.findViewHolderForAdapterPosition(2) != null);

            // A download cancelled at once must give the button back. The file is then deleted so
            // that the next download starts from no file.
            download.performClick();
            player.findViewById(R.id.imgCancelDownload).performClick();
            TestServer.idleASecond();
            assertTrue(download.isEnabled());
            file.delete();

            // The switch to strip position 2 happens while the first video downloads. That
            // download still completes and saves under the first title, yet the button stays
            // enabled because the shown video is now the second, unsaved one.
            download.performClick();
            strip.findViewHolderForAdapterPosition(2).itemView.performClick();
            waitUntil(() -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(file.exists());
            assertTrue(download.isEnabled());

            // With the server down, downloading the second video fails: the button is enabled
            // again and no file is left.
            TestServer.stop();
            download.performClick();
            waitUntil(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(download.isEnabled());
            assertFalse(next.exists());
            player.finish();
        }
    }

    @Test
    public void aClosedPlayerStopsListeningToTheOrientation() throws Exception {
        // An accelerometer is added to the shadow sensor manager so that a player has a sensor to
        // listen to.
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        for (int page = 0; page < 3; page++) {
            openFirstOf(page);
            assertFalse(shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
            // Pausing, stopping and destroying the player must remove every listener it
            // registered.
            controller.pause().stop().destroy();
            assertTrue(shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        }
    }

    @Test
    public void playPauseAndSeekFollowTheVideo() throws Exception {
        Activity player = openFirstOf(1);
        VideoView videoView = player.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(videoView);
        // 125,000 ms is 2 minutes 5 seconds, so once onPrepared runs the end label reads 2:05.
        video.setDuration(125_000);

        // The large play button must show the media controls, start playback, and point the video
        // at the server's URL with the space in the title encoded as %20.
        player.findViewById(R.id.playvideobtnnn).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutMediaPlayer).getVisibility());
        assertTrue(videoView.isPlaying());
        assertEquals("http://127.0.0.1:8089/videos/Kadhal%20Theeve.mp4", video.getVideoURIString());
        // The shadow video view never prepares media by itself, so the player's stored listener is
        // invoked directly to make it read the duration.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("2:05", text(player, R.id.tvEndTime));

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // A user-driven change to 65,000 ms must seek the video there and set the start label to
        // 1:05.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65_000, true);
        assertEquals(65_000, videoView.getCurrentPosition());
        assertEquals("1:05", text(player, R.id.tvStartTime));

        // ivPlay toggles, pausing a playing video and resuming a paused one.
        player.findViewById(R.id.ivPlay).performClick();
        assertFalse(videoView.isPlaying());
        player.findViewById(R.id.ivPlay).performClick();
        assertTrue(videoView.isPlaying());

        // When the video completes, the large play button returns.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.playvideobtnnn).getVisibility());
    }

    @Test
    public void downloadSavesTheVideoAndMarksItDone() throws Exception {
        File file = savedFile("Kadhal Rojave");
        file.delete();
        Activity player = openFirstOf(2);
        ImageView download = player.findViewById(R.id.downloadvideo);
        assertTrue(download.isEnabled());

        download.performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutProgress).getVisibility());
        // A finished download is shown by disabling the button, switching its icon and hiding the
        // progress layout.
        waitUntil(() -> !download.isEnabled());
        assertEquals(R.drawable.ic_download_complete, shadowOf(download.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, player.findViewById(R.id.layoutProgress).getVisibility());
        // The saved file must match the size of the video in the stub server's media folder, not
        // just hold a few bytes.
        assertTrue(Files.readAllBytes(file.toPath()).length > 1000);
        assertEquals(Files.size(new File("stubs/video-server/media/videos/Kadhal Rojave.mp4").toPath()),
                file.length());
    }

    @Test
    public void anAlreadySavedVideoShowsAsDownloaded() throws Exception {
        FOLDER.mkdirs();
        // Even a 3-byte file makes the player open with the video marked as downloaded.
        Files.write(savedFile("Kadhal Theeve").toPath(), new byte[] {1, 2, 3});
        Activity player = openFirstOf(1);
        ImageView download = player.findViewById(R.id.downloadvideo);
        assertFalse(download.isEnabled());
        assertEquals(R.drawable.ic_download_complete, shadowOf(download.getDrawable()).getCreatedFromResId());
    }

    /**
     * Players share through a chooser that wraps an ACTION_SEND of the saved file as a file URI,
     * with its package set to the target app. A null pkg stands for the plain share button, which
     * leaves the choice of app to the chooser.
     */
    static void assertShared(Activity player, String pkg, File file) {
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(pkg, share.getPackage());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareDownloadsFirstThenSharesToItsApp() throws Exception {
        File file = savedFile("Kadhal Mazhai");
        File next = savedFile("Kadhal Kaatru");
        file.delete();
        next.delete();
        Activity player = openFirstOf(0);
        // Sharing an unsaved video downloads it first, so the wait covers both the file and the
        // button being marked done before the share is checked.
        player.findViewById(R.id.facebook).performClick();
        waitUntil(() -> file.exists() && !player.findViewById(R.id.downloadvideo).isEnabled());
        assertShared(player, "com.facebook.katana", file);

        // From the saved video to an unsaved one in the strip: that one downloads first too.
        RecyclerView strip = player.findViewById(R.id.recwallper);
        waitUntil(() -> strip.findViewHolderForAdapterPosition(2) != null);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        player.findViewById(R.id.messenger).performClick();
        waitUntil(() -> next.exists() && !player.findViewById(R.id.downloadvideo).isEnabled());
        assertShared(player, "com.facebook.orca", next);
    }

    @Test
    public void shareOfASavedVideoGoesStraightToEachApp() throws Exception {
        FOLDER.mkdirs();
        File file = savedFile("Kadhal Rojave");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Activity player = openFirstOf(2);
        int[] buttons = {R.id.whatsappvideo, R.id.hikevideo, R.id.instavideo, R.id.facebook, R.id.messenger,
                R.id.sharevideo};
        String[] packages = {"com.whatsapp", "com.bsb.hikeicon", "com.instagram.android", "com.facebook.katana",
                "com.facebook.orca", null};
        // Because the file already exists, each share button must start its chooser at once,
        // without downloading.
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            assertShared(player, packages[i], file);
        }
    }

    @Test
    public void timeLabelsPastAnHourShowHours() {
        // 3,725,000 ms is 1 hour, 2 minutes and 5 seconds, giving 1:2:05, with seconds padded to
        // two digits and minutes not.
        long time = 3_725_000;
        // The activities are only constructed, never set up, so formatting needs no server, intent
        // or layout.
        assertEquals("1:2:05", Robolectric.buildActivity(VideoViewActivity.class).get().formatTime(time));
        assertEquals("1:2:05", Robolectric.buildActivity(UserDemandVideoViewActivity.class).get().formatTime(time));
        assertEquals("1:2:05", Robolectric.buildActivity(SpecialVideoViewActivity.class).get().formatTime(time));
        assertEquals("1:2:05", Robolectric.buildActivity(SearchVideoViewActivity.class).get().formatTime(time));
    }
}
