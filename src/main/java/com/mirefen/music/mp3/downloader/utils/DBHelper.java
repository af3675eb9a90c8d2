/*
 * Static helpers over the default Realm database. Each method opens its own instance, runs its
 * query or write transaction, and closes the instance in a finally block. Play history is kept per
 * mediaId: incrementHistoryCountItemSong either raises an existing History row's count and
 * timestamp or inserts a new row. The search and listing methods copy matched objects into a new,
 * unmanaged RealmList before returning.
 */
package com.mirefen.music.mp3.downloader.utils;

import com.mirefen.music.mp3.downloader.api.ConfApp;
import com.mirefen.music.mp3.downloader.model.DownloadItem;
import com.mirefen.music.mp3.downloader.model.History;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHelper {

    /**
     * When historyModel is given, that object is updated directly and track is not read. Otherwise
     * the History row is looked up by the track's mediaId.
     */
    public static void incrementHistoryCountItemSong(TrackItem track, String historyDes, History historyModel) {
        // One Date is taken before branching, so the stored recently-played time is the moment of
        // the call, whichever path runs.
        final Date date = new Date();
        Realm bgRealm = null;

        try {
            bgRealm = Realm.getDefaultInstance();
            if(historyModel==null) {
                History h = bgRealm.where(History.class)
                        .equalTo(Constants.QUERY_MEDIA_ID, track.getMediaId())
                        .findFirst();
                if (h!=null) {
                    bgRealm.executeTransaction(r -> {
                        // Example: a row with playCount 3 is saved with 4 and the current date.
                        int playCount = h.getPlayCount() + 1;
                        h.setPlayCount(playCount);
                        h.setRecentlyPlayedTimestamp(date);
                        r.insertOrUpdate(h);
                    });
                }else{
                    // A new row is built from the track's download link, mediaId, title and artist
                    // plus the given description. Its starting play count comes from the History
                    // constructor.
                    History   item = new History(track.getDownloadLink(),
                            track.getMediaId(),
                            track.getTrack(),
                            track.getArtist(),
                            historyDes);
                    bgRealm.executeTransaction(r -> {
                        r.insertOrUpdate(item);
                    });
                }
            }else{
                bgRealm.executeTransaction(r -> {
                    int playCount = historyModel.getPlayCount() + 1;
                    historyModel.setPlayCount(playCount);
                    historyModel.setRecentlyPlayedTimestamp(date);
                    r.insertOrUpdate(historyModel);
                });

            }

        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
    }
    /**
     * Writes the item in one transaction. insertOrUpdate replaces a row with the same primary key,
     * when DownloadItem declares one, instead of adding a second row.
     */
    public static void insertDownload(DownloadItem downloadItem){
        Realm bgRealm = null;

        try {
            bgRealm = Realm.getDefaultInstance();

            bgRealm.executeTransaction(r -> {
                r.insertOrUpdate(downloadItem);
            });

        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
    }
    /**
     * Returns every history row, most recently played first. It returns null instead of an empty
     * result when there are none, so callers must check for null.
     */
    public static RealmResults<History> getHistoryList() {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();
            RealmResults<History> h;
            h = bgRealm
                    .where(History.class)
                    .findAll()
                    .sort(Constants.QUERY_HISTORY_RECENTLY_PLAYERD, Sort.DESCENDING);
            if(h.size()!=0){
                return h;
            }
        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
        return null;
    }

    /**
     * Sorts all rows by play count, highest first, and takes the first. With no history rows,
     * get(0) throws instead of returning null.
     */
    public static History getMostPlayedHistory() {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();
            RealmResults<History> h;
            h = bgRealm.where(History.class).findAll().sort(Constants.QUERY_HISTORY_PLAY_COUNT, Sort.DESCENDING);

            return h.get(0);
        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
    }
    /**
     * Returns the first ConfApp row, or null when the table is empty.
     */
    public static ConfApp getConfApp() {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();

            ConfApp h;
            h = bgRealm.where(ConfApp.class).findFirst();
            if(h!=null){
                return h;
            }
        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
        return null;
    }
    /**
     * Matches query as a case-insensitive substring of track, artist, album or genre, ordered by
     * track name A to Z. Example: "rock" matches a title "Rocket" as well as a genre "Rock".
     */
    public static RealmList<TrackItem> getSearchResults(String query) {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();

            RealmResults<TrackItem> itemRealmResults;

            itemRealmResults = bgRealm.where(TrackItem.class)
                    .contains("track", query, Case.INSENSITIVE)
                    .or()
                    .contains("artist", query, Case.INSENSITIVE)
                    .or()
                    .contains("album", query, Case.INSENSITIVE)
                    .or()
                    .contains("genre", query, Case.INSENSITIVE)
                    .findAll()
                    .sort("track", Sort.ASCENDING);

            // The matches are copied into a list, and the RealmList built below holds those
            // objects. The caller gets a fixed list instead of the live query result.
            List<TrackItem> tracks = new ArrayList<TrackItem>();
            tracks.addAll(itemRealmResults.subList(0, itemRealmResults.size()));

            RealmList<TrackItem> result = new RealmList<TrackItem>();
            result.addAll(tracks);
            return result;

        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
    }
    /**
     * Case-insensitive substring match on a history row's title or description, sorted by title A
     * to Z.
     */
    public static RealmList<History> getSearchResultsHistory(String query) {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();

            RealmResults<History> itemRealmResults;

            itemRealmResults = bgRealm.where(History.class)
                    .contains("title", query, Case.INSENSITIVE)
                    .or()
                    .contains("description", query, Case.INSENSITIVE)
                    .findAll()
                    .sort("title", Sort.ASCENDING);

            List<History> tracks = new ArrayList<History>();
            tracks.addAll(itemRealmResults.subList(0, itemRealmResults.size()));

            RealmList<History> result = new RealmList<History>();
            result.addAll(tracks);
            return result;

        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
    }
    /**
     * Caps the list at the first 50 track rows in stored order, unsorted. getInitialContentModel
     * returns every row.
     */
    public static RealmList<TrackItem> getAllItems() {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();
            RealmResults<TrackItem> itemRealmResults;
            itemRealmResults = bgRealm.where(TrackItem.class).limit(50).findAll();
            List<TrackItem> tracks = new ArrayList<>();
            tracks.addAll(itemRealmResults.subList(0, itemRealmResults.size()));
            RealmList<TrackItem> result = new RealmList<>();
            result.addAll(tracks);
            return result;

        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
    }
    /**
     * Exact mediaId lookup. Returns null when no track has that id.
     */
    public static TrackItem getTrackItem(String mediaId) {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();
            TrackItem track = bgRealm
                    .where(TrackItem.class)
                    .equalTo(Constants.QUERY_MEDIA_ID, mediaId)
                    .findFirst();
            if (track != null) {
                return track;
            }
        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
        return null;
    }

    public static History getHistoryItem(String mediaId) {
        Realm bgRealm = null;
        try {
            bgRealm = Realm.getDefaultInstance();
            // Exact mediaId match, so "12" does not match a row with mediaId "412".
            History history = bgRealm.where(History.class)
                    .equalTo(Constants.QUERY_MEDIA_ID, mediaId)
                    .findFirst();
            if (history!=null) {
                return history;
            }
        } finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }
        return null;
    }
    /**
     * Returns every stored track, in stored order and unsorted, copied into a new RealmList.
     */
    public static RealmList<TrackItem> getInitialContentModel() {
        Realm bgRealm=null;
        try{
            bgRealm = Realm.getDefaultInstance();
            RealmResults<TrackItem> itemRealmResults;
            itemRealmResults = bgRealm.where(TrackItem.class).findAll();
            List<TrackItem> tracks = new ArrayList<>();
            tracks.addAll(itemRealmResults.subList(0, itemRealmResults.size()));
            RealmList<TrackItem> result = new RealmList<>();
            result.addAll(tracks);
            return result;
        }finally {
            if (bgRealm != null) {
                bgRealm.close();
            }
        }

    }
}
