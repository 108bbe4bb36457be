/*
 * Shows VideoEntry rows in a RecyclerView with a Glide thumbnail from SplashActivity.baseUrl plus
 * the entry's thumbnail path, a title from the video path, and a banner ad visible only at
 * positions divisible by five. A tap runs ActivityUtils.onVideoClick, then starts
 * SpecialVideoViewActivity with the tapped entry as an extra. For paging, addLoadingItem turns on
 * loadingMore and appends an empty VideoEntry that binds as a progress or retry footer, and
 * removeLoadingItem drops the last entry again and turns the flag off. setError moves the footer
 * between its progress and error states.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SpecialVideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoEntry;

import java.util.ArrayList;
import java.util.List;

public class SpecialVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * While true, the last position is bound as the footer instead of a video row.
     */
    private boolean loadingMore = false;
    /**
     * Instance-owned list; getItemCount treats it as empty if it is ever null.
     */
    private List<VideoEntry> videos;
    private boolean hasError = false;
    private String errorMessage;
    private Context appContext;

    public SpecialVideosAdapter(Context context) {
        this.context = context;
        this.appContext = context;

        videos  = new ArrayList<>();
    }

    /**
     * Valid only for positions 0 to getItemCount() - 1; anything else throws
     * IndexOutOfBoundsException.
     */
    public VideoEntry getItem(int position) {
        return videos.get(position);
    }

    public void addLoadingItem() {
        // Setting the flag first makes the appended empty entry count as the footer once it is the
        // last row.
        loadingMore = true;
        addItem(new VideoEntry());
    }

    public void addItem(VideoEntry video) {
        videos.add(video);
        // Notifies only the appended index, so earlier rows are not rebound.
        notifyItemInserted(videos.size() - 1);
    }

    public void addItems(List<VideoEntry> items) {
        // Entries are inserted one at a time; added while the placeholder is still last, they
        // follow it, and it is no longer the footer.
        for (VideoEntry movie : items) {
            addItem(movie);
        }
    }

    public void setError(boolean error, @Nullable String message) {
        hasError = error;
        // Only the last row, the footer, is rebound; that happens on a later layout pass, after
        // the message below is stored. A null message leaves the previous one showing.
        notifyItemChanged(videos.size() - 1);//Retry cell
        if(message != null)
            errorMessage = message;
    }

    /**
     * Drops the last entry whatever it is, so call this while the placeholder is still last; an
     * empty list makes getItem throw.
     */
    public void removeLoadingItem(){
        loadingMore = false;
        int position = videos.size() - 1;
        VideoEntry movies = getItem(position);
        // A null last entry is kept and no removal is reported.
        if (movies != null) {
            videos.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 6 entries with loadingMore true give the footer at position 5 and video rows at
        // 0 to 4.
        return (position == videos.size() - 1 && loadingMore) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoEntry item = videos.get(position);
        switch (getItemViewType(position)) {
            case 0:
                // The ad visibility is set on every bind because holders are recycled; a holder
                // shown at position 10 with the ad hides it when rebound at position 11.
                final AdVideoHolder movieVH = (AdVideoHolder) holder;


                // The banner ad is shown only on every fifth item
                if(position%5==0)
                {
                    ((AdVideoHolder) holder).adView.setVisibility(View.VISIBLE);

                }
                else {
                    ((AdVideoHolder) holder).adView.setVisibility(View.GONE);
                }






                Glide.with(context)
                        .load(SplashActivity.baseUrl+ videos.get(position).getThumbnail())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(movieVH.posterView);
                // Every "videos/" is stripped from the path, e.g. "videos/song.mp4" shows as
                // "song.mp4"; a null path throws.
                String videoTitle=videos.get(position).getVideo();
                videoTitle = videoTitle.replace("videos/","");
                movieVH.titleView.setText(videoTitle);

                // The listener holds the entry bound here, so each tap opens the entry the row
                // shows now.
                movieVH.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ActivityUtils.onVideoClick(context);

                        Intent in = new Intent(context, SpecialVideoViewActivity.class);
                        // This putExtra call compiles only because VideoEntry is Parcelable or
                        // Serializable.
                        in.putExtra("SpecialVideosResult", item);
                        context.startActivity(in);
                    }
                });








                break;


            case 1:
                LoadMoreHolder loadMoreVH = (LoadMoreHolder) holder;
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
                View movieLt = inflater.inflate(R.layout.item_list, parent, false);
                viewHolder = new AdVideoHolder(movieLt);
                break;
            case 1:
                // Here viewType is 1, so the empty footer layout is chosen only when
                // MainActivity.pageIndex is 1, else the progress layout.
                if(viewType == MainActivity.pageIndex) {
                    View emptyLt = inflater.inflate(R.layout.item_progress_none, parent, false);
                    viewHolder = new LoadMoreHolder(emptyLt);
                }

                else {
                    final View progressLt = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new LoadMoreHolder(progressLt);
                }
                break;











        }
        return viewHolder;
    }

    protected class AdVideoHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView posterView;
        android.widget.LinearLayout cardLayout;
        /**
         * Its ad request is sent once, when the holder is built; rebinding only shows or hides it.
         */
        AdView adView;
        public AdVideoHolder(View itemView) {
            super(itemView);

            adView = (AdView) itemView.findViewById(R.id.adViewad);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            adView.loadAd(adRequest);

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

            // Both the button and the error area trigger the retry handler.
            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // Only resets the footer to show progress; loading more entries is left to the
                    // caller.
                    setError(false, null);
                    break;
            }
        }
    }
}
