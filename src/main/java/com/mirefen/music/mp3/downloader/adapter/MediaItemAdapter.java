/*
 * Binds online track results to rows with a round thumbnail, title, artist and an optional album.
 * The fileImage given to the constructor decides where thumbnails come from for the whole list.
 * Download and playback are both handed to the hosting MainActivity: the download icon passes the
 * row's track to downloadFile. A tap on the row passes the full list and that row's index to
 * exoPlayerPlayPlaylist.
 */
package com.mirefen.music.mp3.downloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.mirefen.music.mp3.downloader.GlideApp;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import java.util.List;

public class MediaItemAdapter extends RecyclerView.Adapter<MediaItemAdapter.MyViewHolder> {
    private Context mContext;
    private String fileImage;
    private MainActivity mainActivity;
    private List<TrackItem> listKonten;


    /**
     * fileImage must not be null, because every bind calls contains on it. The context must be a
     * MainActivity for the cast below.
     */
    public MediaItemAdapter(Context mContext, List<TrackItem> listKonten, String fileImage) {
        this.mContext = mContext;
        this.listKonten = listKonten;
        this.mainActivity = (MainActivity) mContext;
        this.fileImage = fileImage;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        v = mInflater.inflate(R.layout.item_mediaitem, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TrackItem mediaItem = listKonten.get(position);
        // Asset images are shared by the list; otherwise the track's genre field holds the image source
        if(fileImage.contains("asset")) {
            // Both branches fall back to the app icon when loading fails and crop to a circle, so
            // rows look the same whichever source is used.
            GlideApp
                    .with(mContext)
                    .load(Uri.parse(fileImage))
                    .error(R.drawable.iconmusic)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.imageViewThumbnail);
        } else {
            GlideApp
                    .with(mContext)
                    .load(mediaItem.getGenre())
                    .error(R.drawable.iconmusic)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.imageViewThumbnail);
        }

        holder.tv_title.setText(mediaItem.getTrack());

        holder.tv_artist.setText(mediaItem.getArtist());

        // The listener captures this bind's track, so a recycled row downloads the track it now
        // shows.
        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.downloadFile(mediaItem);
            }
        });

        // Visibility is set in both branches because a recycled row may still be GONE or VISIBLE
        // from the track it showed before.
        if(mediaItem.getAlbum() != null && !mediaItem.getAlbum().isEmpty()) {
            holder.tv_album.setText(mediaItem.getAlbum());
            holder.tv_album.setVisibility(View.VISIBLE);
        } else {
            holder.tv_album.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MP3Downloader", "Image = " + fileImage);
                // The whole list goes to the player with the tapped index so playback can go on
                // through the other rows. The position is fixed when the row is bound.
                mainActivity.exoPlayerPlayPlaylist(listKonten, position, null, null);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listKonten.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageViewThumbnail, iv_download;
        private TextView tv_duration, tv_title, tv_artist, tv_album;

        public MyViewHolder(View view) {
            super(view);

            imageViewThumbnail = view.findViewById(R.id.imageViewThumbnail);
            iv_download = view.findViewById(R.id.iv_download);
            tv_duration = view.findViewById(R.id.tv_duration);
            tv_title = view.findViewById(R.id.tv_title);
            tv_artist = view.findViewById(R.id.tv_artist);
            tv_album = view.findViewById(R.id.tv_album);
        }
    }
}
