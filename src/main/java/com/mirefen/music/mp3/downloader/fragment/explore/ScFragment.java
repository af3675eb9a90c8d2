package com.mirefen.music.mp3.downloader.fragment.explore;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Nothing opens this tab; MainActivity implements its listener only.
 */
public class ScFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
