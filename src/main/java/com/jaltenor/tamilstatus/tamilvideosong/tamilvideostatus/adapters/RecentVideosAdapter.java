/*
 * Binds VideoEntry records to RecyclerView rows, each showing a thumbnail that Glide loads from
 * SplashActivity.baseUrl joined with the entry's thumbnail path, and a title made from its video
 * path. The list is a static field, so every instance reads one shared list, and each new adapter
 * empties it before callers add entries or swap in their own list through setItems. Taps call
 * ActivityUtils.onVideoClick, then hand the position to the OnItemClickListener if one is set. A
 * footer type with progress and retry views is chosen for the last position only while loadingMore
 * is true, and setError toggles that footer.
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
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoEntry;

import java.util.ArrayList;
import java.util.List;

public class RecentVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * getItemViewType returns the footer type 1 for the last position only while this is true; it
     * starts false.
     */
    private boolean loadingMore = false;
   /**
    * Shared by all instances because it is static; the constructor replaces it for all of them,
    * and setItems keeps a reference to the caller's list rather than its own copy.
    */
   public static  List<VideoEntry> items;


    /**
     * Read by onBindViewHolder for the footer row only; errorMessage keeps its last non-null
     * value.
     */
    private boolean hasError = false;
    private String errorMessage;
    private Context appContext;

    /**
     * Optional; with no listener set, a tap still reaches ActivityUtils.onVideoClick.
     */
    public OnItemClickListener listener;

    public RecentVideosAdapter(Context context) {
        this.context = context;
        this.appContext = context;

        items = new ArrayList<>();

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void addItem(VideoEntry video) {
        items.add(video);
        // Notifies only the appended index, so existing rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void setItems(List<VideoEntry> item){

        // The list is swapped without any notify call, so the RecyclerView shows the new entries
        // only after it is refreshed or rebinds.
        items=item;

    }

    public void setError(boolean error, @Nullable String message) {
        hasError = error;
        // Only the last position is rebound, since that is where the footer sits; binding happens
        // on a later layout pass, so the message saved below is what it displays. Passing null
        // leaves the old message in place.
        notifyItemChanged(items.size() - 1);//Retry cell
        if(message != null)
            errorMessage = message;
    }



    public void addItems(List<VideoEntry> videoList) {
        // Each entry gets its own insert notification; an empty list is a no-op.
        for (VideoEntry video : videoList) {
            addItem(video);
        }
    }

    @Override
    public int getItemCount() {
        // items is null only after setItems(null); the adapter then reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 entries with loadingMore true make position 4 type 1 and positions 0 to 3
        // type 0.
        return (position == items.size() - 1 && loadingMore) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final VideoEntry item = items.get(position);


        switch (getItemViewType(position)) {
            case 0:
                // Safe to cast because type 0 always gets a RecentVideoHolder in
                // onCreateViewHolder.
                final RecentVideoHolder movieVH = (RecentVideoHolder) holder;
                Glide.with(context)
                        .load(SplashActivity.baseUrl+ items.get(position).getThumbnail())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(movieVH.posterView);
                // replace drops every "videos/" in the path, turning "videos/clip.mp4" into
                // "clip.mp4"; a null path throws here.
                String videoTitle=items.get(position).getVideo();
                videoTitle = videoTitle.replace("videos/","");
                movieVH.titleView.setText(videoTitle);

                // A recycled holder gets a fresh listener on each bind, holding the position from
                // this bind.
                movieVH.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.onVideoClick(context);
                        if (listener != null) {
                            listener.onItemClick(position);
                        }

                    }
                });








                break;


            case 1:
                LoadMoreHolder loadMoreVH = (LoadMoreHolder) holder;
                // With no stored message, the error view falls back to the generic
                // error_msg_unknown string.
                if (hasError) {
                    loadMoreVH.errorLayout.setVisibility(View.VISIBLE);
                    loadMoreVH.progressBar.setVisibility(View.GONE);
                    loadMoreVH.errorText.setText(errorMessage != null ? errorMessage :
                            context.getString(R.string.error_msg_unknown));
                } else {
                    loadMoreVH.errorLayout.setVisibility(View.GONE);
                    loadMoreVH.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View movieLt = inflater.inflate(R.layout.item_list_recent, parent, false);
                viewHolder = new RecentVideoHolder(movieLt);
                break;
            case 1:
                // viewType is already 1 here, so this picks the empty layout only when
                // MainActivity.pageIndex is 1, else the progress layout.
                if(viewType == MainActivity.pageIndex) {
                    View emptyLt = inflater.inflate(R.layout.item_progress_none, parent, false);
                    viewHolder = new LoadMoreHolder(emptyLt);
                }
                else {
                    View progressLt = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new LoadMoreHolder(progressLt);
                }
                break;
        }
        return viewHolder;
    }

    protected class RecentVideoHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView posterView;
        android.widget.LinearLayout cardLayout;
        public RecentVideoHolder(View itemView) {
            super(itemView);

            titleView = ((TextView) itemView.findViewById(R.id.movie_title));
            posterView = (ImageView) itemView.findViewById(R.id.movie_poster);
            cardLayout = (android.widget.LinearLayout) itemView.findViewById(R.id.videocard);
        }

    }

    protected class LoadMoreHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;
        private TextView errorText;
        private LinearLayout errorLayout;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            errorText = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            errorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            // Taps on either the retry button or the error area reach onClick below.
            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // Resets the footer to its progress state by clearing the error; nothing here
                    // fetches more entries.
                    setError(false, null);
                    break;
            }
        }
    }

}
