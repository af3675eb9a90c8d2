// Stand-in for PRDownloader's com.downloader API (the library is not served): told on the main thread
// when a download completes or fails.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
