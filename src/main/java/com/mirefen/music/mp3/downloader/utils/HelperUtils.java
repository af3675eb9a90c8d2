/*
 * String and asset helpers for the music catalogue. It checks URLs and extracts file names, builds
 * a search URL chosen by the SEARCH_BASE preference, and loads track lists from JSON files bundled
 * under the jmd and fma asset folders. getDataFromJSON lists those files as folder-relative paths,
 * loadJSONFromAsset reads one file as UTF-8 text, and getMediaItemFromAsset parses it into
 * TrackItem objects. The explore helpers turn the same file names into display titles and image
 * asset paths. The asset and JSON helpers print any failure they catch and return null.
 */
package com.mirefen.music.mp3.downloader.utils;

import android.content.Context;
import android.net.Uri;

import com.mirefen.music.mp3.downloader.model.ExploreItem;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperUtils {

    /**
     * Both URL parsing and toURI must succeed. A string with no scheme fails in the URL
     * constructor, and one containing a space fails in toURI.
     */
    public static boolean isValidUrl(String url) {
        try {
            new URL(url).toURI();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    public static String getFileNameFromUrl(String url) {
        String lastWord = url.substring(url.lastIndexOf('/') + 1, url.length());
        int queryStart = lastWord.lastIndexOf('?');
        // no query string: the last path segment is the file name
        if (queryStart < 0) {
            return lastWord;
        }
        return lastWord.substring(0, queryStart);
    }
    /**
     * An empty string comes back when the preference matches none of the three sources. The query
     * is percent-encoded, with spaces as '+' for YouTube.
     */
    public static String getSearchUrl(String query) {
        // The preference is read again for each comparison, and the match ignores case. Example:
        // with YouTube selected, "daft punk" is encoded to "daft%20punk" and sent as "daft+punk".
        if (SharedPref.getString(Constants.SEARCH_BASE).equalsIgnoreCase(Constants.YT)) {
            return Constants.YTB_URL + Uri.encode(query).replace("%20", "+");
        } else if (SharedPref.getString(Constants.SEARCH_BASE).equalsIgnoreCase(Constants.SC)) {
            return Constants.SC_URL + Uri.encode(query);
        } else if (SharedPref.getString(Constants.SEARCH_BASE).equalsIgnoreCase(Constants.JM)) {
            return Constants.JM_URL + Uri.encode(query);
        } else {
            return "";
        }
    }
    /**
     * Turns slashes into dashes so the title holds no path separator. Example: "AC/DC" becomes
     * "AC-DC".
     */
    public static String clearTitle(String title) {
        return title.replace("/", "-");
    }

    /**
     * Sizes the buffer from available() and fills it with one read. Returns null when opening or
     * reading throws IOException.
     */
    public static String loadJSONFromAsset(Context context, String file) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
    /**
     * Returns "jmd/<name>" for each file in the jmd folder, followed by "fma/<name>" for each file
     * in fma. Returns null if listing either folder throws.
     */
    public static ArrayList<String> getDataFromJSON(Context context) {
        try {
            ArrayList<String> myList = new ArrayList<String>();
            String[] jmdFiles = context.getResources().getAssets().list("jmd");
            for (String f : jmdFiles)
                myList.add("jmd/" + f);
            String[] fmaFiles = context.getResources().getAssets().list("fma");
            for (String f : fmaFiles)
                myList.add("fma/" + f);

            return myList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
    /**
     * fileName is a file inside folder path. A missing key in any element discards the whole list,
     * returning null.
     */
    public static List<TrackItem> getMediaItemFromAsset(Context context,String fileName,String path) {
        try {


            // Joins the folder and file name with '/', so "jmd" and "rock.json" read
            // "jmd/rock.json".
            String jsonData = loadJSONFromAsset(context, path + "/" +fileName);

            JSONArray jArray = new JSONArray(jsonData);
            List<TrackItem> items = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jObject = jArray.getJSONObject(i);

                String mediaId = jObject.getString(Constants.QUERY_MEDIA_ID);
                // Title, artist and album are trimmed and stripped of line breaks. Genre and
                // download link are kept as stored.
                String title = jObject.getString("track").trim().replace("\n","");
                String artists = jObject.getString("artist").trim().replace("\n","");
                String album = jObject.getString("album").trim().replace("\n","");
                String genre = jObject.getString("genre");
                String downloadLink = jObject.getString("downloadLink");

                // The TrackItem constructor takes artist first and title last, unlike the order
                // the fields are read above.
                items.add(new TrackItem(
                        artists, mediaId, downloadLink, album, genre, title));

            }
            return items;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    // get explore item from assets
    public static List<ExploreItem> getJmdExploreItemFromAsset(Context context) {
        // Display title example: "hip-hop.json" has its dashes turned into spaces, "rnb" turned
        // into "RnB" and ".json" removed, then its first letter upper-cased, giving "Hip hop". A
        // name that leaves an empty title makes substring throw, which drops the whole list and
        // returns null.
        try {
            List<ExploreItem> items = new ArrayList<>();
            String[] files = context.getResources().getAssets().list("jmd");
            for (String s : files) {
                String title = s.replace("-", " ").replace("rnb", "RnB").replace(".json", "");
                String cap = title.substring(0, 1).toUpperCase() + title.substring(1);
                items.add(new ExploreItem(s, cap, "jmd"));
            }

            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same title rules as the jmd version, applied to the fma folder, with each item tagged "fma".
     */
    public static List<ExploreItem> getFmaExploreItemFromAsset(Context context) {
        try {
            List<ExploreItem> items = new ArrayList<>();
            String[] files = context.getResources().getAssets().list("fma");
            for (String s : files) {
                String title = s.replace("-", " ").replace("rnb", "RnB").replace(".json", "");
                String cap = title.substring(0, 1).toUpperCase() + title.substring(1);
                items.add(new ExploreItem(s, cap, "fma"));
            }

            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String getImageAsset(String fileName) {
        fileName = fileName.replace(".json", "");
        return "file:///android_asset/image/community-" + fileName + "-tile-sm.jpg";
    }
}
