/*
 * Shows one genre list. newInstance packs four strings into the argument Bundle, and onCreateView
 * reads them back to load the header image with Glide, set the title, and fill a RecyclerView with
 * a MediaItemAdapter. That adapter gets the tracks HelperUtils reads from the named asset file and
 * folder, plus the same image path. The fragment has to be made through newInstance: one made
 * otherwise has no Bundle, and onCreateView fails on it.
 */
package com.mirefen.music.mp3.downloader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.music.mp3.downloader.GlideApp;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.adapter.MediaItemAdapter;
import com.mirefen.music.mp3.downloader.utils.HelperUtils;

/**
 * The tracks of one bundled genre list, under the genre's tile image and title.
 */
public class GenredetailFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreateView reads; both sides must use these same
     * constants.
     */
    private static final String ARG_FILE_NAME = "file_name";
    private static final String ARG_FOLDER = "folder";
    private static final String ARG_TITLE = "title";
    private static final String ARG_IMAGE = "image";

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * ExploreItemAdapter passes the list's file name, its asset folder, the title shown and the
     * tile image path, in that order.
     */
    public static GenredetailFragment newInstance(String fileName, String folder, String title, String imagePath) {
        GenredetailFragment fragment = new GenredetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_NAME, fileName);
        args.putString(ARG_FOLDER, folder);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_IMAGE, imagePath);
        // Values go through the arguments Bundle because the framework keeps it when it recreates
        // the fragment, which plain constructor fields would not survive.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genredetail, container, false);
        // getArguments is null for a fragment not made by newInstance, and the next line would
        // then throw.
        Bundle args = getArguments();
        String imagePath = args.getString(ARG_IMAGE);

        ImageView iv_genre = view.findViewById(R.id.iv_genre);
        // If the image fails to load, the generic music icon is shown in its place.
        GlideApp.with(this).load(Uri.parse(imagePath)).error(R.drawable.iconmusic).into(iv_genre);

        TextView tv_genre = view.findViewById(R.id.tv_genre);
        tv_genre.setText(args.getString(ARG_TITLE));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The track list is read on the main thread while the view is built, and the tile image
        // path is handed to the adapter as well.
        recyclerView.setAdapter(new MediaItemAdapter(getActivity(),
                HelperUtils.getMediaItemFromAsset(getContext(), args.getString(ARG_FILE_NAME), args.getString(ARG_FOLDER)),
                imagePath));
        return view;
    }
}
