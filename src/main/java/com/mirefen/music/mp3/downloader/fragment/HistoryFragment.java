/*
 * Shows the History tab. It queries DBHelper once per view creation and either reveals the empty
 * message or attaches a HistoryAdapter over the live Realm results. Because the query runs only in
 * onCreateView, the choice between the message and the list is made once each time the view is
 * built.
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
import com.mirefen.music.mp3.downloader.adapter.HistoryAdapter;
import com.mirefen.music.mp3.downloader.model.History;
import com.mirefen.music.mp3.downloader.utils.DBHelper;

import io.realm.RealmResults;

/**
 * The History tab: the played tracks, newest first, or a short message when there are none.
 */
public class HistoryFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // getHistoryList gives null, not an empty list, when nothing was played yet.
        RealmResults<History> results = DBHelper.getHistoryList();
        if (results == null) {
            // Only the message is shown, and the RecyclerView gets no adapter in this case.
            view.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The host has to be MainActivity, since HistoryAdapter casts the context it gets.
            recyclerView.setAdapter(new HistoryAdapter(getActivity(), results));
        }
        return view;
    }
}
