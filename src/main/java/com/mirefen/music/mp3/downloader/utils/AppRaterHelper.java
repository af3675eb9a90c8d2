/*
 * Counts launches in SharedPref and shows a rating dialog once the count reaches three, unless
 * RATING_OPTIONS is set. Rate and "No, thanks" both set that flag, which stops the prompt; Later
 * leaves it unset, so the dialog comes back on each later launch. app_launched has to be called
 * once per launch for the count to mean anything.
 */
package com.mirefen.music.mp3.downloader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks for a store rating from the third launch on, until the user rates or declines for good.
 */
public class AppRaterHelper {

    private static final String LAUNCH_COUNT = "app_rater_launch_count";
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(Context context) {
        // A missing key reads as 0, so the first launch stores 1; the third launch stores 3 and is
        // the first to reach LAUNCHES_UNTIL_PROMPT.
        int launches = SharedPref.getInt(LAUNCH_COUNT) + 1;
        SharedPref.saveInt(LAUNCH_COUNT, launches);
        if (launches >= LAUNCHES_UNTIL_PROMPT && !SharedPref.getBol(Constants.RATING_OPTIONS)) {
            showReviewDialog(context);
        }
    }

    public static void showReviewDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", (dialog, which) -> {
                    // The flag is set before the store page opens, so the prompt stops even if the
                    // user never rates.
                    SharedPref.saveBol(Constants.RATING_OPTIONS, true);
                    String url = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", (dialog, which) ->
                        SharedPref.saveBol(Constants.RATING_OPTIONS, true))
                .show();
    }
}
