/*
 * Shows one video from a list: a thumbnail screen that switches to an inline player, a horizontal
 * strip of more videos fetched page by page from a Retrofit service, and buttons that download the
 * video or share it to a fixed app package or a general chooser. onCreate reads the chosen item
 * from the launching intent, derives the URLs, title and target file from it, wires every listener
 * and fetches the first page. Picking a strip item rewrites the same URL, title and file fields
 * and calls showVideoDetails to reset the screen for them. Downloads run in DownloadTask, which
 * registers itself in downloadTask for the cancel button. When a task finishes, it reads the
 * shared shareTarget code to decide whether to open a share chooser. Playback position flows from
 * the player into the seek bar and time labels through progressRunnable, and user seeks flow back
 * through the seek bar listener.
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
import android.view.View.OnClickListener;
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
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.VideoListAdapter;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.RetrofitClient;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.VideoApi;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoListResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoThumbItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The progress-bar listener interface supplies onProgressChange. All other fields are screen state
 * shared between the click listeners, the network callbacks and DownloadTask.
 */
public class VideoViewActivity extends AppCompatActivity implements OnProgressBarListener {



    /**
     * After onCreate, videoUrl, streamUrl and downloadUrl hold the same encoded address. Picking a
     * strip item later updates videoUrl and downloadUrl but not streamUrl. videoTitle is the
     * item's path minus its folder prefix and extension, and it also names the downloaded file.
     */
    String fullVideoUrl,videoUrl, streamUrl, videoTitle, thumbnailUrl, tag, downloadUrl;

    ImageView backButton, cancelDownloadButton, thumbnailImage, playVideoButton, playButton, fullScreenButton, downloadButton, whatsappButton, hikeButton, shareButton, instagramButton, facebookButton, messengerButton;
    TextView titleView, startTimeView, endTimeView;
    LinearLayout linearLayout, progressLayout, controlsLayout;
    private ProgressDialog progressDialog;
    RelativeLayout playerLayout;
    /**
     * videoFile is the download path for the shown video and is recomputed whenever the video
     * changes. DownloadTask copies it at construction, and the share buttons send it when
     * isDownloaded is true. downloadedFile holds the same path and is used only for the existence
     * check.
     */
    File videoFile, downloadedFile;
    VideoView videoView;
    private NumberProgressBar progressBar;

    /**
     * Share codes that a share button stores in shareTarget when it has to start a download first.
     * shareDownloadedFile matches on them once the download ends and resets shareTarget to 0,
     * which stands for no pending share.
     */
    int shareHike = 1, shareInstagram = 2, shareGeneric = 3, shareWhatsapp = 4, shareFacebook = 5, shareMessenger = 6, shareTarget;

    /**
     * True when the shown video's file exists or a download of it has just finished. It decides
     * whether a share button shares at once or downloads first.
     */
    boolean isDownloaded = false;
    SeekBar seekBar;

    /**
     * Holds 0 or 1 and is flipped by the orientation listener, so the listener reacts once per
     * crossing of the upright range rather than on every sensor reading. It starts at 0 by field
     * default.
     */
    int landscapeState;
    long downloadStartTime;
    /**
     * Static, like adapter below, so both are shared by every instance of this activity. It is set
     * from the intent in onCreate and from the strip in onItemClick.
     */
    private static VideoThumbItem selectedVideo;

    /**
     * Created near the end of onCreate, and requestVideoPage depends on it, so no page can be
     * fetched before that point.
     */
    private VideoApi videoService;


    private static VideoListAdapter adapter;
    private OrientationEventListener myOrientationEventListener;
    /**
     * Each DownloadTask constructor sets this, so it always points at the most recently created
     * task, which is the one the cancel button stops.
     */
    private DownloadTask downloadTask;
    // RecyclerView
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    /**
     * Set to true in onLoadMore and cleared when a page request ends, whether it succeeds or
     * fails.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int maxItems = 14;
    /**
     * The page last requested. It is 1 for the first load in onCreate and is raised before each
     * later load.
     */
    private int currentPage = 1;


    /**
     * Keeps startTimeView and the seek bar in step with playback in milliseconds. It reposts
     * itself every 1000 ms only while videoView.isPlaying() returns true. togglePlayback and the prepared
     * listener each post it, and each post starts its own chain.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Positions and durations are in milliseconds, which is what formatTime expects.
            startTimeView.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                // The seek bar's range is the duration in ms, set by the prepared listener, so the
                // position maps straight onto it.
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressRunnable, 1000);
            }
        }
    };

    /**
     * Every caller checks response.body() for null first, so this unwrapping can assume a body is
     * present.
     */
    private List<VideoThumbItem> extractVideos(final Response<VideoListResponse> response) {
        return response.body().getData();
    }

    /**
     * Angles are in degrees from the orientation sensor: 30 and 350 count as upright, 90 and 270
     * do not. The unknown reading of -1, reported while the device lies flat, also counts as
     * upright because it is below 45.
     */
    private boolean isUprightAngle(int angle) {
        return (angle < 45) || (angle > 315);
    }

    /**
     * getName keeps only the last path segment, so a title such as "a/b" yields "b.mp4". The
     * "videos/" prefix and the extension were already removed, so "videos/Song.mp4" ends up as
     * "Song.mp4".
     */
    private String videoFileName() {
        return new File(videoTitle + ".mp4").getName();
    }

    /**
     * Flips between the two states by the result of videoView.isPlaying(). Every call then reapplies the
     * scale settings and the prepared listener. The URI is set only on a stopped video (not
     * playing, at position 0), so a pause or resume keeps the position.
     */
    private void togglePlayback() {
        // Must be read before the pause or start below changes the state. A fresh player reads as
        // not playing at 0 ms and gets its URI set, while one paused at, say, 12000 ms keeps its
        // source.
        boolean stopped = !videoView.isPlaying() && videoView.getCurrentPosition() == 0;
        if (videoView.isPlaying()) {
            playButton.setImageDrawable(ContextCompat.getDrawable(VideoViewActivity.this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playButton.setImageDrawable(ContextCompat.getDrawable(VideoViewActivity.this, android.R.drawable.ic_media_pause));
            videoView.start();
            seekBar.postDelayed(progressRunnable, 1000);
        }
        // Hidden on every toggle, pause included, so the thumbnail comes back only through the
        // completion or error listeners or showVideoDetails.
        thumbnailImage.setVisibility(View.GONE);
        playVideoButton.setVisibility(View.GONE);
        if (stopped)
            videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                startTimeView.setText(formatTime(videoView.getCurrentPosition()));
                endTimeView.setText(formatTime(videoView.getDuration()));
                // The seek bar's range becomes the duration in ms, for example 185000 for a 3:05
                // clip, which matches the positions progressRunnable writes.
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressRunnable, 1000);
            }
        });
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips the changes made by progressRunnable's setProgress calls, which would
                // otherwise seek the player to its own position on every tick.
                if (fromUser) {
                    // progress is already in ms because the bar's max is the video duration.
                    videoView.seekTo(progress);
                    startTimeView.setText(formatTime(videoView.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTimeView.setText(formatTime(videoView.getCurrentPosition()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startTimeView.setText(formatTime(videoView.getCurrentPosition()));
            }
        });
    }

    /**
     * The same dialog serves at startup and during share downloads, and this check keeps show from
     * being called on a dialog that is already open.
     */
    private void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Called both after a failed download and after a finished share, and the guard means a second
     * call does nothing.
     */
    private void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * currentPage is read at call time, so callers must set or raise it before calling.
     */
    private retrofit2.Call<VideoListResponse> requestVideoPage() {
        return videoService.fetchVideos(currentPage);
    }

    /**
     * Appends the current page to the adapter. A failure, or an error status, clears isLoading and
     * steps currentPage back, so the next scroll asks for the same page again.
     */
    private void loadNextPage() {
        requestVideoPage().enqueue(new retrofit2.Callback<VideoListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // Retrofit leaves body() null for a non-2xx response. Routing that case to
                // onFailure gives it the same page rollback: a 500 on page 3 leaves currentPage at
                // 2.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<VideoThumbItem> videos = extractVideos(response);
                // Appends rather than replaces, unlike the item click handler, which uses setItems
                // for page 1.
                adapter.addAll(videos);
                isLoading = false;
            }

            @Override
            public void onFailure(retrofit2.Call<VideoListResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                isLoading = false;
                // If the first load in onCreate fails, currentPage drops from 1 to 0, and the next
                // onLoadMore raises it back to 1.
                currentPage--;
            }
        });
    }

    /**
     * A raw AsyncTask: doInBackground takes the URL strings and returns a File, and onPostExecute
     * hands that File to shareDownloadedFile on the UI thread. Each button press creates a new
     * task.
     */
    public class DownloadTask extends AsyncTask {

        // the file of the video shown when the task was made, and its system download
        File file = videoFile;
        /**
         * Id of the system download. It is 0 until downloadVideo enqueues the request, and the
         * cancel button passes it to DownloadManager.remove.
         */
        long downloadId;

        /**
         * Private, so only the click listeners in this activity create tasks, and each new task
         * registers itself as the current one.
         */
        private DownloadTask() {
            downloadTask = this;
        }

        /**
         * Enqueues a system download, then starts a thread that mirrors its progress on the bar,
         * and also reads the same URL directly into file. Both write under the same folder and
         * file name. Returns null when the copy fails or is cancelled.
         */
        protected File downloadVideo(String... params) {

            try {
                // Runs on the background thread of doInBackground. getSystemService and
                // getResources belong to the enclosing activity.
                final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(params[0]));

                request.setTitle(getResources().getString(R.string.app_name));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDescription("Downloading..");
                // Same folder and name as file, the videoFile of the video shown when the task
                // was made, so an existence check on that path sees this file.
                request.setDestinationUri(Uri.fromFile(file));
                request.allowScanningByMediaScanner();

                // enqueue returns the id at once, and the system carries out the download on its
                // own while the code below continues.
                final long downloadId = downloadManager.enqueue(request);
                this.downloadId = downloadId;

                // Polls the download manager and mirrors its progress on the progress bar
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean downloading = true;

                        // Each pass builds a fresh query and closes its cursor at the end, then
                        // waits half a second. The loop exits after a pass reads STATUS_SUCCESSFUL
                        // or STATUS_FAILED, and that pass still posts its final progress value, or
                        // once the download is removed.
                        while (downloading) {

                            // setFilterById limits the cursor to this download's single row.
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            Cursor cursor = downloadManager.query(q);
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }

                            // Percentage of bytes received, widened to long before the
                            // multiplication: 2500000 of 10000000 bytes gives 25.
                            final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                            // Views may only be touched on the UI thread, so the value is posted
                            // there from this worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(dl_progress);
                                }
                            });
                            cursor.close();
                            SystemClock.sleep(500);
                        }
                    }
                }).start();

                // A MalformedURLException thrown here is an IOException and is caught by the outer
                // catch.
                URL url = new URL(params[0]);

                try {
                    downloadStartTime = System.currentTimeMillis();
                    URLConnection urlConnection = url.openConnection();
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    // 50 is only the starting capacity. append grows the buffer as bytes arrive,
                    // so the whole video is held in memory before the write.
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);

                    int current = 0;

                    // Reads one byte per call until read() returns -1, and only then writes the
                    // collected bytes to file in a single write. Nothing reaches the file until
                    // the whole response has been read, and nothing at all once cancelled.
                    while (!isCancelled() && (current = in.read()) != -1) {
                        baf.append(current);
                    }
                    in.close();
                    if (isCancelled())
                        return null;

                    // try-with-resources closes the stream even if write throws, and that
                    // IOException reaches the catch below.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(baf.toByteArray());
                    }

                } catch (IOException e) {
                    // Null tells onPostExecute that the copy failed.
                    return null;
                }

            } catch (IOException e) {
                return null;
            }

            // Returns the path captured at construction, not the current videoFile, so
            // shareDownloadedFile can tell whether the user moved to another video in the
            // meantime.
            return file;
        }

        /**
         * Runs on the UI thread after the download finishes. A failed one only says so. Otherwise
         * it marks the video as downloaded, if it is still the one shown, swaps the button icon
         * and disables it, then picks a share intent by shareTarget, which it then clears.
         */
        protected void shareDownloadedFile(File intentVideoFile) {
            super.onPostExecute(intentVideoFile);
            Intent intent;
            // AsyncTask calls onCancelled instead of onPostExecute once cancel has been called. A
            // null that reaches this point therefore comes from a failed read or write, not from
            // the cancel button.
            if (intentVideoFile == null) {
                // Drops any pending share, so a later plain download does not open a chooser.
                shareTarget = 0;
                progressLayout.setVisibility(View.GONE);
                hideLoading();
                Toast.makeText(VideoViewActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // File.equals compares paths. If another strip item was picked during the download,
            // videoFile now names a different file and the current video's button is left alone.
            if (intentVideoFile.equals(videoFile)) {
                isDownloaded = true;
                downloadButton.setImageResource(R.drawable.ic_download_complete);
                downloadButton.setEnabled(false);
            }
            linearLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(VideoViewActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();

            // Each branch builds an ACTION_SEND for any video type, limited to one app package.
            // The generic branch leaves the package unset, so the chooser lists every matching
            // app.
            if (shareTarget == shareHike) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.bsb.hikeicon");
            } else if (shareTarget == shareInstagram) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.instagram.android");
            } else if (shareTarget == shareWhatsapp) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.whatsapp");
            } else if (shareTarget == shareFacebook) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.facebook.katana");
            } else if (shareTarget == shareMessenger) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.facebook.orca");
            } else if (shareTarget == shareGeneric) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
            } else {
                // shareTarget is 0 unless a share started this download. A plain download
                // returns here after the UI update, with no chooser and no hideLoading() call.
                return;
            }
            // Cleared before the chooser opens, so the next finished download, unless a share
            // started it, takes the plain path.
            shareTarget = 0;

            // The extra carries a file: URI for the downloaded path.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(intentVideoFile));
            startActivity(Intent.createChooser(intent, "Share Video..."));
            hideLoading();
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // execute passes the String[] from the click handlers as the varargs array, so the
            // cast holds; params[0] is the URL.
            return downloadVideo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj_intentVideoFile) {
            // Receives the result of downloadVideo: the file on success, null on failure.
            shareDownloadedFile((File) obj_intentVideoFile);
        }

    }

    /**
     * Callback of the progress-bar listener interface. When progress reaches max, for example 100
     * of 100, the bar goes back to 0.
     */
    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Formats a millisecond count as h:m:ss, showing hours only when they are nonzero and leaving
     * minutes unpadded. For 3725000 ms: hours 1, remainder 125000, minutes 2, seconds 5, giving
     * "1:2:05". 65000 ms gives "1:05".
     */
    public String formatTime(long time) {
        String timeString = "";
        int hours = (int) ((time) / ((1000 * 60) * 60));
        long remainder = time % (1000 * 60 * 60);
        // The cast applies to remainder before the division. remainder is below 3600000, so it
        // fits in an int.
        int minutes = (int) remainder / (1000 * 60);
        int seconds = (int) (remainder % (1000 * 60) / 1000);
        if (hours > 0)
            timeString = hours + ":";
        timeString += minutes + ":";
        timeString += seconds < 10 ? "0" + seconds : seconds;
        return timeString;
    }

    /**
     * Sets the player's source to streamUrl and dismisses the startup dialog that onCreate showed
     * just before. Any exception is only printed.
     */
    public void prepareVideo() {
        try {
            MediaController mediaController = new MediaController(VideoViewActivity.this);
            mediaController.setAnchorView(videoView);

            Uri video = Uri.parse(streamUrl);
            videoView.setVideoURI(video);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the screen to the thumbnail state for the current fields. It also recomputes
     * videoFile from videoTitle and isDownloaded from its existence.
     */
    public void showVideoDetails() {
        // Stops the current clip before the source is switched to the new videoUrl.
        videoView.stopPlayback();
        videoView.setVideoURI(Uri.parse(videoUrl));
        // Same rule as onCreate: indexOf > 0 leaves a title that starts with a dot alone, and
        // lastIndexOf strips only the final extension, so "My.Song.mp4" becomes "My.Song".
        if (videoTitle.indexOf(".") > 0)
            videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));
        titleView.setText(videoTitle);
        Glide.with(VideoViewActivity.this).load(thumbnailUrl).into(thumbnailImage);
        // The player stays hidden until the play overlay is pressed again.
        playerLayout.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.VISIBLE);
        playVideoButton.setVisibility(View.VISIBLE);
        videoFile = new File("/sdcard/Tamil Video Song/", videoFileName());

        downloadedFile = new File("/sdcard/Tamil Video Song/", videoFileName());
        // Unlike onCreate, the else branch here also resets isDownloaded, so a true value left by
        // the previous video does not carry over.
        if (downloadedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setEnabled(false);
            isDownloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            downloadButton.setEnabled(true);
            isDownloaded = false;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the sensor callbacks enabled in onCreate, so they no longer reach this activity
        // once it is destroyed.
        myOrientationEventListener.disable();
        super.onDestroy();
    }


    /**
     * Order matters: intent fields and views are read before the listeners that use them, the
     * dialog is created before prepareVideo dismisses it, and videoService is created just before
     * the first loadNextPage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);


        tag = getIntent().getStringExtra("tag");
        MobileAds.initialize(this, getResources().getString(R.string.BANNER_TYPE));
        final AdView adView = (AdView) findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The view stays GONE until the listener's onAdLoaded() callback makes it visible.
        adView.setVisibility(View.GONE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);

            }
        });
        // The launching intent must carry a Serializable item under this key. The URLs, title and
        // thumbnail below are all derived from it.
        selectedVideo = (VideoThumbItem) getIntent().getSerializableExtra("LyricalVideosResult");
        // Spaces in the item's path are encoded as %20 before the path is joined to the base URL,
        // so the later replace on videoUrl finds none.
        String subUrl = selectedVideo.getAlbumSubImage().replace(" ","%20");
        fullVideoUrl = SplashActivity.baseUrl+subUrl;
        // The title keeps its extension here until it is stripped further down.
        videoTitle = selectedVideo.getAlbumSubImage().replace("videos/","");
        thumbnailUrl = SplashActivity.baseUrl+selectedVideo.getVideoThumb();

        progressLayout = findViewById(R.id.layoutProgress);
        cancelDownloadButton = findViewById(R.id.imgCancelDownload);
        controlsLayout = findViewById(R.id.llMediaController);
        playerLayout = findViewById(R.id.layoutMediaPlayer);
        backButton = findViewById(R.id.gobackbtn);
        playButton = findViewById(R.id.ivPlay);
        startTimeView = findViewById(R.id.tvStartTime);
        seekBar = findViewById(R.id.seekBar);
        endTimeView = findViewById(R.id.tvEndTime);
        fullScreenButton = findViewById(R.id.ivFullScreen);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                finish();
            }
        });


        titleView = findViewById(R.id.playedvideoname);
        thumbnailImage = findViewById(R.id.thumbnailimage);
        playVideoButton = findViewById(R.id.playvideobtnnn);
        setupSeekBar();
        linearLayout = findViewById(R.id.linear);
        linearLayout.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.numberbar1);
        instagramButton = findViewById(R.id.instavideo);
        hikeButton = findViewById(R.id.hikevideo);
        videoView = findViewById(R.id.videoView);
        downloadButton = findViewById(R.id.downloadvideo);
        shareButton = findViewById(R.id.sharevideo);
        whatsappButton = findViewById(R.id.whatsappvideo);
        facebookButton = findViewById(R.id.facebook);
        messengerButton = findViewById(R.id.messenger);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        playerLayout.setVisibility(View.GONE);
        thumbnailImage.setVisibility(View.VISIBLE);
        playVideoButton.setVisibility(View.VISIBLE);

        cancelDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                progressLayout.setVisibility(View.GONE);
                // The DownloadTask and its system download stop with the progress UI.
                progressBar.setProgress(0);
                if (downloadTask != null) {
                    // cancel(true) marks the task so the read loop stops at its next check. remove
                    // drops the system download.
                    downloadTask.cancel(true);
                    ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadTask.downloadId);
                }
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                Toast.makeText(VideoViewActivity.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();
                // On error, as on completion below, the screen returns to the thumbnail and play
                // overlay, and the player area becomes INVISIBLE rather than GONE.
                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                ActivityUtils.trackAction(VideoViewActivity.this);
                thumbnailImage.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.INVISIBLE);
            }
        });

        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                // Tapping the video toggles the control bar between VISIBLE and GONE.
                controlsLayout.setVisibility(controlsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });


        // Re-applies the user's orientation preference whenever the device crosses the upright threshold
        myOrientationEventListener = new OrientationEventListener(
                VideoViewActivity.this, SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Both branches request the same user orientation, and the state flag limits the
                // call to one per crossing. Readings of 30 then 40 degrees request once, and a
                // reading of 90 afterwards requests again.
                if (isUprightAngle(orientation) && landscapeState == 0) {
                    landscapeState = 1;
                    VideoViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if (!isUprightAngle(orientation) && landscapeState == 1) {
                    landscapeState = 0;
                    VideoViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        };

        // Enabled only when the device can report orientation, while onDestroy disables it in
        // every case.
        if (myOrientationEventListener.canDetectOrientation()) {

            try {
                myOrientationEventListener.enable();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Glide.with(VideoViewActivity.this).load(thumbnailUrl).into(thumbnailImage);

        if (videoTitle.indexOf(".") > 0)
            videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));

        titleView.setText(videoTitle);
        // videoFile and downloadedFile are built from the stripped title, in the app's folder on
        // external storage.
        videoFile = new File("/sdcard/Tamil Video Song/", videoFileName());

        downloadedFile = new File("/sdcard/Tamil Video Song/", videoFileName());
        if (downloadedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_download_complete);
            downloadButton.setEnabled(false);
            isDownloaded = true;
        } else {
            downloadButton.setImageResource(R.drawable.ic_download_1);
            // In this branch isDownloaded keeps its false default.
            downloadButton.setEnabled(true);
        }

        // All three URLs start out equal.
        videoUrl = fullVideoUrl.replace(" ", "%20");
        streamUrl = videoUrl;
        downloadUrl = videoUrl;

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        // The dialog must exist before prepareVideo runs and before any share button calls
        // showLoading. It cannot be cancelled, so only hideLoading or prepareVideo close it.
        progressDialog = new ProgressDialog(VideoViewActivity.this);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Creates the download folder if it is missing, so both the system download and the direct
        // copy have somewhere to write.
        if (!(new File(Environment.getExternalStorageDirectory() + "/Tamil Video Song")).exists())
            new File("/sdcard/Tamil Video Song/").mkdirs();

        downloadStartTime = System.currentTimeMillis();
        prepareVideo();


        playVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                playerLayout.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.GONE);
                playVideoButton.setVisibility(View.GONE);
                // Stops any earlier playback before togglePlayback, which sets the URI only when
                // the player reads as not playing at position 0.
                videoView.stopPlayback();
                togglePlayback();
            }
        });
        recyclerView = findViewById(R.id.recwallper);
        adapter = new VideoListAdapter(this);
        adapter.setOnItemClickListener(new VideoListAdapter.OnVideoClickListener() {
            @Override
            public void onItemClick(int position) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                // Reads the adapter's static list at the clicked position.
                selectedVideo = VideoListAdapter.videos.get(position);
                String subUrl = selectedVideo.getAlbumSubImage().replace(" ","%20");
                fullVideoUrl = SplashActivity.baseUrl+subUrl;
                videoUrl = fullVideoUrl.replace(" ", "%20");
                downloadUrl = videoUrl;
                // showVideoDetails() strips the extension, as onCreate does.
                videoTitle = selectedVideo.getAlbumSubImage().replace("videos/","");
                thumbnailUrl = SplashActivity.baseUrl+selectedVideo.getVideoThumb();
                // Starts the strip again from page 1, replacing the adapter's items with it, so
                // scrolling brings the later pages back in order.
                currentPage = 1;
                requestVideoPage().enqueue(new retrofit2.Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        // A null body, as an error status gives, leaves the current strip
                        // unchanged.
                        if (response.body() == null)
                            return;
                        List<VideoThumbItem> videos = extractVideos(response);
                        adapter.setItems(videos);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<VideoListResponse> call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
                // Runs at once, before the page request returns, so the player and download state
                // switch to the new video immediately.
                showVideoDetails();
            }
        });

        // A horizontal strip, not reversed.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                isLoading = true;
                // The page number is raised before loadNextPage so the request asks for the next
                // page. loadNextPage rolls it back on failure.
                currentPage++;
                loadNextPage();
            }

            @Override
            public boolean isLoading() {
                return isLastPage;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }
        });
        // Built after the scroll listener is attached but before the first loadNextPage, which
        // needs it.
        videoService = RetrofitClient.getClient().create(VideoApi.class);
        // Loads page 1 into the empty adapter.
        loadNextPage();

        // A plain download: shareTarget is normally 0 here, so the finished task only updates the
        // UI. The bar shows the polled percentage.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                ActivityUtils.trackAction(VideoViewActivity.this);
                progressLayout.setVisibility(View.VISIBLE);
                new DownloadTask().execute(new String[]{downloadUrl});
            }
        });


        // When isDownloaded is true, the existing file is shared at once. Otherwise the dialog is
        // shown, the share code recorded and a download started, and shareDownloadedFile opens the
        // same kind of chooser when it finishes. The five listeners below follow this pattern with
        // their own code.
        hikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.bsb.hikeicon");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(intent, "Share Video..."));

                } else {
                    showLoading();
                    shareTarget = shareHike;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });

        // Same pattern as above with the shareInstagram code and its package.
        instagramButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.instagram.android");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(intent, "Share Video..."));

                } else {
                    showLoading();
                    shareTarget = shareInstagram;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });

        // Same pattern with shareGeneric: no package is set, so the chooser offers every app that
        // accepts video.
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(intent, "Share Video..."));

                } else {
                    showLoading();
                    shareTarget = shareGeneric;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });

        // Same pattern with the shareWhatsapp code and its package.
        whatsappButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(intent, "Share Video..."));

                } else {
                    showLoading();
                    shareTarget = shareWhatsapp;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });

        // Same pattern with the shareFacebook code and its package.
        facebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(intent, "Share Video..."));

                } else {
                    showLoading();
                    shareTarget = shareFacebook;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });

        // Same pattern with the shareMessenger code and its package.
        messengerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.trackAction(VideoViewActivity.this);
                if (isDownloaded) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.facebook.orca");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(intent, "Share Video..."));

                } else {
                    showLoading();
                    shareTarget = shareMessenger;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });


    }
}
