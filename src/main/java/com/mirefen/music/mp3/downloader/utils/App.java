/*
 * Sets up process-wide services when the application starts. It keeps the application context in a
 * static field for getContext, opens the default Realm database in a file named after the app name
 * string, and starts PRDownloader with its database enabled. getContext returns null if called
 * before onCreate runs.
 */
package com.mirefen.music.mp3.downloader.utils;

import android.app.Application;
import android.content.Context;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.mirefen.music.mp3.downloader.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {


        context = getApplicationContext();
        // connect to db
        Realm.init(this);
        // deleteRealmIfMigrationNeeded makes a schema change wipe the stored data instead of
        // migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(context.getResources().getString(R.string.app_name) + ".realm")
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        Realm realm = Realm.getDefaultInstance();

        // init downloader
        PRDownloaderConfig downloaderConfig = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), downloaderConfig);

        super.onCreate();
    }

    public static synchronized Context getContext() {
        return context;
    }

}
