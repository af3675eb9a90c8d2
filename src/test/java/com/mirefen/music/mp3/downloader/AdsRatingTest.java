/*
 * Drives the app under Robolectric to check at which main-screen starts the review prompt appears
 * and what each of its buttons does, and that with app_ad on the ad banner stays hidden until a
 * track plays. Each test serves a config from AppHost's local HTTP server and launches through
 * AppHost. Further MainActivity instances are then built, and shown() reads back whatever dialog
 * is left showing. tearDown stops the server, so the next test's first serve call creates and
 * starts a new one.
 */
package com.mirefen.music.mp3.downloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.TrackItem;
import com.mirefen.music.mp3.downloader.utils.Constants;
import com.mirefen.music.mp3.downloader.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Jobs 13 (rating) and 14 (ads on; the ads-off branch is in HistoryTest). */
@RunWith(RobolectricTestRunner.class)
public class AdsRatingTest {
    @Before
    public void setUp() {
        // Granted up front so the download in the ads test goes ahead instead of opening the
        // "Enable file permission" dialog that DownloadTest meets when the permission is denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clears the static server as well as stopping it, so a later serve call builds a fresh
        // server rather than reusing this one.
        AppHost.stop();
    }

    /** The alert dialog on screen, or null. */
    static AlertDialog shown() {
        // Runs 100 ms of fake main-looper time first, so a dialog posted during onCreate or by a
        // click is already showing.
        AppHost.idle(100);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be one a button already closed; the isShowing check turns that
        // case into null.
        return d != null && d.isShowing() ? d : null;
    }

    /** Another start of the main screen; asserts whether it asks for a review, and returns that dialog. */
    static AlertDialog start(boolean asks) {
        AppHost.idle(100);
        // setup() drives a new MainActivity through its lifecycle, and the assertions below count
        // each such build as one more start.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog d = shown();
        // Only a showing dialog titled "Rate this app" counts as the prompt, so any other dialog
        // makes asks=true fail and asks=false pass.
        assertEquals(asks, d != null && "Rate this app".equals(shadowOf(d).getTitle().toString()));
        return d;
    }

    @Test
    public void reviewDialogFromThirdStartUntilDeclinedOrRated() throws Exception {
        AppHost.serveConfig("{\"slug\":\"c\",\"app_ad\":false}");
        MainActivity main = AppHost.launch();
        // The launch is the first start and the next is the second; neither of them asks.
        assertNull(shown());
        start(false);
        // The third start asks. Later only puts the prompt off, so the fourth start asks again.
        start(true).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Later
        // No, thanks stops the prompt, as the start after it shows.
        start(true).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // No, thanks
        start(false);
        // Writing false to RATING_OPTIONS is enough for the next start to ask again, so declining
        // is kept in that flag.
        SharedPref.saveBol(Constants.RATING_OPTIONS, false); // undo, to try "Rate"
        start(true).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Rate
        AppHost.idle(100);
        // Rate opens a VIEW intent for this package's store page.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(),
                store.getDataString());
        // After Rate, later starts do not ask.
        start(false);

        // A second, separate dialog is opened by calling showRatingDialog directly, not by a
        // start.
        main.showRatingDialog();
        AlertDialog d = shown();
        assertEquals("Rating 5 Stars", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Don't show again
        assertNull(shown());
        // Once its neutral button is used, later calls show nothing.
        main.showRatingDialog();
        assertNull(shown());
    }

    @Test
    public void adsOnShowBannerOncePlayingAndSurviveDownload() throws Exception {
        // The download below writes a MediaStore entry with _data, which needs the plain resolver.
        AppHost.legacyMediaStore();
        AppHost.serveConfig("{\"slug\":\"c\",\"app_ad\":true}");
        MainActivity main = AppHost.launch();
        View banner = main.findViewById(R.id.adView), label = main.findViewById(R.id.ads);
        // With ads on, the banner still starts hidden.
        assertEquals(View.GONE, banner.getVisibility());

        // After a download the interstitial is requested (or the review dialog shown).
        TrackItem t = new TrackItem("Ann", "a1", AppHost.serveMp3("a"), "", "g", "Ad");
        main.downloadFile(t);
        // The transfer finishes outside the fake clock, so the wait polls until the success toast
        // appears.
        AppHost.idleUntil(() -> "File downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Playing a one-track list is what brings both the banner and its label into view.
        main.exoPlayerPlayPlaylist(Collections.singletonList(t), 0, null, null);
        AppHost.idle(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, label.getVisibility());
    }
}
