/*
 * A swipeable full-screen viewer for saved images. onCreate builds its own list, savedItems, by
 * copying the path, name and uri of each non-video entry in Constants.savedItems into new
 * MediaItem objects. The inner ImagePagerAdapter reads that list to load each image into a
 * zoomable PhotoView. Button clicks store the view id in selectedId and call performAction.
 * performAction sends the image to one app, opens a share chooser, opens a "Set As" chooser, or
 * asks for confirmation and then deletes the file, list entry and database record before closing.
 * The intent's position indexes the filtered list, not Constants.savedItems.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.FileUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.TransitionPageTransformer;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.ShareUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.UR_HackyViewPager;

import model.MediaItem;
import model.MediaSource;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class UR_SaveImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Button deleteButton;
    Button whatsAppButton;
    Button shareButton;
    UR_HackyViewPager pager;
    ImagePagerAdapter imageAdapter;
    /**
     * Public and static, so it is shared across instances and replaced with a fresh list on each
     * onCreate.
     */
    public static ArrayList<MediaItem> savedItems = new ArrayList<>();
    SaveItemDatabase downloadStore;
    LinearLayout layoutDelete;
    MediaItem currentMedia;
    Toolbar toolbar;
    Button setAsButton;

    int selectedId = 0;
    /**
     * Set from the intent, updated on page selection, and re-read from the pager when a delete is
     * confirmed.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ur_activity_view_image1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.w_ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        downloadStore = new SaveItemDatabase(getApplicationContext());
        layoutDelete = (LinearLayout) findViewById(R.id.llDelete);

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
        position = getIntent().getIntExtra(Constants.imagePositionKey, 0);

        // Set up the view for swiping
        pager = (UR_HackyViewPager) findViewById(R.id.pager);
        // Reset so entries from an earlier instance are not appended to.
        savedItems = new ArrayList<>();
        for (int i = 0; i < Constants.savedItems.size(); i++) {
            // Skipping videos shifts the indices. For example, [image A, video B, image C] becomes
            // [A, C], and C is opened with position 1, not 2.
            if (!Constants.savedItems.get(i).isVideo()) {
                MediaSource savedItem = Constants.savedItems.get(i);
                MediaItem mediaItem = new MediaItem();
                mediaItem.setPath(savedItem.getPath());
                mediaItem.setName(savedItem.getName());
                mediaItem.setUri(savedItem.getUri());
                savedItems.add(mediaItem);
            }
        }


        // The adapter has no copy of its own and reads savedItems directly, so list changes appear
        // once it is notified.
        imageAdapter = new ImagePagerAdapter();
        pager.setAdapter(imageAdapter);
        pager.setCurrentItem(position);

        pager.setPageTransformer(true, new TransitionPageTransformer(TransitionPageTransformer.TransitionType.DEPTH));

        // Allow each image to have a respective action
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shown on every scroll callback with no condition, since every saved image can be
                // deleted.
                layoutDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                UR_SaveImageViewerActivity.this.position = position;
                currentMedia = savedItems.get(pager.getCurrentItem());
            }

        });

        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String i = prefs.getString("admob_ads3", "");
        if (!i.equals("")) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void performAction() {

        // Taken before the dialog opens, so the database removal below uses the item that was
        // showing when Delete was pressed.
        currentMedia = savedItems.get(pager.getCurrentItem());

        if (selectedId == R.id.btnWhatsApp) {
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
        if (selectedId == R.id.btnShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(Constants.imageMimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(this, new File(currentMedia.getPath())));
            shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareText);
            startActivity(Intent.createChooser(shareIntent, Constants.shareImageTitle));
        }
        if (selectedId == R.id.btnprofile) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(FileProvider.getUriForFile(UR_SaveImageViewerActivity.this,
                    getPackageName() + ".provider", new File(currentMedia.getPath())), "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }
        // Nothing is deleted until the user taps Yes; No only cancels the dialog.
        if (selectedId == R.id.btnDelete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want delete this?");

            builder.setPositiveButton(Html.fromHtml("<font color='#00FF19'>Yes</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        position = pager.getCurrentItem();
                        // The file is deleted before the list entry is removed, so an exception
                        // here leaves the list and database untouched and the viewer stays open.
                        FileUtils.deleteFile(new File(savedItems.get(position).getPath()));
                        savedItems.remove(position);
                        // Notifying right after the removal keeps getCount in step with the list
                        // before the pager lays out again.
                        imageAdapter.notifyDataSetChanged();
                        // The database record is keyed by name and removed only when it exists.
                        if (downloadStore.isSavedNameExists(currentMedia.getName())) {
                            downloadStore.deleteSavedItem(currentMedia.getName());
                        }
                        // The viewer closes after a delete, so the shrunken pager is never
                        // browsed.
                        finish();
                    } catch (Exception e1) {
                        // Any failure is only printed, and the viewer stays on the same page.
                        e1.printStackTrace();
                    }
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#FF0000'>No</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onClick(View view) {
        selectedId = view.getId();
        performAction();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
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

    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Read live from the list, so it shrinks as soon as a delete removes an entry.
            return savedItems.size();
        }

        @Override
        public int getItemPosition(Object item) {
            // Any page object not found in savedItems gets POSITION_NONE, and the pager rebuilds
            // that page after notifyDataSetChanged.
            if (savedItems.contains(item)) {
                return savedItems.indexOf(item);
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the container by hand; the returned view
            // is the page's key object.
            View view = LayoutInflater.from(UR_SaveImageViewerActivity.this).inflate(R.layout.ur_imageview_row, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.imgDisplay);
            // Glide loads the file asynchronously from its path, so the page can appear before the
            // image is drawn.
            Glide.with(container.getContext()).load(savedItems.get(position).getPath()).into(photoView);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object from instantiateItem is the page view itself, so identity comparison
            // is enough.
            return view == object;
        }
    }
}
