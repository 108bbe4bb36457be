/*
 * Plays one video picked from a search result, shows more results for the same category in a
 * horizontal list that loads further pages on scroll, and saves or shares the shown video.
 * onCreate reads the chosen VideoItem and the "tag" category from the intent and derives playUrl,
 * downloadUrl, videoName and videoFile from it. It then wires the player, list and buttons and
 * requests the first page. Picking a list item rewrites those same fields, and playSelectedVideo
 * refreshes the title, thumbnail and download state from them. The download and share buttons run
 * a DownloadTask. When the shown video is already saved, a share button opens a chooser at once;
 * otherwise shareTarget records which chooser to open once the download ends.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.LoadMoreScrollListener;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.RecentVideoAdapter;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.RetrofitClient;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.VideoApi;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.SearchResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The fields describing the shown video (playUrl, downloadUrl, videoName, videoFile, downloaded)
 * are reassigned on every list pick. Anything that reads them later, such as a finishing download,
 * sees the newest selection rather than the one current when it started.
 */
public class SearchVideoViewActivity extends AppCompatActivity implements OnProgressBarListener {

    /**
     * Static, so every instance of this activity shares one adapter reference, and each onCreate
     * replaces it with a new adapter bound to the new activity.
     */
    private static RecentVideoAdapter recentVideoAdapter;
    /**
     * Set first from the intent extra in onCreate, then replaced by the item tapped in the list.
     */
    private static VideoItem selectedVideo;
    LinearLayout mediaControllerLayout;
    SeekBar seekBar;
    ImageView playButton;
    ImageView fullScreenButton;
    TextView startTimeText;
    TextView endTimeText;
    /**
     * Holds 1 after a portrait reading and 0 after any other angle. It starts at 0, so the first
     * portrait reading counts as a change.
     */
    int orientationState;
    /**
     * The space-encoded video URL that togglePlayback and playSelectedVideo hand to the video
     * view.
     */
    String playUrl;
    RelativeLayout mediaPlayerLayout;
    ImageView backButton;
    String encodedVideoUrl;
    String thumbnailUrl;
    String category;
    LinearLayout progressLayout;
    ImageView cancelDownloadButton;
    private NumberProgressBar downloadProgressBar;
    private ProgressDialog loadingDialog;
    private VideoApi videoApi;
    private OrientationEventListener orientationEventListener;
    /**
     * Holds the most recently constructed DownloadTask, assigned in its constructor. The cancel
     * button acts only on this one task.
     */
    private DownloadTask downloadTask;
    VideoView videoView;
    ImageView downloadButton;
    ImageView shareButton;
    ImageView whatsappButton;
    ImageView instagramButton;
    ImageView hikeButton;
    ImageView facebookButton;
    ImageView messengerButton;
    LinearLayout linearLayout;
    String downloadUrl;
    long downloadStartTime;
    /**
     * 0 means no share was requested, and 1 to 6 select the share targets below.
     * onDownloadFinished compares against these values.
     */
    int shareTarget;
    /**
     * Share codes compared by onDownloadFinished. Each must differ from the others and from 0,
     * which means no share is pending.
     */
    int hikeTarget = 1;
    int instagramTarget = 2;
    int genericTarget = 3;
    int whatsappTarget = 4;
    int facebookTarget = 5;
    int messengerTarget = 6;
    /**
     * True when the file for the shown video already exists or has just been downloaded. It
     * decides whether a share button shares at once or downloads first.
     */
    boolean downloaded = false;
    /**
     * videoFile and downloadedFile are built from the same folder and name, so they name the same
     * path. Share intents attach videoFile, and a new DownloadTask captures it as its target.
     */
    File videoFile;
    File downloadedFile;
    /**
     * Set once in onCreate from playUrl and used only by prepareVideo. A later list pick does not
     * change it.
     */
    String currentUrl;
    String videoName;
    TextView titleText;
    ImageView playVideoButton;
    ImageView thumbnailImage;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * loadingMore is set by onLoadMore and cleared when the request ends. page is the page number
     * sent with the next search call and starts at 1.
     */
    private boolean loadingMore = false;
    private boolean reachedEnd = false;
    private int maxItems = 14;
    private int page = 1;
    /**
     * Runs on the UI thread through seekBar.postDelayed, copying the player position into
     * startTimeText and the seek bar.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            // The runnable reposts itself every second only while videoView.isPlaying() holds. Otherwise
            // it stops, and it is started again from togglePlayback or the prepared listener.
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    };

    /**
     * Assumes a non-null body; both callers check response.body() before calling this.
     */
    private List<VideoItem> extractResults(Response<SearchResponse> response) {
        List<VideoItem> videos = response.body().getData();
        return videos;
    }

    /**
     * Takes degrees as reported by OrientationEventListener. For example, 30 and 330 count as
     * portrait, and 90 or 270 do not. The listener's unknown value of -1 is below 45, so it also
     * counts as portrait.
     */
    private boolean isPortraitAngle(int angle) {
        if (angle < 45 || angle > 315)
            return true;
        return false;
    }

    /**
     * The first branch shows the play icon and the second shows the pause icon and starts the
     * one-second position updates. Both branches then register a new prepared listener. The video
     * URI is set again only on a stopped video (not playing, at position 0), so a pause or resume
     * keeps the position.
     */
    private void togglePlayback() {
        // Computed before start or pause is called, because either call changes isPlaying and
        // would make a fresh check wrong.
        boolean stopped = !videoView.isPlaying() && videoView.getCurrentPosition() == 0;
        if (videoView.isPlaying()) {
            playButton.setImageDrawable(ContextCompat.
                    getDrawable(SearchVideoViewActivity.this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playButton.setImageDrawable(ContextCompat.
                    getDrawable(SearchVideoViewActivity.this, android.R.drawable.ic_media_pause));
            videoView.start();
            // Begins the one-second updates for a resumed video. A freshly loaded video also gets
            // them from the prepared listener below.
            seekBar.postDelayed(progressUpdater, 1000);
        }
        playVideoButton.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.GONE);

        Uri vidUri = Uri.parse(playUrl);
        if (stopped)
            videoView.setVideoURI(vidUri);
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);

        // Duration is only known once the source is prepared, so the end time and the seek bar's
        // maximum are set here rather than when playback starts.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                endTimeText.setText(formatTime(videoView.getDuration()));
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressUpdater, 1000);

            }
        });
    }

    /**
     * Called once from onCreate after seekBar and startTimeText are found. The listener keeps the
     * time label in step with the bar during drags.
     */
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressUpdater also moves the bar, and those calls arrive with fromUser false.
                // Only touches by the user are passed to videoView.seekTo(progress), so the bar's own
                // updates never seek the video.
                if (fromUser) {
                    videoView.seekTo(progress);
                    startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }
        });
    }

    /**
     * The isShowing guards let showProgress and hideProgress be called repeatedly, for example by
     * several share taps, without showing or dismissing the dialog twice.
     */
    private void showProgress() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    private void hideProgress() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Reads page and category at the moment of the call, so callers must set page before calling
     * this.
     */
    private Call<SearchResponse> buildSearchCall() {
        return videoApi.searchVideos(category, page);
    }

    /**
     * Appends the current page of results for category to the adapter. A failure, or an error
     * status, clears loadingMore and steps page back, so the next scroll asks for it again.
     */
    private void loadSearchResults() {
        Call<SearchResponse> call = buildSearchCall();
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // Retrofit leaves the body null for a non-success status. Such a response is sent
                // to onFailure; for example a 404 becomes IOException("HTTP 404") and takes the
                // same path as a network error.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<VideoItem> results = extractResults(response);
                // Appends rather than replaces, so the list grows page by page as the user
                // scrolls.
                recentVideoAdapter.addAll(results);
                loadingMore = false;
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                t.printStackTrace();
                loadingMore = false;
                // For example, onLoadMore raises page from 2 to 3; if that request fails, page
                // drops back to 2, and the next onLoadMore asks for 3 again.
                page = page - 1;
            }
        });
    }

    /**
     * Integer division truncates each unit. For example, 3725000 ms gives 3725 seconds, 62 minutes
     * and 1 hour, so remainderMinutes is 2 and remainderSeconds is 5, and the result is "1:2:05".
     * Minutes are never zero-padded, seconds always are, and 65000 ms gives "1:05".
     */
    public String formatTime(long millis) {
        String output = "";
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long remainderMinutes = minutes - (hours * 60);
        long remainderSeconds = seconds - (minutes * 60);
        if (hours > 0) {
            output += hours + ":";
        }
        output += remainderMinutes + ":" + (remainderSeconds < 10 ? "0" : "") + remainderSeconds;
        return output;
    }

    /**
     * Called once from onCreate after loadingDialog is shown. It loads currentUrl into the video
     * view and dismisses that dialog. The MediaController is only anchored here and not attached.
     */
    public void prepareVideo() {
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(currentUrl);
            videoView.setVideoURI(video);
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a list click has rewritten playUrl, videoName and thumbnailUrl. It stops the old
     * video, loads the new URI and returns the screen to the thumbnail-and-play-button state.
     */
    public void playSelectedVideo(){
        ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
        videoView.stopPlayback();
        videoView.setVideoURI(Uri.parse(playUrl));
        // Strips the last extension only when a dot appears after the first character. For
        // example, "clip.final.mp4" becomes "clip.final", while ".mp4" is kept whole because its
        // first dot is at index 0.
        if (videoName.indexOf(".") > 0)
            videoName = videoName.substring(0, videoName.lastIndexOf("."));
        titleText.setText(videoName);

        Glide.with(this).load(thumbnailUrl).
                into(thumbnailImage);
        mediaPlayerLayout.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.VISIBLE);
        playVideoButton.setVisibility(View.VISIBLE);
        // The saved file is named from videoName plus ".mp4", so the exists check tells whether
        // this video was downloaded before, even in an earlier session.
        videoFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");
        downloadedFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");
        if (downloadedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setEnabled(false);
            downloaded = true;

        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
            downloaded = false;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the sensor callbacks, which would otherwise keep calling setRequestedOrientation
        // on a finished activity.
        orientationEventListener.disable();
        super.onDestroy();
    }

    /**
     * The order matters: category must be read before loadSearchResults, and videoApi is created
     * just before the first loadSearchResults because buildSearchCall uses it. The scroll listener
     * added earlier cannot fire before then, since all of this runs in one UI-thread pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // Becomes the search category sent with every page request from this screen.
        category = getIntent().getStringExtra("tag");

        MobileAds.initialize(this, getResources().getString(R.string.BANNER_TYPE));
        final AdView adView = (AdView) findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner stays hidden until the listener's onAdLoaded() callback runs.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        selectedVideo = (VideoItem) getIntent().getSerializableExtra("SearchVideosResult");
        // For example, an album image of "videos/My Song.mp4" gives encodedPath
        // "videos/My%20Song.mp4", which is appended to SplashActivity.baseUrl. It also gives
        // videoName "My Song.mp4", which is trimmed to "My Song" further down.
        String encodedPath = selectedVideo.getAlbumImage().replace(" ", "%20");
        encodedVideoUrl = SplashActivity.baseUrl + encodedPath;
        videoName = selectedVideo.getAlbumImage().replace("videos/", "");
        thumbnailUrl = SplashActivity.baseUrl + selectedVideo.getVideoThumb();

        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        cancelDownloadButton = (ImageView) findViewById(R.id.imgCancelDownload);

        mediaControllerLayout = (LinearLayout) findViewById(R.id.llMediaController);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        backButton = (ImageView) findViewById(R.id.gobackbtn);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.playedvideoname);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnailimage);
        playVideoButton = (ImageView) findViewById(R.id.playvideobtnnn);
        setupSeekBar();
        linearLayout = (LinearLayout) findViewById(R.id.linear);
        linearLayout.setVisibility(View.VISIBLE);
        downloadProgressBar = (NumberProgressBar) findViewById(R.id.numberbar1);
        instagramButton = (ImageView) findViewById(R.id.instavideo);
        hikeButton = (ImageView) findViewById(R.id.hikevideo);
        videoView = (VideoView) findViewById(R.id.videoView);
        downloadButton = (ImageView) findViewById(R.id.downloadvideo);
        shareButton = (ImageView) findViewById(R.id.sharevideo);
        whatsappButton = (ImageView) findViewById(R.id.whatsappvideo);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        messengerButton = (ImageView) findViewById(R.id.messenger);

        // Initial state: the player area is hidden and the thumbnail with its play button is shown
        // until the user taps play.
        videoView.setScaleType(ScaleType.FIT_CENTER);
        mediaPlayerLayout.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.VISIBLE);
        playVideoButton.setVisibility(View.VISIBLE);

        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.GONE);
                downloadProgressBar.setProgress(0);
                // the download itself stops too
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                    ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).remove(downloadTask.downloadId);
                }
            }
        });

        // On a load error or on completion the screen returns to the thumbnail-and-play-button
        // state so the user can start again.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                Toast.makeText(SearchVideoViewActivity.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();
                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video shows or hides the custom control bar.
                mediaControllerLayout.setVisibility(mediaControllerLayout.getVisibility() == View.VISIBLE ?
                        View.GONE : View.VISIBLE);
            }
        });

        orientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_GAME) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (!isPortraitAngle(orientation) && orientationState == 1) {
                    orientationState = 0;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if (isPortraitAngle(orientation) && orientationState == 0) {
                    orientationState = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        };
        // Enables the listener only on devices whose sensors can report orientation.
        if (orientationEventListener.canDetectOrientation()) {
            try {
                orientationEventListener.enable();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Glide.with(this).load(thumbnailUrl).into(thumbnailImage);

        if (videoName.indexOf(".") > 0)
            videoName = videoName.substring(0, videoName.lastIndexOf("."));
        titleText.setText(videoName);
        videoFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");
        downloadedFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");
        if (downloadedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setEnabled(false);
            downloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
        }

        // playUrl and downloadUrl start out as the same encoded URL, and a list click later gives
        // both the newly selected video's URL.
        playUrl = encodedVideoUrl.replace(" ", "%20");
        currentUrl = playUrl;
        downloadUrl = encodedVideoUrl.replace(" ", "%20");

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View x) {
                togglePlayback();
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
            }
        });

        // Created before prepareVideo, showProgress and hideProgress use it. Those calls assume it
        // is non-null, and this first show is dismissed by prepareVideo.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Downloading...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Makes sure the folder that videoFile points into exists before any download writes
        // there.
        if (!new File(Environment.getExternalStorageDirectory() + "/Tamil Video Song").exists()) {
            File newFolder = new File("/sdcard/Tamil Video Song/");
            newFolder.mkdirs();
        }
        // Records when the screen started; downloadVideo overwrites it when a copy begins.
        downloadStartTime = System.currentTimeMillis();

        prepareVideo();

        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                mediaPlayerLayout.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.GONE);
                playVideoButton.setVisibility(View.GONE);
                // Stopping first puts the player in the stopped state that togglePlayback tests,
                // so togglePlayback takes its start branch and sets the URI again.
                videoView.stopPlayback();
                togglePlayback();
            }
        });

        recyclerView =  (RecyclerView) findViewById(R.id.recwallper);

        recentVideoAdapter = new RecentVideoAdapter(SearchVideoViewActivity.this);
        recentVideoAdapter.setOnItemClickListener(new RecentVideoAdapter.OnRecentVideoClickListener() {
            @Override
            public void onItemClick(int position) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                // Reads the tapped item from the adapter's static videos list by its position.
                selectedVideo = RecentVideoAdapter.videos.get(position);
                final String encodedPath = selectedVideo.getAlbumImage().replace(" ", "%20");
                encodedVideoUrl = SplashActivity.baseUrl+encodedPath;
                playUrl = encodedVideoUrl.replace(" ","%20");
                downloadUrl = playUrl;
                videoName = selectedVideo.getAlbumImage().replace("videos/", "");
                thumbnailUrl = SplashActivity.baseUrl+selectedVideo.getVideoThumb();
                // Starts the list again from page 1, replacing the adapter's items instead of
                // appending, then sets the adapter on the list again.
                page = 1;
                final Call<SearchResponse> call = buildSearchCall();
                call.enqueue(new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        // A null body is ignored here, leaving the old list in place, whereas
                        // loadSearchResults sends it to onFailure.
                        if (response.body() == null)
                            return;
                        List<VideoItem> results = extractResults(response);
                        recentVideoAdapter.setItems(results);
                        recentVideoAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(recentVideoAdapter);
                    }

                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
                // Runs at once without waiting for the list request, so the player switches even
                // if that request fails.
                playSelectedVideo();
            }
        });

        // Horizontal list. LoadMoreScrollListener uses this manager to detect when the user nears
        // the end and then calls onLoadMore.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recentVideoAdapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // Moves to the next page before fetching. loadSearchResults moves page back if
                // that fetch fails.
                loadingMore = true;
                page = page + 1;
                loadSearchResults();
            }

            @Override
            public boolean isLoading() {
                return reachedEnd;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }
        });

        // Must run before loadSearchResults, because buildSearchCall calls videoApi.
        videoApi = RetrofitClient.getClient().create(VideoApi.class);
        loadSearchResults();

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain download leaves shareTarget at 0, so onDownloadFinished only updates the
                // download state and opens no chooser. The visible progress bar is fed by the
                // polling thread in downloadVideo.
                downloadProgressBar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                new DownloadTask().execute(downloadUrl);
            }
        });

        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                // All six share buttons follow one pattern. A saved video is shared at once from
                // videoFile; otherwise the dialog is shown, shareTarget records the chosen target,
                // and a download starts, after which onDownloadFinished opens the matching
                // chooser.
                if (downloaded) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("video/*");
                    sharingIntent.setPackage("com.bsb.hikeicon");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
                } else {
                    showProgress();
                    // Overwrites any earlier pending target, so only the latest tapped share is
                    // opened when a download finishes.
                    shareTarget = hikeTarget;
                    new DownloadTask().execute(downloadUrl);
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                if(downloaded){
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("video/*");
                    sharingIntent.setPackage("com.instagram.android");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
                }else {
                    showProgress();
                    // Same download-then-share path as the button above, with its own target code.
                    shareTarget = instagramTarget;
                    new DownloadTask().execute(downloadUrl);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                if(downloaded){
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("video/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
                }else {
                    showProgress();
                    // The generic target sets no package, so the chooser lists every app that
                    // accepts a video.
                    shareTarget = genericTarget;
                    new DownloadTask().execute(downloadUrl);
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                if(downloaded){
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("video/*");
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
                }else {
                    showProgress();
                    // Download first, then onDownloadFinished opens this target's chooser.
                    shareTarget = whatsappTarget;
                    new DownloadTask().execute(downloadUrl);
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                if(downloaded){
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.katana");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                }else {
                    showProgress();
                    // Download first, then onDownloadFinished opens this target's chooser.
                    shareTarget = facebookTarget;
                    new DownloadTask().execute(downloadUrl);
                }
            }
        });

        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.showInterstitialAd(SearchVideoViewActivity.this);
                if(downloaded){
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.orca");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                }else {
                    showProgress();
                    // Download first, then onDownloadFinished opens this target's chooser.
                    shareTarget = messengerTarget;
                    new DownloadTask().execute(downloadUrl);
                }
            }
        });

    }

    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {
            downloadProgressBar.setProgress(0);
        }
    }


    /**
     * Non-static inner task that reads and writes the activity's fields. doInBackground runs
     * downloadVideo on a worker thread, and onPostExecute hands the result to onDownloadFinished
     * on the UI thread.
     */
    public class DownloadTask extends AsyncTask<String, Void, File> {

        // the file of the video shown when the task was made, and its system download
        File file = videoFile;
        /**
         * Written on the worker thread once the system download is enqueued, and read by the
         * cancel button on the UI thread to remove that download.
         */
        long downloadId;

        /**
         * Each new task replaces downloadTask, so the cancel button always targets the latest one
         * started.
         */
        private DownloadTask() {
            downloadTask = this;
        }

        /**
         * Reads the URL passed to execute and the file taken when the task was made, so selecting
         * another video meanwhile changes neither what is fetched nor where it is written. A
         * failed or cancelled copy returns null.
         */
        protected File downloadVideo(String... args) {
            try {
                final DownloadManager manager = (DownloadManager) getSystemService(
                        DOWNLOAD_SERVICE);

                // Using the Download URL to create a request
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(args[0]));

                // Set title of request
                request.setTitle(getResources().getString(R.string.app_name));
                // The system notification stays while downloading and remains after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Set description of request
                request.setDescription("Downloading..");

                // The destination is file itself
                request.setDestinationUri(Uri.fromFile(file));
                request.allowScanningByMediaScanner();
                // Enqueue a new download and save the reference id
                final long downloadId = manager.enqueue(request);
                this.downloadId = downloadId;

                // Poll the download's progress, every half second, until it succeeds, fails or is
                // removed
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean downloading = true;
                        while(downloading) {
                            DownloadManager.Query q;
                            q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            Cursor cursor = manager.query(q);
                            // An empty cursor means the id is no longer known, for example after
                            // the cancel button removed it, and the loop ends.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // A successful or failed status ends the loop after this pass, so one
                            // final progress value is still posted.
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }

                            // The 100l literal makes the product a long, so large files don't
                            // overflow int. For example, 2,500,000 of 10,000,000 bytes gives 25,
                            // and 30,000,000 times 100 would not fit in an int.
                            final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);

                            // The progress bar is a view and may only be changed on the UI thread,
                            // so the value is posted there from this thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadProgressBar.setProgress(dl_progress);
                                }
                            });
                            cursor.close();
                            // Pauses half a second between queries to limit how often the download
                            // table is polled.
                            SystemClock.sleep(500);
                        }

                    }
                }).start();

                URL url = new URL(args[0]);
                try{

                    downloadStartTime = System.currentTimeMillis();

                    // Reads the whole response byte by byte into the in-memory buffer, then writes
                    // it to file in a single call. The whole video is held in memory until it is
                    // written.
                    BufferedInputStream bis = new BufferedInputStream(url.openConnection().
                            getInputStream());
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    int current;
                    // isCancelled is checked before each byte, so cancel(true) from the cancel
                    // button stops the copy within one read.
                    while (!isCancelled() && (current = bis.read()) != -1) {

                        baf.append(current);
                    }
                    bis.close();
                    // A cancelled task returns before opening file, so nothing from the in-memory
                    // copy is written.
                    if (isCancelled())
                        return null;
                    // try-with-resources closes the output stream even when write throws, and that
                    // IOException falls to the catch below.
                    try (FileOutputStream fos = new FileOutputStream(file)) {

                        fos.write(baf.toByteArray());
                    }
                }catch(IOException e){
                    return null;
                }
                return file;
            }catch (IOException e){
                return null;
            }
        }

        /**
         * Runs on the UI thread through onPostExecute. A null result resets shareTarget and hides
         * the dialog and progress layout so a failed share leaves no dialog behind.
         */
        protected void onDownloadFinished(File result) {
            super.onPostExecute(result);
            if (result == null) {
                shareTarget = 0;
                progressLayout.setVisibility(View.GONE);
                hideProgress();
                Toast.makeText(SearchVideoViewActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // A video chosen from the list in the meantime keeps its own state.
            if (result.equals(videoFile)) {
                downloaded = true;
                downloadButton.setImageResource(R.drawable.ic_download_complete);
                downloadButton.setEnabled(false);
            }
            linearLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(SearchVideoViewActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
            // shareTarget picks the chooser to open once the download finishes, and is then
            // cleared. At 0, no share starts and hideProgress is skipped. The download
            // button does not call showProgress, so no dialog is left showing then.
            if (shareTarget == hikeTarget) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.setPackage("com.bsb.hikeicon");
                // Each branch attaches result, not videoFile, so the file that was actually
                // downloaded is shared even if another video is now selected.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
            } else if (shareTarget == instagramTarget) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.setPackage("com.instagram.android");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
            } else if (shareTarget == genericTarget) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
            } else if (shareTarget == whatsappTarget) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.setPackage("com.whatsapp");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
            } else if (shareTarget == facebookTarget) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.setPackage("com.facebook.katana");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
            } else if (shareTarget == messengerTarget) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.setPackage("com.facebook.orca");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                startActivity(Intent.createChooser(sharingIntent, "Share Video..."));
            } else {
                // With no pending share, this returns before the reset and hideProgress.
                return;
            }
            shareTarget = 0;
            hideProgress();
        }

        @Override
        protected File doInBackground(String... args) {
            // Runs on AsyncTask's worker thread, so downloadVideo may block on network and file
            // I/O.
            return downloadVideo(args);
        }

        @Override
        protected void onPostExecute(File result) {
            // AsyncTask calls this on the UI thread once doInBackground returns, which is why
            // onDownloadFinished may touch views directly.
            onDownloadFinished(result);
        }
    }


}
