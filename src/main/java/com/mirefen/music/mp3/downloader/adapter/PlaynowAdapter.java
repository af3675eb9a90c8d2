/*
 * Binds a list of SongItem entries to rows of the item_mediaitem layout, showing thumbnail, title
 * and description. Each row forwards its actions to the hosting MainActivity: tapping the row
 * sends it the row position for playback seeking, and tapping the download icon builds a TrackItem
 * and requests a download. The list is stored by reference, so rows show whatever the caller's
 * list holds when they are bound.
 */
package com.mirefen.music.mp3.downloader.adapter;

import android.content.Context;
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
import com.mirefen.music.mp3.downloader.model.SongItem;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import java.util.List;

public class PlaynowAdapter extends RecyclerView.Adapter<PlaynowAdapter.MyViewHolder> {
    private Context mContext;
    private String fileImage;
    private List<SongItem> listKonten;
    private MainActivity mainActivity;

    /**
     * Looks up each child view once per inflated row, so binding a recycled row needs no
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_download, imageViewThumbnail;
        private TextView tv_album, tv_artist, tv_duration, tv_title;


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

    public PlaynowAdapter(Context mContext, List<SongItem> listKonten) {
        this.mContext = mContext;
        this.listKonten = listKonten;
        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException when the adapter is built.
        this.mainActivity = (MainActivity)mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mediaitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SongItem mediaItem = listKonten.get(position);

        // Thumbnails are circle-cropped, and the iconmusic drawable appears when loading fails.
        GlideApp.with(mContext).load(mediaItem.getThumbnail()).error(R.drawable.iconmusic).apply(RequestOptions.circleCropTransform()).into(holder.imageViewThumbnail);
        holder.tv_title.setText(mediaItem.getTitle());
        holder.tv_artist.setText(mediaItem.getDescription());

        // Local files (on emulated storage) cannot be downloaded again
        if(mediaItem.getUri().toString().contains("emulated")){
            holder.iv_download.setVisibility(View.INVISIBLE);
        }else{
            // Views are recycled, so both branches must be set: a row that earlier showed a URI
            // under /storage/emulated/0 would otherwise keep its icon hidden.
            holder.iv_download.setVisibility(View.VISIBLE);
        }

        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The song's description fills both the first and fourth TrackItem arguments, and
                // the URI is passed as a string.
                TrackItem trackItem = new TrackItem(mediaItem.getDescription(), mediaItem.getMediaId(), mediaItem.getUri().toString(), mediaItem.getDescription(), mediaItem.getThumbnail(), mediaItem.getTitle());
                mainActivity.downloadFile(trackItem);

            }
        });
        // The null check runs first, so isEmpty is never called on a null description; either case
        // hides the album line.
        if(mediaItem.getDescription()==null || mediaItem.getDescription().isEmpty()){
            holder.tv_album.setVisibility(View.GONE);
        }else{
            holder.tv_album.setText(mediaItem.getDescription());
            holder.tv_album.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MP3Downloader", "Image = "+fileImage);
                // The position captured at bind time is sent to MainActivity unchanged.
                mainActivity.exoPlayerPlaySeek(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listKonten.size();
    }
}
