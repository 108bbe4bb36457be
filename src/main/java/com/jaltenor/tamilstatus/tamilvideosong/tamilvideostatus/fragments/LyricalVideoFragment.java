/*
 * Shows a vertically scrolling list of lyrical video thumbnails that is fetched page by page
 * through a Retrofit VideoApi, with an error view, a reload button and a scroll-to-top button.
 * onCreateView resets the paging state, binds the views, installs a load-more listener and a
 * button listener, creates the API service and then calls loadFirstPage. The first response fixes
 * pageCount from the record total. Each later page comes from onLoadMore, which raises pageNumber
 * and calls loadNextPage. pageNumber, pageCount, loading and lastPage are shared by the callbacks
 * and the listeners, and callApi requests whatever page pageNumber holds at that moment.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.melnykov.fab.FloatingActionButton;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.MainActivity;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.LoadMoreScrollListener;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.LyricalVideoAdapter;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.RetrofitClient;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.VideoApi;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoListResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoThumbItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LyricalVideoFragment extends Fragment {

    /**
     * Receives each fetched page through addItems and carries the loading footer that is shown or
     * hidden after every load.
     */
    LyricalVideoAdapter adapter;
    LinearLayoutManager layoutManager;
    Context context;
    LinearLayout errorView;
    Button reloadButton;
    /**
     * Set by onLoadMore just before a next-page request and cleared only when that request returns
     * a body; a failed request leaves it set.
     */
    public boolean loading = false;
    /**
     * Becomes true once the page just appended is the last one, after which no footer is added.
     */
    public boolean lastPage = false;
    public int pageSize = 14;
    /**
     * Page that callApi requests; reset to 1 in onCreateView and raised by one in onLoadMore
     * before each next-page call.
     */
    public int pageNumber = 1;
    public VideoApi apiService;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button retryButton;
    TextView errorCause;
    /**
     * Holds only the latest fetched page, replaced on every response, not everything the adapter
     * shows.
     */
    List<VideoThumbItem> videos = new ArrayList<>();
    FloatingActionButton fab;
    FrameLayout videoFrame;
    int totalCount;
    /**
     * Derived in loadFirstPage and compared with pageNumber after every load to choose between a
     * footer and lastPage.
     */
    int pageCount;

    public LyricalVideoFragment() {
    }


    /**
     * Returns a fragment with an empty arguments Bundle; counter is not put into it.
     */
    public static LyricalVideoFragment newInstance(int counter) {
        LyricalVideoFragment hprFragment = new LyricalVideoFragment();
        Bundle args = new Bundle();
        hprFragment.setArguments(args);
        return hprFragment;
    }

    /**
     * Dereferences the body directly, so callers check it for null first.
     */
    private List<VideoThumbItem> extractVideos(Response<VideoListResponse> response) {
        return response.body().getData();
    }

    /**
     * The total is unboxed to int here, which is why loadFirstPage rejects a null total before
     * calling this.
     */
    private int extractCount(Response<VideoListResponse> response) {
        return response.body().getTotalRecords();
    }


    /**
     * Enqueues a request for pageNumber, which is still 1 on both paths that call this. A body
     * with a total sets pageCount, publishes it, hides the progress bar, shows the items and adds
     * a footer when more may follow.
     */
    private void loadFirstPage() {
        Log.d("MainActivity", "loadFirstPagessss: ");
        callApi().enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // An error status has no body, and a body may lack the total: both are failures
                if (response.body() == null || response.body().getTotalRecords() == null) {
                    // Routing to onFailure gives an HTTP error and a missing total the same error
                    // display, with the status code in the exception message.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                totalCount  = extractCount(response);
                // page count from the total, ten items per page
                pageCount = (totalCount - 1) / 10;
                // Integer division drops the remainder, so the extra page covers a partial last
                // page. For example, 25 records gives (25 - 1) / 10 = 2, plus 1 = 3 pages, and 20
                // records gives 2 pages.
                pageCount = pageCount + 1;
                videos = extractVideos(response);
                // The progress bar is hidden only on success; a failure hides the whole frame
                // instead.
                progressBar.setVisibility(View.GONE);
                adapter.addItems(videos);
                // A static field on MainActivity, so the fragment whose first load finishes last
                // decides its value.
                MainActivity.pageIndex = pageCount;
                // pageCount is at least 1 for any total of 0 or more, since (0 - 1) / 10 truncates
                // toward zero to 0; with pageNumber 1 this test then passes and the footer is
                // added.
                if (pageNumber <= pageCount)
                    adapter.showLoadingFooter();
                else
                    lastPage = true;
            }
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                videoFrame.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Requests the page that onLoadMore or reload() has already put in pageNumber; it never
     * changes pageNumber itself.
     */
    private void loadNextPage() {
        Log.d("MainActivity", "loadNextPage: " + pageNumber);
        callApi().enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Drops the footer left by the previous load before the new items are appended.
                adapter.hideLoadingFooter();
                loading = false;
                // For example, with pageCount 3, the response for page 2 ends with a footer and
                // the response for page 3 sets lastPage.
                videos = extractVideos(response);
                adapter.addItems(videos);
                // Once pageNumber reaches pageCount, lastPage is set and no footer is added again.
                if (pageNumber < pageCount)
                    adapter.showLoadingFooter();
                else
                    lastPage = true;
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable throwable) {
                // Unlike a first-page failure, this leaves the list frame visible with the items
                // loaded so far. loading stays set, so only reload() asks for this page again.
                throwable.printStackTrace();
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a fresh Call on each use, since a Retrofit Call can be enqueued only once; this is
     * what lets reload() repeat a request.
     */
    private Call<VideoListResponse> callApi() {
        return apiService.fetchVideos(pageNumber);
    }

    /**
     * Shows the frame again after a failure and repeats the load that failed: the first page, or
     * the page in pageNumber.
     */
    public void reload() {
        // Undoes the first-page failure state; after a next-page failure the frame was never
        // hidden, so only the error view changes.
        videoFrame.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // Only onLoadMore raises pageNumber, so a value above 1 means a next page failed, and it
        // is retried with the same number.
        if (pageNumber > 1)
            loadNextPage();
        else
            loadFirstPage();
    }



    /**
     * Builds the view and starts the first request; apiService must exist before loadFirstPage,
     * because callApi reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        TextView pageNumberLabel = (TextView) rootView.findViewById(R.id.page_number_label);
        // Reset because the fragment's fields outlive its view, so a recreated view starts again
        // from page 1 with a new adapter.
        pageNumber = 1;
        loading = false;
        lastPage = false;
        videoFrame = (FrameLayout) rootView.findViewById(R.id.videosframelayout);
        reloadButton = (Button) rootView.findViewById(R.id.btnReload);
        errorView = (LinearLayout) rootView.findViewById(R.id.layoutError);
        errorView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_recycler);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        progressBar = (ProgressBar) rootView.findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
        retryButton = (Button) rootView.findViewById(R.id.error_btn_retry);
        errorCause = (TextView) rootView.findViewById(R.id.error_txt_cause);

        adapter = new LyricalVideoAdapter(getActivity(),"lyrical");
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // Marks the request in progress and advances the page before loadNextPage, because
                // callApi reads pageNumber when it builds the call.
                loading = true;
                pageNumber += 1;
                loadNextPage();
            }

            @Override
            public boolean isLoading() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }
        });


        fab.attachToRecyclerView(recyclerView);
        // Only the exact positions 0 and 10 change the button; any other first completely visible
        // position, including none, leaves it as it is.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // hide the button at the top of the list, show it once ten items down
                final int visibleThreshold = 10;
                final int currentFirstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (currentFirstVisible == 0) {
                    fab.hide();
                }
                if (currentFirstVisible == visibleThreshold) {
                    fab.show();
                }
            }
        });


        // Hides the button at once and scrolls smoothly back to the first item; the scroll
        // listener hides it again on reaching position 0.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onScrollToTopClick(getContext());
                fab.hide();
                recyclerView.smoothScrollToPosition(0);
            }
        });



        // Created before loadFirstPage below, whose callApi calls fetchVideos on it.
        apiService =
                RetrofitClient.getClient().create(VideoApi.class);

        loadFirstPage();


        // Retries whichever load last failed, with reload() choosing the page.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });


        return rootView;

    }
}
