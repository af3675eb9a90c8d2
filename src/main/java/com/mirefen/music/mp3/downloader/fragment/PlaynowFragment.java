/*
 * Shows the queue by giving MainActivity's song list to a PlaynowAdapter in the fragment_list
 * layout. The list is read once, when the view is created. A null list is replaced by an empty
 * one, so the adapter always receives a list and the screen shows no rows.
 */
package com.mirefen.music.mp3.downloader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.adapter.PlaynowAdapter;
import com.mirefen.music.mp3.downloader.model.SongItem;

import java.util.ArrayList;

/**
 * The queue: the list the player is playing.
 */
public class PlaynowFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Null until a list is played or taken over from the service.
        ArrayList<SongItem> songList = ((MainActivity) getActivity()).getSongLIst();
        if (songList == null) {
            // A fresh empty list lets the adapter show zero rows instead of failing on null.
            songList = new ArrayList<>();
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new PlaynowAdapter(getActivity(), songList));
        return view;
    }
}
