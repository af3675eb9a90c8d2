/*
 * Builds the Explore screen from a ViewPager whose pages come from MyPagerAdapter, and a TabLayout
 * tied to that pager so tab taps and swipes move together.
 */
package com.mirefen.music.mp3.downloader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.adapter.MyPagerAdapter;

/**
 * The Explore tab: the JMD and FMA genre lists, one tab each.
 */
public class ExploreFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one, so their lifecycle follows this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Builds the tabs from the adapter's page titles, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
