/*
 * Plays one video entry passed in through the intent, lets the user save it into a folder on
 * external storage and share the saved file with other apps, and shows a horizontal, paged list of
 * more videos fetched through Retrofit. onCreate builds the URLs, file paths and title from the
 * entry, wires every button and loads the first list page; picking a list item replaces the entry
 * and calls updateVideoDetails. Playback goes through togglePlayback, and progressRunnable and the
 * seek bar keep the time text in step. Saving goes through DownloadVideoTask, whose onPostExecute
 * marks the entry saved and, when a share button started the download, opens the share chooser.
 * The fields videoUrl, videoName, videoFile and downloaded hold the state of the entry on screen,
 * while shareTarget carries a pending share choice from a button to onPostExecute.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.RecentVideosAdapter;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.RetrofitClient;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.VideoApi;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.PopularResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Activity behind the video view layout; it implements OnProgressBarListener through
 * onProgressChange at the end of the class.
 */
public class SpecialVideoViewActivity extends AppCompatActivity implements OnProgressBarListener {

    TextView titleText;
    VideoView videoView;
    ImageView thumbnailImage, playOverlayButton;
    ImageView backButton, instagramButton;
    ImageView downloadButton;
    ImageView shareButton, hikeButton, whatsappButton, facebookButton, messengerButton;
    ImageView cancelButton;
    RelativeLayout mediaPlayerLayout;
    LinearLayout mediaControllerLayout;
    LinearLayout progressLayout;
    LinearLayout linearLayout;
    ImageView playButton;
    TextView startTimeText, endTimeText;
    SeekBar seekBar;
    ImageView fullScreenButton;
    long downloadStartTime;
    /**
     * Codes a share button stores in shareTarget before downloading, compared one by one in
     * onPostExecute; none of them is 0, because 0 means that no share is pending.
     */
    int shareHike = 1, shareInstagram = 2, shareGeneric = 3, shareOther = 4, shareFacebook = 5, shareMessenger = 6;
    /**
     * Set only by a share button whose video is not yet saved; onPostExecute reads it and resets
     * it to 0, on success and on failure alike.
     */
    int shareTarget;
    /**
     * True once the file for the current entry exists; share buttons send the file at once when it
     * is true, and otherwise download it first.
     */
    boolean downloaded = false;
    LinearLayoutManager layoutManager;
    private ProgressDialog progressDialog;
    String videoUrl, thumbnailUrl;
    /**
     * Static, so every instance of this activity shares it; the list click handler replaces it
     * with the chosen entry.
     */
    private static VideoEntry currentVideo;
    String videoName;
    String fullVideoUrl;
    String downloadUrl;
    String playbackUrl;
    /**
     * Both files are built from the same folder and name; videoFile is the one used for sharing
     * and by DownloadVideoTask, and downloadFile is used only for the exists check.
     */
    File videoFile, downloadFile;
    /**
     * Static, like currentVideo; the list click handler reads the chosen entry from
     * RecentVideosAdapter.items at the clicked position.
     */
    private static RecentVideosAdapter recentAdapter;
    RecyclerView recyclerView;
    /**
     * Set to true when onLoadMore starts a page request and back to false when loadPopularVideos
     * gets a response or a failure.
     */
    private boolean loadingMore = false;
    private boolean lastPageReached = false;
    /**
     * page is the 1-based page number that createPopularCall sends; load-more raises it before the
     * request and a failed request lowers it again.
     */
    private int limit = 14, page = 1;
    private NumberProgressBar progressBar;
    String tag;
    /**
     * Starts at the int default 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so the first
     * portrait reading moves it to portrait and requests the user orientation.
     */
    int orientationState;
    private VideoApi videoApi;
    private OrientationEventListener orientationEventListener;
    /**
     * The most recently constructed DownloadVideoTask, stored by that task's constructor; the
     * cancel button stops this one only.
     */
    private DownloadVideoTask downloadTask;

    /**
     * Reports the action through ActivityUtils.onUserAction before the default back handling, the
     * same call that comes first in most click handlers here.
     */
    @Override
    public void onBackPressed() {
        ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
        super.onBackPressed();
    }

    /**
     * Stops the sensor callbacks that were started in onCreate, so they do not run after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        orientationEventListener.disable();
        super.onDestroy();
    }

    /**
     * Wiring order matters here: the URLs and names must exist before the buttons that use them,
     * and videoApi must be created before loadPopularVideos runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_view);

        tag = getIntent().getStringExtra("tag");


        // The ads SDK is initialized before the banner below requests its ad.
        MobileAds.initialize(SpecialVideoViewActivity.this, getResources().getString(R.string.BANNER_TYPE));

        final AdView adView = (AdView) findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.GONE);
        // The banner stays GONE until the listener's onAdLoaded() callback runs.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // The entry must be in the intent under "SpecialVideosResult"; without it currentVideo is
        // null and the next line throws.
        currentVideo = (VideoEntry) getIntent().getSerializableExtra("SpecialVideosResult");

        // Spaces in the relative path become %20 before it is joined to the base URL, so
        // "videos/My Song.mp4" becomes "videos/My%20Song.mp4".
        String strpath = currentVideo.getVideo().replace(" ", "%20");


        fullVideoUrl = SplashActivity.baseUrl + strpath;


        // Drops "videos/" and then keeps the last path segment, so "videos/My Song.mp4" gives "My
        // Song.mp4"; the extension is removed further down.
        videoName = fileNameOf(currentVideo.getVideo().replace("videos/", ""));
        thumbnailUrl = SplashActivity.baseUrl + currentVideo.getThumbnail();

        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        cancelButton = (ImageView) findViewById(R.id.imgCancelDownload);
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
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                finish();
            }
        });



        titleText = (TextView) findViewById(R.id.playedvideoname);
        thumbnailImage = (ImageView) findViewById(R.id.thumbnailimage);
        playOverlayButton = (ImageView) findViewById(R.id.playvideobtnnn);


        setupSeekBar();


        linearLayout = (LinearLayout) findViewById(R.id.linear);
        linearLayout.setVisibility(View.VISIBLE);
        progressBar = (NumberProgressBar) findViewById(R.id.numberbar1);

        instagramButton = (ImageView) findViewById(R.id.instavideo);
        hikeButton = (ImageView) findViewById(R.id.hikevideo);
        videoView = (VideoView) findViewById(R.id.videoView);
        downloadButton = (ImageView) findViewById(R.id.downloadvideo);
        shareButton = (ImageView) findViewById(R.id.sharevideo);
        whatsappButton = (ImageView) findViewById(R.id.whatsappvideo);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        messengerButton = (ImageView) findViewById(R.id.messenger);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        // The screen opens with the thumbnail and its play overlay; the player layout appears only
        // after the overlay is tapped.
        mediaPlayerLayout.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.VISIBLE);
        playOverlayButton.setVisibility(View.VISIBLE);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                // Hides the progress row and zeroes the bar before stopping the task, so the row
                // vanishes at once even if no task exists.
                progressLayout.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // the download itself stops too
                if (downloadTask != null) {
                    // cancel(true) makes isCancelled() true, so the byte copy loop stops; removing
                    // the system download also deletes its partial file and leaves the polling
                    // thread's query empty, so that loop exits.
                    downloadTask.cancel(true);
                    ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadTask.downloadId);
                }
            }
        });

        // Any playback error shows a toast and returns the screen to thumbnail mode; returning
        // false leaves the error unconsumed for the player.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                Toast.makeText(SpecialVideoViewActivity.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();
                thumbnailImage.setVisibility(View.VISIBLE);
                playOverlayButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);

                return false;
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                thumbnailImage.setVisibility(View.VISIBLE);
                playOverlayButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
            }
        });

        // A tap on the video shows or hides the custom controller bar, switching on its current
        // visibility.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaControllerLayout.getVisibility() == View.VISIBLE) {
                    mediaControllerLayout.setVisibility(View.GONE);
                } else {
                    mediaControllerLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tracks the device rotation and lets the user-chosen orientation apply when it flips
        orientationEventListener = new OrientationEventListener(SpecialVideoViewActivity.this, SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int i) {
                // Only a flip across the portrait boundary changes orientationState; other
                // readings return early, so setRequestedOrientation is not called for every sensor
                // event.
                if (isPortraitOrientation(i) == false && orientationState == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (isPortraitOrientation(i) && orientationState == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    return;
                }

                // Hands orientation back to the user setting each time the device crosses between
                // portrait and landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        };

        // Enabling sits in a try so a failure is only printed and the screen simply does not track
        // rotation.
        if (orientationEventListener.canDetectOrientation()) {
            try {
                orientationEventListener.enable();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        Glide.with(SpecialVideoViewActivity.this).load(thumbnailUrl).into(thumbnailImage);

        // The extension is cut at the last dot only when the first dot is not at index 0:
        // "a.b.mp4" gives "a.b", while ".mp4" stays as it is.
        if (videoName.indexOf(".") > 0) {
            videoName = videoName.substring(0, videoName.lastIndexOf("."));
        }
        titleText.setText(videoName);


        // The saved file is named from the title plus ".mp4" in a fixed folder, so two entries
        // with the same title share one file.
        videoFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");

        downloadFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");

        // An existing file of that name alone marks the entry as downloaded and disables the
        // download button.
        if (downloadFile.exists()) {

            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setEnabled(false);
            downloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
        }

        // strpath already had its spaces replaced, so this only changes spaces that come from the
        // base URL.
        videoUrl = fullVideoUrl.replace(" ", "%20");

        playbackUrl = videoUrl;

        // Playback and download use the same escaped URL.
        downloadUrl = videoUrl;

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });


        // The dialog is shown here and prepareVideo dismisses it just after setting the URI;
        // showProgressDialog reuses the same dialog for share downloads.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Existence is checked under getExternalStorageDirectory, but the folder is created at the
        // fixed /sdcard path.
        File file = new File(Environment.getExternalStorageDirectory() + "/Tamil Video Song");
        if (!file.exists())
            new File("/sdcard/Tamil Video Song/").mkdirs();

        downloadStartTime = System.currentTimeMillis();

        // Sets the video URI before the user taps play, using playbackUrl.
        prepareVideo();
        playOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);


                mediaPlayerLayout.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.GONE);
                playOverlayButton.setVisibility(View.GONE);

                // Stopping first puts the player in the not-playing state, so togglePlayback takes
                // its start branch.
                videoView.stopPlayback();
                togglePlayback();


            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recwallper);

        recentAdapter = new RecentVideosAdapter(SpecialVideoViewActivity.this);

        recentAdapter.setOnItemClickListener(new RecentVideosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                // Takes the entry from the adapter's static item list at the clicked position.
                currentVideo = RecentVideosAdapter.items.get(position);

                String strpath = currentVideo.getVideo().replace(" ", "%20");


                fullVideoUrl = SplashActivity.baseUrl + strpath;


                videoUrl = fullVideoUrl.replace(" ", "%20");

                downloadUrl = videoUrl;


                videoName = fileNameOf(currentVideo.getVideo().replace("videos/", ""));
                thumbnailUrl = SplashActivity.baseUrl + currentVideo.getThumbnail();

                // Starts the list again from page 1 and replaces the adapter's list through
                // setItems, whereas loadPopularVideos appends with addItems.
                page = 1;
                // The request runs asynchronously; Retrofit on Android delivers onResponse and
                // onFailure on the main thread, so the adapter can be changed there.
                final retrofit2.Call<PopularResponse> call = createPopularCall();
                call.enqueue(new retrofit2.Callback<PopularResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<PopularResponse> call, Response<PopularResponse> response) {
                        // A response without a body is ignored here; the list keeps its old items.
                        if (response.body() == null)
                            return;
                        List<VideoEntry> result = extractVideos(response);
                        recentAdapter.setItems(result);
                        recentAdapter.notifyDataSetChanged();
                        // The adapter is set again after its items are replaced.
                        recyclerView.setAdapter(recentAdapter);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<PopularResponse> call, Throwable t) {
                        t.printStackTrace();

                    }
                });


                // Runs right away, before the list response arrives, so the player switches to the
                // chosen entry without waiting for the network.
                updateVideoDetails();
            }
        });


        // Horizontal, non-reversed list whose layout manager is also handed to
        // LoadMoreScrollListener.
        layoutManager = new LinearLayoutManager(SpecialVideoViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recentAdapter);



        // LoadMoreScrollListener calls onLoadMore while scrolling and consults isLoading and
        // isLastPage to decide whether to call it.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {

                loadingMore = true;
                // page is incremented before the call because createPopularCall reads the field.
                // loadPopularVideos clears loadingMore when its call ends.
                page = page + 1;

                loadPopularVideos();

            }

            @Override
            public boolean isLoading() {
                return lastPageReached;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }
        });
        // Must come before loadPopularVideos, since createPopularCall reads videoApi.
        videoApi = RetrofitClient.getClient().create(VideoApi.class);
        loadPopularVideos();


        // A plain download leaves shareTarget as it is, so with no share pending onPostExecute
        // shows "Downloaded" and returns before any chooser.
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                progressLayout.setVisibility(View.VISIBLE);
                // The constructor registers the new task as downloadTask, so cancel reaches this
                // one; it saves to videoFile as it is now.
                new DownloadVideoTask().execute(downloadUrl);


            }
        });


        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);

                // When saved, the file goes straight out through an ACTION_SEND chooser limited to
                // the package set below; otherwise the dialog is shown, the target is recorded and
                // onPostExecute sends it once the download ends.
                if (downloaded == true) {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setType("video/*");
                    whatsappIntent.setPackage("com.bsb.hikeicon");

                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(whatsappIntent, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareHike;
                    new DownloadVideoTask().execute(downloadUrl);

                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                // Same pattern as the button above, with its own package and share code.
                if (downloaded == true) {
                    Intent instagramIntent = new Intent();
                    instagramIntent.setAction(Intent.ACTION_SEND);
                    instagramIntent.setType("video/*");
                    instagramIntent.setPackage("com.instagram.android");

                    instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(instagramIntent, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareInstagram;
                    new DownloadVideoTask().execute(downloadUrl);
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                if (downloaded == true) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareGeneric;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });

        // Same pattern as the first share button, using the shareOther code and its own package.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                if (downloaded == true) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.whatsapp");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareOther;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });

        // Same pattern, using the shareFacebook code and its own package.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                if (downloaded == true) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.katana");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareFacebook;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });

        // Same pattern, using the shareMessenger code and its own package.
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.onUserAction(SpecialVideoViewActivity.this);
                if (downloaded == true) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.orca");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(shareIntent, "Share Video..."));
                } else {
                    showProgressDialog();
                    shareTarget = shareMessenger;
                    new DownloadVideoTask().execute(downloadUrl);
                }
            }
        });


    }

    /**
     * Refreshes the elapsed time and seek bar once a second. It reposts itself only while
     * videoView.isPlaying() returns true, and once that is false it stops until something posts it again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                // Positions are in milliseconds, as is the maximum set in onPrepared, so the bar
                // moves in step with playback.
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressRunnable, 1000);
            }
        }
    };

    /**
     * OrientationEventListener reports degrees from 0 to 359; within 45 of zero counts as
     * portrait, so 30 and 330 are portrait and 90 is not, and ORIENTATION_UNKNOWN (-1) also counts
     * as portrait since it is below 45.
     */
    private boolean isPortraitOrientation(int orientation) {
        return orientation < 45 || orientation > 315;
    }

    /**
     * Returns the last path segment, so "a/b/c.mp4" gives "c.mp4".
     */
    private static String fileNameOf(String path) {
        return new File(path).getName();
    }

    /**
     * The URI is set only on a stopped video (not playing, at position 0), so a pause or resume
     * keeps the position.
     */
    private void togglePlayback() {
        // Computed before start or pause changes the state, so it describes the player as it was
        // when the user tapped.
        boolean stopped = !videoView.isPlaying() && videoView.getCurrentPosition() == 0;
        if (videoView.isPlaying()) {
            playButton.setImageDrawable(ContextCompat.getDrawable(SpecialVideoViewActivity.this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playButton.setImageDrawable(ContextCompat.getDrawable(SpecialVideoViewActivity.this, android.R.drawable.ic_media_pause));
            videoView.start();
            // Starts the once-a-second refresh; progressRunnable keeps reposting itself while the
            // video plays.
            seekBar.postDelayed(progressRunnable, 1000);
        }

        playOverlayButton.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.GONE);
        if (stopped)
            videoView.setVideoURI(Uri.parse(videoUrl));
        // The sizing, scale type and prepared listener are set again on every toggle, pause
        // included.
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        // After preparation the end time and seek bar maximum come from the duration, e.g. 185000
        // ms shows "3:05" and gives a maximum of 185000.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                endTimeText.setText(formatTime(videoView.getDuration()));
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressRunnable, 1000);
            }

        });
    }

    /**
     * Seeks only when fromUser is true, so progressRunnable's own setProgress calls do not cause
     * seeks.
     */
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
     * The guard makes a second call harmless when a share download is started while the dialog is
     * already up.
     */
    private void showProgressDialog() {
        if (progressDialog.isShowing() == false) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when showing, so onPostExecute can call it after any kind of download.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing() == true) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the page field when the call is built, so callers must set page first.
     */
    private retrofit2.Call<PopularResponse> createPopularCall() {
        return videoApi.fetchPopularVideos(page);
    }

    /**
     * Callers check response.body() for null before calling this; the list is returned as given.
     */
    private List<VideoEntry> extractVideos(Response<PopularResponse> response) {
        List<VideoEntry> videos = response.body().getData();
        return videos;
    }

    /**
     * Appends the page to the adapter; a response without a body goes to onFailure with a message
     * built from the HTTP status code.
     */
    private void loadPopularVideos() {
        final retrofit2.Call<PopularResponse> call = createPopularCall();
        call.enqueue(new retrofit2.Callback<PopularResponse>() {
            @Override
            public void onResponse(retrofit2.Call<PopularResponse> call, Response<PopularResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<VideoEntry> result = extractVideos(response);
                recentAdapter.addItems(result);
                loadingMore = false;
            }

            @Override
            public void onFailure(retrofit2.Call<PopularResponse> call, Throwable t) {
                t.printStackTrace();
                // the next scroll asks for the same page again
                loadingMore = false;
                // Example: if page 3 fails, page drops back to 2 and the next onLoadMore asks for
                // 3 again; if the first load fails, page goes to 0 and the next load-more asks for
                // page 1.
                page = page - 1;
            }
        });
    }


    /**
     * Takes the URL as its single argument and returns the saved file, or null when the copy fails
     * or is cancelled.
     */
    public class DownloadVideoTask extends AsyncTask<String, Void, File> {

        // the file of the video shown when the task was made, and its system download
        File file = videoFile;
        long downloadId;

        /**
         * Registers itself as downloadTask at construction, so the cancel button always reaches
         * the latest task, not any earlier one.
         */
        DownloadVideoTask() {
            downloadTask = this;
        }

        protected File doInBackground(String... uri) {


            // This reads the URL passed to execute and the file taken when the task was made, so
            // a list item chosen in the meantime changes neither what is fetched nor where it is
            // saved.
            final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Queues a system download of the same URL into the same file, with a notification
            // that stays after it completes.
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri[0]));

            request.setTitle(getResources().getString(R.string.app_name));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setDescription("Downloading..");

            request.setDestinationUri(Uri.fromFile(file));
            request.allowScanningByMediaScanner();

            final long downloadId = downloadManager.enqueue(request);
            // Stored on the task so the cancel button can remove this download from the system.
            this.downloadId = downloadId;

            // Polls the download manager and mirrors its progress on the bar
            new Thread(new Runnable() {
                public void run() {
                    boolean downloading = true;

                    // The loop ends when the status column reads STATUS_SUCCESSFUL or
                    // STATUS_FAILED, or once the download is removed. Each pass opens a fresh query
                    // cursor, closes it at the end of that pass and waits half a second.
                    while (downloading) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);

                        Cursor cursor = downloadManager.query(q);
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            break;
                        }
                        // Byte counts are read from the row for this download on each pass.
                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                        }
                        // The product is taken as a long before dividing, so large files cannot
                        // overflow it; e.g. 2500000 of 10000000 bytes gives 25.
                        int progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                        // UI changes
                        final int finalProgress = progress;
                        // The bar is a view, so it is updated on the main thread rather than on
                        // this polling thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(finalProgress);
                            }
                        });


                        cursor.close();
                        SystemClock.sleep(500);
                    }

                }
            }).start();


            // Besides the queued system download, the stream is copied into file here. The whole
            // body is held in memory and written only after the last byte is read. A failed or
            // cancelled copy returns null, so onPostExecute does not mark the video downloaded.
            try {
                InputStream input = null;
                URL videoUrl = new URL(uri[0]);
                FileOutputStream output = null;
                downloadStartTime = System.currentTimeMillis();
                try {

                    input = new BufferedInputStream(videoUrl.openConnection().getInputStream());
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    int current = 0;
                    // Reads one byte at a time and checks isCancelled before each byte, so
                    // cancelling stops the copy at the next byte.
                    while (!isCancelled() && (current = input.read()) != -1) {

                        baf.append(current);
                    }
                    input.close();
                    // A cancelled copy returns before opening the file, so the buffered bytes are
                    // never written.
                    if (isCancelled())
                        return null;

                    // Overwrites the file at that path with the whole buffered body.
                    output = new FileOutputStream(file);
                    try {
                        output.write(baf.toByteArray());
                    } finally {
                        output.close();
                    }
                } catch (IOException e) {

                    return null;
                }
            } catch (MalformedURLException e) {

                return null;
            }

            return file;
        }

        /**
         * Runs on the main thread with the value returned by doInBackground.
         */
        protected void onPostExecute(File video) {
            super.onPostExecute(video);

            // Any failure clears the pending share, hides the progress row and the dialog, and
            // reports the failure.
            if (video == null) {
                shareTarget = 0;
                progressLayout.setVisibility(View.GONE);
                hideProgressDialog();
                Toast.makeText(SpecialVideoViewActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // A video chosen from the list in the meantime keeps its own state.
            if (video.equals(videoFile)) {
                downloaded = true;
                downloadButton.setImageResource(R.drawable.ic_download_complete);
                downloadButton.setEnabled(false);
            }
            linearLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(SpecialVideoViewActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();

            Intent whatsappIntent;

            // shareTarget is 0 unless a share started this download, and it is cleared once used.
            // At 0 the method returns below, before the chooser and before hideProgressDialog.
            if (shareTarget == shareHike) {
                whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                whatsappIntent.setPackage("com.bsb.hikeicon");
            } else if (shareTarget == shareInstagram) {
                whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                whatsappIntent.setPackage("com.instagram.android");
            } else if (shareTarget == shareOther) {
                whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                whatsappIntent.setPackage("com.whatsapp");
            } else if (shareTarget == shareFacebook) {
                whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                whatsappIntent.setPackage("com.facebook.katana");
            } else if (shareTarget == shareMessenger) {
                whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                whatsappIntent.setPackage("com.facebook.orca");
            } else if (shareTarget == shareGeneric) {
                whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
            } else {
                return;
            }
            shareTarget = 0;

            // Shares the file this task wrote, not whatever videoFile is now.
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
            startActivity(Intent.createChooser(whatsappIntent, "Share Video..."));

            // Reached only when a share chooser was opened; the plain download path returns
            // earlier.
            hideProgressDialog();
        }
    }

    /**
     * Formats milliseconds as [h:]m:ss, padding only the seconds: 65000 gives "1:05" and 3725000
     * gives 3725 s, 62 min, 1 h, so "1:2:05".
     */
    public String formatTime(long millis) {
        String output = "";
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long remSeconds = seconds % 60;
        long remMinutes = minutes % 60;

        if (hours > 0) {
            output = hours + ":";
        }

        output += remMinutes + ":";

        if (remSeconds < 10) {
            output += "0";
        }

        output += remSeconds;

        return output;
    }

    /**
     * Sets playbackUrl as the player's URI and dismisses the dialog shown in onCreate; any
     * exception is printed and not rethrown.
     */
    public void prepareVideo() {
        try {
            MediaController mc = new MediaController(this);

            mc.setAnchorView(videoView);

            Uri vid = Uri.parse(playbackUrl);

            videoView.setVideoURI(vid);

            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the number bar to zero once its progress reaches the maximum.
     */
    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {

            progressBar.setProgress(0);
        }
    }

    /**
     * Rebuilds the player, title, thumbnail and file state from the fields the list click handler
     * set just before calling it.
     */
    public void updateVideoDetails() {
        // Stopping before setting the new URI drops the earlier video's playback.
        videoView.stopPlayback();
        videoView.setVideoURI(Uri.parse(videoUrl));
        if (videoName.indexOf(".") > 0) {
            videoName = videoName.substring(0, videoName.lastIndexOf("."));
        }
        titleText.setText(videoName);
        Glide.with(SpecialVideoViewActivity.this).load(thumbnailUrl).into(thumbnailImage);
        mediaPlayerLayout.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.VISIBLE);
        playOverlayButton.setVisibility(View.VISIBLE);

        // Unlike onCreate, the else branch here also clears downloaded, so a state left over from
        // the earlier entry does not carry over.
        videoFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");
        downloadFile = new File("/sdcard/Tamil Video Song/", videoName + ".mp4");

        if (downloadFile.exists()) {

            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setEnabled(false);
            downloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
            downloaded = false;
        }
    }
}
