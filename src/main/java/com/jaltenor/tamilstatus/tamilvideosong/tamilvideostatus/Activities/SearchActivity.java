/*
 * The search field's editor action calls search, which resets the paging state, installs a fresh
 * adapter and calls loadPage for page 1. After that, the scroll listener calls onLoadMore whenever
 * it sees that loading and lastPage are both false. That call raises pageNumber and calls loadPage
 * again. loadPage sends an async Retrofit request for word and pageNumber. Its callback clears
 * loading, appends the rows, sets lastPage from the response's page total, keeps a loading row at
 * the end while more pages remain, and shows the message view when the list is empty or the first
 * page fails.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.LoadMoreScrollListener;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.SearchResultsAdapter;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.RetrofitClient;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.VideoApi;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.SearchResponse;

/**
 * Searches the videos for the typed word and lists the results one server page at a time, up to
 * the response's Total Pages.
 */
public class SearchActivity extends AppCompatActivity {

    SearchResultsAdapter adapter;
    RecyclerView recyclerView;
    TextView messageView;
    VideoApi apiService;
    String word;
    /**
     * Starts at 1. search resets it to 1, and each load-more adds one before loadPage reads it.
     */
    int pageNumber = 1;
    /**
     * Set before each request and cleared when a response arrives, so the scroll listener asks for
     * no other page while one is in flight.
     */
    boolean loading = false;
    /**
     * Reset to false by search, then set from each response's page total.
     */
    boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        messageView = (TextView) findViewById(R.id.search_empty);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // loading is set before the page number changes, so a scroll event during this
                // call sees a load in flight.
                loading = true;
                pageNumber += 1;
                loadPage();
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });
        // One service instance serves every request from this screen.
        apiService = RetrofitClient.getClient().create(VideoApi.class);

        TextView searchField = (TextView) findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any editor action, not just a particular key, starts a search with the trimmed
                // text; returning true consumes the action.
                search(view.getText().toString().trim());
                return true;
            }
        });
    }

    /**
     * Starts a new list for the word, from its first page.
     */
    void search(String word) {
        this.word = word;
        pageNumber = 1;
        loading = true;
        lastPage = false;
        messageView.setVisibility(View.GONE);
        // A new adapter per search drops the rows and the loading row of the previous word.
        adapter = new SearchResultsAdapter(this, word);
        recyclerView.setAdapter(adapter);
        loadPage();
    }

    private void loadPage() {
        // enqueue returns at once and later calls back with either onResponse or onFailure,
        // delivered on the main thread on Android.
        apiService.searchVideos(word, pageNumber).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // Later pages replace the loading row that the page before added.
                if (pageNumber > 1)
                    adapter.removeLoadingItem();
                // Cleared before the rows are added, so the scroll listener may ask for the next
                // page from here on.
                loading = false;
                adapter.addItems(response.body().getData());
                // With Total Pages 3, pages 1 and 2 leave lastPage false and add a loading row;
                // page 3 sets it true, so no row is added and the listener stops asking.
                lastPage = pageNumber >= response.body().getTotalPages();
                if (!lastPage)
                    adapter.addLoadingItem();
                // Checked after every page, so the message shows only while the adapter holds no
                // rows at all.
                if (adapter.getItemCount() == 0) {
                    messageView.setText(R.string.search_empty);
                    messageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                // A failed later page shows the adapter's error state below the rows already
                // shown; a failed first page has no rows, so the message view is used instead.
                if (pageNumber > 1) {
                    adapter.setError(true, null);
                } else {
                    messageView.setText(R.string.error_msg_unknown);
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
