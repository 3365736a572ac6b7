/*
 * Loops one video in a VideoView and builds its action bar from the launch intent. It resolves the
 * path and name either directly from the extras or from the shared Constants.videoItems list by
 * position. Download copies the file into app media storage and records the name in
 * SaveItemDatabase; WhatsApp and share both send the file through buildShareIntent. Delete stops
 * playback, removes the file and its record, then closes the screen.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.FileUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.ShareUtils;

import java.io.File;
import java.io.IOException;

/**
 * Plays one video. Opened from the video statuses grid ("videoposition" into Constants.videoItems,
 * FromAllStatus false) it offers download, WhatsApp and share; opened from the saved grid
 * ("videopath" and "videoname" of the saved copy, FromAllStatus true) it offers WhatsApp, share and
 * delete.
 */
@SuppressLint("WrongConstant")
public class UR_VideoViewerActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    VideoView videoView;
    Button downloadButton;
    Button downloadedButton;
    Button whatsAppButton;
    Button shareButton;
    Button deleteButton;
    LinearLayout layoutDownload;
    LinearLayout layoutDownloaded;
    LinearLayout layoutDelete;
    /**
     * Holds the saved-item records; queried by name to decide which button row appears and updated
     * on download and delete.
     */
    SaveItemDatabase downloadStore;

    /**
     * Taken from the fromAllStatusKey extra; it picks where the path comes from and which button
     * rows show.
     */
    boolean fromSaved;
    String videoPath;
    String videoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ur_activity_view_video);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.w_ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        downloadStore = new SaveItemDatabase(getApplicationContext());

        // When the extra is missing, the default false treats the launch as coming from the
        // statuses grid.
        fromSaved = getIntent().getBooleanExtra(Constants.fromAllStatusKey, false);
        if (fromSaved) {
            videoPath = getIntent().getStringExtra(Constants.videoPathKey);
            videoName = getIntent().getStringExtra(Constants.videoNameKey);
        } else {
            // The position indexes the shared Constants.videoItems list, so that list must still
            // hold the grid's items; a missing extra falls back to index 0, and an index outside
            // the list throws.
            int position = getIntent().getIntExtra(Constants.videoPositionKey, 0);
            videoPath = Constants.videoItems.get(position).getPath();
            videoName = Constants.videoItems.get(position).getName();
        }
        getSupportActionBar().setTitle(videoName);

        layoutDownload = (LinearLayout) findViewById(R.id.llDownload);
        layoutDownloaded = (LinearLayout) findViewById(R.id.llDownload1);
        layoutDelete = (LinearLayout) findViewById(R.id.llDelete);
        downloadButton = (Button) findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(this);
        downloadedButton = (Button) findViewById(R.id.btnDownload1);
        downloadedButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        whatsAppButton = (Button) findViewById(R.id.btnWhatsApp);
        whatsAppButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);

        // A saved copy can be deleted; a status can be downloaded unless it already was.
        if (fromSaved) {
            layoutDownload.setVisibility(View.GONE);
            layoutDownloaded.setVisibility(View.GONE);
            layoutDelete.setVisibility(View.VISIBLE);
        } else {
            layoutDelete.setVisibility(View.GONE);
            // Only the statuses path checks whether this name was already saved, so an earlier
            // download shows the downloaded row instead of the download button.
            showDownloadState(downloadStore.isWaNameSaved(videoName));
        }

        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The listener is set before setVideoPath so it is in place when preparation finishes;
        // looping makes the clip restart at its end.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });
        videoView.setVideoPath(videoPath);
    }

    /**
     * Keeps exactly one of the two download rows visible; for example saved true hides llDownload
     * and shows llDownload1.
     */
    private void showDownloadState(boolean saved) {
        layoutDownload.setVisibility(saved ? View.GONE : View.VISIBLE);
        layoutDownloaded.setVisibility(saved ? View.VISIBLE : View.GONE);
    }

    /**
     * Both the WhatsApp and the share actions send this same intent; the read-permission flag lets
     * the receiving app open the content URI returned by ShareUtils.getFileUri.
     */
    private Intent buildShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(Constants.videoMimeType);
        shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(videoPath)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDownload) {
            // The copy is named from the prefix and the encoded name of the source file, so the
            // same status yields the same target name.
            File savedFile = FileUtils.createMediaFile(this, Constants.videoFilePrefix, FileUtils.encodeFileName(new File(videoPath).getName()));
            try {
                // The database record and the button change happen only after the copy succeeds;
                // on IOException the stack trace is printed and the screen keeps its download
                // button.
                FileUtils.copyFileBytes(new File(videoPath), savedFile);
                // Stores the status name with the copy's file name.
                downloadStore.insertSavedItem(videoName, savedFile.getName());
                Toast.makeText(getApplicationContext(), Constants.videoNotificationTitle, Toast.LENGTH_SHORT).show();
                showDownloadState(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btnDownload1) {
            // The downloaded row's button only reports that the file was already saved.
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btnWhatsApp) {
            // Checking first avoids starting an intent restricted by setPackage to an app that is
            // not installed, which would fail to find an activity.
            if (ShareUtils.isAppInstalled(this, Constants.whatsAppPackage)) {
                Intent shareIntent = buildShareIntent();
                shareIntent.setPackage(Constants.whatsAppPackage);
                startActivity(shareIntent);
            } else {
                Toast.makeText(this, Constants.whatsAppMissingMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnShare) {
            // Without a package set, the chooser lets the user pick any app that accepts the video
            // type.
            startActivity(Intent.createChooser(buildShareIntent(), Constants.shareOnTitle));
        } else if (id == R.id.btnDelete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want delete this?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Playback is stopped before the file under it is deleted.
                    videoView.stopPlayback();
                    FileUtils.deleteFile(new File(videoPath));
                    // The record is removed only when one exists for this name, so deleting a file
                    // that has no record skips the database delete.
                    if (downloadStore.isSavedNameExists(videoName)) {
                        downloadStore.deleteSavedItem(videoName);
                    }
                    // Closes the viewer after the delete, returning to the screen that opened it.
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops sound while the screen is not in front; nothing in this class
        // restarts playback on resume.
        videoView.pause();
    }
}
