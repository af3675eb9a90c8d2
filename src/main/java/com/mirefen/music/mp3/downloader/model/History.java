package com.mirefen.music.mp3.downloader.model;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A played track, one row per mediaId, with how often and when it was last played.
 */
public class History extends RealmObject {

    private String uri;
    @PrimaryKey
    private String mediaId;
    private String title;
    private String description;
    private String bitmapResource;
    private int playCount;
    private Date recentlyPlayedTimestamp;

    public History() {
    }

    /**
     * A new History is a first play: it counts one and is the newest.
     */
    public History(String uri, String mediaId, String title, String description, String bitmapResource) {
        this.uri = uri;
        this.mediaId = mediaId;
        this.title = title;
        this.description = description;
        this.bitmapResource = bitmapResource;
        this.playCount = 1;
        this.recentlyPlayedTimestamp = new Date();
    }

    public String getUri() {
        return uri;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBitmapResource() {
        return bitmapResource;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setRecentlyPlayedTimestamp(Date recentlyPlayedTimestamp) {
        this.recentlyPlayedTimestamp = recentlyPlayedTimestamp;
    }
}
