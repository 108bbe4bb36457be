/*
 * Lists search result VideoItem rows in a RecyclerView, each with a Glide thumbnail from
 * SplashActivity.baseUrl plus the item's thumb path, a title built from the item's album image
 * value, and a banner ad that is visible only at positions divisible by five. Tapping a row runs
 * ActivityUtils.onVideoClick and opens SearchVideoViewActivity with the tapped item and the search
 * tag passed to the constructor. Paging uses a placeholder: addLoadingItem sets loadingMore and
 * appends an empty item that binds as the progress or retry footer, and removeLoadingItem later
 * takes it off the end. setError switches that footer between progress and error.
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
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SearchVideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private boolean loadingMore = false;
    private List<VideoItem> videos;
    private boolean hasError = false;
    private String errorMessage;
    private Context appContext;
    /**
     * The title given to the constructor, forwarded unchanged as the "tag" extra on every row tap.
     */
    String tag;

    public SearchResultsAdapter(Context context, String title) {
        this.context = context;
        this.appContext = context;
        this.tag = title;
        videos  = new ArrayList<>();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public VideoItem getItem(int position) {
        return videos.get(position);
    }

    public void addLoadingItem() {
        // The flag is set before the placeholder is appended, so once it is the last row it is
        // typed 1 and bound as the footer rather than as a video.
        loadingMore = true;
        addItem(new VideoItem());
    }

    public void addItem(VideoItem video) {
        videos.add(video);
        // Only the new last index is announced, so existing rows stay bound.
        notifyItemInserted(videos.size() - 1);
    }

    public void addItems(List<VideoItem> items) {
        // Each item is inserted separately; if the placeholder is still last, these land after it
        // and it stops being the last row.
        for (VideoItem movie : items) {
            addItem(movie);
        }
    }

    public void setError(boolean error, @Nullable String message) {
        hasError = error;
        // Rebinds the last row, where the placeholder sits; the bind comes on a later layout pass,
        // so the message stored below is what appears. A null message keeps the old one.
        notifyItemChanged(videos.size() - 1);//Retry cell
        if(message != null)
            errorMessage = message;
    }

    /**
     * Removes whatever is last, so call it while the placeholder from addLoadingItem is still the
     * last item; on an empty list getItem throws.
     */
    public void removeLoadingItem(){
        loadingMore = false;
        int position = videos.size() - 1;
        VideoItem movies = getItem(position);
        // A null entry at the end, possible through addItem(null), is left in place and no removal
        // is notified.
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
        // Example: with 11 rows and loadingMore true, position 10 is the footer and 0 to 9 are
        // videos.
        return (position == videos.size() - 1 && loadingMore) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoItem item = videos.get(position);
        switch (getItemViewType(position)) {
            case 0:
                // Visibility is set in both branches because holders are recycled: with this
                // reset, a holder that showed the ad at position 5 hides it when rebound to
                // position 6.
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
                        .load(SplashActivity.baseUrl+ videos.get(position).getVideoThumb())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(movieVH.posterView);
                // The title is the album image value with every "videos/" removed, e.g.
                // "videos/a.mp4" becomes "a.mp4"; a null value throws here.
                String videoTitle=videos.get(position).getAlbumImage();
                videoTitle = videoTitle.replace("videos/","");
                movieVH.titleView.setText(videoTitle);


                // The listener captures this bind's item, so a recycled holder always opens the
                // item it currently shows.
                movieVH.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ActivityUtils.onVideoClick(context);



                        Intent in = new Intent(context, SearchVideoViewActivity.class);
                        // For this putExtra overload to apply, VideoItem must be Parcelable or
                        // Serializable.
                        in.putExtra("SearchVideosResult", item);
                        in.putExtra("tag",tag);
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
                // viewType is 1 inside this case, so the empty footer layout is used only when
                // MainActivity.pageIndex equals 1.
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

    protected class AdVideoHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView posterView;
        android.widget.LinearLayout cardLayout;

        /**
         * Loaded once when the holder is created; binds only change its visibility and never send
         * a new ad request.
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

            // Both the retry button and the error area run the retry below.
            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // Clears the error so the footer rebinds with its progress bar; no new page is
                    // requested here.
                    setError(false, null);
                    break;
            }
        }
    }
}
