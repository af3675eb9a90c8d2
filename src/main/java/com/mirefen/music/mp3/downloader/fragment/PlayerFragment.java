/*
 * Builds the player screen around the ExoPlayer instance that MainActivity owns. The
 * PlayerControlView is attached to that player, and three buttons toggle shuffle, cycle repeat,
 * and start or cancel the sleep timer, each writing through MainActivity; shuffle and repeat are
 * also saved to SharedPref. Every change ends with refreshView, which rereads all state from
 * MainActivity instead of keeping its own, so the labels show the activity's values at that
 * moment. The queue button opens a PlaynowFragment, and onDestroyView detaches the control view.
 */
package com.mirefen.music.mp3.downloader.fragment;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.SongItem;
import com.mirefen.music.mp3.downloader.utils.Constants;
import com.mirefen.music.mp3.downloader.utils.SharedPref;

import java.util.ArrayList;

/**
 * The player screen: the playing track, the player's controls, shuffle, repeat, the sleep timer
 * and the way to the queue. MainActivity finds it by its class name and calls refreshView.
 */
public class PlayerFragment extends Fragment {

    /**
     * Choices offered in the sleep timer dialog, in minutes; the dialog's item index maps straight
     * into this array, so labels and values line up by position.
     */
    private static final int[] TIMER_MINUTES = {15, 30, 60};

    /**
     * Taken from getActivity in onCreateView, so the host has to be MainActivity.
     */
    private MainActivity mainActivity;
    private PlayerControlView playerControlView;
    private TextView tv_title, tv_artist;
    private Button btn_shuffle, btn_repeat, btn_timer;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        mainActivity = (MainActivity) getActivity();

        tv_title = view.findViewById(R.id.tv_title);
        tv_artist = view.findViewById(R.id.tv_artist);
        btn_shuffle = view.findViewById(R.id.btn_shuffle);
        btn_repeat = view.findViewById(R.id.btn_repeat);
        btn_timer = view.findViewById(R.id.btn_timer);

        playerControlView = view.findViewById(R.id.playerControlView);
        // If MainActivity has no player yet, this passes null and the controls are attached to
        // nothing.
        playerControlView.setPlayer(mainActivity.getPlayer());
        // Stays shown: a timeout of 0 never hides it.
        playerControlView.setShowTimeoutMs(0);
        playerControlView.show();

        // Without a player the tap does nothing; with one, the flipped value is applied, saved
        // under PLAYER_OPTIONS_SHUFFLE, and the labels are reread.
        btn_shuffle.setOnClickListener(v -> {
            if (mainActivity.getPlayer() != null) {
                boolean shuffle = !mainActivity.getShuffleMode();
                mainActivity.setShuffleMode(shuffle);
                SharedPref.saveBol(Constants.PLAYER_OPTIONS_SHUFFLE, shuffle);
                refreshView();
            }
        });

        btn_repeat.setOnClickListener(v -> {
            if (mainActivity.getPlayer() != null) {
                // Off, then all, then one, then off again.
                int mode = mainActivity.getRepeatMode();
                if (mode == Player.REPEAT_MODE_OFF) {
                    mode = Player.REPEAT_MODE_ALL;
                } else if (mode == Player.REPEAT_MODE_ALL) {
                    mode = Player.REPEAT_MODE_ONE;
                } else {
                    // Any value other than OFF or ALL, ONE included, falls back to OFF.
                    mode = Player.REPEAT_MODE_OFF;
                }
                mainActivity.setRepeatMode(mode);
                // The saved value is the Player repeat constant itself, stored as an int.
                SharedPref.saveInt(Constants.PLAYER_OPTIONS_REPEAT, mode);
                refreshView();
            }
        });

        btn_timer.setOnClickListener(v -> {
            // A non-null timer state is treated as a running timer, so the same button cancels it;
            // this branch needs no player.
            if (mainActivity.getTimerState() != null) {
                mainActivity.stopTimer();
                refreshView();
            } else if (mainActivity.getPlayer() != null) {
                // The timer pauses the player when it runs out, so it needs one.
                showTimerDialog();
            }
        });

        // A new PlaynowFragment is made on each tap and opened through MainActivity.
        view.findViewById(R.id.btn_queue).setOnClickListener(v ->
                mainActivity.addFragmentKeepBackStack(new PlaynowFragment()));

        refreshView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the control view's listener from the player, which outlives this screen.
        playerControlView.setPlayer(null);
    }

    /**
     * Builds the labels from TIMER_MINUTES ("15 minutes", "30 minutes", "60 minutes"). The tapped
     * index picks the minutes passed to setTimer, and refreshView then turns the button into
     * "Cancel timer". Cancel closes the dialog with no change.
     */
    private void showTimerDialog() {
        String[] labels = new String[TIMER_MINUTES.length];
        for (int i = 0; i < TIMER_MINUTES.length; i++) {
            labels[i] = TIMER_MINUTES[i] + " minutes";
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("Sleep timer")
                .setItems(labels, (dialog, which) -> {
                    mainActivity.setTimer(TIMER_MINUTES[which]);
                    refreshView();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Re-reads the playing track, shuffle, repeat and the timer. MainActivity may call it before
     * the views exist: then it does nothing.
     */
    public void refreshView() {
        // All views are assigned together in onCreateView, so this one null check stands for all
        // of them.
        if (tv_title == null) {
            return;
        }
        SimpleExoPlayer player = mainActivity.getPlayer();
        ArrayList<SongItem> songList = mainActivity.getSongLIst();
        // The index check keeps an out-of-range window index from throwing: index 5 with a 5-item
        // list shows "Nothing playing".
        if (player != null && songList != null && player.getCurrentWindowIndex() < songList.size()) {
            SongItem song = songList.get(player.getCurrentWindowIndex());
            tv_title.setText(song.getTitle());
            tv_artist.setText(song.getDescription());
        } else {
            tv_title.setText("Nothing playing");
            tv_artist.setText("");
        }

        // Without a player, shuffle and repeat both show off, whatever MainActivity last held.
        boolean shuffle = player != null && mainActivity.getShuffleMode();
        btn_shuffle.setText(shuffle ? "Shuffle: on" : "Shuffle: off");

        int repeat = player != null ? mainActivity.getRepeatMode() : Player.REPEAT_MODE_OFF;
        if (repeat == Player.REPEAT_MODE_ALL) {
            btn_repeat.setText("Repeat: all");
        } else if (repeat == Player.REPEAT_MODE_ONE) {
            btn_repeat.setText("Repeat: one");
        } else {
            btn_repeat.setText("Repeat: off");
        }

        // The timer label depends only on the timer state, not on whether a player exists.
        btn_timer.setText(mainActivity.getTimerState() == null ? "Timer" : "Cancel timer");
    }
}
