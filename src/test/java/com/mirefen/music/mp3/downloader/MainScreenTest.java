/*
 * Checks main-screen tab navigation, the Explore tabs and their genre lists, a genre's track list,
 * and HelperUtils together with the search API called against the local server. Each UI test
 * launches with a config that only sets slug, then reads the fragment in R.id.content through
 * shown(). rows() collects one text per laid-out row. colour() and tile() compare a displayed
 * thumbnail's centre pixel with a pixel of the bundled asset. Native graphics mode gives real
 * decoded pixels, and the h1000dp screen leaves room for every row.
 */
package com.mirefen.music.mp3.downloader;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.api.RetrofitArrayAPI;
import com.mirefen.music.mp3.downloader.api.SearchResponse;
import com.mirefen.music.mp3.downloader.fragment.*;
import com.mirefen.music.mp3.downloader.fragment.explore.FmaFragment;
import com.mirefen.music.mp3.downloader.fragment.explore.JmdFragment;
import com.mirefen.music.mp3.downloader.utils.App;
import com.mirefen.music.mp3.downloader.utils.Constants;
import com.mirefen.music.mp3.downloader.utils.HelperUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Main screen (job 2), Explore (3), genre detail (4), helpers and the search API (16). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class MainScreenTest {
    /**
     * Set by launch(); the helpers below read it, so launch() must run first.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        AppHost.stop();
    }

    private MainActivity launch() throws Exception {
        // The config carries only slug, with no app_ad key.
        AppHost.serveConfig("{\"slug\":\"conf\"}");
        return main = AppHost.launch();
    }

    private Fragment shown() {
        // The bottom tabs swap the fragment in this container, so it tells which tab is open.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void tap(View v) {
        v.performClick();
        // 500 ms of fake time lets the fragment transaction started by the click commit.
        AppHost.idle(500);
    }

    /** The child fragment of Explore of that class. */
    private View page(Class<?> c) {
        // Explore keeps its pages in its child fragment manager. The first page of class c wins,
        // and an AssertionError naming c is thrown when none matches.
        for (Fragment f : shown().getChildFragmentManager().getFragments())
            if (c.isInstance(f)) return f.getView();
        throw new AssertionError(c);
    }

    /** The texts of the view id in each row; null where it is hidden. */
    private List<String> rows(View root, int id) {
        // Only rows that are laid out count, via getChildCount.
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // isShown is false when the view or any parent is hidden, so a hidden album yields
            // null in the list.
            out.add(t.isShown() ? t.getText().toString() : null);
        }
        return out;
    }

    /** The colour in the middle of the image once it has loaded. */
    private int colour(View root, int id) {
        ImageView v = root.findViewById(id);
        // Waits on both clocks until the image view has been given a drawable.
        AppHost.idleUntil(() -> v.getDrawable() != null);
        // Assumes the loaded drawable is a BitmapDrawable; any other kind fails the cast.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // The centre pixel; for a 64×64 bitmap that is (32, 32).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private int tile(String name) throws Exception {
        // Pixel (32, 32) of the bundled tile, compared with the centre of the shown image.
        return BitmapFactory.decodeStream(main.getAssets().open("image/community-" + name + "-tile-sm.jpg"))
                .getPixel(32, 32);
    }

    @Test
    public void bottomNavigationOpensTabsAndBackMovesTaskBack() throws Exception {
        launch();
        // The song title bar is on screen from the start.
        assertTrue(main.findViewById(R.id.textViewSongTitle).isShown());
        assertTrue(shown() instanceof ExploreFragment);
        tap(main.findViewById(R.id.navigation_downloads));
        assertTrue(shown() instanceof LibraryFragment);
        tap(main.findViewById(R.id.navigation_history));
        assertTrue(shown() instanceof HistoryFragment);
        tap(main.findViewById(R.id.navigation_explore));
        assertTrue(shown() instanceof ExploreFragment);
        main.onBackPressed();
        AppHost.idle(500);
        // Back on Explore neither finishes the activity nor changes the shown fragment.
        assertFalse(main.isFinishing());
        assertTrue(shown() instanceof ExploreFragment);
    }

    @Test
    public void exploreTabsListGenresWithTiles() throws Exception {
        launch();
        TabLayout tabs = shown().getView().findViewById(R.id.tabLayout);
        assertEquals("JMD", tabs.getTabAt(0).getText());
        View jmd = page(JmdFragment.class);
        // JMD lists its two genres in this order.
        assertEquals(Arrays.asList("Hip hop RnB", "Lounge"), rows(jmd, R.id.tv_title));
        // The second row's thumbnail matches the lounge tile.
        assertEquals(tile("lounge"), colour(((RecyclerView) jmd.findViewById(R.id.recyclerView)).getChildAt(1), R.id.iv_thumbnail));
        // The second tab is FMA, with three genres.
        tap(tabs.getTabAt(1).view);
        assertEquals("FMA", tabs.getTabAt(1).getText());
        View fma = page(FmaFragment.class);
        assertEquals(Arrays.asList("Electronic", "Folk", "Rock"), rows(fma, R.id.tv_title));
        assertEquals(tile("rock"), colour(((RecyclerView) fma.findViewById(R.id.recyclerView)).getChildAt(2), R.id.iv_thumbnail));
    }

    @Test
    public void genreOpensItsTracksAndBackReturns() throws Exception {
        launch();
        RecyclerView list = page(JmdFragment.class).findViewById(R.id.recyclerView);
        // Tapping the first genre replaces Explore with its detail view.
        tap(list.getChildAt(0));
        View detail = shown().getView();
        assertEquals("Hip hop RnB", ((TextView) detail.findViewById(R.id.tv_genre)).getText().toString());
        assertEquals(Arrays.asList("Corner Light", "Slow Motion", "Velvet Nights"), rows(detail, R.id.tv_title));
        assertEquals(Arrays.asList("Dela Moss", "Kay Verano", "Dela Moss"), rows(detail, R.id.tv_artist));
        // The second track has no album, so its tv_album is hidden and reads as null.
        assertEquals(Arrays.asList("City Blocks", null, "City Blocks"), rows(detail, R.id.tv_album));
        // A row that hid its album shows it again when it is reused for a track with one.
        RecyclerView tracks = detail.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder reused = tracks.getChildViewHolder(tracks.getChildAt(1));
        tracks.getAdapter().bindViewHolder(reused, 0);
        assertTrue(reused.itemView.findViewById(R.id.tv_album).isShown());
        // The detail header shows the same genre's tile.
        assertEquals(tile("hip-hop-rnb"), colour(detail, R.id.iv_genre));
        main.onBackPressed();
        AppHost.idle(500);
        assertTrue(shown() instanceof ExploreFragment);
        // Back returns to Explore with both JMD rows rebuilt.
        assertEquals(2, rows(page(JmdFragment.class), R.id.tv_title).size());
    }

    @Test
    public void helpersAndSearchApi() throws Exception {
        // Pairs each SEARCH_BASE value with the URL expected for "a & b+". YouTube form-encodes
        // the query (space as "+", & as %26, + as %2B), soundcloud and jamendo use %20 for spaces,
        // and any other value gives an empty string.
        String[][] bases = {{"YouTube", Constants.YTB_URL + "a+%26+b%2B"}, {"soundcloud", Constants.SC_URL + "a%20%26%20b%2B"},
                {"jamendo", Constants.JM_URL + "a%20%26%20b%2B"}, {"other", ""}};
        for (String[] b : bases) {
            // commit() writes synchronously, so getSearchUrl sees the new value on the next line.
            PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                    .putString(Constants.SEARCH_BASE, b[0]).commit();
            assertEquals(b[1], HelperUtils.getSearchUrl("a & b+"));
        }
        // The query string is dropped, leaving only the last path segment.
        assertEquals("a.mp3", HelperUtils.getFileNameFromUrl("http://h/x/a.mp3?dl=1"));
        assertEquals("a.mp3", HelperUtils.getFileNameFromUrl("http://h/x/a.mp3"));
        assertTrue(HelperUtils.isValidUrl("http://h/a.mp3"));
        assertFalse(HelperUtils.isValidUrl("no url"));
        assertEquals("AC-DC", HelperUtils.clearTitle("AC/DC"));
        // Genre JSON asset paths come back JMD first, then FMA, each in this order.
        assertEquals(Arrays.asList("jmd/hip-hop-rnb.json", "jmd/lounge.json", "fma/electronic.json",
                "fma/folk.json", "fma/rock.json"), HelperUtils.getDataFromJSON(App.getContext()));

        // The second result has no artist, so only the fields present are checked for it.
        String url = AppHost.serve("/api/search", ("[{\"mediaId\":\"s1\",\"track\":\"T\",\"artist\":\"A\"},"
                + "{\"mediaId\":\"s2\",\"track\":\"U\"}]").getBytes());
        SearchResponse r = new Retrofit.Builder().baseUrl(url.replace("api/search", ""))
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(RetrofitArrayAPI.class).getSearchFile("x").execute().body();
        assertEquals(2, r.size());
        assertEquals("A", r.get(0).getArtist());
        assertEquals("U", r.get(1).getTrack());
    }
}
