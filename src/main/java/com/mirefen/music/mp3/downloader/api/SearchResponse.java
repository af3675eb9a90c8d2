package com.mirefen.music.mp3.downloader.api;

import com.mirefen.music.mp3.downloader.model.TrackItem;

import java.util.ArrayList;

/**
 * The search answers with tracks in the same JSON form as the bundled lists: a JSON array that
 * Gson reads into this list.
 */
public class SearchResponse extends ArrayList<TrackItem> {
}
