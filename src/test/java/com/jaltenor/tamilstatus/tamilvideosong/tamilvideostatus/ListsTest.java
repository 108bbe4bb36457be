/*
 * Drives the three lists in the main screen's pager against the test video server. The tests cover
 * paging from the first page to the last, stopping at the end, the scroll-to-top button, and the
 * error view with its reload button. The error cases are a server that is down, one that answers
 * with an error status, and one whose answer lacks a total. Every test starts from
 * TestServer.launchApp; some rebuild MainActivity after changing the server, which is why the
 * activity is kept in a field that the helpers read.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    MainActivity main;

    @Before
    public void launch() throws Exception {
        main = TestServer.launchApp();
    }

    /**
     * The pager adds fragments as pages are shown, so for page p the helper waits until more than
     * p fragments exist before asking for that page's list. For page 2 that means three.
     */
    RecyclerView list(int page) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        waitUntil(() -> main.getSupportFragmentManager().getFragments().size() > page);
        return built(page);
    }

    /**
     * The list of a page that the pager has built: the shown one, or one beside it.
     */
    RecyclerView built(int page) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return fragment.getView().findViewById(R.id.main_recycler);
    }

    String title(RecyclerView list, int position) {
        // Throws a NullPointerException if the position is not laid out, which is why callers wait
        // for the holder first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.movie_title)).getText().toString();
    }

    /**
     * Page 1 shows ten rows and the loading row; scrolling to it brings page 2, the last.
     */
    RecyclerView pageThrough(int page, String first, String last) throws Exception {
        RecyclerView list = list(page);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(first, title(list, 0));
        // Scrolling onto the loading row at position 10 is what asks for the next page.
        list.scrollToPosition(10);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
        assertEquals(last, title(list, 11));
        return list;
    }

    @Test
    public void lyricalListPagesToItsEndAndStopsThere() throws Exception {
        RecyclerView list = pageThrough(0, "Kadhal Mazhai.mp4", "Thendral Vandhu.mp4");
        // Scrolling up and back down at the end gives the list another chance to ask for a page.
        // The sleep and a waitUntil whose condition holds at once give any such request time to
        // come back, and the count must still be 12, so nothing was added past the last page.
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        Thread.sleep(500);
        waitUntil(() -> true);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void trendingListPages() throws Exception {
        pageThrough(1, "Kadhal Theeve.mp4", "Nenjame.mp4");
    }

    @Test
    public void popularListPages() throws Exception {
        pageThrough(2, "Kadhal Rojave.mp4", "Thaalaattum.mp4");
    }

    @Test
    public void scrollToTopButtonReturnsToTheFirstRow() throws Exception {
        RecyclerView list = pageThrough(0, "Kadhal Mazhai.mp4", "Thendral Vandhu.mp4");
        // The button is looked up from the list's own parent so that it belongs to this page, and
        // a click must bring the first row back into view.
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        ((View) list.getParent()).findViewById(R.id.fab).performClick();
        waitUntil(() -> layout.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void firstLoadFailureShowsReloadWhichLoadsOnceTheServerIsUp() throws Exception {
        // The server is stopped before MainActivity is built so that the very first load fails.
        TestServer.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = list(0);
        View frame = (View) list.getParent();
        // The error view is a sibling of the list's frame and is reached through the frame's
        // parent. A failure must hide the frame and show the error view in its place.
        View errorView = ((View) frame.getParent()).findViewById(R.id.layoutError);
        waitUntil(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, frame.getVisibility());

        TestServer.start();
        errorView.findViewById(R.id.btnReload).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void anErrorStatusOrAMissingTotalShowsTheErrorViewInEachList() throws Exception {
        // Two broken answers are tried in turn: status 500 with an empty object, and status 200
        // with a Data array but no total. Every list must treat both as failures.
        String[] bodies = {"{}", "{\"Data\": []}"};
        int[] statuses = {500, 200};
        for (int answer = 0; answer < 2; answer++) {
            HttpServer broken = TestServer.answerInstead(statuses[answer], bodies[answer]);
            try {
                main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
                // Each of the three lists is opened in turn, and each must show its own error
                // view.
                for (int page = 2; page >= 0; page--) {
                    View errorView = ((View) list(page).getParent().getParent()).findViewById(R.id.layoutError);
                    waitUntil(() -> errorView.getVisibility() == View.VISIBLE);
                }
            } finally {
                // The replacement server is stopped and the normal one started even when a wait
                // fails, so the next answer and later tests see the regular data.
                broken.stop(0);
                TestServer.start();
            }
        }
    }

    @Test
    public void aNextPageThatFailsIsLoadedByReload() throws Exception {
        String[] lastTitles = {"Thendral Vandhu.mp4", "Nenjame.mp4", "Thaalaattum.mp4"};
        for (int page = 0; page < 3; page++) {
            RecyclerView list = list(page);
            // The pager builds the next list beside this one; it loads before the server stops.
            RecyclerView next = page == 2 ? list : built(page + 1);
            // Both this list and the list beside it must hold their first page before the server
            // goes down; otherwise the neighbour's first load would fail too.
            waitUntil(() -> list.getAdapter().getItemCount() == 11 && next.getAdapter().getItemCount() >= 11);
            View errorView = ((View) list.getParent().getParent()).findViewById(R.id.layoutError);
            // Stopping the server only now means the first page has loaded, while the request made
            // by scrolling to the loading row fails.
            TestServer.stop();
            list.scrollToPosition(10);
            waitUntil(() -> errorView.getVisibility() == View.VISIBLE);
            TestServer.start();
            // Reload must ask again for the page that failed, which brings the count from 11 to 12
            // and the expected last title to position 11.
            errorView.findViewById(R.id.btnReload).performClick();
            waitUntil(() -> list.getAdapter().getItemCount() == 12);
            list.scrollToPosition(11);
            waitUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
            assertEquals(lastTitles[page], title(list, 11));
        }
    }
}
