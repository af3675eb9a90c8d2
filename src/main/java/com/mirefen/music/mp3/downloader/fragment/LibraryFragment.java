package com.mirefen.music.mp3.downloader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.adapter.MediaItemOfflineAdapter;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Downloads tab: the files MainActivity.downloadFile saved, played from local storage.
 */
public class LibraryFragment extends Fragment {

    private static final String SEPARATOR = " ~ ";
    private static final String EXTENSION = ".mp3";

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MediaItemOfflineAdapter(getActivity(), getDownloadedTracks(), ""));
        return view;
    }

    /**
     * The ".mp3" files of external storage/app_name/, A to Z. downloadFile names them
     * "track ~ artist.mp3", so track and artist are read back from the name, and the file's
     * absolute path is both the download link and the media id.
     */
    private List<TrackItem> getDownloadedTracks() {
        List<TrackItem> list = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // null when the folder does not exist yet or cannot be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.endsWith(EXTENSION)) {
                continue;
            }
            name = name.substring(0, name.length() - EXTENSION.length());
            int separator = name.lastIndexOf(SEPARATOR);
            String track = separator < 0 ? name : name.substring(0, separator);
            String artist = separator < 0 ? "" : name.substring(separator + SEPARATOR.length());
            String path = file.getAbsolutePath();
            list.add(new TrackItem(artist, path, path, "", "", track));
        }
        return list;
    }
}
