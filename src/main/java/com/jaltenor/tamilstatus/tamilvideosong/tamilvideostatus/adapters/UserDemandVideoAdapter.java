/*
 * Backs a paged RecyclerView of user-requested video cards, each built from a TrendingEntry, plus
 * an optional footer row showing a spinner or an error with retry. The expected call order is
 * addItems for the first page, showLoadingFooter before each further fetch, then hideLoadingFooter
 * and addItems with the new page, or setErrorState to switch the footer into its error view. The
 * list and the loadingMore flag are shared: while the flag is true the last entry is a placeholder
 * typed as 1, which drives both holder creation and binding. Tapping a card starts
 * UserDemandVideoViewActivity with that entry.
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
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.UserDemandVideoViewActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.TrendingEntry;

import java.util.ArrayList;
import java.util.List;

public class UserDemandVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Context appContext;
    private List<TrendingEntry> items;
    /**
     * Set by showLoadingFooter and cleared by hideLoadingFooter; while true, the final list entry
     * is an empty TrendingEntry used only to render the footer.
     */
    private boolean loadingMore = false;
    private boolean showError = false;
    /**
     * Only overwritten by non-null values, so the footer keeps showing the last message supplied.
     */
    private String errorMessage;

    public UserDemandVideoAdapter(Context context) {
        this.context = context;
        this.appContext = context;
        this.items = new ArrayList<>();
    }

    public TrendingEntry getItem(int position) {
        return items.get(position);
    }

    /**
     * The flag is raised before the placeholder is added so the newly inserted last row binds as a
     * footer.
     */
    public void showLoadingFooter() {
        loadingMore = true;
        addItem(new TrendingEntry());
    }

    public void addItem(TrendingEntry item) {
        items.add(item);
        // Announces the single new position, e.g. adding to 4 entries reports position 4.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Calls addItem per entry, giving one insert notification for each item in the page.
     */
    public void addItems(List<TrendingEntry> items) {
        for (TrendingEntry item : items) {
            addItem(item);
        }
    }

    public void setErrorState(boolean showError, @Nullable String errorMessage) {
        this.showError = showError;
        // Rebinds only the last row, which holds the footer while loadingMore is true.
        notifyItemChanged(items.size() - 1);
        // A null message keeps the earlier text; with none ever stored, the footer shows
        // error_msg_unknown.
        if (errorMessage != null) {
            this.errorMessage = errorMessage;
        }

    }

    /**
     * Assumes the footer is the last entry: it removes that entry whatever it is, and on an empty
     * list getItem throws IndexOutOfBoundsException.
     */
    public void hideLoadingFooter() {
        loadingMore = false;
        int lastEntryPos = items.size() - 1;
        TrendingEntry result = getItem(lastEntryPos);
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
        // For 6 entries with loadingMore true, position 5 is the footer; all other positions are
        // cards.
        if (position == items.size() - 1 && loadingMore) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Captured at bind time so the listener below opens exactly this entry.
        final TrendingEntry item = items.get(position);
        switch (getItemViewType(position)) {

            case 0:
                // Visibility is reset on every bind because holders are recycled; positions 0, 5,
                // 10 and so on show the ad.
                final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                // Every fifth row shows the banner ad
                if ((position) % 5 == 0)
                    videoViewHolder.adView.setVisibility(View.VISIBLE);
                else
                    videoViewHolder.adView.setVisibility(View.GONE);


                // Thumbnail path is appended straight to SplashActivity.baseUrl; Glide shows
                // ic_placeholder until the image loads.
                Glide.with(context).load(SplashActivity.baseUrl + items.get(position).getThumbnail()).placeholder(R.drawable.ic_placeholder).into(videoViewHolder.posterImage);
                // The title is the video path with each "videos/" stripped, e.g. "videos/clip"
                // gives "clip".
                String title = items.get(position).getVideo().replace("videos/", "");
                videoViewHolder.titleText.setText(title);

                videoViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ActivityUtils.onVideoItemClick(context);
                        // Only the entry is passed, under the key "UserDemandVideosResult".
                        Intent i = new Intent(context, UserDemandVideoViewActivity.class);
                        i.putExtra("UserDemandVideosResult", item);
                        context.startActivity(i);
                    }
                });
                break;


            case 1:
                final ProgressViewHolder loadingViewHolder = (ProgressViewHolder) viewHolder;
                // Error mode shows the message and hides the spinner; the other branch reverses
                // both, since a recycled footer may hold either state.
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
        // Returned as null only for types other than 0 and 1, which getItemViewType never yields.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_list, parent, false);
                viewHolder = new VideoViewHolder(v);
                break;

            case 1:
                // Since viewType is 1 in this case, the choice rests on MainActivity.pageIndex:
                // item_progress_none when it equals 1, item_progress otherwise.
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
     * Each new holder loads its own ad request once; onBindViewHolder later just shows or hides
     * that ad.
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
     * The retry button and the error area share one click handler.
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
                    // Resets the footer to its spinner without triggering any fetch here.
                    setErrorState(false, null);
                    break;
            }
        }
    }


}
