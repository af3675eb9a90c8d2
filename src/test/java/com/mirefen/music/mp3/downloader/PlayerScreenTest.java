/*
 * Robolectric tests of the player screen and its queue, run with the h1000dp qualifier so the
 * window is tall. Before each test, MainActivity is launched with ads off, the first served track
 * is tapped and awaited, and the player is opened from the song title. Each test then reads views
 * from the fragment tagged "PlayerFragment" or "PlaynowFragment". AppHost.stop runs after each
 * test.
 */
package com.mirefen.music.mp3.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.SongItem;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 6 (player screen) and 7 (queue). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PlayerScreenTest {
    private MainActivity main;
    /**
     * The tracks PlaybackTest serves; the queue assertions count on row i showing "Song i".
     */
    private List<TrackItem> tracks;

    @Before
    public void playFirstRowAndOpenPlayer() throws Exception {
        AppHost.serveConfig("{\"app_ad\":false}");
        main = AppHost.launch();
        tracks = PlaybackTest.servedTracks();
        PlaybackTest.tapRow(main, tracks, 0);
        PlaybackTest.waitReady(main, 0);
        // A click on the title opens PlayerFragment; every test looks that fragment up by tag.
        main.findViewById(R.id.textViewSongTitle).performClick();
        // Lets the fragment transaction finish, so screen("PlayerFragment") finds an attached
        // view.
        AppHost.idle(100);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /**
     * Returns the root view of the fragment added under the tag; it throws NullPointerException if
     * no such fragment is present.
     */
    private View screen(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Reads the text of a TextView inside the player screen, so calls made after a track change
     * see the current labels.
     */
    private String text(int id) {
        return ((TextView) screen("PlayerFragment").findViewById(id)).getText().toString();
    }

    @Test
    public void playerScreenFollowsTrackAndKeepsShuffleAndRepeat() throws Exception {
        assertEquals("Song 0", text(R.id.tv_title));
        assertEquals("Artist 0", text(R.id.tv_artist));
        // The next button moves to index 1, and the title has to follow it.
        screen("PlayerFragment").findViewById(R.id.exo_next).performClick();
        PlaybackTest.waitReady(main, 1);
        AppHost.idle(100);
        assertEquals("Song 1", text(R.id.tv_title));

        screen("PlayerFragment").findViewById(R.id.btn_shuffle).performClick();
        // A single click on repeat moves it from its starting mode to REPEAT_MODE_ALL, and the
        // button label must show the same mode.
        screen("PlayerFragment").findViewById(R.id.btn_repeat).performClick();
        Player first = main.getPlayer();
        assertTrue(first.getShuffleModeEnabled());
        assertEquals(Player.REPEAT_MODE_ALL, first.getRepeatMode());
        assertEquals("Repeat: all", text(R.id.btn_repeat));

        // Tapping a row of a new two-track list builds a new Player, as assertNotSame shows. The
        // shuffle and repeat modes set on the old player must carry over to it.
        PlaybackTest.tapRow(main, new ArrayList<>(tracks.subList(0, 2)), 0);
        assertNotSame(first, main.getPlayer());
        assertTrue(main.getPlayer().getShuffleModeEnabled());
        assertEquals(Player.REPEAT_MODE_ALL, main.getPlayer().getRepeatMode());
    }

    @Test
    public void sleepTimerPausesAndCanBeCancelled() {
        View timer = screen("PlayerFragment").findViewById(R.id.btn_timer);
        timer.performClick();
        // The first dialog choice sets a timer that fires within 15 minutes and 1 second of idle
        // time.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Cancel timer", text(R.id.btn_timer));
        AppHost.idle(15 * 60 * 1000 + 1000);
        assertFalse(main.getPlayer().getPlayWhenReady());
        assertNull(main.getTimerState());

        // Playback is resumed so the next check can show that a cancelled timer never pauses it.
        main.getPlayer().setPlayWhenReady(true);
        timer.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNotNull(main.getTimerState());
        // A click while a timer is set cancels it at once, with no dialog, and the timer state
        // goes back to null.
        timer.performClick();
        assertNull(main.getTimerState());
        // Sixteen minutes pass the point where the first choice would have fired, yet
        // playWhenReady stays true.
        AppHost.idle(16 * 60 * 1000);
        assertTrue(main.getPlayer().getPlayWhenReady());
    }

    @Test
    public void queueListsJumpsAndDownloads() {
        screen("PlayerFragment").findViewById(R.id.btn_queue).performClick();
        AppHost.idle(100);
        // The root view of PlaynowFragment is the RecyclerView itself, so the cast holds.
        RecyclerView queue = (RecyclerView) screen("PlaynowFragment");
        assertEquals(3, queue.getChildCount());
        assertEquals("Song 2", ((TextView) queue.getChildAt(2).findViewById(R.id.tv_title)).getText());
        // A click on row 2 makes index 2 the current track.
        queue.getChildAt(2).performClick();
        PlaybackTest.waitReady(main, 2);

        // A download needs the legacy storage mode and the write permission, or no "Download
        // Started" toast appears.
        AppHost.legacyMediaStore();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        queue.getChildAt(0).findViewById(R.id.iv_download).performClick();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        // The download runs off the main thread, so the test idles until the success toast shows.
        AppHost.idleUntil(() -> "File downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));

        // A downloaded file in the list has nothing to download.
        main.getSongLIst().set(1, new SongItem(Uri.parse("/storage/emulated/0/MP3 Downloader/a ~ b.mp3"),
                "local", "a", "b", "x", 0));
        // Adding the fragment again rebuilds the list from the changed song list.
        main.addFragmentKeepBackStack(new com.mirefen.music.mp3.downloader.fragment.PlaynowFragment());
        AppHost.idle(100);
        queue = (RecyclerView) screen("PlaynowFragment");
        // The row for the local file keeps its space but hides its download icon (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, queue.getChildAt(1).findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.VISIBLE, queue.getChildAt(0).findViewById(R.id.iv_download).getVisibility());
        // The local row, reused for an online song, can download again.
        RecyclerView.ViewHolder reused = queue.getChildViewHolder(queue.getChildAt(1));
        // Binding that holder to position 0 checks that each bind sets the icon again and does not
        // keep the state of the row it showed before.
        queue.getAdapter().bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.iv_download).getVisibility());
    }
}
