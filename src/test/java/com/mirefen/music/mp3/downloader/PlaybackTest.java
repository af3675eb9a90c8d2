/*
 * Checks four things: tapping a track row plays the whole list from that row, AudioPlayerService
 * chooses its starting list from history, else stored tracks, else bundled samples, MainActivity
 * shares the service's player and leaves it playing when destroyed, and AudioDownloadService fills
 * the download cache. Tracks are silent MP3s from AppHost's local server. Rows are built and bound
 * through a MediaItemAdapter outside any RecyclerView. Waits use AppHost.idleUntil because loading
 * goes on off Robolectric's fake main-looper clock.
 */
package com.mirefen.music.mp3.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.adapter.MediaItemAdapter;
import com.mirefen.music.mp3.downloader.model.TrackItem;
import com.mirefen.music.mp3.downloader.service.AudioDownloadService;
import com.mirefen.music.mp3.downloader.service.AudioPlayerService;
import com.mirefen.music.mp3.downloader.service.DownloadUtil;
import com.mirefen.music.mp3.downloader.service.Samples;
import com.mirefen.music.mp3.downloader.utils.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** Jobs 5 (play), 11 (the playback service on its own) and 12 (the download service). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** Three tracks served from this machine, as a genre list holds them. */
    static List<TrackItem> servedTracks() throws Exception {
        List<TrackItem> tracks = new ArrayList<>();
        // Each track gets its own served file, /t0.mp3 to /t2.mp3, with ids "id-0" to "id-2",
        // titles "Song i" and artists "Artist i".
        for (int i = 0; i < 3; i++) {
            tracks.add(new TrackItem("Artist " + i, "id-" + i, AppHost.serveMp3("t" + i), "", "Rock", "Song " + i));
        }
        return tracks;
    }

    /** Taps row position of a track list, as the genre detail shows it. */
    static void tapRow(MainActivity main, List<TrackItem> tracks, int position) {
        // A fresh adapter per tap, always over the same list, so repeated taps present identical
        // tracks.
        MediaItemAdapter adapter = new MediaItemAdapter(main, tracks, "file:///android_asset/image/community-rock-tile-sm.jpg");
        MediaItemAdapter.MyViewHolder row = adapter.createViewHolder(new FrameLayout(main), 0);
        // Binding at position wires the row's click to play the list starting from that position.
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
    }

    static void waitReady(MainActivity main, int window) {
        // Also checking the window index stops a READY state left from the earlier item from
        // ending the wait early.
        AppHost.idleUntil(() -> main.getPlayer().getPlaybackState() == Player.STATE_READY
                && main.getPlayer().getCurrentWindowIndex() == window);
    }

    @Test
    public void tappingRowPlaysListFromThatRow() throws Exception {
        // No slug and ads off.
        AppHost.serveConfig("{\"app_ad\":false}");
        MainActivity main = AppHost.launch();
        List<TrackItem> tracks = servedTracks();

        tapRow(main, tracks, 1);
        waitReady(main, 1);
        Player player = main.getPlayer();
        assertTrue(player.getPlayWhenReady());
        // All three items are loaded into the player, not only the tapped one.
        assertEquals(3, player.getMediaItemCount());
        // Lets the title view update after playback starts.
        AppHost.idle(100);
        assertEquals("Song 1 - Artist 1", ((TextView) main.findViewById(R.id.textViewSongTitle)).getText().toString());
        // The service's foreground notification shows the tapped track's title and artist.
        Notification notification = shadowOf(AppHost.service.get()).getLastForegroundNotification();
        assertEquals("Song 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Artist 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Each tap records one play in history.
        assertEquals(1, DBHelper.getHistoryItem("id-1").getPlayCount());

        // The same row again seeks in the same player and counts a second play.
        tapRow(main, tracks, 1);
        // A tap on the row already playing needs no wait for READY; only the count is checked.
        AppHost.idle(100);
        assertEquals(2, DBHelper.getHistoryItem("id-1").getPlayCount());
        // Another row of the same list seeks too.
        tapRow(main, tracks, 2);
        waitReady(main, 2);
        // The same Player instance is kept; no new player is built for the list.
        assertSame(player, main.getPlayer());
        assertEquals(1, DBHelper.getHistoryItem("id-2").getPlayCount());
    }

    @Test
    public void serviceRestoresHistoryElseTracksElseSamplesPaused() throws Exception {
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // With no history and no stored tracks, the service starts on Samples.
        assertEquals(Samples.SAMPLES[0].title, service.currentSongList().get(0).getTitle());
        // START_STICKY asks Android to recreate the service if it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        // Destroyed so the next build starts a fresh service.
        service.onDestroy();

        List<TrackItem> tracks = servedTracks();
        // Tracks stored in Realm become the next service's list, each item's description being its
        // artist.
        io.realm.Realm.getDefaultInstance().executeTransaction(r -> {
            for (TrackItem t : tracks) r.insertOrUpdate(t);
        });
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        assertEquals(3, service.currentSongList().size());
        assertEquals("Artist 0", service.currentSongList().get(0).getDescription());
        service.onDestroy();

        // One history entry outranks the stored tracks, so the list shrinks to that single track.
        DBHelper.incrementHistoryCountItemSong(tracks.get(2), "x", null);
        ServiceController<AudioPlayerService> controller = Robolectric.buildService(AudioPlayerService.class).create();
        Player player = controller.get().getPlayer();
        assertEquals(1, controller.get().currentSongList().size());
        assertEquals("Song 2", controller.get().currentSongList().get(0).getTitle());
        AppHost.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        // The restored list is prepared but paused.
        assertFalse(player.getPlayWhenReady());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is still posted while paused.
        AppHost.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        controller.destroy();
    }

    @Test
    public void mainActivityAttachesToTheServicePlayerAndLeavesItPlaying() throws Exception {
        AppHost.serveConfig("{\"app_ad\":false}");
        MainActivity main = AppHost.launch();
        // The activity uses the service's own Player object and song list.
        assertSame(AppHost.service.get().getPlayer(), main.getPlayer());
        assertEquals(AppHost.service.get().currentSongList(), main.getSongLIst());

        // A new list keeps the service started, and closing the activity leaves the player playing.
        tapRow(main, servedTracks(), 0);
        waitReady(main, 0);
        assertFalse(shadowOf(AppHost.service.get()).isStoppedBySelf());
        Player player = main.getPlayer();
        AppHost.main.destroy();
        // The player is still READY with playWhenReady set after the activity is gone.
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void downloadServiceFillsTheSharedCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host's network counts as validated internet, which downloads require.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        String url = AppHost.serveMp3("dl");
        // The id "dl" is the key state() looks up in the download index.
        DownloadRequest request = new DownloadRequest.Builder("dl", Uri.parse(url)).build();
        Intent intent = DownloadService.buildAddDownloadIntent(context, AudioDownloadService.class, request, false);
        ServiceController<AudioDownloadService> controller =
                Robolectric.buildService(AudioDownloadService.class, intent).create().startCommand(0, 1);
        DownloadManager manager = DownloadUtil.getDownloadManager(context);
        AppHost.idleUntil(() -> {
            List<Download> downloads = manager.getCurrentDownloads();
            // An empty current list alone also holds before the request is added, so the index
            // must also report COMPLETED.
            return downloads.isEmpty() && state(manager) == Download.STATE_COMPLETED;
        });
        // 417 × 768 = 320256 bytes is the whole body serveMp3 writes, so the file is cached in
        // full from offset 0.
        assertEquals(320256, DownloadUtil.getCache(context).getCachedBytes(url, 0, 320256));
        // The service ran in the foreground while downloading.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    private static int state(DownloadManager manager) {
        try {
            Download download = manager.getDownloadIndex().getDownload("dl");
            // -1 means the index has no entry for "dl" yet and matches no Download state; a failed
            // index read is rethrown unchecked so the wait lambda can call this.
            return download == null ? -1 : download.state;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
