/*
 * Checks downloading a TrackItem into the "MP3 Downloader" folder on external storage, the ways a
 * download can stop early or fail, and the Downloads tab listing, playing and deleting files found
 * there. Before each test, setUp grants storage write access, serves a config with ads off and
 * launches the main screen through AppHost. downloads() counts DownloadItem rows in the default
 * Realm, so a test can see whether a download was recorded. Files written straight into dir act as
 * earlier downloads, named "<title> ~ <artist>.mp3", which is how a TrackItem is matched to its
 * file.
 */
package com.mirefen.music.mp3.downloader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.DownloadItem;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 8 and 9: downloading a track and the Downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Launched in setUp; each test drives this one activity.
     */
    MainActivity main;
    /**
     * The folder downloads land in; tests that write files into it create it first with mkdirs.
     */
    File dir;

    @Before
    public void setUp() throws Exception {
        // Must be held before launching; downloadErrors later denies it to reach the permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        AppHost.serveConfig("{\"slug\":\"c\",\"app_ad\":false}");
        main = AppHost.launch();
        dir = new File(Environment.getExternalStorageDirectory(), "MP3 Downloader");
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    int downloads() {
        // Counts every DownloadItem row, so checks compare a count before and after a call rather
        // than expect a fixed total.
        return Realm.getDefaultInstance().where(DownloadItem.class).findAll().size();
    }

    @Test
    public void downloadsTrack() throws Exception {
        // Lets the MediaStore insert carrying _data be recorded instead of refused.
        AppHost.legacyMediaStore();
        // Three bytes are enough, since only the saved file's length is checked.
        String url = AppHost.serve("/t.mp3", new byte[]{1, 2, 3});
        main.downloadFile(new TrackItem("Ann", "m1", url, "Alb", "g", "AC/DC"));
        View status = main.findViewById(R.id.layout_download_status);
        // The status layout is visible as soon as downloadFile returns, before the transfer ends.
        assertEquals(View.VISIBLE, status.getVisibility());
        AppHost.idleUntil(() -> "File downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // It is hidden again once the success toast has shown.
        assertEquals(View.GONE, status.getVisibility());
        // The "/" in the title becomes "-" (HelperUtils.clearTitle turns "AC/DC" into "AC-DC"),
        // then " ~ " and the artist follow.
        File file = new File(dir, "AC-DC ~ Ann.mp3");
        assertEquals(3, file.length());
        // One finished download adds exactly one DownloadItem.
        assertEquals(1, downloads());
        ShadowContentResolver.InsertStatement insert =
                shadowOf(main.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues v = insert.getContentValues();
        // The MediaStore title keeps the original "AC/DC"; only the file name is cleaned.
        assertEquals("AC/DC", v.getAsString("title"));
        assertEquals("Alb", v.getAsString("album"));
        assertEquals("Ann", v.getAsString("artist"));
        // _data holds the file's absolute path, which is why the test switched to the plain media
        // resolver.
        assertEquals(file.getAbsolutePath(), v.getAsString("_data"));
    }

    @Test
    public void downloadErrors() throws Exception {
        dir.mkdirs();
        // An existing "Old ~ Bo.mp3" makes a download of title Old by Bo stop with a toast,
        // checked at once with no idle.
        Files.write(new File(dir, "Old ~ Bo.mp3").toPath(), new byte[1]);
        String url = AppHost.serve("/old.mp3", new byte[1]);
        main.downloadFile(new TrackItem("Bo", "m1", url, "", "", "Old"));
        assertEquals("File already downloaded", ShadowToast.getTextOfLatestToast());

        // A null body makes the server answer 404. The failure toast follows, and no file is left
        // under that name.
        main.downloadFile(new TrackItem("Bo", "m2", AppHost.serve("/gone.mp3", null), "", "", "Gone"));
        AppHost.idleUntil(() -> "Error. Failed to download".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(dir, "Gone ~ Bo.mp3").exists());

        // Baseline counts, so the invalid-URL case can show it adds neither a toast nor a Realm
        // row.
        int toasts = ShadowToast.shownToastCount(), stored = downloads();
        // A link that is not a URL adds no toast and no row, as checked straight after the call.
        main.downloadFile(new TrackItem("Bo", "m3", "not a url", "", "", "Bad"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(stored, downloads());

        // With write access denied, downloadFile shows the permission dialog instead, and adds no
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        main.downloadFile(new TrackItem("Bo", "m4", url, "", "", "New"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enable file permission", shadowOf(ask).getTitle());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Denied once before, so Android would show a rationale: OK still asks for the permission.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // OK on that dialog issues a permission request that must include WRITE_EXTERNAL_STORAGE.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void downloadsTabPlaysAndDeletes() throws Exception {
        dir.mkdirs();
        File file = new File(dir, "Rain ~ Blue.mp3");
        // A 64-byte file is enough for the tab, which splits the file name into title "Rain" and
        // artist "Blue".
        Files.write(file.toPath(), new byte[64]);
        main.findViewById(R.id.navigation_downloads).performClick();
        AppHost.idle(100);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The only file in dir gives the first and only row.
        View row = list.getChildAt(0);
        assertEquals("Rain", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Blue", ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());

        row.performClick();
        AppHost.idle(100);
        // Tapping the row plays the file by its absolute path, not by a content URI.
        assertEquals(file.getAbsolutePath(),
                main.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        // The delete icon asks first; only the positive button removes the file and empties the
        // adapter.
        row.findViewById(R.id.iv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete file", shadowOf(ask).getTitle());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
