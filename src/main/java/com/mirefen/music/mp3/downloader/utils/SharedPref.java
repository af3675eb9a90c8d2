/*
 * Wraps the preferences file named after the package plus "_preferences", the name the platform
 * uses for default preferences, behind static getters and setters that reach it through
 * App.getContext. Missing keys read as false, 0 or "".
 */
package com.mirefen.music.mp3.downloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's default preferences file.
 */
public class SharedPref {

    private static SharedPreferences prefs() {
        Context context = App.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBol(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void saveBol(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }
}
