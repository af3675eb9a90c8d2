package com.mirefen.music.mp3.downloader.model;

/**
 * A genre list in the Explore tabs: its asset file name, the title shown and its asset folder.
 */
public class ExploreItem {

    private final String title;
    private final String titleModified;
    private final String type;

    public ExploreItem(String title, String titleModified, String type) {
        this.title = title;
        this.titleModified = titleModified;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleModified() {
        return titleModified;
    }

    public String getType() {
        return type;
    }
}
