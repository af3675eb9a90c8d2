/*
 * Realm-persisted ad entry that Gson also fills from JSON, mapping the keys id, text, url and
 * image onto fields. The id is the Realm primary key, so it must be unique among stored entries.
 */
package com.mirefen.music.mp3.downloader.api;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AdsItem extends RealmObject {
    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    @SerializedName("url")
    private String url;

    @SerializedName("image")
    private String image;

    /**
     * Realm needs this no-argument constructor to create managed instances.
     */
    public AdsItem() {
    }

    public AdsItem(String id, String text, String url, String image) {
        this.id = id;
        this.text = text;
        this.url = url;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
