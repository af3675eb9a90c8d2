// Stand-in for PRDownloader's com.downloader API (the library is not served): a download listener.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
