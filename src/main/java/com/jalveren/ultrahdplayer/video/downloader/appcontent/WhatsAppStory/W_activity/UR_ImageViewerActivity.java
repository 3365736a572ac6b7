/*
 * A swipeable full-screen viewer for the images in the shared list Constants.imageItems, opened at
 * the index passed in the intent. Every button click stores the clicked view id in selectedId and
 * then calls performAction. performAction reads the pager's current item and, depending on that
 * id, does one of these: copies the image into a new file and records it in SaveItemDatabase,
 * sends it to one app, opens a share chooser, opens a "Set As" chooser, or shows a toast. One of
 * two button rows is visible, download or downloaded, chosen by whether SaveItemDatabase already
 * holds the item's name. That check runs once in onCreate and again on every scroll callback.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.FileUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.TransitionPageTransformer;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.ShareUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.UR_HackyViewPager;

import adapter.ImageViewerAdapter;
import model.MediaItem;

import java.io.File;
import java.io.IOException;

@SuppressLint("WrongConstant")
public class UR_ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Button downloadButton;
    Button whatsAppButton;
    Button shareButton;
    UR_HackyViewPager pager;
    ImageViewerAdapter imageAdapter;
    Button deleteButton;
    SaveItemDatabase downloadStore;
    Button downloadedButton;
    LinearLayout layoutDownload;
    LinearLayout layoutDownloaded;
    /**
     * Re-read from the pager at the start of each performAction, so the actions always work on the
     * page showing when the button was pressed.
     */
    MediaItem currentMedia;
    Toolbar toolbar;
    Button setAsButton;

    /**
     * The view id of the last clicked button; performAction compares it with each button id, and a
     * given id matches only one of the branches.
     */
    int selectedId = 0;
    /**
     * Starts as the intent's index and is overwritten by onPageSelected as the user swipes.
     */
    int startPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ur_activity_view_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.w_ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        downloadStore = new SaveItemDatabase(getApplicationContext());

        // Our button to save the image
        downloadButton = (Button) findViewById(R.id.btnDownload);
        downloadedButton = (Button) findViewById(R.id.btnDownload1);
        downloadedButton.setOnClickListener(this);
        layoutDownload = (LinearLayout) findViewById(R.id.llDownload);
        layoutDownloaded = (LinearLayout) findViewById(R.id.llDownload1);

        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        setAsButton = (Button) findViewById(R.id.btnprofile);
        setAsButton.setOnClickListener(this);

        // The WhatsApp share button
        whatsAppButton = (Button) findViewById(R.id.btnWhatsApp);
        whatsAppButton.setOnClickListener(this);

        // And the general share button
        shareButton = (Button) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);

        // Viewing position
        startPosition = getIntent().getIntExtra(Constants.imagePositionKey, 0);

        // Set up the view for swiping
        pager = (UR_HackyViewPager) findViewById(R.id.pager);
        // The adapter is given the shared static list itself, so the pages and the lookups by
        // pager.getCurrentItem() index the same list.
        imageAdapter = new ImageViewerAdapter(this, Constants.imageItems);
        pager.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        pager.setCurrentItem(startPosition);

        // The true argument draws pages in reverse order, which lets the depth transformer layer
        // the incoming page correctly.
        pager.setPageTransformer(true, new TransitionPageTransformer(TransitionPageTransformer.TransitionType.DEPTH));

        // Allow each image to have a respective action
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Determine whether the user has already downloaded this particular image, and
                // update the downloader accordingly.
                LinearLayout linearLayout;
                // Uses pager.getCurrentItem() rather than the scroll position argument, so during
                // a drag the row reflects the page still counted as current; this is a database
                // lookup on every scroll frame.
                if (downloadStore.isWaNameSaved(Constants.imageItems.get(pager.getCurrentItem()).getName())) {
                    layoutDownload.setVisibility(View.GONE);
                    linearLayout = layoutDownloaded;
                } else {
                    layoutDownloaded.setVisibility(View.GONE);
                    linearLayout = layoutDownload;
                }
                // The other row was hidden first, so exactly one of the two rows is visible
                // afterwards.
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                startPosition = position;
                currentMedia = Constants.imageItems.get(pager.getCurrentItem());
            }

        });

        // Check initial state to see whether image is downloaded
        LinearLayout linearLayout;
        // Sets the row for the opening page before any swipe has happened.
        if (downloadStore.isWaNameSaved(Constants.imageItems.get(pager.getCurrentItem()).getName())) {
            layoutDownload.setVisibility(View.GONE);
            linearLayout = layoutDownloaded;
        } else {
            layoutDownloaded.setVisibility(View.GONE);
            linearLayout = layoutDownload;
        }
        linearLayout.setVisibility(View.VISIBLE);

        downloadButton.setOnClickListener(this);
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String i = prefs.getString("admob_ads1", "");
        if (!i.equals("")) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // The main button click method
    private void performAction() {

        currentMedia = Constants.imageItems.get(pager.getCurrentItem());

        if (selectedId == R.id.btnDownload) {
            try {
                // The copy runs before the database insert, so a failed copy throws out of the
                // block before any record is written or the row is switched.
                File downloadedFile = new File(currentMedia.getPath());
                File imageFile = FileUtils.createImageFile(this, Constants.imageFilePrefix);
                FileUtils.copyFileBytes(downloadedFile, imageFile);
                // Maps the status name to the new file's name; later isWaNameSaved lookups on this
                // name show the downloaded row.
                downloadStore.insertSavedItem(currentMedia.getName(), imageFile.getName());
                (Constants.imageItems.get(pager.getCurrentItem())).setDownloaded(true);
                Toast.makeText(getApplicationContext(), Constants.imageNotificationTitle, Toast.LENGTH_SHORT).show();
                // Switches the rows directly, because no scroll callback fires when the user stays
                // on the same page.
                findViewById(R.id.llDownload).setVisibility(View.GONE);
                findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
            } catch (IOException e1) {
                // On IOException only the stack trace is printed: no toast, no record, and the row
                // stays unchanged.
                e1.printStackTrace();
            }
        }

        // If WhatsApp share is selected
        if (selectedId == R.id.btnWhatsApp) {

            // Proceed only if WhatsApp is installed
            if (ShareUtils.isAppInstalled(this, Constants.whatsAppPackage)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(Constants.imageMimeType);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(currentMedia.getPath())));
                shareIntent.setPackage(Constants.whatsAppPackage);
                startActivity(shareIntent);
            } else {
                Toast.makeText(this, Constants.whatsAppMissingMessage, Toast.LENGTH_SHORT).show();
            }
        }

        // General share sheet
        if (selectedId == R.id.btnShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(Constants.imageMimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(currentMedia.getPath())));
            shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareText);
            // The chooser asks the user for a target on every share rather than reusing a default
            // app.
            startActivity(Intent.createChooser(shareIntent, Constants.shareImageTitle));
        }

        if (selectedId == R.id.btnprofile) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared for the app. The read-permission flag below lets the chosen app open this
            // content URI.
            intent.setDataAndType(FileProvider.getUriForFile(UR_ImageViewerActivity.this,
                    getPackageName() + ".provider", new File(currentMedia.getPath())), "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }

        if (selectedId == R.id.btnDownload1) {
            // The downloaded row's button only reports that the image is already downloaded.
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_SHORT).show();
        }
    }

    // This is just a router for button processes
    @Override
    public void onClick(View view) {
        // Stored before the call because performAction reads the field rather than taking a
        // parameter.
        selectedId = view.getId();
        performAction();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow finishes this viewer instead of navigating to a parent screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
