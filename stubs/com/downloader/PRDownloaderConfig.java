// Stand-in for PRDownloader's com.downloader API (the library is not served): its settings. This
// stand-in keeps no resume database, so setDatabaseEnabled has no effect.
package com.downloader;

public class PRDownloaderConfig {

    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
