/*
 * Shows a list of video thumbnails as cards, with images loaded from SplashActivity.baseUrl plus
 * each item's thumb path and titles taken from its album sub-image path. A tap on a card reports
 * the bound position to itemClickListener. Items live in the static field videos, which every
 * instance and outside reader share. When showLoadMore is true, the last position becomes a footer
 * instead of a card. setErrorState then switches that footer between a progress bar and an error
 * message, and a tap on retry or the error area returns it to progress.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoThumbItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all instances; the constructor replaces it with an empty list, and setItems swaps
     * in the caller's list.
     */
    public static  List<VideoThumbItem> videos;

    private Context context;
    /**
     * True makes the last position render as the footer instead of a card.
     */
    private boolean showLoadMore = false;
    private boolean showError = false;
    /**
     * Survives calls that pass a null message, so the last message given stays shown.
     */
    private String errorMessage;
    public OnVideoClickListener itemClickListener;
    private Context viewContext;

    public VideoListAdapter(Context context) {
        this.context = context;
        this.viewContext = context;
        videos = new ArrayList<VideoThumbItem>();
    }

    public void setOnItemClickListener(OnVideoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // For 4 items with showLoadMore set, only position 3 returns 1.
        return (position == videos.size() - 1 && showLoadMore) ? 1 : 0;
    }

    public void addItem(VideoThumbItem item) {
        videos.add(item);
        // Only the new last index is reported, so only that row is bound.
        notifyItemInserted(videos.size() - 1);
    }
    public void setItems(List<VideoThumbItem> items) {
     // Does not notify, so the RecyclerView shows these items only after some later notify call.
     videos=items;
    }
    public void setErrorState(boolean showError, @Nullable String msg) {
        this.showError = showError;
        // Rebinds the last row, where the footer lives. The message set afterward is still used,
        // since binding happens on the next layout pass.
        notifyItemChanged(videos.size() - 1);
        if (msg != null) this.errorMessage = msg;
    }

    public void addAll(List<VideoThumbItem> items) {
        // Adds one item at a time through addItem, giving one insert notification per item.
        for (VideoThumbItem item : items) {
            addItem(item);
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;
        // 0 inflates a card and 1 a footer; other types yield null.
        switch (viewType) {
            case 0:
                v1 = inflater.inflate(R.layout.item_list_recent, parent, false);
                viewHolder = new VideoViewHolder(v1);
                break;

            case 1:
                // Inside case 1 this compares MainActivity.pageIndex with 1, which picks
                // item_progress_none over item_progress. Either layout needs all four loadmore ids
                // for the holder constructor.
                if (viewType == MainActivity.pageIndex) {
                    v1 = inflater.inflate(R.layout.item_progress_none, parent, false);
                    viewHolder = new LoadMoreViewHolder(v1);


                } else {
                    v1 = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new LoadMoreViewHolder(v1);
                }
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoThumbItem video = videos.get(position);
        switch (getItemViewType(position)) {
            case 0:
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Shows ic_placeholder until the thumbnail loads.
                Glide.with(context).load(SplashActivity.baseUrl + videos.get(position).getVideoThumb())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(videoViewHolder.posterImage);
                // Every "videos/" is stripped, so "videos/clip.mp4" displays as "clip.mp4".
                String title=videos.get(position).getAlbumSubImage().replace("videos/","");
                videoViewHolder.titleText.setText(title);
                videoViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ActivityUtils.handleClick(context);
                        if (itemClickListener != null) {
                            // Passes the bind-time position, and only when a listener is set.
                            itemClickListener.onItemClick(position);


                        }
                    }
                });

                break;

            case 1:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                if (showError) {
                    loadMoreViewHolder.errorLayout.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                    // With no stored message, shows the error_msg_unknown string.
                    loadMoreViewHolder.errorText.setText(errorMessage != null ?
                            errorMessage :
                            context.getString(R.string.error_msg_unknown));

                } else {
                    loadMoreViewHolder.errorLayout.setVisibility(View.GONE);
                    loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }



    /**
     * Holds the poster, title and card views of an item_list_recent row.
     */
    protected class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView posterImage;
        LinearLayout cardLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.movie_title);
            posterImage = (ImageView) itemView.findViewById(R.id.movie_poster);
            cardLayout=(LinearLayout)itemView.findViewById(R.id.videocard);
        }
    }

    /**
     * Both the retry button and the error area route to the same onClick.
     */
    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;
        private TextView errorText;
        private LinearLayout errorLayout;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            errorText = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            errorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int itemId = v.getId();
            if (itemId == R.id.loadmore_errorlayout || itemId == R.id.loadmore_retry) {
                // Hides the error and rebinds the footer to show progress; it does not request
                // data itself.
                setErrorState(false, null);
            }
        }
    }

    /**
     * Receives the position of the tapped card.
     */
    public interface OnVideoClickListener {
        void onItemClick(int position);

    }
}
