/*
 * Holds the fixed data of a queue entry in public final fields, with getters alongside. equals and
 * hashCode both read only uri, which keeps them consistent for hash-based collections. Two items
 * with the same uri but different titles or ids therefore count as the same entry.
 */
package com.mirefen.music.mp3.downloader.model;

import android.net.Uri;

import java.util.Objects;

/**
 * One entry of the player's queue. Two items are equal when their uri is, so two playlists of the
 * same tracks compare equal.
 */
public class SongItem {

    public final Uri uri;
    public final String mediaId;
    public final String title;
    public final String description;
    public final String thumbnail;
    /**
     * An int resource id here, unlike History.bitmapResource, which is a String.
     */
    public final int bitmapResource;

    public SongItem(Uri uri, String mediaId, String title, String description, String thumbnail, int bitmapResource) {
        this.uri = uri;
        this.mediaId = mediaId;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.bitmapResource = bitmapResource;
    }

    public Uri getUri() {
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

    public String getThumbnail() {
        return thumbnail;
    }

    public int getBitmapResource() {
        return bitmapResource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SongItem)) {
            return false;
        }
        // Objects.equals treats two null uris as equal, so all items without a uri match each
        // other.
        return Objects.equals(uri, ((SongItem) o).uri);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null uri, in line with the null case in equals.
        return Objects.hashCode(uri);
    }
}
