/*
 * Shows recent videos as cards, each with a thumbnail fetched from SplashActivity.baseUrl plus the
 * item's thumb path and a title derived from its album image path. A tap on a card passes the
 * bound position to itemClickListener. The list lives in the static field videos, so every
 * instance and any other reader share it. The last position can instead render a footer, view type
 * 1, when showLoadMore is true. setErrorState switches that footer between a progress bar and an
 * error message, and a tap on retry or the error area switches it back to progress.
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
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class RecentVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each constructor call replaces this shared list with a new empty one. setItems swaps in the
     * caller's list instead.
     */
    public static List<VideoItem> videos;

    private Context context;
    /**
     * When true, the last position is drawn as the footer instead of a video.
     */
    private boolean showLoadMore = false;
    private boolean showError = false;
    /**
     * Kept across calls, because a null message passed to setErrorState leaves the previous text
     * in place.
     */
    private String errorMessage;
    public OnRecentVideoClickListener itemClickListener;
    private Context viewContext;

    public RecentVideoAdapter(Context context) {
        this.context = context;
        this.viewContext = context;
        videos = new ArrayList<VideoItem>();
    }

    public void setOnItemClickListener(OnRecentVideoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 videos and showLoadMore true, position 9 is type 1 and positions 0 to 8 are type
        // 0.
        return (position == videos.size() - 1 && showLoadMore) ? 1 : 0;
    }

    public void addItem(VideoItem item) {
        videos.add(item);
        // Notifies only the index just filled, so only the new row is bound and animated in.
        notifyItemInserted(videos.size() - 1);
    }

    public void setItems(List<VideoItem> items) {
        // Sends no notification, so the list shows the new data only after a later notify call.
        videos = items;
    }

    public void setErrorState(boolean showError, @Nullable String msg) {
        this.showError = showError;
        // Targets the last row, where the footer sits. Storing the message after the notify still
        // works, because the row is rebound on the next layout pass.
        notifyItemChanged(videos.size() - 1);
        if (msg != null) this.errorMessage = msg;
    }

    public void addAll(List<VideoItem> items) {
        // Each item goes through addItem, so each one triggers its own insert notification.
        for (VideoItem item : items) {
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
        // Type 0 is a video card and type 1 is the footer; any other type returns null.
        switch (viewType) {
            case 0:
                v1 = inflater.inflate(R.layout.item_list_recent, parent, false);
                viewHolder = new RecentVideoViewHolder(v1);
                break;

            case 1:
                // viewType is 1 in this branch, so the layout depends on whether
                // MainActivity.pageIndex equals 1. Both layouts must contain the four loadmore
                // ids, because the holder looks them up and adds listeners to two of them.
                if (viewType == MainActivity.pageIndex) {
                    v1 = inflater.inflate(R.layout.item_progress_none, parent, false);
                    viewHolder = new RecentLoadMoreViewHolder(v1);


                } else {
                    v1 = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new RecentLoadMoreViewHolder(v1);
                }
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoItem video = videos.get(position);
        switch (getItemViewType(position)) {
            case 0:
                final RecentVideoViewHolder videoViewHolder = (RecentVideoViewHolder) holder;
                // The placeholder drawable shows until the thumbnail arrives.
                Glide.with(context).load(SplashActivity.baseUrl + videos.get(position).getVideoThumb())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(videoViewHolder.posterImage);
                // replace removes every "videos/" occurrence, so "videos/song.mp4" becomes
                // "song.mp4".
                String title = videos.get(position).getAlbumImage().replace("videos/", "");
                videoViewHolder.titleText.setText(title);
                videoViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ActivityUtils.handleClick(context);
                        if (itemClickListener != null) {
                            // Sends the position captured at bind time, and does nothing if no
                            // listener is set.
                            itemClickListener.onItemClick(position);


                        }
                    }
                });

                break;

            case 1:
                RecentLoadMoreViewHolder loadMoreViewHolder = (RecentLoadMoreViewHolder) holder;
                if (showError) {
                    loadMoreViewHolder.errorLayout.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                    // Falls back to the error_msg_unknown string when no message has been stored.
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
     * Holds the poster, title and clickable card of an item_list_recent row.
     */
    protected class RecentVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView posterImage;
        LinearLayout cardLayout;

        public RecentVideoViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.movie_title);
            posterImage = (ImageView) itemView.findViewById(R.id.movie_poster);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.videocard);
        }
    }

    /**
     * One click handler serves both the retry button and the error layout.
     */
    protected class RecentLoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;
        private TextView errorText;
        private LinearLayout errorLayout;

        public RecentLoadMoreViewHolder(View itemView) {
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
                // Only clears the error and rebinds the footer to its progress bar; it starts no
                // load itself.
                setErrorState(false, null);
            }
        }
    }

    public interface OnRecentVideoClickListener {
        void onItemClick(int position);

    }
}
