/*
 * Starts the video server, runs the splash activity and builds whichever activity the splash
 * started next, using the intent the splash sent so that its extras reach that screen. It then
 * takes the first page of the main pager and waits until that page's list has rows. Last, it
 * prints the screen title, the activity class, the number of pages, the options-menu titles and
 * the title of each row that is laid out.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus;

import static com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.TestServer.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the video server, launches the app from its launcher activity
 * under Robolectric and prints what the screen it lands on shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Class<? extends Activity> next = Class.forName(shadowOf(splash).getNextStartedActivity()
                .getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(next, shadowOf(splash).getNextStartedActivity()).setup()
                .visible().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // For a fragment pager adapter, instantiateItem on position 0 hands back the fragment that
        // holds the first page, and that fragment's view contains the list.
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.main_recycler);
        // The list fills from the server after setup, so reading rows before this point would
        // print none.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);

        StringBuilder shown = new StringBuilder("\n" + screen.getTitle() + " - " + next.getSimpleName()
                + ", a pager of " + pager.getAdapter().getCount() + " lists; menu:");
        // The PopupMenu is only a way to get an empty Menu for onCreateOptionsMenu to inflate
        // into, and the popup is never shown.
        Menu menu = new PopupMenu(screen, pager).getMenu();
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            shown.append(' ').append(menu.getItem(i).getTitle());
        }
        shown.append("\nThe first list shows:\n");
        // Only rows that have views are visited, and a row without a movie_title view, such as a
        // loading row, is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.movie_title);
            if (title != null) {
                shown.append("  ").append(title.getText()).append('\n');
            }
        }
        System.out.println(shown);
    }
}
