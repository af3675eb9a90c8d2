/*
 * Lazily creates three process-wide objects held in static fields: a StandaloneDatabaseProvider, a
 * SimpleCache in filesDir/downloads, and a DownloadManager built on both. Each getter is
 * synchronized on the class, so concurrent first calls still create one instance of each.
 * getDownloadManager pulls in the cache and the provider itself, so the getters can be called in
 * any order.
 */
package com.mirefen.music.mp3.downloader.service;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.mirefen.music.mp3.downloader.R;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The one download cache, read by playback and filled by downloads, and the download manager over
 * it. Both are made on first use.
 */
public class DownloadUtil {

    private static StandaloneDatabaseProvider databaseProvider;
    private static Cache cache;
    private static DownloadManager downloadManager;

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            File cacheDir = new File(context.getFilesDir(), "downloads");
            // Kept in a static field because SimpleCache locks its folder and a second instance on
            // the same folder throws. NoOpCacheEvictor removes nothing on its own, so the cache
            // only shrinks when entries are removed.
            cache = new SimpleCache(cacheDir, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return cache;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(context, context.getString(R.string.app_name)));
            downloadManager = new DownloadManager(
                    context,
                    getDatabaseProvider(context),
                    getCache(context),
                    dataSourceFactory,
                    Executors.newFixedThreadPool(2));
        }
        return downloadManager;
    }

    private static synchronized StandaloneDatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            // The application context is used so the static provider does not keep an Activity
            // alive.
            databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }
}
