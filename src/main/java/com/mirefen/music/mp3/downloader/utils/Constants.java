package com.mirefen.music.mp3.downloader.utils;

public class Constants {
    public static final String RATING_OPTIONS = "rating_options";
    public static final String DONT_SHOW_DIALOG_RATING = "rating_dialog";
    public static final String IS_JSON_INSERTED_TO_DB = "is_json_inserted_to_db";
    public static final String ADS_COUNTER_TO_SHOW_INTERSIAL = "ads_counter_intersial_to_show_intersial";
    public static final String ADS_COUNTER_TO_SHOW_BANNER = "ads_counter_intersial_to_show_banner";
    public static final String SEARCH_BASE = "search_base";
    /**
     * SEARCH_BASE values, compared case-insensitively in getSearchUrl.
     */
    public static final String YT = "youtube";
    public static final String SC = "soundcloud";
    public static final String JM = "jamendo";
    public static final String ABSOLUTE_PATH = "absolute_path";
    public static final String WEBVIEW_USER_AGENT = "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Mobile Safari/537.36";
    /**
     * getSearchUrl appends the percent-encoded query, with spaces as '+' for YouTube and '%20' for
     * the other two.
     */
    public static final String YTB_URL = "https://m.youtube.com/results?search_query=";
    public static final String SC_URL = "https://m.soundcloud.com/search?q=";
    public static final String JM_URL = "https://www.jamendo.com/search/tracks?q=";
    public static final Integer ADS_COUNTER_TIMES_BANNER = 6;
    public static final Integer ADS_COUNTER_TIMES_INTERSIAL = 8;
    public static final String PLAYER_OPTIONS_SHUFFLE = "player_options_shuffle";
    public static final String PLAYER_OPTIONS_REPEAT = "player_options_repeat";

    /**
     * Base URLs end with '/', so relative paths can be appended to them. The config server's is
     * not final, so a run can point it at a server on this machine.
     */
    public static String BASE_URL_DB = "https://www.dropbox.com/";
    public static final String BASE_URL_FILE ="https://files-api.example/";

    public static final String AUTO_DOWNLOAD = "auto_download";

    /**
     * Realm field names used in DBHelper queries and sorts; they must match the History and
     * TrackItem field names exactly.
     */
    public static final String QUERY_MEDIA_ID = "mediaId";
    public static final String QUERY_HISTORY_PLAY_COUNT = "playCount";
    public static final String QUERY_HISTORY_RECENTLY_PLAYERD = "recentlyPlayedTimestamp";

}
