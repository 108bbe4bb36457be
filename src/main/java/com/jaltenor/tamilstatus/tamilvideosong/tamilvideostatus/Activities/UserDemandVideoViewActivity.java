/*
 * Streams one video passed in the launching intent as a TrendingEntry through an ExoMedia
 * VideoView, with a custom seek bar, time labels and a banner ad, and shows more entries in a
 * horizontal list loaded page by page through Retrofit. Tapping a list entry rewrites the URL,
 * title and thumbnail fields, and refreshPlayer then puts the screen back into its thumbnail state
 * for the new video. The download and share buttons run a DownloadTask that saves the video as the
 * title plus ".mp4" in a folder under /sdcard. When the task ends, onDownloaded marks the video as
 * saved and, if a share button started it, opens a send chooser for the file. The fields
 * videoFile, isDownloaded and shareTarget carry state between the buttons and the task, and page
 * and isLastPage do the same for the list paging.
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
import android.util.Log;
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
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters.RecentListAdapter;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.RetrofitClient;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network.VideoApi;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.TrendingEntry;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.TrendingResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Implements OnProgressBarListener only to supply onProgressChange, which clears the number bar
 * once it is full.
 */
public class UserDemandVideoViewActivity extends AppCompatActivity implements OnProgressBarListener {

    ImageView fullScreenButton, playIcon, backButton, thumbnailView, playButton, downloadButton, cancelDownloadButton, shareButton, hikeButton, instagramButton, whatsappButton, facebookButton, messengerButton;
    VideoView videoView;
    TextView startTimeView, endTimeView, titleView;
    SeekBar seekBar;
    /**
     * All three URL fields start from fullVideoUrl with spaces encoded as %20. streamUrl feeds
     * prepareVideo, videoUrl feeds togglePlayback and refreshPlayer, and downloadUrl is the
     * argument of every DownloadTask.
     */
    String streamUrl, videoUrl, fullVideoUrl, videoTitle, downloadUrl, thumbnailUrl;
    long downloadStartTime;
    private NumberProgressBar progressBar;
    RelativeLayout mediaPlayerLayout;
    LinearLayout progressLayout;
    LinearLayout mediaController, linearContainer;
    private ProgressDialog progressDialog;
    /**
     * Both files are built from the same folder and name. cachedFile is only tested for existence,
     * while videoFile is the file the share intents attach and the one a new DownloadTask captures
     * as its target.
     */
    File videoFile, cachedFile;
    LinearLayoutManager layoutManager;
    /**
     * shareTarget picks which app receives the video once a download finishes. Its values run from
     * 1 to 6, and 0 means no share follows.
     */
    int shareTarget, shareHike = 1, shareInstagram = 2, shareGeneric = 3, shareWhatsapp = 4, shareFacebook = 5, shareMessenger = 6;
    /**
     * Static, so it is shared by every instance of this activity. It holds the entry now on screen
     * and is replaced when a list item is tapped.
     */
    private static TrendingEntry currentVideo;
    /**
     * Decides whether a share button sends the saved file at once or downloads it first. onCreate,
     * refreshPlayer and onDownloaded set it.
     */
    boolean isDownloaded = false;
    /**
     * LoadMoreScrollListener reads both flags through the overrides in onCreate. Only isLastPage
     * changes in this class, so it alone holds back further page loads.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private int pageSize = 14;
    /**
     * The 1-based page number that createVideoCall sends. It goes up before each load-more, goes
     * back down when a load fails, and returns to 1 when a list item is tapped.
     */
    private int page = 1;
    private static RecentListAdapter recentAdapter;
    private VideoApi videoApi;
    RecyclerView recyclerView;
    String tag;
    /**
     * Its default of 0 is the value of SCREEN_ORIENTATION_LANDSCAPE, so the first portrait reading
     * from the sensor switches it to portrait and triggers a setRequestedOrientation call.
     */
    int lastOrientation;
    private OrientationEventListener myOrientationEventListener;
    /**
     * Holds the DownloadTask constructed most recently. The task's own constructor sets it, and
     * the cancel button acts on it.
     */
    private DownloadTask downloadTask;

    @Override
    public void onBackPressed() {
        // Reports the action through ActivityUtils.onUserAction before the default back handling
        // runs.
        ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Switches off the sensor callbacks enabled in onCreate, so setRequestedOrientation is not
        // called after the activity is destroyed.
        myOrientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        tag = getIntent().getStringExtra("tag");
        // The ads SDK is initialized before the banner request is built, using the identifier
        // stored in the BANNER_TYPE string resource.
        MobileAds.initialize(UserDemandVideoViewActivity.this, getResources()
                .getString(R.string.BANNER_TYPE));
        AdView adView = (AdView) findViewById(R.id.adView0);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // The banner stays GONE until the listener's onAdLoaded() callback runs and shows it.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // The intent must carry the entry as a Serializable extra under this key. Without it
        // currentVideo is null and the getVideo call on the next line throws.
        currentVideo = (TrendingEntry) getIntent().getSerializableExtra("UserDemandVideosResult");
        String videoUrl = currentVideo.getVideo();
        // The entry holds a path relative to SplashActivity.baseUrl. For example, "videos/my
        // song.mp4" becomes "videos/my%20song.mp4" before the base is put in front of it.
        videoUrl = videoUrl.replace(" ", "%20");
        fullVideoUrl = SplashActivity.baseUrl + videoUrl;

        videoTitle = currentVideo.getVideo();
        // Removes the "videos/" folder prefix so the title becomes the bare file name, for example
        // "my song.mp4". The extension is cut further down, before the title is shown.
        String updateTitle = videoTitle.replace("videos/", "");
        videoTitle = updateTitle;

        String thumbnailImageURLs = SplashActivity.baseUrl + currentVideo.getThumbnail();
        thumbnailUrl = thumbnailImageURLs;

        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        cancelDownloadButton = (ImageView) findViewById(R.id.imgCancelDownload);
        mediaController = (LinearLayout) findViewById(R.id.llMediaController);
        mediaPlayerLayout = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        backButton = (ImageView) findViewById(R.id.gobackbtn);
        playIcon = (ImageView) findViewById(R.id.ivPlay);
        startTimeView = (TextView) findViewById(R.id.tvStartTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        endTimeView = (TextView) findViewById(R.id.tvEndTime);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                finish();
            }
        });
        this.titleView = (TextView) findViewById(R.id.playedvideoname);
        this.thumbnailView = (ImageView) findViewById(R.id.thumbnailimage);
        this.playButton = (ImageView) findViewById(R.id.playvideobtnnn);

        // Attaches the seek listener before any video is loaded, so a drag at any later point
        // seeks the player.
        setupSeekBar();

        linearContainer = (LinearLayout) findViewById(R.id.linear);
        linearContainer.setVisibility(View.VISIBLE);

        progressBar = (NumberProgressBar) findViewById(R.id.numberbar1);
        instagramButton = (ImageView) findViewById(R.id.instavideo);
        hikeButton = (ImageView) findViewById(R.id.hikevideo);
        videoView = (VideoView) findViewById(R.id.videoView);
        downloadButton = (ImageView) findViewById(R.id.downloadvideo);
        shareButton = (ImageView) findViewById(R.id.sharevideo);
        whatsappButton = (ImageView) findViewById(R.id.whatsappvideo);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        messengerButton = (ImageView) findViewById(R.id.messenger);

        // The screen starts in its thumbnail state: the player layout is hidden and the thumbnail
        // and play button are shown until the play button is tapped.
        videoView.setScaleType(ScaleType.FIT_CENTER);
        mediaPlayerLayout.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                progressLayout.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // the download itself stops too
                if (downloadTask != null) {
                    // cancel(true) makes the direct read in downloadVideo stop at its next
                    // isCancelled check. The DownloadManager entry is removed using the id the
                    // task stored after enqueuing it.
                    downloadTask.cancel(true);
                    ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).remove(downloadTask.downloadId);
                }
            }
        });

        // On a playback error the screen goes back to the thumbnail and play button. The player
        // layout is made INVISIBLE rather than GONE, so it still takes up its space.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Log.e("MainActivity", "onError: ",e);
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                Toast.makeText(UserDemandVideoViewActivity.this, "Failed to Load Video", Toast.LENGTH_SHORT).show();
                thumbnailView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // When the video ends, the thumbnail and play button return so the user can start it
        // again.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                thumbnailView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                mediaPlayerLayout.setVisibility(View.INVISIBLE);
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the video shows the control bar if it is hidden and hides it if it
                // is shown.
                mediaController.setVisibility(mediaController.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // The rotation is in degrees (0 to 359), or -1 when the device lies flat, and
        // isPortraitAngle counts -1 as portrait. For example, a reading of 90 while
        // lastOrientation is portrait switches it to landscape. A reading of 10 while already
        // portrait takes the else branch and returns.
        myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_GAME) {
            public void onOrientationChanged(int rotation) {
                if ((!isPortraitAngle(rotation)) && (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {

                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                } else if (isPortraitAngle(rotation) && (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                } else {
                    return;
                }
                // This is reached only when the reading crosses between portrait and landscape.
                // The activity then hands orientation back to the user's rotation setting.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        };
        // The listener is enabled only when the device can report orientation, and an exception
        // thrown by enable() is printed without stopping onCreate.
        if (myOrientationEventListener.canDetectOrientation())
            try {
                myOrientationEventListener.enable();
            } catch (Exception e) {
                e.printStackTrace();
            }


        Glide.with(UserDemandVideoViewActivity.this).load(this.thumbnailUrl).into(this.thumbnailView);
        // A dot at index 0 is not treated as an extension. Otherwise everything from the last dot
        // on is removed: "my song.mp4" becomes "my song", "a.b.mp4" becomes "a.b", and ".mp4" is
        // left as it is.
        if(videoTitle.indexOf(".") > 0) {
            videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));
        }
        this.titleView.setText(this.videoTitle);

        // Both files resolve to the title plus ".mp4" inside the folder, and videoFileName decides
        // how the title may shape that path.
        this.videoFile = new File("/sdcard/Tamil Video Song/", videoFileName(this.videoTitle));
        this.cachedFile = new File("/sdcard/Tamil Video Song/", videoFileName(this.videoTitle));
        // A file already saved from an earlier run disables the download button. The else branch
        // relies on isDownloaded still having its default value of false.
        if (this.cachedFile.exists()) {
            this.downloadButton.setImageResource(R.drawable.ic_download_complete);
            this.downloadButton.setEnabled(false);
            this.isDownloaded = true;
        } else {
            this.downloadButton.setImageResource(R.drawable.ic_download_1);
            this.downloadButton.setEnabled(true);
        }

        // fullVideoUrl already has its spaces encoded, so this replace only changes spaces that
        // come from SplashActivity.baseUrl.
        this.videoUrl = fullVideoUrl.replace(" ","%20");
        streamUrl = this.videoUrl;
        downloadUrl = this.videoUrl;
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        // The dialog shown here is dismissed by prepareVideo a few lines below, once the stream
        // URI is set. showProgress later shows the same dialog again for share downloads.
        progressDialog = new ProgressDialog(UserDemandVideoViewActivity.this);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Makes sure the target folder exists before any download writes into it.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Tamil Video Song");
        if (!dir.exists()) {
            new File("/sdcard/Tamil Video Song/").mkdirs();
        }

        downloadStartTime = System.currentTimeMillis();
        prepareVideo();
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                UserDemandVideoViewActivity.this.mediaPlayerLayout.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                // Playback is stopped first, so togglePlayback finds the video not playing and
                // takes its start branch instead of pausing.
                videoView.stopPlayback();
                togglePlayback();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recwallper);
        // The new adapter is stored in a static field, so every instance of the activity uses the
        // last adapter created.
        recentAdapter = new RecentListAdapter(UserDemandVideoViewActivity.this);
        recentAdapter.setOnItemClickListener(new RecentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                // Every field that refreshPlayer reads (videoUrl, videoTitle, thumbnailUrl) is set
                // first, so refreshPlayer must stay last. The list reload here uses setItems, so
                // it starts the list again from page 1 rather than appending to it.
                currentVideo = RecentListAdapter.items.get(position);
                String videoUrl = currentVideo.getVideo();
                videoUrl = videoUrl.replace(" ", "%20");
                fullVideoUrl = SplashActivity.baseUrl + videoUrl;
                // This local streamUrl hides the field of the same name, so the field keeps the
                // first video's URL. Only videoUrl and downloadUrl change here.
                String streamUrl = fullVideoUrl.replace(" ","%20");
                UserDemandVideoViewActivity.this.videoUrl = streamUrl;
                downloadUrl = UserDemandVideoViewActivity.this.videoUrl;

                videoTitle = currentVideo.getVideo();
                String updateTitle = videoTitle.replace("videos/", "");
                videoTitle = updateTitle;

                String thumbnailImageURLs = SplashActivity.baseUrl + currentVideo.getThumbnail();
                thumbnailUrl = thumbnailImageURLs;

                page = 1;
                createVideoCall().enqueue(new retrofit2.Callback<TrendingResponse>() {
                    @Override
                    public void onResponse(Call<TrendingResponse> call, Response<TrendingResponse> response) {
                        // An empty body ends the reload without a message, so the list keeps its
                        // previous items.
                        if (response.body() == null)
                            return;
                        List<TrendingEntry> videos = extractVideos(response);
                        recentAdapter.setItems(videos);
                        recentAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(recentAdapter);
                    }

                    @Override
                    public void onFailure(Call<TrendingResponse> call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
                refreshPlayer();
            }
        });
        // The related videos scroll horizontally, and the same layoutManager is passed to
        // LoadMoreScrollListener so it can measure how far the list has scrolled.
        layoutManager = new LinearLayoutManager(UserDemandVideoViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recentAdapter);

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // isLastPage also acts as a busy flag: setting it stops further onLoadMore calls
                // until loadVideos' call ends and clears it. page is raised before the call
                // because createVideoCall reads the field.
                isLastPage = true;
                page = page + 1;
                loadVideos();
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }
        });
        // videoApi has to exist before loadVideos runs, because createVideoCall reads it. The list
        // click and load-more callbacks only fire later, after a user action.
        videoApi = RetrofitClient.getClient().create(VideoApi.class);
        loadVideos();

        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number bar is made visible again here because onDownloaded sets it to
                // INVISIBLE after each finished download.
                UserDemandVideoViewActivity.this.progressBar.setVisibility(View.VISIBLE);
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                progressLayout.setVisibility(View.VISIBLE);
                // A plain download leaves shareTarget at 0, so no chooser opens when it ends.
                new DownloadTask().execute(new String[]{downloadUrl});
            }
        });

        // Each of the six share buttons has the same two branches with its own package name and
        // shareTarget value. A video already saved is sent at once; otherwise the dialog is shown
        // and a download starts, and onDownloaded opens the chooser when it ends.
        this.hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction("android.intent.action.SEND");
                    share.setType("video/*");
                    share.setPackage("com.bsb.hikeicon");
                    // The stream extra is a file: URI for videoFile, which is the path the current
                    // video is saved under.
                    share.putExtra("android.intent.extra.STREAM", Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgress();
                    // shareTarget is set before execute so that onDownloaded can read it. Because
                    // it is a single field, another share click before the download ends replaces
                    // the target.
                    shareTarget = shareHike;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction("android.intent.action.SEND");
                    share.setType("video/*");
                    share.setPackage("com.instagram.android");
                    share.putExtra("android.intent.extra.STREAM", Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgress();
                    shareTarget = shareInstagram;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction("android.intent.action.SEND");
                    share.setType("video/*");
                    share.putExtra("android.intent.extra.STREAM", Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgress();
                    shareTarget = shareGeneric;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction("android.intent.action.SEND");
                    share.setType("video/*");
                    share.setPackage("com.whatsapp");
                    share.putExtra("android.intent.extra.STREAM", Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgress();
                    shareTarget = shareWhatsapp;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction("android.intent.action.SEND");
                    share.setType("video/*");
                    share.setPackage("com.facebook.katana");
                    share.putExtra("android.intent.extra.STREAM", Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgress();
                    shareTarget = shareFacebook;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });

        this.messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.onUserAction(UserDemandVideoViewActivity.this);
                if (isDownloaded) {
                    Intent share = new Intent();
                    share.setAction("android.intent.action.SEND");
                    share.setType("video/*");
                    share.setPackage("com.facebook.orca");
                    share.putExtra("android.intent.extra.STREAM", Uri.fromFile(videoFile));
                    startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showProgress();
                    shareTarget = shareMessenger;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }
            }
        });
    }

    /**
     * Both callers check that the body is not null before calling this. The list it returns is
     * what the adapter receives.
     */
    private List<TrendingEntry> extractVideos(Response<TrendingResponse> response) {
        TrendingResponse currentPage = response.body();
        List<TrendingEntry> videos = currentPage.getData();

        return videos;
    }

    /**
     * Portrait means within 45 degrees of 0. For example, 30 and 330 count as portrait, while 45,
     * 90 and 315 do not. The flat-device value -1 is also below 45, so it counts as portrait.
     */
    private boolean isPortraitAngle(int rotation) {
        return rotation < 45 || rotation > 315;
    }

    /**
     * Adds ".mp4" and keeps the name only if its canonical path stays below the folder. For
     * example, "a/b" gives "a/b.mp4", a subfolder, while "../x" resolves outside the folder and is
     * cut down by getName to "x.mp4". An IOException takes the same getName fallback.
     */
    private String videoFileName(String title) {
        File base = new File("/sdcard/Tamil Video Song/");
        String name = title + ".mp4";
        try {
            if (new File(base, name).getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                return name;
            }
        } catch (IOException e) {
            return new File(name).getName();
        }
        return new File(name).getName();
    }

    /**
     * The URI is set only on a stopped video (not playing, at position 0), so a pause or resume
     * keeps the position.
     */
    private void togglePlayback() {
        // stopped is read before start() or pause() changes the player's state. The prepared
        // listener is set again on every call and replaces the previous one.
        boolean stopped = !videoView.isPlaying() && videoView.getCurrentPosition() == 0;
        if (videoView.isPlaying()) {
            playIcon.setImageDrawable(ContextCompat.getDrawable(UserDemandVideoViewActivity.this, android.R.drawable.ic_media_play));
            videoView.pause();
        } else {
            playIcon.setImageDrawable(ContextCompat.getDrawable(UserDemandVideoViewActivity.this, android.R.drawable.ic_media_pause));
            videoView.start();
            seekBar.postDelayed(progressUpdater, 1000);
        }
        thumbnailView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        if (stopped)
            videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Once the video is prepared, the labels show the position and duration in
                // formatTime's form. The seek bar's max is set to the duration in milliseconds, so
                // bar progress and player position use the same unit.
                startTimeView.setText(formatTime(videoView.getCurrentPosition()));
                endTimeView.setText(formatTime(videoView.getDuration()));
                seekBar.setMax((int) videoView.getDuration());
                seekBar.postDelayed(progressUpdater, 1000);
            }
        });
    }

    /**
     * Only drags by the user seek the video. progressUpdater's setProgress calls arrive with
     * fromUser false, so they do not seek the player back to the position it reports.
     */
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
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

    private void showProgress() {
        // The isShowing checks make showProgress and hideProgress safe to call twice in a row, so
        // repeated share clicks or a second hide do nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The page is read when the call is created, so callers change page before calling this.
     */
    private Call<TrendingResponse> createVideoCall() {
        Call<TrendingResponse> call = videoApi.fetchTrendingVideos(page);
        return call;
    }

    /**
     * Appends one page to the adapter through addItems. A response with no body is passed to
     * onFailure with its HTTP code, so it also puts page back and clears the busy flag.
     */
    private void loadVideos() {
        Call<TrendingResponse> call = createVideoCall();
        call.enqueue(new retrofit2.Callback<TrendingResponse>() {

            @Override
            public void onResponse(Call<TrendingResponse> call, Response<TrendingResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<TrendingEntry> videos = extractVideos(response);
                recentAdapter.addItems(videos);
                // Cleared when the call ends. After a failed request page steps back too, so the
                // next scroll asks for the same page again.
                isLastPage = false;
            }

            @Override
            public void onFailure(Call<TrendingResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                isLastPage = false;
                page = page - 1;
            }
        });
    }

    /**
     * Each run sets the time label and the seek bar from the player's current position, both in
     * milliseconds.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            startTimeView.setText(formatTime(videoView.getCurrentPosition()));
            if (seekBar != null) {
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            // Posts itself again every second only while isPlaying() returns true. togglePlayback and the
            // prepared listener post it again when needed.
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    };

    /**
     * Minutes are not padded, and hours appear only when at least one has passed. For example,
     * 3725000 ms gives 1 hour with 125000 left over, which is 2 minutes and 5 seconds, so the
     * result is "1:2:05". 65000 gives "1:05" and 0 gives "0:00".
     */
    public String formatTime(long millis) {
        String prefix = "";
        int hours = (int) (millis / 3600000);
        long remainder = millis % 3600000;
        int minutes = ((int) remainder) / 60000;
        int seconds = (int) ((remainder % 60000) / 1000);
        if (hours > 0) {
            prefix = hours + ":";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(minutes);
        sb.append(":");
        sb.append(seconds < 10 ? "0" : "");
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * Loads streamUrl into the player without starting it and then dismisses the dialog that
     * onCreate showed. An exception is printed and skips the dismiss.
     */
    public void prepareVideo() {
        try {
            MediaController mediaController = new MediaController(UserDemandVideoViewActivity.this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(streamUrl);
            videoView.setVideoURI(video);
            progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the player to the thumbnail state for the fields the list click just set. Unlike
     * onCreate, it sets isDownloaded in both branches, so a video already saved enables sharing at
     * once and one not saved forces a download.
     */
    public void refreshPlayer() {
        this.videoView.stopPlayback();
        this.videoView.setVideoURI(Uri.parse(this.videoUrl));
        if (videoTitle.indexOf(".") > 0) {
            videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));
        }
        this.titleView.setText(this.videoTitle);
        Glide.with(UserDemandVideoViewActivity.this).load(this.thumbnailUrl).into(this.thumbnailView);
        this.mediaPlayerLayout.setVisibility(View.GONE);
        this.thumbnailView.setVisibility(View.VISIBLE);
        this.playButton.setVisibility(View.VISIBLE);
        this.videoFile = new File("/sdcard/Tamil Video Song/", videoFileName(this.videoTitle));
        this.cachedFile = new File("/sdcard/Tamil Video Song/", videoFileName(this.videoTitle));
        if (this.cachedFile.exists()) {
            this.downloadButton.setImageResource(R.drawable.ic_download_complete);
            this.downloadButton.setEnabled(false);
            this.isDownloaded = true;
        } else {
            this.downloadButton.setImageResource(R.drawable.ic_download_1);
            this.downloadButton.setEnabled(true);
            this.isDownloaded = false;
        }
    }

    /**
     * When the bar reaches its max, for example 100 of 100, it is set back to 0.
     */
    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {
            this.progressBar.setProgress(0);
        }
    }

    /**
     * An inner AsyncTask, so it reads and writes the activity's fields. Every download or share
     * click creates a new task and calls execute once.
     */
    public class DownloadTask extends AsyncTask<String, Integer, File> {
        // the file of the video shown when the task was made, and its system download
        File targetFile = videoFile;
        long downloadId;

        /**
         * Field initializers run before this body, so targetFile already holds the videoFile of
         * the moment the task is created when the task registers itself as the latest one.
         */
        private DownloadTask() {
            downloadTask = this;
        }

        /**
         * Enqueues a DownloadManager request for the execute argument and, alongside it, reads the
         * same URL straight into targetFile, taken when the task was made. A failed or cancelled copy
         * returns null, so onPostExecute does not run the completed-download steps.
         */
        protected File downloadVideo(String... url) {
            try {
                final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                // Only the first execute argument is used. The request shows its progress in a
                // notification, which stays after the download completes.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url[0]));
                request.setTitle(getResources()
                        .getString(R.string.app_name));

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDescription("Downloading..");
                // The destination is targetFile itself, so the check in refreshPlayer looks for
                // this name.
                request.setDestinationUri(Uri.fromFile(targetFile));
                request.allowScanningByMediaScanner();
                // The id is kept in the field for the cancel button and in this final local for
                // the polling thread.
                final long downloadId = downloadManager.enqueue(request);
                this.downloadId = downloadId;

                // Polls the DownloadManager entry and mirrors its progress on the progress bar
                new Thread(new Runnable() {
                    public void run() {
                        boolean downloading = true;
                        // The loop ends when the entry's status reads STATUS_SUCCESSFUL or
                        // STATUS_FAILED, or once the entry is removed. Each pass opens a new
                        // cursor, closes it at the end and waits half a second, and progress goes
                        // through runOnUiThread because this runs on a plain thread.
                        while (downloading) {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);
                            Cursor cursor = downloadManager.query(q);
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }
                            // Multiplying by 100L keeps the product in long. For example,
                            // 30,000,000 bytes times 100 is 3,000,000,000, which would overflow an
                            // int. With 2,500,000 of 10,000,000 bytes done, the bar shows 25.
                            final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressBar.setProgress(dl_progress);
                                }

                            });
                            cursor.close();
                            SystemClock.sleep(500);
                        }
                    }
                }).start();

                URL url2 = new URL(url[0]);
                File file;

                // Also reads the video directly and writes it to targetFile
                try {
                    InputStream bufferedInputStream;
                    downloadStartTime = System.currentTimeMillis();
                    bufferedInputStream = new BufferedInputStream(url2.openConnection().getInputStream());
                    // The buffer starts at 50 bytes and grows as bytes are appended, so the whole
                    // video is held in memory before it is written.
                    ByteArrayBuffer byteArray = new ByteArrayBuffer(50);
                    while (!isCancelled()) {
                        // The stream is read one byte per call through the buffered stream, and
                        // isCancelled is checked between bytes.
                        int read = bufferedInputStream.read();
                        if (read != -1) {
                            byteArray.append(read);
                        } else {
                            bufferedInputStream.close();
                            // targetFile is opened and written only after read() returns -1, so
                            // this branch writes nothing until the stream has ended.
                            try (FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                                fileOutputStream.write(byteArray.toByteArray());
                            }
                            return targetFile;
                        }
                    }
                    // The loop only ends this way after cancel(true), so a cancelled read returns
                    // null.
                    bufferedInputStream.close();
                    file = null;

                } catch (IOException e) {
                    file = null;
                }

                return file;
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * The null branch clears any pending share, hides the progress row and dialog, and shows a
         * failure toast.
         */
        protected void onDownloaded(File file) {
            super.onPostExecute(file);
            if (file == null) {
                shareTarget = 0;
                progressLayout.setVisibility(View.GONE);
                hideProgress();
                Toast.makeText(UserDemandVideoViewActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // A video chosen from the list in the meantime keeps its own state.
            if (file.equals(videoFile)) {
                isDownloaded = true;
                downloadButton.setImageResource(R.drawable.ic_download_complete);
                downloadButton.setEnabled(false);
            }
            // These UI steps run for any download that succeeds, even one for a video no longer on
            // screen.
            linearContainer.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);

            Toast.makeText(UserDemandVideoViewActivity.this, "Downloaded", Toast.LENGTH_SHORT)
                    .show();
            // shareTarget 0, its default, matches none of the branches, so a plain download
            // returns here without opening a chooser. A share clears it once used. That path never showed the dialog, so there
            // is nothing to hide.
            if (shareTarget == shareHike) {
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.setType("video/*");
                share.setPackage("com.bsb.hikeicon");
                share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareInstagram) {
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.setType("video/*");
                share.setPackage("com.instagram.android");
                share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareWhatsapp) {
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.setType("video/*");
                share.setPackage("com.whatsapp");
                share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareFacebook) {
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.setType("video/*");
                share.setPackage("com.facebook.katana");
                share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareMessenger) {
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.setType("video/*");
                share.setPackage("com.facebook.orca");
                share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else if (shareTarget == shareGeneric) {

                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.setType("video/*");
                share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share Video..."));
            } else {
                return;
            }
            // Reached only after a chooser opens. It clears the pending share and hides the dialog
            // the share button showed.
            shareTarget = 0;
            hideProgress();
        }

        @Override
        protected File doInBackground(String... videoUrl) {
            return downloadVideo(videoUrl);
        }

        @Override
        protected void onPostExecute(File file) {
            onDownloaded(file);
        }
    }
}
