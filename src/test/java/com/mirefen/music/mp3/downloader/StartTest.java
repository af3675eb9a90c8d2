/*
 * Launches the app with a config that holds a slug and one ad item. It then checks through
 * DBHelper that the config was stored and that the bottom navigation is shown. Finally it draws
 * the whole window into a PNG under target/; NATIVE graphics mode makes the drawing produce real
 * pixels.
 */
package com.mirefen.music.mp3.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.api.ConfApp;
import com.mirefen.music.mp3.downloader.utils.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: from SplashscreenActivity to MainActivity, with a picture of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void startsAndShowsMainScreen() throws Exception {
        AppHost.serveConfig("{\"slug\":\"conf\",\"app_ad\":false,"
                + "\"adsItems\":[{\"id\":\"a1\",\"text\":\"Ad\",\"url\":\"u\",\"image\":\"i\"}]}");
        MainActivity main = AppHost.launch();

        ConfApp conf = DBHelper.getConfApp();
        assertEquals("conf", conf.getSlug());
        assertEquals("a1", conf.getAdsitems().get(0).getId());
        assertTrue(main.findViewById(R.id.nav_view).isShown());

        View root = main.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
