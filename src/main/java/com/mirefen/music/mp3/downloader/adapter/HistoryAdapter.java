/*
 * Binds each History row from a live Realm result into the item_mediaitem layout, showing title
 * and description beside a fixed music icon and hiding the album and download views. A tap gives
 * MainActivity.exoPlayerPlayPlaylist the whole result and the tapped position, so playback follows
 * the result's own order. The adapter holds the same RealmResults the fragment queried, and
 * getItemCount reads its size on each call instead of keeping a count.
 */
package com.mirefen.music.mp3.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.History;

import io.realm.RealmResults;

/**
 * Played tracks. Tapping a row plays the whole history list from that row.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    /**
     * Typed as MainActivity so a row click can call its playlist player directly.
     */
    private MainActivity mainActivity;
    /**
     * Rows and size are read through these live results on each bind and count, not copied out.
     */
    private RealmResults<History> listKonten;


    public HistoryAdapter(Context mContext, RealmResults<History> listKonten) {
        this.listKonten = listKonten;
        // The context must be a MainActivity, or this cast throws.
        this.mainActivity = (MainActivity) mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mediaitem, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The click listener below plays from this bind-time position.
        final History history = listKonten.get(position);

        holder.imageViewThumbnail.setImageResource(R.drawable.iconmusic);
        holder.tv_title.setText(history.getTitle());
        holder.tv_artist.setText(history.getDescription());
        // History rows have no album and offer no download action, so both views are hidden.
        holder.tv_album.setVisibility(View.GONE);
        holder.iv_download.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position and the Realm list are passed; the first and third arguments
                // are null, and exoPlayerPlayPlaylist decides what null means.
                mainActivity.exoPlayerPlayPlaylist(null, position, null, listKonten);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listKonten.size();
    }

    /**
     * Looks up the five views once per inflated row, so onBindViewHolder only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewThumbnail, iv_download;
        private TextView tv_title, tv_artist, tv_album;

        public MyViewHolder(View view) {
            super(view);

            imageViewThumbnail = view.findViewById(R.id.imageViewThumbnail);
            iv_download = view.findViewById(R.id.iv_download);
            tv_title = view.findViewById(R.id.tv_title);
            tv_artist = view.findViewById(R.id.tv_artist);
            tv_album = view.findViewById(R.id.tv_album);
        }
    }
}
