/*
 * Hosts the app's screens in one content area switched by a bottom navigation bar, and drives a
 * mini player whose ExoPlayer is owned by the bound AudioPlayerService. onCreate builds the views,
 * loads the config and asks for storage permission, then starts and binds the service; once it
 * connects, onServiceConnected takes over the service's player and list. Fragments start playback
 * through the play methods, which hand a SongItem list and index to the service. A single player
 * listener keeps the title bar current and writes a history row whenever the saveToHistory flag is
 * up. Tracks are downloaded with PRDownloader, recorded in the local database and registered with
 * the media store, while interstitial and banner ads and a rating prompt are gated by the stored
 * config.
 */
package com.mirefen.music.mp3.downloader.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.api.ConfApp;
import com.mirefen.music.mp3.downloader.fragment.ExploreFragment;
import com.mirefen.music.mp3.downloader.fragment.GenredetailFragment;
import com.mirefen.music.mp3.downloader.fragment.HistoryFragment;
import com.mirefen.music.mp3.downloader.fragment.LibraryFragment;
import com.mirefen.music.mp3.downloader.fragment.PlayerFragment;
import com.mirefen.music.mp3.downloader.fragment.PlaynowFragment;
import com.mirefen.music.mp3.downloader.fragment.explore.FmaFragment;
import com.mirefen.music.mp3.downloader.fragment.explore.JmdFragment;
import com.mirefen.music.mp3.downloader.fragment.explore.ScFragment;
import com.mirefen.music.mp3.downloader.fragment.explore.YyFragment;
import com.mirefen.music.mp3.downloader.model.DownloadItem;
import com.mirefen.music.mp3.downloader.model.History;
import com.mirefen.music.mp3.downloader.model.SongItem;
import com.mirefen.music.mp3.downloader.model.TrackItem;
import com.mirefen.music.mp3.downloader.service.AudioPlayerService;
import com.mirefen.music.mp3.downloader.service.Samples;
import com.mirefen.music.mp3.downloader.utils.AppRaterHelper;
import com.mirefen.music.mp3.downloader.utils.Constants;
import com.mirefen.music.mp3.downloader.utils.DBHelper;
import com.mirefen.music.mp3.downloader.utils.HelperUtils;
import com.mirefen.music.mp3.downloader.utils.SharedPref;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The one fragment callback implemented here, onFragmentInteraction taking a Uri, does nothing;
 * the listener interfaces tie this activity to those fragments' contracts.
 */
public class MainActivity extends AppCompatActivity implements HistoryFragment.OnFragmentInteractionListener,
        LibraryFragment.OnFragmentInteractionListener,
        ExploreFragment.OnFragmentInteractionListener,
        GenredetailFragment.OnFragmentInteractionListener,
        FmaFragment.OnFragmentInteractionListener,
        JmdFragment.OnFragmentInteractionListener,
        ScFragment.OnFragmentInteractionListener,
        YyFragment.OnFragmentInteractionListener,
        PlayerFragment.OnFragmentInteractionListener,
        PlaynowFragment.OnFragmentInteractionListener {

    private BottomNavigationView navView;
    /**
     * Fetched once when the activity object is built and shared by addFragment,
     * addFragmentKeepBackStack and addFragmentGenreDetail, so every screen change goes through the
     * same manager.
     */
    final FragmentManager fm = getSupportFragmentManager();
    private PlayerView playerView;
    /**
     * The service's player as last handed over; it stays null until initializePlayer or
     * initializePlayerWithoutCallingServiceInstanceAgain runs while bound. showPlayer,
     * exoPlayerPlaySeek and the sleep timer use it directly, so they need it set first.
     */
    private SimpleExoPlayer player;
    private TextView textViewSongTitle, textAds;
    private ProgressBar progressBar;
    private TextView tv_download_status;
    private LinearLayout layout_download_status;

    /**
     * The start index passed to the service when a new list replaces the current one.
     */
    private int index_position;

    /**
     * Holds a running sleep timer and is null otherwise; getTimerState exposes it so callers can
     * tell whether one is running.
     */
    private CountDownTimer sleepTimer;
    /**
     * The local copy of the play queue. The title bar and the history records index it with the
     * player's current window index, so it has to keep the same order as the service's playlist.
     */
    private ArrayList<SongItem> songLIst;

    // Banner ads
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private AdRequest adRequest;
    private CountDownTimer adsTimer;
    private ProgressDialog dialog;
    private Realm realm;
    private ConfApp confApp;
    private ImageView iv_more;

    /**
     * Each tab clears the back stack through addFragment and shows a new instance of its screen.
     * Returning true marks the tab as selected; an unknown id returns false and leaves the
     * selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_explore:
                    addFragment(new ExploreFragment());
                    return true;
                case R.id.navigation_downloads:
                    addFragment(new LibraryFragment());
                    return true;
                case R.id.navigation_history:
                    addFragment(new HistoryFragment());
                    return true;
            }
            return false;
        }
    };


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // releasePlayer detaches the view and unbinds; the service was started as a foreground
        // service in onCreate, so it is not tied to this binding alone.
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // addFragment leaves the root screen as the single back stack entry, so with one entry,
        // Back would pop it and leave an empty container.
        int fragments = getSupportFragmentManager().getBackStackEntryCount();

        if (fragments > 1) {
            super.onBackPressed();
        } else {
            // Instead of finishing, the whole task goes to the background, so the activity and the
            // bound player stay alive.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        realm = Realm.getDefaultInstance();
        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        AppRaterHelper.app_launched(MainActivity.this);

        // The views and click listeners must be found before the config is applied and the first
        // fragment is shown; the player view starts hidden because no player exists yet.
        setupExoPlayer();
        setupConfigs();
        addFragment(new ExploreFragment());

        // Storage permission is asked for at start through the dialog in requestPermissionAgain,
        // which can also finish the activity.
        if (!checkPermission()) {
            requestPermissionAgain();
        }

        // On a new activity instance firstRun is true and mService is null, so each creation
        // starts the service in the foreground and then binds to it. BIND_AUTO_CREATE creates it
        // if needed, and the player is picked up later in onServiceConnected.
        if (firstRun && mService == null  ) {
            Log.d("MP3Downloader", "Initialize service..");
            Intent intent = new Intent(MainActivity.this, AudioPlayerService.class);
            Util.startForegroundService(MainActivity.this, intent);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

    }


    /**
     * Wires the mini player: the title and the more icon both open the full player screen. A
     * marquee only scrolls when the TextView is single line and selected, hence the three calls.
     * The controller is shown at once and not hidden on touch, so the transport buttons stay
     * visible.
     */
    private void setupExoPlayer() {
        textViewSongTitle = findViewById(R.id.textViewSongTitle);
        textViewSongTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textViewSongTitle.setSelected(true);
        textViewSongTitle.setSingleLine(true);
        textViewSongTitle.setOnClickListener(view -> {
            showPlayer();
        });

        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(view -> {
            showPlayer();
        });

        playerView = findViewById(R.id.playerView);
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
        if (player == null) {
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null until a player has been taken from the service.
     */
    public SimpleExoPlayer getPlayer() {
        if (player != null) {
            return player;
        } else {
            return null;
        }
    }

    /**
     * Null until a list is set by a play method, setSongList or the post-binding setup.
     */
    public ArrayList<SongItem> getSongLIst() {
        if (songLIst != null) {
            return songLIst;
        } else {
            return null;
        }
    }

    /**
     * Replaces the local queue only; the service's playlist is left alone, so the new list must
     * match it item for item or titles and history will read the wrong entry.
     */
    public void setSongList(ArrayList<SongItem> songLIst) {
        this.songLIst = songLIst;
    }

    /**
     * Only reports by toast whether a connection is present; passing either the DNS lookup or the
     * active-network check counts as online.
     */
    public void downloadSongForOffline(String link) {
        if (isInternetAvailable() || isNetworkConnected()) {
            Toast.makeText(this, "Download started..", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Make sure you have an internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while unbound, leaving player null. When bound it asks the service for a player
     * loaded with this list at this index, shows the view, clears firstRun and attaches the
     * listener. Shuffle and repeat are then restored from SharedPref, so a new list keeps the
     * user's last modes.
     */
    private void initializePlayer(ArrayList<SongItem> songLIst, int index_position) {
        if (mBound) {
            playerView.setVisibility(View.VISIBLE);
            player = mService.getplayerInstance(songLIst, index_position);
            playerView.setPlayer(player);
            firstRun = false;
            setupPlayerEventListener(player);

            boolean shuffle_mode_enabled = SharedPref.getBol(Constants.PLAYER_OPTIONS_SHUFFLE);
            player.setShuffleModeEnabled(shuffle_mode_enabled);
            int repeat_mode = SharedPref.getInt(Constants.PLAYER_OPTIONS_REPEAT);
            player.setRepeatMode(repeat_mode);
        }
    }

    /**
     * Runs right after binding. Unlike initializePlayer it passes no list: it adopts the service's
     * player and its current list as they stand, then applies the same listener and stored shuffle
     * and repeat modes.
     */
    private void initializePlayerWithoutCallingServiceInstanceAgain() {
        if (mBound) {
            playerView.setVisibility(View.VISIBLE);
            player = mService.getPlayer();
            songLIst = mService.currentSongList();
            playerView.setPlayer(player);
            setupPlayerEventListener(player);

            boolean shuffle_mode_enabled = SharedPref.getBol(Constants.PLAYER_OPTIONS_SHUFFLE);
            player.setShuffleModeEnabled(shuffle_mode_enabled);
            int repeat_mode = SharedPref.getInt(Constants.PLAYER_OPTIONS_REPEAT);
            player.setRepeatMode(repeat_mode);
        }
    }

    /**
     * A single listener keeps the title bar in step with the player and records plays. History is
     * written from onTimelineChanged and from seeks, both only while saveToHistory is set;
     * addToHistory clears it. Example: exoPlayerPlayPlaylist sets the flag, the new timeline
     * arrives, the item at the current index is written once, and later timeline changes write
     * nothing until a seek raises the flag again.
     */
    public void setupPlayerEventListener(Player player) {
        player.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Log.d("EXODEBUG", "Timeline Ganti");
                if (saveToHistory) {
                    // A stored TrackItem with the same media id is preferred; otherwise one is
                    // built from the SongItem's fields so that songs not in the database are still
                    // counted.
                    TrackItem track = DBHelper.getTrackItem(songLIst.get(player.getCurrentWindowIndex()).getMediaId());
                    if (track != null) {
                        addToHistory(track);
                    } else {
                        SongItem tmp = songLIst.get(player.getCurrentWindowIndex());
                        TrackItem item = new TrackItem(tmp.getDescription(), tmp.getMediaId(),
                                tmp.getUri().toString(), tmp.getDescription(), tmp.getThumbnail(),
                                tmp.getTitle());
                        addToHistory(item);
                    }
                }
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Log.d("EXODEBUG", "Track Ganti");
                // A new item's tracks mean a new song, so the title bar is refreshed from the
                // current state.
                setPlayerTitleMarqueeText(player.getPlaybackState());
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // With no local list yet, the title is read straight from the service's list at
                // its current index.
                if (songLIst != null) {
                    setPlayerTitleMarqueeText(playbackState);
                } else {
                    textViewSongTitle.setText(mService.currentSongList().get(mService.currentIndexPosition()).getTitle());
                }

                // STATE_READY is the first point at which getDuration returns a real length.
                if (playbackState == Player.STATE_READY) {
                    Log.d("EXODEBUG", "durasi sekarang = " + player.getDuration());
                }

                Log.d("EXODEBUG", "XPlayerState Ganti " + playbackState);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("EXODEBUG", "Repeat mode Ganti " + repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("EXODEBUG", "Shuffle mode Ganti " + shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(PlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("EXODEBUG", "Position Discontinuity = " + reason);
                // A seek, such as skipping to another item or seekToIndex from a play method,
                // counts as a new play: the flag is forced on and the item now at the current
                // index is written to history.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    Log.d("EXODEBUG", "Seek processed Ganti");
                    // The title refresh needs the local list, so it is skipped when none is set.
                    if (songLIst != null) {
                        setPlayerTitleMarqueeText(player.getPlaybackState());
                    }
                    saveToHistory = true;
                    if (saveToHistory) {
                        TrackItem track = DBHelper.getTrackItem(songLIst.get(player.getCurrentWindowIndex()).getMediaId());
                        if (track != null) {
                            addToHistory(track);
                        } else {
                            SongItem tmp = songLIst.get(player.getCurrentWindowIndex());
                            TrackItem item = new TrackItem(tmp.getDescription(), tmp.getMediaId(),
                                    tmp.getUri().toString(), tmp.getDescription(), tmp.getThumbnail(),
                                    tmp.getTitle());
                            addToHistory(item);
                        }
                    }
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("EXODEBUG", "Parameter Ganti = " + playbackParameters.speed);
            }
        });
    }

    /**
     * Puts the full player screen over the current one while keeping the back stack, so Back
     * returns to it. The title is refreshed from the player's state, which requires player to be
     * set.
     */
    public void showPlayer() {
        addFragmentKeepBackStack(new PlayerFragment());
        setPlayerTitleMarqueeText(player.getPlaybackState());
    }

    /**
     * Buffering shows "Buffering.. " and the title, ready shows title and description joined by "
     * - ", and every other state shows "Player stopped.". Example: ready at index 2 with title "A"
     * and description "B" gives "A - B". The open player screen is then refreshed.
     */
    private void setPlayerTitleMarqueeText(int state) {
        try {
            if (state == Player.STATE_BUFFERING) {
                textViewSongTitle.setText("Buffering.. " + songLIst.get(player.getCurrentWindowIndex()).getTitle());
            } else if (state == Player.STATE_READY) {
                setTextViewNowPlaying(songLIst.get(player.getCurrentWindowIndex()).getTitle() + " - "
                        + songLIst.get(player.getCurrentWindowIndex()).getDescription());
            } else {
                setTextViewNowPlaying("Player stopped.");
            }
            updatePlayerFragmentViews();
            Log.d("EXODEBUG", "PlayerState Ganti " + state);
        } catch (Exception e) {
            Log.d("EXODEBUG", "Exception =  " + e.getLocalizedMessage());
        }
    }

    /**
     * A null item is ignored and leaves the flag set, so the next timeline change or seek tries
     * again.
     */
    private void addToHistory(TrackItem item) {
        if (item != null) {
            DBHelper.incrementHistoryCountItemSong(item, "x", null);
            saveToHistory = false;
        }
    }

    /**
     * While true, the next timeline change or seek writes the current item to history.
     * exoPlayerPlayPlaylist and seeks set it; addToHistory and exoPlayerPlayOffline clear it.
     */
    private boolean saveToHistory = false;

    public boolean getSaveToHistory() {
        return saveToHistory;
    }

    /**
     * Plays a list of local songs. The flag is cleared, so loading this list adds no history
     * entry, though a later seek still raises it.
     */
    public void exoPlayerPlayOffline(ArrayList<SongItem> songLIst, int position) {
        showBannerAds = true;
        showBannerAds();
        saveToHistory = false;
        // With a player running, ArrayList.equals compares size and each element in order through
        // SongItem's equals. An equal list only moves the service to the new index; any other list
        // replaces the queue and reloads the player. With no player yet, the list is loaded from
        // scratch.
        if (player != null) {
            // player sudah berjalan
            if (this.songLIst.equals(songLIst)) {
                // Jika item offline is a same playlist item, seek okay
                mService.seekToIndex(position);
            } else {
                // Jika item offline is a different playlist item, need to redo !!!
                this.songLIst = songLIst;
                index_position = position;
                initializePlayer(this.songLIst, index_position);
            }
        } else {
            // player belum berjalan
            this.songLIst = songLIst;
            index_position = position;
            initializePlayer(this.songLIst, index_position);
        }
    }

    public void exoDownloadSong(String name) {

    }

    /**
     * Jumps to the item at this window index and starts it from 0 milliseconds.
     */
    public void exoPlayerPlaySeek(int position) {
        player.seekTo(position, 0);
    }

    /**
     * Plays online tracks or history rows. When both are passed, the history list wins because it
     * is built second; when neither is, the new list stays empty. The flag is raised so that the
     * first item loaded is written to history, and the same equal-list check as in
     * exoPlayerPlayOffline decides between seeking and reloading.
     */
    public void exoPlayerPlayPlaylist(List<TrackItem> result, int position, String genreName, RealmResults<History> results) {
        saveToHistory = true;
        showBannerAds = true;
        showBannerAds();
        ArrayList<SongItem> songLIstNew = new ArrayList<>();
        if (result != null) {
            songLIstNew = getSongLIst(result, genreName, null);
        }
        if (results != null) {
            songLIstNew = getSongLIst(null, null, results);
        }

        // An equal list only moves the service to the new index; any other list, or no player yet,
        // stores the new list and reloads the service's player at that position.
        if (player != null) {
            // player sudah berjalan
            if (this.songLIst.equals(songLIstNew)) {
                // Jika kedua url sama, berarti playlist dan urlnya sama, seek okay !!
                mService.seekToIndex(position);
            } else {
                // Jika url keduanya berbeda, beda playlist/song, change item/song
                this.songLIst = songLIstNew;
                index_position = position;
                initializePlayer(this.songLIst, index_position);
            }
        } else {
            // player belum berjalan
            this.songLIst = songLIstNew;
            index_position = position;
            initializePlayer(this.songLIst, index_position);
        }
    }

    /**
     * Online tracks map their track name to the title, their artist to the description and their
     * genre to the third field. History rows map title, description and bitmap resource the same
     * way. Each item gets the default thumbnail. The result is null only when both sources are null.
     */
    public ArrayList<SongItem> getSongLIst(List<TrackItem> resultOnline, String genreName, RealmResults<History> resultCache) {
        ArrayList<SongItem> songLIst = new ArrayList<>();
        if (resultOnline != null) {
            for (TrackItem item : resultOnline) {
                SongItem songItem = new SongItem(Uri.parse(item.getDownloadLink()), item.getMediaId(),
                        item.getTrack(), item.getArtist(), item.getGenre(), Samples.getDefaultBitmapResource());
                songLIst.add(songItem);
            }
            return songLIst;
        } else if (resultCache != null) {
            for (History item : resultCache) {
                SongItem songItem = new SongItem(Uri.parse(item.getUri()), item.getMediaId(),
                        item.getTitle(), item.getDescription(), item.getBitmapResource(), Samples.getDefaultBitmapResource());
                songLIst.add(songItem);
            }
            return songLIst;

        } else {
            return null;
        }
    }

    /**
     * Pauses playback after the given number of minutes. The duration is minutes times 60 times
     * 1000 in int arithmetic, so 30 gives 1,800,000 ms; minutes must stay below 35,792 for the
     * product to fit in an int. The one-second tick does no work.
     */
    public void setTimer(int minutes) {
        sleepTimer = new CountDownTimer((minutes * 60 * 1000), 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Pauses rather than stops, so playback can resume from the same point. Clearing
                // sleepTimer makes getTimerState return null, which tells callers no timer is running.
                player.setPlayWhenReady(false);
                sleepTimer = null;

                updatePlayerFragmentViews();
            }

        }.start();
    }

    /**
     * Requires a running timer. sleepTimer is null before setTimer and after the timer finishes.
     */
    public void stopTimer() {
        sleepTimer.cancel();
        sleepTimer = null;
    }

    /**
     * Called after every title change and when the sleep timer finishes, so an open player screen
     * mirrors the current state.
     */
    public void updatePlayerFragmentViews() {
        // The simple class name is the tag that addFragmentKeepBackStack gives PlayerFragment.
        // If no player screen is open, the lookup returns null and nothing is refreshed.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag(PlayerFragment.class.getSimpleName());
        if (playerFragment != null) {
            playerFragment.refreshView();
        } else {
            Log.d("EXODEBUG", "frgament nilainya null");
        }
    }

    public CountDownTimer getTimerState() {
        return sleepTimer;
    }

    /**
     * True between onServiceConnected and onServiceDisconnected; the player setup methods and the
     * mode setters do nothing while it is false.
     */
    private boolean mBound = false;
    private AudioPlayerService mService;
    /**
     * Cleared by initializePlayer and read only in onCreate.
     */
    private boolean firstRun = true;

    /**
     * Sets the mode on both the service and the live player so the two stay in step; ignored while
     * unbound.
     */
    public void setRepeatMode(int mode) {
        if (mBound) {
            mService.setRepeatMode(mode);
            player.setRepeatMode(mode);
        }
    }

    public void setShuffleMode(boolean mode) {
        if (mBound) {
            mService.setShuffleMode(mode);
            player.setShuffleModeEnabled(mode);
        }
    }

    /**
     * While unbound it returns 9, which is none of Player's repeat modes (0, 1 and 2).
     */
    public int getRepeatMode() {
        if (mBound) {
            return mService.getRepeatMode();
        } else {
            return 9;
        }
    }

    public boolean getShuffleMode() {
        if (mBound) {
            return mService.getShuffleMode();
        } else {
            return mService.getShuffleMode();
        }
    }

    /**
     * The local list and the service playlist drop the same index so that positions stay aligned.
     * Example: [A, B, C] with index 1 becomes [A, C] on both sides. The index must be in range, or
     * ArrayList.remove throws IndexOutOfBoundsException before the service is reached.
     */
    public void removeSongFromPlaynowPlaylist(int index) {
        songLIst.remove(index);
        if (mBound) {
            mService.removeMediaPlaylistByIndex(index);
            Log.d("PLAYERDEBUG", "removing media = " + index);
        }
    }

    private boolean showBannerAds = false;

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to AudioPlayerService, cast the IBinder and get the service instance
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // Adopting the service's existing player and list right after binding lets the mini
            // player show playback that was already running.
            initializePlayerWithoutCallingServiceInstanceAgain();

            Log.d("MAINDEDUG", "Nilainya connected = " + mBound);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService.
            mBound = false;
            Log.d("MAINDEDUG", "Nilainya disconected = " + mBound);
        }
    };

    private void setTextViewNowPlaying(String title) {
        textViewSongTitle.setText(title);
    }

    private void releasePlayer() {
        // Unbinds only when bound and a player exists. Without a player the connection is left as
        // is. The player belongs to the service and plays on: only the view lets go of it.
        if (mBound) {
            // player sudah berjalan (pernah play playlist)
            if (player != null) {
                playerView.setPlayer(null);
                unbindService(mConnection);
            }
        }
    }

    /**
     * Loads the stored config, then finds the download status views that downloadFile uses. With
     * ads enabled, the banner is loaded but kept hidden until showBannerAds, and the interstitial
     * is loaded ahead of time; with ads off, the banner and its label are hidden for good.
     */
    private void setupConfigs() {
        confApp = DBHelper.getConfApp();
        if (confApp == null) {
            // No config could be fetched yet (a first launch offline): an unsaved one keeps ads off.
            confApp = new ConfApp();
        }
        realm = Realm.getDefaultInstance();

        textAds = findViewById(R.id.ads);
        layout_download_status = findViewById(R.id.layout_download_status);
        progressBar = findViewById(R.id.pb_download);
        tv_download_status = findViewById(R.id.tv_download_status);
        ImageButton next = findViewById(R.id.exo_next);
        ImageButton prev = findViewById(R.id.exo_prev);
        ImageButton rand = findViewById(R.id.exo_shuffle);

        mAdView = findViewById(R.id.adView);
        if (confApp.isAppAd()) {
            MobileAds.initialize(this,
                    getString(R.string.google_admob_app_id));
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setVisibility(View.GONE);

            //========== Prepare the Interstitial Ad Activity ==========
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.google_admob_intersial_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // Prepare an Interstitial Ad Listener
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    requestIntersialAds();
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
            textAds.setVisibility(View.GONE);
        }


    }

    /**
     * Shows a loaded interstitial; if none is ready, it only starts a load for a later call.
     * Nothing happens with ads disabled.
     */
    public void showIntersialAdsOnly() {
        if (confApp.isAppAd()) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                requestIntersialAds();
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }


    /**
     * With ads enabled, a coin flip picks between the interstitial and the review dialog, so each
     * is chosen half the time; with ads disabled, the review dialog is shown every time. An
     * unloaded interstitial is requested instead of shown.
     */
    public void showIntersialAds() {
        if (confApp.isAppAd()) {
            boolean random = (new Random()).nextBoolean();
            if (random) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestIntersialAds();
                    Log.d("MP3Downloader", "The interstitial wasn't loaded yet.");
                }
            } else {
                AppRaterHelper.showReviewDialog(MainActivity.this);
            }
        } else {
            AppRaterHelper.showReviewDialog(MainActivity.this);
        }
    }

    /**
     * Until the user picks "don't show again", this asks for a rating: yes opens the store page,
     * no goes to the ad-or-review choice, and the neutral button stores the flag. Once the flag is
     * stored, only an interstitial is attempted.
     */
    public void showRatingDialog() {
        if (!SharedPref.getBol(Constants.DONT_SHOW_DIALOG_RATING)) {
            new AlertDialog.Builder(this)
                    .setTitle("Rating 5 Stars")
                    .setMessage("Do you want to give us 5 stars rating and review?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            goToPs();
                        }

                    })

                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showIntersialAds();
                        }
                    })

                    .setNeutralButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            SharedPref.saveBol(Constants.DONT_SHOW_DIALOG_RATING, true);
                        }

                    })
                    .show();
        } else {
            showIntersialAdsOnly();
        }

    }

    /**
     * Builds the store details URL from this app's package name and opens it with ACTION_VIEW, so
     * any app that handles such links may open it. startActivity throws ActivityNotFoundException
     * if none can.
     */
    public void goToPs() {
        String url = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * mInterstitialAd is created only when ads are enabled, so the config check is what keeps this
     * from touching a null reference.
     */
    public void requestIntersialAds() {
        if (confApp.isAppAd()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Gated by the config because with ads off, setupConfigs has already hidden both views.
     */
    public void hideBannerAds() {
        if (confApp.isAppAd()) {
            textAds.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
    }

    public void showBannerAds() {
        if (confApp.isAppAd()) {
            textAds.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any active network counts, whether or not it can reach the internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Resolves a host name; any exception, including a failed lookup, yields false.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Pops every back stack entry at once, then adds the new screen as the single entry, tagged
     * and named by its simple class name. The resulting count of 1 is what onBackPressed treats as
     * the root screen.
     */
    public void addFragment(Fragment fr) {
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        fm.beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.content, fr, fr.getClass().getSimpleName())
                .addToBackStack(fr.getClass().getSimpleName())
                .commit();
    }

    /**
     * Adds the transaction to the back stack without clearing it first, unlike addFragment, so
     * Back closes the player screen. The tag must stay the simple class name, because
     * updatePlayerFragmentViews looks the fragment up by it.
     */
    public void addFragmentKeepBackStack(Fragment fr) {
        fm.beginTransaction()

                // Add this transaction to the back stack
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.content, fr, fr.getClass().getSimpleName())
                .addToBackStack(fr.getClass().getSimpleName())
                .commit();
    }


    /**
     * Stacks the genre detail screen over the current one without clearing the back stack, so Back
     * returns to the list it came from. The four strings go unchanged to newInstance.
     */
    public void addFragmentGenreDetail(String fileName, String folder, String title, String imagePath) {
        GenredetailFragment frag = GenredetailFragment.newInstance(fileName, folder, title, imagePath);
        fm.beginTransaction()

                // Add this transaction to the back stack
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.content, frag, frag.getClass().getSimpleName())
                .addToBackStack(frag.getClass().getSimpleName())
                .commit();
    }

    /**
     * Downloads a track into a folder named after the app at the root of external storage. The
     * name is "track ~ artist.mp3" before HelperUtils.clearTitle cleans it; for example "Song" by
     * "Band" starts as "Song ~ Band.mp3". Without permission, the dialog is shown and nothing is
     * downloaded; with a URL HelperUtils rejects, nothing happens at all.
     */
    public void downloadFile(TrackItem item) {

        final String url = item.getDownloadLink();
        final String file_name = item.getTrack() + " ~ " + item.getArtist() + ".mp3";

        if (!checkPermission()) {
            requestPermissionAgain();
        } else {
            if (HelperUtils.isValidUrl(url)) {

                Log.d("MP3Downloader", "Downloading = " + file_name);
                Log.d("MP3Downloader", "Downloading URL = " + url);
                String PATH = Environment.getExternalStorageDirectory() + File.separator
                        + getResources().getString(R.string.app_name)
                        + File.separator;
                File file = new File(PATH);
                if (!file.exists()) {
                    // mkdir creates only this last folder; its parent, the storage root, must
                    // already exist.
                    file.mkdir();
                }
                String new_file_name = HelperUtils.clearTitle(file_name);
                File outputFile = new File(PATH + "/" + new_file_name);
                // An existing file of that name counts as already downloaded and is not fetched
                // again.
                if (!outputFile.exists()) {

                    try {

                        //DOWNLOADERS
                        layout_download_status.setVisibility(View.VISIBLE);
                        tv_download_status.setText("Downloading: " + item.getTrack());
                        final int downloadId = PRDownloader.download(url, PATH, new_file_name)
                                .build()
                                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                    @Override
                                    public void onStartOrResume() {

                                    }
                                })
                                .setOnPauseListener(new OnPauseListener() {
                                    @Override
                                    public void onPause() {

                                    }
                                })
                                .setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .setOnProgressListener(new OnProgressListener() {
                                    @Override
                                    public void onProgress(Progress progress) {
                                        // The bar's maximum and progress are both set in bytes,
                                        // cast to int, so it fills in proportion to the bytes
                                        // received.
                                        progressBar.setMax((int) progress.totalBytes);
                                        progressBar.setProgress((int) progress.currentBytes);
                                    }
                                })
                                .start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        Toast.makeText(MainActivity.this, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                                        layout_download_status.setVisibility(View.GONE);
                                        progressBar.setProgress(0);
                                        showIntersialAds();
                                        // The review dialog follows a completed download until the
                                        // rating option is stored.
                                        if (!SharedPref.getBol(Constants.RATING_OPTIONS)) {
                                            AppRaterHelper.showReviewDialog(MainActivity.this);
                                        }
                                        // The media scanner indexes the new MP3, and the insert
                                        // below also adds a media store row with its path, title,
                                        // album and artist.
                                        MediaScannerConnection.scanFile(MainActivity.this,
                                                new String[]{outputFile.getAbsolutePath()}, new String[]{"audio/mpeg"},
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                                    }
                                                });

                                        ContentValues values = new ContentValues();

                                        values.put("datetaken", System.currentTimeMillis());
                                        values.put(MediaStore.Audio.Media.DATA, outputFile.getAbsolutePath());
                                        values.put(MediaStore.MediaColumns.TITLE, item.getTrack());

                                        values.put(MediaStore.Audio.AudioColumns.ALBUM, item.getAlbum());
                                        values.put(MediaStore.Audio.Artists.ARTIST, item.getArtist());
                                        Log.d("MP3Downloader", "Data Download = " + outputFile.getAbsolutePath());
                                        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);


                                    }

                                    @Override
                                    public void onError(com.downloader.Error error) {
                                        Toast.makeText(MainActivity.this, "Error. Failed to download", Toast.LENGTH_SHORT).show();
                                        layout_download_status.setVisibility(View.GONE);
                                        progressBar.setProgress(0);
                                    }
                                });


                        //INSERTING TO DB
                        DBHelper.insertDownload(new DownloadItem(item, downloadId));


                        Toast.makeText(this, "Download Started", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.d("VideoDownload", "Error = " + e.getLocalizedMessage());
                        Toast.makeText(this, "Nothing to download. = " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "File already downloaded", Toast.LENGTH_LONG).show();
                    Log.d("VideoDownload", "File arleady exists");
                }

            }
        }
    }

    /**
     * The request code passed with every permission request from requestPermission.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Only the write permission is checked; it decides both the start-up prompt and whether
     * downloadFile goes ahead.
     */
    public boolean checkPermission() {
        Log.d("LOGPERMISSION", "Requesting permission");
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        List<String> strings = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();

        // addPermission returns false when a permission is missing and Android would show no
        // rationale for it. Every missing permission is requested: the dialog that calls this is
        // the rationale.
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            strings.add("Read Files");
        }
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            strings.add("Write Files");
        }
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(MainActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Adds a missing permission to the list. Returns false when it is missing and Android would
     * show no rationale, and true when it is already granted or a rationale is due. Example: a
     * granted permission returns true and leaves the list unchanged.
     */
    public boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Thanks. Permission granted", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                requestPermissionAgain();
            } else {
                Toast.makeText(this, "Please enable files permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by Back or by tapping outside, so the user must choose: OK
     * runs the system request, and No finishes the activity.
     */
    public void requestPermissionAgain() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Enable file permission")
                .setMessage("We need grant to write downloaded files to the storage. Enable file permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }
}
