/*
 * Lists downloaded tracks for offline play and lets the user delete them. Every row shows the one
 * fileImage thumbnail, and a tap plays the list from that row through MainActivity. The delete
 * icon asks for confirmation and removes the file at the track's downloadLink path. When the
 * now-playing list holds local files, it also drops the track from that list. Last, it removes the
 * track from listKonten and from the view. The adapter edits the list it was given, so the
 * caller's list shrinks too.
 */
package com.mirefen.music.mp3.downloader.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.mirefen.music.mp3.downloader.GlideApp;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.TrackItem;

import java.io.File;
import java.util.List;

public class MediaItemOfflineAdapter extends RecyclerView.Adapter<MediaItemOfflineAdapter.MyViewHolder> {
    private Context mContext;
    private String fileImage;
    private MainActivity mainActivity;
    private List<TrackItem> listKonten;


    /**
     * The context must be a MainActivity. It is cast here and used for playback and the
     * now-playing list.
     */
    public MediaItemOfflineAdapter(Context mContext, List<TrackItem> listKonten, String fileImage) {
        this.mContext = mContext;
        this.listKonten = listKonten;
        this.mainActivity = (MainActivity) mContext;
        this.fileImage = fileImage;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        v = mInflater.inflate(R.layout.item_mediaitem_offline, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TrackItem mediaItem = listKonten.get(position);
        GlideApp
                .with(mContext)
                .load(Uri.parse(fileImage))
                .error(R.drawable.iconmusic)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imageViewThumbnail);

        holder.tv_title.setText(mediaItem.getTrack());

        holder.tv_artist.setText(mediaItem.getArtist());

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Nothing is deleted until the positive button is pressed. The negative button has
                // no listener and only closes the dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle("Delete file")
                        .setMessage("Are you sure you want to delete this file?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // continue with delete
                                File file = new File(mediaItem.getDownloadLink());
                                // Only a regular file is deleted. If the path is missing or the
                                // delete fails, the row stays and the user is told.
                                if(!file.isFile() || !file.delete()) {
                                    Toast.makeText(mContext, "Failed to delete file", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Toast.makeText(mContext, "File deleted", Toast.LENGTH_SHORT).show();

                                // Only touch the now-playing list when it holds local files
                                if(mainActivity.getSongLIst().get(0).getUri().toString().contains("emulated")) {
                                    // Removes by this adapter's row index, the same index used for
                                    // listKonten below.
                                    mainActivity.removeSongFromPlaynowPlaylist(position);
                                }

                                // This is the caller's own list object, so the removal is visible
                                // outside the adapter.
                                listKonten.remove(position);

                                notifyItemRemoved(position);
                                // A full refresh rebinds the remaining rows, whose listeners hold
                                // positions captured at bind time. E.g. after deleting row 1 of 3,
                                // the old row 2 is now at 1 but would still delete or play index 2
                                // until it is rebound.
                                notifyDataSetChanged();

                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        // The album is shown only when it is non-empty. Both branches set visibility because rows
        // are recycled.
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
                // Plays the list from the tapped row, the same way the online list does.
                mainActivity.exoPlayerPlayPlaylist(listKonten, position, null, null);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listKonten.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageViewThumbnail, iv_delete;
        private TextView tv_duration, tv_title, tv_artist, tv_album;

        public MyViewHolder(View view) {
            super(view);

            iv_delete = view.findViewById(R.id.iv_delete);
            imageViewThumbnail = view.findViewById(R.id.imageViewThumbnail);
            tv_duration = view.findViewById(R.id.tv_duration);
            tv_title = view.findViewById(R.id.tv_title);
            tv_artist = view.findViewById(R.id.tv_artist);
            tv_album = view.findViewById(R.id.tv_album);
        }
    }
}
