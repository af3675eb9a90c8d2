package com.mirefen.music.mp3.downloader.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A track of the bundled lists, stored in Realm. The field names are the JSON keys and the names
 * used in queries.
 */
public class TrackItem extends RealmObject {

    @PrimaryKey
    private String mediaId;
    private String track;
    private String artist;
    private String album;
    private String genre;
    private String downloadLink;

    public TrackItem() {
    }

    public TrackItem(String artist, String mediaId, String downloadLink, String album, String genre, String track) {
        this.artist = artist;
        this.mediaId = mediaId;
        this.downloadLink = downloadLink;
        this.album = album;
        this.genre = genre;
        this.track = track;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTrack() {
        return track;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getGenre() {
        return genre;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
