/*
 * Tests of the stored data. They check that the splash import loads every bundled asset track
 * exactly once, even after a second import and a reopening of the store from its file. They check
 * that startup goes on with ads hidden when the config server is unreachable or returns an error.
 * They also check the DBHelper searches, play history and row limits against rows written through
 * the store helper.
 */
package com.mirefen.music.mp3.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.activity.SplashscreenActivity;
import com.mirefen.music.mp3.downloader.model.History;
import com.mirefen.music.mp3.downloader.model.TrackItem;
import com.mirefen.music.mp3.downloader.utils.App;
import com.mirefen.music.mp3.downloader.utils.Constants;
import com.mirefen.music.mp3.downloader.utils.DBHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The store: the splash's import (job 1) and the DBHelper queries (job 15). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void importsAllAssetTracksOnceAndKeepsThem() throws Exception {
        Context c = App.getContext();
        // Sums the array lengths of every JSON file under the fma and jmd assets; "\\A" makes the
        // Scanner read each whole file as one token.
        int count = 0;
        for (String dir : new String[]{"fma", "jmd"})
            for (String f : c.getAssets().list(dir))
                count += new JSONArray(new Scanner(c.getAssets().open(dir + "/" + f)).useDelimiter("\\A").next()).length();
        AppHost.serveConfig("{\"slug\":\"conf\"}");
        AppHost.launch();
        assertEquals(count, DBHelper.getInitialContentModel().size());

        // A second splash run imports again. Reaching the next activity with the progress bar GONE
        // shows the import is finished.
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        AppHost.idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null);
        assertEquals(View.GONE, splash.findViewById(R.id.pb_loading).getVisibility());
        // A new default configuration drops the open store, so the next query reads the app's
        // realm file again. The unchanged count proves the rows were saved and not duplicated.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name(c.getString(R.string.app_name) + ".realm").build());
        assertEquals(count, DBHelper.getInitialContentModel().size());
    }

    @Test
    public void startsWithAdsHiddenWithoutConfigServer() throws Exception {
        // Port 0 gets a free port that is closed again at once, so BASE_URL_DB points at a port
        // where nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            Constants.BASE_URL_DB = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        MainActivity main = AppHost.launch();
        assertNull(DBHelper.getConfApp());
        assertEquals(View.GONE, main.findViewById(R.id.ads).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        // A config server that answers with an error status: startup goes on the same way.
        AppHost.serveConfig(null);
        main = AppHost.launch();
        assertNull(DBHelper.getConfApp());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    /**
     * Stores all given rows in one transaction; a row whose primary key is already stored replaces
     * the old row.
     */
    private static void store(RealmObject... rows) {
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (RealmObject o : rows) r.insertOrUpdate(o);
        });
    }

    /**
     * The arguments go to TrackItem in the order artist, id, URL, album, genre, name; the URL is
     * made from the id.
     */
    private static TrackItem track(String id, String name, String artist, String album, String genre) {
        return new TrackItem(artist, id, "http://h/" + id, album, genre, name);
    }

    /**
     * getTrack returns the name passed last to track(), so the lists compare names.
     */
    private static List<String> names(List<TrackItem> items) {
        List<String> out = new ArrayList<>();
        for (TrackItem t : items) out.add(t.getTrack());
        return out;
    }

    @Test
    public void queriesGiveTheRightRows() {
        store(track("1", "Zebra", "ROCKY", "a", "pop"), track("2", "bedrock", "x", "a", "pop"),
                track("3", "Apple", "x", "Rock Hits", "pop"), track("4", "Mango", "x", "b", "rOck"),
                track("5", "Other", "x", "b", "jazz"));
        // "rock" matches without regard to case in any of the four fields: Zebra by artist ROCKY,
        // bedrock by name, Apple by album, Mango by genre rOck; the jazz row is left out. The
        // order sorts names ignoring case, because a case-sensitive sort would put bedrock after
        // Zebra.
        assertEquals(Arrays.asList("Apple", "bedrock", "Mango", "Zebra"), names(DBHelper.getSearchResults("rock")));
        assertEquals(5, DBHelper.getInitialContentModel().size());

        TrackItem a = track("a", "Blue Sky", "Ann", "", "");
        // The first play of a track makes a history row with count 1, and a later play of the same
        // id raises it to 2.
        DBHelper.incrementHistoryCountItemSong(a, "x", null);
        assertEquals(1, DBHelper.getHistoryItem("a").getPlayCount());
        DBHelper.incrementHistoryCountItemSong(track("b", "Red", "BLUE band", "", ""), "x", null);
        DBHelper.incrementHistoryCountItemSong(a, "x", null);
        History h = DBHelper.getHistoryItem("a");
        assertEquals(2, h.getPlayCount());
        assertEquals("Blue Sky", h.getTitle());
        // With counts 2 for "a" and 1 for "b", the most played entry is "a".
        assertEquals("a", DBHelper.getMostPlayedHistory().getMediaId());
        DBHelper.incrementHistoryCountItemSong(track("412", "Far", "x", "", ""), "x", null);
        // The lookup matches the whole id, so "12" does not find "412".
        assertNull(DBHelper.getHistoryItem("12"));
        List<String> titles = new ArrayList<>();
        // "blue" matches the title "Blue Sky" and the artist "BLUE band" of "Red" without regard
        // to case.
        for (History x : DBHelper.getSearchResultsHistory("blue")) titles.add(x.getTitle());
        assertEquals(Arrays.asList("Blue Sky", "Red"), titles);

        for (int i = 0; i < 60; i++) store(track("n" + i, "t" + i, "", "", ""));
        // After 60 more rows, 65 are stored; getAllItems returns only 50 of them, and the full
        // content query returns all 65.
        assertEquals(50, DBHelper.getAllItems().size());
        assertEquals(65, DBHelper.getInitialContentModel().size());
    }
}
