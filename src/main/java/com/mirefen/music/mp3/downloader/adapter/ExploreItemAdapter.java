/*
 * Shows explore entries as rows of thumbnail and title, and a tap asks the hosting MainActivity to
 * open the detail screen for that entry. HelperUtils derives the thumbnail path from the entry's
 * raw title, and the same path is passed to the detail screen so both show one image. The visible
 * text and the detail header use the modified title.
 */
package com.mirefen.music.mp3.downloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.music.mp3.downloader.GlideApp;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.ExploreItem;
import com.mirefen.music.mp3.downloader.utils.HelperUtils;

import java.util.List;

public class ExploreItemAdapter extends RecyclerView.Adapter<ExploreItemAdapter.MyViewHolder> {
    private Context mContext ;
    private MainActivity mainActivity;
    private List<ExploreItem> listKonten;


    public ExploreItemAdapter(Context mContext, List<ExploreItem> listKonten) {
        this.mContext = mContext;
        this.listKonten = listKonten;
        // The context must be a MainActivity: the cast throws ClassCastException otherwise, and
        // taps need its addFragmentGenreDetail.
        this.mainActivity = (MainActivity) mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        v = mInflater.inflate(R.layout.item_explore, parent, false);

        return new ExploreItemAdapter.MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ExploreItemAdapter.MyViewHolder holder, int position) {
        final ExploreItem exploreItem = listKonten.get(position);

        // The path is built from the raw title, not the modified one shown in the row.
        final String fileImage = HelperUtils.getImageAsset(exploreItem.getTitle());

        GlideApp
                .with(mContext)
                .load(Uri.parse(fileImage))
                .into(holder.imageViewThumbnail);

        holder.tv_title.setText(exploreItem.getTitleModified());

        // A new listener is set on every bind, so a recycled view never keeps the item of the row
        // it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.addFragmentGenreDetail(
                        exploreItem.getTitle(),
                        exploreItem.getType(),
                        exploreItem.getTitleModified(),
                        fileImage);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listKonten.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageViewThumbnail;
        private TextView tv_title;

        public MyViewHolder(View view) {
            super(view);

            imageViewThumbnail = view.findViewById(R.id.iv_thumbnail);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
