/*
 * Startup screen that fetches the app configuration with Retrofit, stores it in Realm, and then
 * fills the database with track JSON shipped in the assets. getAppConf runs first, and
 * launchProcess is called whether that call succeeds or fails. launchProcess runs the import only
 * while the IS_JSON_INSERTED_TO_DB preference is false. The import runs on an AsyncTask: it reads
 * file paths from the listString field, writes each file in its own Realm transaction and moves
 * the progress bar. Both paths end in startMainActivity, which sets the preference, so later
 * launches only wait briefly before opening MainActivity.
 */
package com.mirefen.music.mp3.downloader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.api.ConfApp;
import com.mirefen.music.mp3.downloader.api.RetrofitArrayAPI;
import com.mirefen.music.mp3.downloader.model.TrackItem;
import com.mirefen.music.mp3.downloader.utils.Constants;
import com.mirefen.music.mp3.downloader.utils.SharedPref;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashscreenActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private ImageView iv_icon;
    CountDownTimer waitTimer;
    /**
     * Relative asset paths of the JSON files to import. insertJSON fills it on the main thread
     * before the task starts, and the background task and onProgressUpdate then read it.
     */
    private ArrayList<String> listString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        progressBar = findViewById(R.id.pb_loading);
        textView = findViewById(R.id.tv_loading);
        iv_icon = findViewById(R.id.iv_icon);

        Glide.with(this)
                .load(R.drawable.iconmusic)
                .transform(new CircleCrop())
                .into(iv_icon);


        // Nothing else happens on startup until this call returns, because launchProcess is only
        // reached from its callbacks.
        getAppConf();
    }

    private void launchProcess() {
        progressBar.setMax(0);

        // The flag is written only in startMainActivity, so an import cut off before it finishes
        // runs again on the next launch.
        if(!SharedPref.getBol(Constants.IS_JSON_INSERTED_TO_DB)) {
            insertJSON();
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            // The tick interval is longer than the 500 ms total, so the timer acts as one short
            // delay before the splash screen closes.
            waitTimer = new CountDownTimer(500, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    startMainActivity();
                }
            };
            waitTimer.start();
        }
    }

    private void insertJSON() {
        listString = readDataJSON();
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Each file counts as one step of the bar, and the task receives the file count as its
        // only parameter.
        progressBar.setMax(listString.size());
        new InsertJsonTask().execute(listString.size());
    }

    private void getAppConf() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL_DB)
                .addConverterFactory(GsonConverterFactory.create())
                // The callbacks touch views and start a timer, so they run on the main thread.
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build();

        RetrofitArrayAPI retrofitArrayAPI = retrofit.create(RetrofitArrayAPI.class);
        Call<ConfApp> call = retrofitArrayAPI.getConfApp();
        call.enqueue(new Callback<ConfApp>() {
            @Override
            public void onResponse(Call<ConfApp> call, Response<ConfApp> response) {
                // A non-success status has no body: nothing is stored then, and startup moves on.
                try {
                    // Realm instances are tied to one thread, so this main-thread instance is
                    // opened and closed around a single transaction.
                    final Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm realm) {
                            Log.d("MP3Downloader", "Inserting confApp");

                            if (response.body() != null) {
                                realm.insertOrUpdate(response.body());
                            }
                        }
                    });
                    realm.close();
                } finally {
                    // This call sits in finally so startup goes on even if the Realm write throws;
                    // the exception still propagates afterwards.
                    launchProcess();
                }
            }

            @Override
            public void onFailure(Call<ConfApp> call, Throwable t) {
                launchProcess();
            }
        });
    }

    private ArrayList<String> readDataJSON() {
        ArrayList<String> list = new ArrayList<>();
        try {
            String[] listAssetFMA = getResources().getAssets().list("fma");
            String[] listAssetJMD = getResources().getAssets().list("jmd");

            listAssetFMA = prepend(listAssetFMA, "fma/");
            listAssetJMD = prepend(listAssetJMD, "jmd/");

            list.addAll(Arrays.asList(listAssetFMA));
            list.addAll(Arrays.asList(listAssetJMD));

            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the folder in front of each name so AssetManager.open can find the file, e.g. x.json
     * with prefix fma/ becomes fma/x.json. The result keeps the input's length and order.
     */
    public String[] prepend(String[] names, String prefix) {
        String[] newArray = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            newArray[i] = prefix + names[i];
        }
        return newArray;
    }


    private void startMainActivity() {
        // The flag is set before leaving, so the next launch skips the import.
        SharedPref.saveBol(Constants.IS_JSON_INSERTED_TO_DB, true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    class InsertJsonTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(final Integer... params) {

            // params[0] is the file count, and i indexes listString.
            for(int i = 0; i < params[0]; i++) {
                Log.d("MP3Downloader", "Working on = " + listString.get(i));
                final int finalProgress = i;
                // This worker thread opens its own Realm because the main thread's instance can't
                // be used here. With one transaction per file, a bad file does not undo the
                // others.
                Realm bgRealm = Realm.getDefaultInstance();
                bgRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        try {
                            InputStream is = getAssets().open(listString.get(finalProgress));
                            realm.createAllFromJson(TrackItem.class, is);
                        } catch (Exception e) {
                            Log.d("MP3Downloader", "Skipping..");
                        } finally {
                            // This sits in finally so the bar also advances for skipped files. The
                            // value is the zero-based index, e.g. 0, 1, 2 for three files.
                            publishProgress(finalProgress);
                        }
                    }
                });
                bgRealm.close();
            }

            return "Task Completed.";
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once every file has been tried.
            startMainActivity();
            Log.d("MP3Downloader", "Completed");
        }
        @Override
        protected void onPreExecute() {
            Log.d("MP3Downloader", "Starting json write to database");
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            Log.d("MP3Downloader", "Progress = " + values[0] + " from = " + listString.size());
        }
    }
}
