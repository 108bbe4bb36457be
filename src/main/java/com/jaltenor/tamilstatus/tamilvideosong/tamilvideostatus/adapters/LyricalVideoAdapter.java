/*
 * Backs a RecyclerView of lyrical video cards that grows a page at a time, with an optional last
 * row that shows either a spinner or an error with retry. Callers append entries with addItems,
 * call showLoadingFooter before fetching more, then hideLoadingFooter followed by addItems once
 * the page arrives, or setErrorState to turn the footer into its error view. The item list and the
 * loadingMore flag are the shared state: getItemViewType marks the last entry as type 1 only while
 * loadingMore is true. onCreateViewHolder and onBindViewHolder use that type to pick between a
 * card holder and a footer holder. Tapping a card opens VideoViewActivity with the chosen entry
 * and the adapter's tag.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.Glide;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.VideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoThumbItem;

import java.util.ArrayList;
import java.util.List;

public class LyricalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Context appContext;
    private List<VideoThumbItem> items;
    /**
     * True from showLoadingFooter until hideLoadingFooter; while set, the last list entry is an
     * empty placeholder standing for the footer row, not a real video.
     */
    private boolean loadingMore = false;
    private boolean showError = false;
    /**
     * Keeps its last non-null value across calls, so a later setErrorState with a null message
     * reuses the previous text.
     */
    private String errorMessage;
    /**
     * Forwarded unchanged as the "tag" extra to VideoViewActivity on every card click.
     */
    String tag;

    public LyricalVideoAdapter(Context context, String tag) {
        this.context = context;
        this.appContext = context;
        this.tag = tag;
        this.items = new ArrayList<>();
    }

    public VideoThumbItem getItem(int position) {
        return items.get(position);
    }

    /**
     * loadingMore is set before the empty entry is added, so when the new last row is bound it is
     * typed as a footer rather than a video card.
     */
    public void showLoadingFooter() {
        loadingMore = true;
        addItem(new VideoThumbItem());
    }

    public void addItem(VideoThumbItem item) {
        items.add(item);
        // The new position is size minus one after the add, e.g. a list of 10 becomes 11 and row
        // 10 is announced.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Each entry is inserted and announced on its own, so a page of 20 items yields 20
     * notifyItemInserted calls.
     */
    public void addItems(List<VideoThumbItem> items) {
        for (VideoThumbItem item : items) {
            addItem(item);
        }
    }

    public void setErrorState(boolean showError, @Nullable String errorMessage) {
        this.showError = showError;
        // Only the last row is refreshed, which is the footer while loadingMore is true.
        notifyItemChanged(items.size() - 1);
        // If no message was ever stored, the footer falls back to the error_msg_unknown string
        // when bound.
        if (errorMessage != null) {
            this.errorMessage = errorMessage;
        }

    }

    /**
     * Must follow showLoadingFooter: it removes whatever the last entry is, so without a footer
     * present it would drop the last real video, and on an empty list getItem throws
     * IndexOutOfBoundsException.
     */
    public void hideLoadingFooter() {
        loadingMore = false;
        int lastEntryPos = items.size() - 1;
        VideoThumbItem result = getItem(lastEntryPos);
        if (result != null) {
            items.remove(lastEntryPos);
            notifyItemRemoved(lastEntryPos);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // The last row is the loading footer while more items are being loaded
    @Override
    public int getItemViewType(int position) {
        // With 11 entries and loadingMore true, only position 10 returns 1; once loadingMore is
        // cleared every row returns 0.
        if (position == items.size() - 1 && loadingMore) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Captured once per bind so the click listener opens the entry bound here, not whatever
        // later occupies this position.
        final VideoThumbItem item = items.get(position);
        switch (getItemViewType(position)) {

            case 0:
                // Holders are reused, so ad visibility is set both ways on every bind; by this
                // rule rows 0, 5 and 10 show the ad.
                final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                // Every fifth row shows the banner ad
                if ((position) % 5 == 0)
                    videoViewHolder.adView.setVisibility(View.VISIBLE);
                else
                    videoViewHolder.adView.setVisibility(View.GONE);


                // The URL is SplashActivity.baseUrl joined directly to the thumb path with no
                // separator added; the placeholder drawable shows until Glide finishes.
                Glide.with(context).load(SplashActivity.baseUrl + items.get(position).getVideoThumb()).placeholder(R.drawable.ic_placeholder).into(videoViewHolder.posterImage);
                // Every "videos/" in the album sub-image path is removed, e.g. "videos/song"
                // becomes "song".
                String title = items.get(position).getAlbumSubImage().replace("videos/", "");
                videoViewHolder.titleText.setText(title);

                videoViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ActivityUtils.onVideoItemClick(context);
                        // The selected entry and this adapter's tag reach VideoViewActivity as
                        // extras under "LyricalVideosResult" and "tag".
                        Intent i = new Intent(context, VideoViewActivity.class);
                        i.putExtra("LyricalVideosResult", item);
                        i.putExtra("tag", tag);
                        context.startActivity(i);
                    }
                });
                break;


            case 1:
                // A recycled footer may carry either state, so both the error layout and the
                // spinner are set explicitly on each bind.
                final ProgressViewHolder loadingViewHolder = (ProgressViewHolder) viewHolder;
                if (showError) {
                    loadingViewHolder.errorLayout.setVisibility(View.VISIBLE);
                    loadingViewHolder.progressBar.setVisibility(View.GONE);
                    loadingViewHolder.errorText.setText(errorMessage != null ?
                            errorMessage :
                            context.getString(R.string.error_msg_unknown));

                } else {
                    loadingViewHolder.errorLayout.setVisibility(View.GONE);
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1; getItemViewType only produces those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_list, parent, false);
                viewHolder = new VideoViewHolder(v);
                break;

            case 1:
                // viewType is already 1 here, so this picks item_progress_none only when
                // MainActivity.pageIndex equals 1, and item_progress otherwise.
                if (viewType == MainActivity.pageIndex) {
                    v = inflater.inflate(R.layout.item_progress_none, parent, false);
                    viewHolder = new ProgressViewHolder(v);
                } else {
                    v = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new ProgressViewHolder(v);
                }
                break;
        }
        return viewHolder;
    }

    /**
     * The ad request is built and loaded once when the holder is created; recycled holders keep
     * that ad while onBindViewHolder only toggles its visibility.
     */
    protected class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterImage;
        private TextView titleText;
        LinearLayout cardLayout;
        AdView adView;

        public VideoViewHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adViewad);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adView.loadAd(adRequest);
            titleText = (TextView) v.findViewById(R.id.movie_title);
            posterImage = (ImageView) v.findViewById(R.id.movie_poster);
            cardLayout = (LinearLayout) v.findViewById(R.id.videocard);

        }

    }

    /**
     * Both the retry button and the whole error area route their clicks to onClick.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;
        private TextView errorText;
        private LinearLayout errorLayout;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) v.findViewById(R.id.loadmore_retry);
            errorText = (TextView) v.findViewById(R.id.loadmore_errortxt);
            errorLayout = (LinearLayout) v.findViewById(R.id.loadmore_errorlayout);
            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // Only clears the error flag and rebinds the footer so the spinner shows
                    // again; nothing here starts a new page load.
                    setErrorState(false, null);
                    break;
            }
        }
    }


}
