// Stand-in for PRDownloader's com.downloader API (the library is not served): the entry point. Each
// download really fetches its URL with OkHttp on a background thread (see DownloadRequest).
package com.downloader;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static OkHttpClient client;

    private PRDownloader() {
    }

    /** Nothing to set up: the HTTP client is made on first use. */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static int nextId() {
        return NEXT_ID.getAndIncrement();
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
