/*
 * Plays two locally served tracks from a genre list, then checks that the History tab lists them
 * newest first and that tapping an entry plays it again and raises its play count. With app_ad
 * off, the banner and its label stay hidden throughout. The tall h900dp screen leaves room for the
 * rows that getChildAt reads.
 */
package com.mirefen.music.mp3.downloader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.adapter.MediaItemAdapter;
import com.mirefen.music.mp3.downloader.model.TrackItem;
import com.mirefen.music.mp3.downloader.utils.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Job 10: the History tab, fed by plays from a genre list; and job 14's ads-off branch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class HistoryTest {
    @After
    public void tearDown() {
        AppHost.stop();
    }

    static String title(RecyclerView list, int row) {
        // getChildAt only reaches rows that are laid out, so row must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void historyListsPlaysNewestFirstAndReplays() throws Exception {
        AppHost.serveConfig("{\"slug\":\"c\",\"app_ad\":false}");
        MainActivity main = AppHost.launch();
        TrackItem one = new TrackItem("Ann", "h1", AppHost.serveMp3("1"), "A", "g", "One");
        TrackItem two = new TrackItem("Bo", "h2", AppHost.serveMp3("2"), "B", "g", "Two");

        // The genre list (JMD's first genre) with the tracks swapped for ones served here.
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        AppHost.idle(100);
        RecyclerView genre = main.findViewById(R.id.recyclerView);
        // Swapping the adapter makes the rows play tracks from the local server rather than the
        // genre's own links.
        genre.setAdapter(new MediaItemAdapter(main, Arrays.asList(one, two), "asset"));
        AppHost.idle(100);
        genre.getChildAt(0).performClick();
        // The history entry is written off the fake clock, so the wait polls for it.
        AppHost.idleUntil(() -> DBHelper.getHistoryItem("h1") != null);
        AppHost.idle(1000); // so the second play is the later one
        genre.getChildAt(1).performClick();
        AppHost.idleUntil(() -> DBHelper.getHistoryItem("h2") != null);
        // This is the ads-off case: both the banner and its label stay GONE after playing.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ads).getVisibility());

        main.findViewById(R.id.navigation_history).performClick();
        AppHost.idle(100);
        RecyclerView history = main.findViewById(R.id.recyclerView);
        assertEquals(2, history.getAdapter().getItemCount());
        // Newest first: "Two" was played second, so it is row 0.
        assertEquals("Two", title(history, 0));
        assertEquals("One", title(history, 1));

        history.getChildAt(0).performClick();
        // Replaying from History raises h2's play count from 1 to 2 and plays the same served
        // link.
        AppHost.idleUntil(() -> DBHelper.getHistoryItem("h2").getPlayCount() == 2);
        assertEquals(two.getDownloadLink(),
                main.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
