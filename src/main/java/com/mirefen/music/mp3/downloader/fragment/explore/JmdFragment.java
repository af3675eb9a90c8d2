/*
 * Lists the genre entries that HelperUtils.getJmdExploreItemFromAsset reads from the app's assets,
 * one row each, through an ExploreItemAdapter in the fragment_list layout. The assets are read on
 * the main thread in every onCreateView, so returning to the tab reads them again.
 */
package com.mirefen.music.mp3.downloader.fragment.explore;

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
import com.mirefen.music.mp3.downloader.adapter.ExploreItemAdapter;
import com.mirefen.music.mp3.downloader.utils.HelperUtils;

/**
 * The JMD tab of Explore: the genre lists bundled in the jmd/ asset folder.
 */
public class JmdFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getContext gives the asset access and getActivity goes to the adapter; both are the same
        // host activity here.
        recyclerView.setAdapter(new ExploreItemAdapter(getActivity(), HelperUtils.getJmdExploreItemFromAsset(getContext())));
        return view;
    }
}
