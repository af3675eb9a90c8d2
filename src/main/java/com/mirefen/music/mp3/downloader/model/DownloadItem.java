package com.mirefen.music.mp3.downloader.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A started download, keyed by the downloader's id, with the track it saves.
 */
public class DownloadItem extends RealmObject {

    @PrimaryKey
    private int downloadId;
    private TrackItem trackItem;

    public DownloadItem() {
    }

    public DownloadItem(TrackItem trackItem, int downloadId) {
        this.trackItem = trackItem;
        this.downloadId = downloadId;
    }
}
