// Stand-in for PRDownloader's com.downloader API (the library is not served): one download. start()
// fetches the URL with OkHttp on a background thread into dirPath/fileName and reports start,
// progress and completion or error on the main thread. This stand-in offers no pause or cancel,
// so those listeners are accepted and never called.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id, unique in this process. */
    public int start(OnDownloadListener listener) {
        int id = PRDownloader.nextId();
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            File file = new File(dirPath, fileName);
            try {
                if (onStartOrResumeListener != null) {
                    main.post(onStartOrResumeListener::onStartOrResume);
                }
                fetch(file, main);
                main.post(listener::onDownloadComplete);
            } catch (IOException | RuntimeException e) {
                file.delete();
                main.post(() -> listener.onError(new Error(url + ": " + e)));
            }
        }, "PRDownloader-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /** Writes the body of a 2xx answer to the file; any other answer is an IOException. */
    private void fetch(File file, Handler main) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = PRDownloader.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (onProgressListener != null) {
                        Progress progress = new Progress(current, total);
                        main.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
        }
    }
}
