/*
 * Runs a full-screen video player whose playback lives in a bound VideoService. The screen sends
 * numbered "ext_action" commands to that service through startService intents. It binds to the
 * service to get the ExoPlayer, then wires that player into the view, the gesture listener, the
 * preview seek bar and a MediaSessionHelper. Lock, mute, speed, night mode and the sleep-timer
 * remainder are held by the PlayerViewModel presenter, whose LiveData observers push changes back
 * into the views and the helper. onCreate must bind views and create the presenter before
 * onPresenterReady and setupListeners run, and setup that needs the player waits until
 * onServiceConnected calls onPlayerReady. Background play decides whether pausing, leaving or
 * destroying the screen also stops playback.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ConfirmDialog;
import app.ui.OverlayPermissionDialog;
import app.ui.PropertiesDialog;
import app.ui.SleepTimerPopup;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.VideoRepositoryProvider;
import app.util.MediaUtils;
import utils.ScreenshotStorage;
import app.util.ShareUtils;
import app.util.PlaybackEngine;

import adapters.PlaylistAdapter;
import adapters.ShortcutMenuAdapter;

import ui.base.MvpActivity;

import gesture.GestureCallback;
import gesture.PlayerGestureListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaygoo.widget.RangeSeekBar;
import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.filechooserdialog.UR_FileChooserDialog;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.AudioFocusManager;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.popupvideo.PopupVideoService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.VideoService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.equalizer.UR_EqualizerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.GoalProgressBar;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.ShowHideLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.VideoItem;
import playback.PlaybackController;
import playback.ServiceStartParams;
import events.VideoListEvent;

/**
 * The activity implements every callback interface itself, so it is passed as the listener to the
 * adapters, dialogs, controllers, the session helper and the timer handler throughout onCreate and
 * setupListeners.
 */
public class UR_VideoPlayerActivity extends MvpActivity<AppCompatActivity, PlayerViewModel>
        implements View.OnClickListener, ShortcutMenuAdapter.ShortcutClickListener,
        PopupMenu.OnMenuItemClickListener, MediaSessionHelper.MetadataListener,
        PlaylistAdapter.OnVideoClickListener, PreviewLoader, GestureCallback, PlaybackSpeedController.OnSpeedChangeListener,
        SleepTimerPopup.TimerListener, PlaybackEngine.PlaybackEngineListener, MediaSessionHelper.ModeListener,
        ConfirmDialog.ConfirmListener {

    /**
     * Static, so it always holds the brightness layout of the most recently created instance; it
     * is assigned in onCreate and handed to BrightnessController there.
     */
    public static ConstraintLayout brightnessLayout;
    public static int tempInt;
    /**
     * True when the intent's bucket display name equals the private videos string; set in
     * onPresenterReady and read in onBackPressed to skip restoring the saved background-play
     * preference. Being static, the value is shared by all instances.
     */
    public static boolean privateVideos;

    public View nightModeView;
    public PlaylistAdapter playlistAdapter;
    public GoalProgressBar progressBrightness, progressVolume;
    public TextView volumeText, brightnessText, timerOverlayText;
    public ImageView btnLockOpen;
    public ConstraintLayout contentMain, volumeLayout;
    public Guideline guideline;
    public AppCompatImageView volumeIcon, screenshotImage;
    public LinearLayout progressBrightnessLayout, progressVolumeLayout;
    public PlayerView playerView;
    /**
     * Comes from the VideoService binder in onServiceConnected and stays null until then, so
     * anything that runs before binding has to cope with a null player.
     */
    public ExoPlayer player;
    ConstraintLayout controllerRoot, volumeControllerRoot, brightnessControllerRoot;
    RangeSeekBar speedSeekBar;
    AppCompatImageButton closeSpeedButton, closeControllerButton;
    SeekBar volumeSeekBar, brightnessSeekBar;
    TextView volumeControllerText, brightnessControllerText;
    AppCompatImageView volumeControllerIcon;
    AppCompatImageButton closeBrightnessButton;

    private ImageView btnBack, btnMore, btnPlay, btnPause, btnLock, btnPlaylist, btnSkipNext, btnSkipPrev, previewImage;
    private AppCompatImageButton repeatButton, closePlaylistButton;
    private PreviewTimeBar previewTimeBar;
    private TextView timerText, repeatModeText, displayNameText, folderTitleText;
    private RecyclerView playlistView, shortcutMenuView;
    private ShortcutMenuAdapter shortcutAdapter;
    private LinearLayoutManager shortcutLayoutManager;

    private ShowHideLayout playlistLayout;
    private ViewGroup toolbarLayout, controllerLayout, seekbarTimeLayout;
    private SleepTimerPopup sleepTimerDialog;
    private ControlsVisibilityListener nightModeController;
    private PlayerGestureListener gestureListener;
    private ResizeModeToggle screenScaleController;
    private PlaybackSpeedController speedController;
    private BrightnessController brightnessController;
    private VolumeController volumeController;
    private CountdownHandler timerHandler;
    private MediaSessionHelper playbackManager;
    private PlaybackPositionSync previewManager;
    private PlaybackHolder playbackHolder;
    /**
     * Each popup menu is built on its first show and reused afterwards, so the anchor view and any
     * per-menu setup come from that first call.
     */
    private PopupMenu videoMoreMenu, othersMenu, playOptionMenu, repeatModeMenu;

    /**
     * Set when the popup shortcut finds no overlay permission; onResume reads it once, clears it,
     * and starts popup mode if permission has been granted in the meantime.
     */
    private boolean pendingOverlayPermission = false;

    /**
     * Keeps the playlist sheet in step with the shared MediaQueue. A null or empty queue closes
     * the screen, since there is nothing left to play.
     */
    private MediaQueue.QueueListener videoQueueListener = new MediaQueue.QueueListener() {
        @Override
        public void onQueueChanged(List<VideoItem> newQueue) {
            if (playlistAdapter != null) {
                playlistAdapter.setItems(newQueue);
            }

            if (newQueue == null || newQueue.isEmpty()) {
                finish();
            }
        }
    };


    /**
     * The navigation-hide flag is cleared whenever the system bars are revealed, so this
     * re-applies the immersive flags and returns the screen to full-screen mode.
     */
    private View.OnSystemUiVisibilityChangeListener systemUiListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                hideSystemUi();
            }
        }
    };

    /**
     * Flips the background-play setting and persists it under "BGP", which onCreate and
     * onBackPressed read back, then notifies the service with action 0. Turning background play on
     * closes the screen so playback continues in the service alone; turning it off unchecks
     * shortcut 2.
     */
    private void toggleBackgroundPlay() {
        // Add setting bg play
        AppSettings.setBackgroundPlay(!AppSettings.isBackgroundPlay());
        // commit() writes synchronously, so the stored value is in place before finish() may run a
        // few lines below.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("BGP", AppSettings.isBackgroundPlay())
                .commit();

        Intent intent = new Intent(this, VideoService.class);
        intent.putExtra("ext_action", 0);
        startService(intent);

        if (AppSettings.isBackgroundPlay()) {
            finish();
        } else {
            if (shortcutAdapter != null) {
                shortcutAdapter.setShortcutChecked(2, false);
            }
        }
    }

    /**
     * Does the same flip and service notice as toggleBackgroundPlay, but it does not persist
     * "BGP", never finishes the screen, and always unchecks shortcut 2.
     */
    private void toggleBackgroundPlayKeepOpen() {
        // Add setting bg play
        AppSettings.setBackgroundPlay(!AppSettings.isBackgroundPlay());

        Intent intent = new Intent(this, VideoService.class);
        intent.putExtra("ext_action", 0);
        startService(intent);

        if (shortcutAdapter != null) {
            shortcutAdapter.setShortcutChecked(2, false);
        }
    }

    // Mute or unmute playback
    private void applyMuted(boolean muted) {
        // Does nothing until the session helper exists. This matters because the mute observer is
        // registered in onPresenterReady before onCreate creates the helper; onPlayerReady applies
        // the current mute value again later.
        if (playbackManager != null) {
            if (muted) {
                playbackManager.mute();
                return;
            }
            playbackManager.unmute();
        }
    }

    /**
     * Scrolls the playlist to the entry whose URI matches the current metadata. It ignores
     * metadata whose duration is -1, and leaves the list where it is when there is no match (index
     * below 0) or the index is past the item count.
     */
    private void selectPlayingItem(MediaMetadataCompat metadata) {
        int index;
        if (!(metadata == null || metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) == -1)) {
            String uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
            if (!(playlistAdapter == null || (index = playlistAdapter.indexOf(uri)) < 0)) {
                if (index < playlistAdapter.getItemCount()) {
                    playlistView.smoothScrollToPosition(index);
                }
            }
        }
    }

    /**
     * Maps the stored repeat mode to an icon and a label: 0 order, 1 shuffle all, 2 repeat
     * current, 3 loop all. Any other value leaves the previous icon and text unchanged.
     */
    private void updateRepeatModeUi() {
        int repeatMode = AppSettings.getVideoRepeatMode();
        if (repeatMode == 0) {
            repeatButton.setImageResource(R.drawable.ic_shuffle_disabled_white);
            repeatModeText.setText(R.string.order);
        } else if (repeatMode == 1) {
            repeatButton.setImageResource(R.drawable.ic_shuffle_white);
            repeatModeText.setText(R.string.shuffle_all);
        } else if (repeatMode == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one_white);
            repeatModeText.setText(R.string.repeat_current);
        } else if (repeatMode == 3) {
            repeatButton.setImageResource(R.drawable.ic_repeat_white);
            repeatModeText.setText(R.string.loop_all);
        }
    }

    // Set name file
    private void setDisplayName(String displayName) {
        if (displayNameText != null) {
            displayNameText.setText(displayName);
        }
    }

    /**
     * Before Android M, drawing overlays needs no runtime grant, so the method returns true. On
     * later versions it asks Settings.canDrawOverlays, and a null context counts as no permission.
     */
    private boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.canDrawOverlays(context);
    }

    // Start video service
    private void playItemFromIntent(Bundle bundle) {
        // Takes the item to play from the saved bundle when there is one, otherwise from the
        // launch intent, and sends it to the service with action 7. Speed and mute come only from
        // intent extras and are also stored in the presenter. When playing from a bundle they stay
        // at 1.0 and false, while playWhenReady comes from the saved flag.
        VideoItem item;
        boolean playWhenReady = true;
        float speed = 1.0F;
        boolean isConfigIsMute = false;

        if (bundle != null) {
            item = (VideoItem) bundle.getSerializable("item_to_play");
            playWhenReady = bundle.getBoolean("ext_play_when_ready", true);
        } else if (getIntent() != null) {
            item = (VideoItem) getIntent().getSerializableExtra("item_to_play");
            if (getIntent().hasExtra("ext_video_speed")) {
                speed = getIntent().getFloatExtra("ext_video_speed", 1.0f);
                presenter.setSpeed(speed);
            }
            if (getIntent().hasExtra("ext_is_mute")) {
                isConfigIsMute = getIntent().getBooleanExtra("ext_is_mute", false);
                presenter.setMuted(isConfigIsMute);
            }
        } else {
            item = null;
        }
        // An item that is null or has an empty path sends nothing, so the service keeps whatever
        // it was already playing.
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            Uri.parse(item.getPath());
            Intent intent = new Intent(this, VideoService.class);
            intent.putExtra("ext_action", 7);
            intent.putExtra("ext_video_path", item.getPath());
            intent.putExtra("ext_position", item.getPosition());
            intent.putExtra("ext_play_when_ready", playWhenReady);
            intent.putExtra("ext_video_speed", speed);
            intent.putExtra("ext_is_mute", isConfigIsMute);
            startService(intent);
        }
    }

    /**
     * On a fresh start (no bundle) this only records the folder and sends no play command. With a
     * saved bundle, the saved item is replayed at its stored position.
     */
    private void restorePlayback(Bundle bundle) {
        if (bundle == null) {
            rememberParentFolder();
        } else {
            playItemFromIntent(bundle);
        }
    }

    /**
     * Records the parent directory of the intent's item in the presenter, but only when the path
     * names an existing regular file. Failures while building the File, such as a null path, are
     * caught and printed.
     */
    private void rememberParentFolder() {
        VideoItem obj;
        if (getIntent() != null) {
            obj = (VideoItem) getIntent().getSerializableExtra("item_to_play");
        } else {
            obj = null;
        }
        if (obj != null) {
            try {
                File file = new File(obj.getPath());
                if (file.isFile()) {
                    presenter.setCurrentFolder(file.getParent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Locking hides the controller, seek bar and toolbar with INVISIBLE so they keep their layout
     * space, shows the unlock button and disables gestures. Unlocking reverses all of this and
     * forces the player controller visible. Views that are not yet bound are skipped, except
     * btnLockOpen and playerView, which onCreate binds first.
     */
    private void setControlsLocked(boolean isLocked) {
        int visibility;
        boolean controlsVisible = false;
        if (controllerLayout != null) {
            if (isLocked) {
                visibility = View.INVISIBLE;
            } else {
                visibility = View.VISIBLE;
            }
            controllerLayout.setVisibility(visibility);
        }
        if (seekbarTimeLayout != null) {
            if (isLocked) {
                visibility = View.INVISIBLE;
            } else {
                visibility = View.VISIBLE;
            }
            seekbarTimeLayout.setVisibility(visibility);
        }
        if (toolbarLayout != null) {
            int toolbarVisibility;
            if (isLocked) {
                toolbarVisibility = View.INVISIBLE;
            } else {
                toolbarVisibility = View.VISIBLE;
            }
            toolbarLayout.setVisibility(toolbarVisibility);
        }
        int lockOpenVisibility;
        if (isLocked) {
            lockOpenVisibility = View.VISIBLE;
        } else {
            lockOpenVisibility = View.GONE;
        }
        btnLockOpen.setVisibility(lockOpenVisibility);

        if (!isLocked) {
            playerView.showController();
        }

        // controlsVisible starts false, so gestures are enabled only when the controls are
        // unlocked.
        if (gestureListener != null) {
            if (!isLocked) {
                controlsVisible = true;
            }
            gestureListener.setGesturesEnabled(controlsVisible);
        }
    }

    /**
     * Hands the current playback over to PopupVideoService. It marks the shared data holder as
     * loaded, turns background play off so onDestroy stops VideoService, forwards position,
     * subtitle, timer, speed and mute, then closes this screen. A null params still starts the
     * popup service, just without extras.
     */
    private void switchToPopupVideo(ServiceStartParams params) {
        PlaybackDataHolder.getInstance().setLoaded(true);

        AppSettings.setBackgroundPlay(false);
        Intent intent = new Intent(this, PopupVideoService.class);
        if (params != null) {
            intent.putExtra("ext_video_path", params.getVideoPath());
            intent.putExtra("ext_position", params.getPosition());
            intent.putExtra("ext_subtitle_path", params.getSubtitlePath());
            intent.putExtra("ext_video_path_has_subtitle", params.getVideoPathHasSubtitle());
            intent.putExtra("ext_timer", params.getTimer());
            intent.putExtra("ext_is_pause_timer_when_video_pause", params.isPauseTimerWhenVideoPause());
            intent.putExtra("ext_video_speed", params.getSpeed());
            intent.putExtra("ext_is_mute", params.isMute());
            if (getIntent() != null) {
                intent.putExtra("ext_video_bucket_display_name", getIntent().getStringExtra("ext_bucket_display_name"));
            }
        }
        startService(intent);

        finish();
    }

    /**
     * Moves the screenshot thumbnail down by one screen height while fading and shrinking it to
     * 20% over 1000 ms, then hides it when the scaleY animator ends.
     */
    private void animateScreenshotPreview() {
        screenshotImage.setVisibility(View.VISIBLE);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(screenshotImage, "translationY", 0, AppUtils.getScreenHeight(this));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(screenshotImage, "alpha", 1f, 0.2f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(screenshotImage, "scaleX", 1f, 0.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(screenshotImage, "scaleY", 1f, 0.2f);
        translateY.setDuration(1000);
        alpha.setDuration(1000);
        scaleX.setDuration(1000);
        scaleY.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateY, alpha, scaleX, scaleY);
        animatorSet.start();
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                screenshotImage.setVisibility(View.GONE);
            }
        });
    }

    private void enablePopupMode() {
        PlaybackController.getInstance().startOverlay();
    }


    /**
     * Jumps the shortcut row back to its first item; shortcut 11 triggers this.
     */
    private void scrollShortcutsToStart() {
        if (shortcutLayoutManager != null) {
            shortcutLayoutManager.setSmoothScrollbarEnabled(true);
            shortcutLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Scrolls so the last four shortcuts are in view. With 12 items it scrolls to position 8; with
     * 3 items, Math.max keeps the position at 0.
     */
    private void scrollShortcutsToCurrent() {
        if (shortcutLayoutManager != null && shortcutAdapter != null) {
            shortcutLayoutManager.scrollToPositionWithOffset(Math.max(0, shortcutAdapter.getItemCount() - 4), 0);
        }
    }

    /**
     * Pads the right side of the shortcut row so the last four items can be scrolled to the left
     * edge. The reserved width is four 64-unit items plus six 5 dp gaps. For example, if the
     * helpers return 192 and 15 px on a 1080 px wide screen, 768 + 90 = 858 and the padding is 222
     * px. A reserved width larger than the screen gives 0 padding.
     */
    private void updateShortcutPadding() {
        if (shortcutMenuView != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            float f = (float) outMetrics.widthPixels;
            float scaleByDensity = (AppUtils.scaleByDensity(this, 64.0f) * 4.0f) + (((float) AppUtils.dpToPx(this, 5)) * 6.0f);
            shortcutMenuView.setPadding(0, 0, (int) Math.max(0.0f, f - scaleByDensity), 0);
            // Without turning off clipping, items scrolled into the padded area would not be
            // drawn.
            shortcutMenuView.setClipToPadding(false);
        }
    }

    private void showDetailDialog(VideoItem item) {
        if (item != null) {
            PropertiesDialog.newInstance(0, item, "", "").show(getSupportFragmentManager(), "DetailDialog");
        }
    }

    /**
     * Stores the item in the presenter, then asks for confirmation. The answer arrives in
     * onConfirmed with warning type 0.
     */
    private void showDeleteWarning(VideoItem item) {
        if (item != null) {
            DialogFragment dialog = ConfirmDialog.newInstance(0,
                    getString(R.string.title_delete_videos_warning),
                    getString(R.string.message_delete_videos_warning),
                    null);
            presenter.setMediaItem(item);
            dialog.show(getSupportFragmentManager(), "WarningDialog");
        }
    }


    private void showOthersMenu(View anchor) {
        if (anchor != null) {
            if (othersMenu == null) {
                othersMenu = new PopupMenu(this, anchor);
                othersMenu.getMenuInflater()
                        .inflate(R.menu.menu_others, othersMenu.getMenu());
                othersMenu.setOnMenuItemClickListener(this);
            }
            othersMenu.show();
        }
    }

    private void showPlayOptionMenu(View anchor) {
        if (anchor != null) {
            if (playOptionMenu == null) {
                playOptionMenu = new PopupMenu(this, anchor);
                playOptionMenu.getMenuInflater()
                        .inflate(R.menu.menu_play_option, playOptionMenu.getMenu());
                playOptionMenu.setOnMenuItemClickListener(this);
            }
            playOptionMenu.getMenu();
            playOptionMenu.show();
        }
    }

    /**
     * Resets the radio icons on every show: every item gets the unchecked icon, then the item
     * matching the stored repeat mode (0 to 3) gets the checked one. Forced icon display is set
     * only once, when the menu is first built.
     */
    private void showRepeatModeMenu(View anchor) {
        if (anchor != null) {
            if (repeatModeMenu == null) {
                repeatModeMenu = new PopupMenu(this, anchor);
                repeatModeMenu.getMenuInflater()
                        .inflate(R.menu.menu_repeat_mode, repeatModeMenu.getMenu());
                repeatModeMenu.setOnMenuItemClickListener(this);
                AppUtils.forceShowPopupMenuIcons(repeatModeMenu);
            }
            Menu menu = repeatModeMenu.getMenu();
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item != null) {
                        item.setIcon(R.drawable.ic_radio_button_unchecked_black);
                    }
                }
                MenuItem checkedItem = null;
                int repeatMode = AppSettings.getVideoRepeatMode();
                if (repeatMode == 0) {
                    checkedItem = menu.findItem(R.id.action_order);
                } else if (repeatMode == 1) {
                    checkedItem = menu.findItem(R.id.action_shuffle_all);
                } else if (repeatMode == 2) {
                    checkedItem = menu.findItem(R.id.action_repeat_current);
                } else if (repeatMode == 3) {
                    checkedItem = menu.findItem(R.id.action_loop_all);
                }
                if (checkedItem != null) {
                    checkedItem.setIcon(R.drawable.ic_radio_button_checked_orange);
                }
            }
            repeatModeMenu.show();
        }
    }

    /**
     * The first menu item is hidden when the bucket name equals the private videos string, and
     * shown for other names or when there is no intent. A null bucket name leaves the item's
     * default visibility. This choice is made only when the menu is first created, since it is
     * cached afterwards.
     */
    private void showVideoMoreMenu(View anchor) {
        if (anchor != null) {
            if (videoMoreMenu == null) {
                videoMoreMenu = new PopupMenu(this, anchor);
                videoMoreMenu.getMenuInflater()
                        .inflate(R.menu.menu_video_more, videoMoreMenu.getMenu());
                if (getIntent() != null) {
                    if (getIntent().getStringExtra("ext_bucket_display_name") != null) {
                        if (getIntent().getStringExtra("ext_bucket_display_name").equals(getResources().getString(R.string.private_videos))) {
                            videoMoreMenu.getMenu().getItem(0).setVisible(false);
                        } else {
                            videoMoreMenu.getMenu().getItem(0).setVisible(true);
                        }
                    }
                } else {
                    videoMoreMenu.getMenu().getItem(0).setVisible(true);
                }

                videoMoreMenu.setOnMenuItemClickListener(this);
            }
            videoMoreMenu.show();
        }
    }

    /**
     * Starts a sleep timer in the service with action 3 that replaces any running timer. The
     * pause-with-video choice is also kept in the presenter, so onRestoreInstanceState can reuse
     * it.
     */
    private void startSleepTimer(long timer, boolean isPauseTimerWhenVideoPause) {
        presenter.setSleepTimerPauseWhenVideoPause(isPauseTimerWhenVideoPause);

        Intent intent = new Intent(this, VideoService.class);
        intent.putExtra("ext_action", 3);
        intent.putExtra("ext_is_pause_timer_when_video_pause", isPauseTimerWhenVideoPause);
        intent.putExtra("ext_timer", timer);
        intent.putExtra("ext_is_replace_timer", true);
        startService(intent);
    }

    /**
     * Works like startSleepTimer, but the caller chooses whether an existing timer is replaced.
     * onCreate passes false for the saved schedule so it does not override a timer that is already
     * running.
     */
    private void startSleepTimerWithReplace(long timer, boolean isPauseTimerWhenVideoPause, boolean isReplaceTimer) {
        presenter.setSleepTimerPauseWhenVideoPause(isPauseTimerWhenVideoPause);

        Intent intent = new Intent(this, VideoService.class);
        intent.putExtra("ext_action", 3);
        intent.putExtra("ext_is_pause_timer_when_video_pause", isPauseTimerWhenVideoPause);
        intent.putExtra("ext_timer", timer);
        intent.putExtra("ext_is_replace_timer", isReplaceTimer);
        startService(intent);
    }

    /**
     * Zeroes the remembered remainder first, so onSaveInstanceState stores 0 and a restore does
     * not restart the timer, then sends action 5 to the service.
     */
    private void cancelSleepTimer() {
        presenter.setSleepTimer(0L);

        Intent intent = new Intent(this, VideoService.class);
        intent.putExtra("ext_action", 5);
        startService(intent);
    }

    /**
     * Value 1 unlocks orientation, 2 forces portrait and 3 forces landscape; other values change
     * nothing. Each branch sets the request only when it differs from the current one.
     */
    private void applyScreenOrientation(int orientation) {
        if (orientation == 1) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (orientation == 2) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation == 3 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Captures the video surface into a bitmap, sizes the preview image to match, plays the
     * fly-away animation and passes the bitmap to the presenter. The toast shows the string
     * returned by ScreenshotStorage.saveScreenshot, or "Bitmap null" when the capture fails.
     */
    private void takeScreenshot(View targetView) {
        String strError = null;
        Bitmap bitmap = AppUtils.captureViewBitmap(targetView);
        if (bitmap != null) {
            ViewGroup.LayoutParams layoutParams = screenshotImage.getLayoutParams();
            layoutParams.width = bitmap.getWidth();
            layoutParams.height = bitmap.getHeight();
            screenshotImage.setLayoutParams(layoutParams);
            // Clearing the image first makes the view drop the previous screenshot before the new
            // bitmap is set.
            screenshotImage.setImageBitmap(null);
            screenshotImage.setImageBitmap(bitmap);
            animateScreenshotPreview();
            presenter.saveScreenshot(bitmap);
            strError = ScreenshotStorage.saveScreenshot();
        } else {
            strError = "Bitmap null";
        }
        Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
    }

    // Load the frame at the scrubbed position into the preview image
    @Override
    public void loadPreview(long currentPosition, long max) {
        // Glide's frame option takes microseconds while the position is in milliseconds, hence the
        // times 1000: scrubbing to 5000 ms asks for the frame at 5,000,000 µs. The current
        // drawable serves as the placeholder, so the old frame stays until the new one is decoded.
        // Nothing loads without a helper, a preview view and a non-empty path.
        if (playbackManager != null) {
            VideoItem currentItem = MediaUtils.getVideoItem(playbackManager.getMetadata());
            if (!(previewImage == null || currentItem == null || TextUtils.isEmpty(currentItem.getPath()))) {
                Glide.with(previewImage)
                        .load(currentItem.getPath())
                        .apply(new RequestOptions().frame(currentPosition * 1000L))
                        .placeholder(previewImage.getDrawable())
                        .into(previewImage);
            }
        }
    }

    // Check playback state
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        if (playbackStateCompat != null) {
            // STATE_NONE alone does not close the screen; the helper must also report that the
            // item has ended.
            if (playbackStateCompat.getState() == PlaybackStateCompat.STATE_NONE && playbackManager != null && playbackManager.isEnded()) {
                finish();
                return;
            }
            boolean isActive = MediaUtils.isPlaybackActive(playbackStateCompat);
            if (btnPlay != null) {
                // The single play button shows a pause icon while playback is active and a play
                // icon otherwise; onClick uses the same button to toggle playback.
                btnPlay.setImageResource(isActive ? R.drawable.ic_pause_circle_outline_white : R.drawable.ic_play_circle_outline_white);
            }
        }
    }

    @Override
    public void onGestureStart() {
    }

    @Override
    public void onShuffleChanged(boolean shuffleEnabled) {
        updateRepeatModeUi();
    }

    /**
     * Type 0 cancels the timer. Types 1 to 4 start fixed timers of 900000, 1800000, 2700000 and
     * 3600000 ms (15, 30, 45 and 60 minutes). Type 5 ends with the video: the remaining time is
     * duration minus position, for example 600000 − 150000 = 450000 ms, and that timer pauses with
     * the video. Other types do nothing.
     */
    @Override
    public void onTimerSelected(int timerType) {
        if (timerType == 0) {
            cancelSleepTimer();
        } else if (timerType == 1) {
            startSleepTimer(900000L, false);
        } else if (timerType == 2) {
            startSleepTimer(1800000L, false);
        } else if (timerType == 3) {
            startSleepTimer(2700000L, false);
        } else if (timerType == 4) {
            startSleepTimer(3600000L, false);
        } else if (timerType == 5) {
            if (playbackManager != null) {
                VideoItem currentItem = MediaUtils.getVideoItem(playbackManager.getMetadata());
                if (currentItem != null) {
                    startSleepTimer(currentItem.getDuration() - playbackManager.getCurrentPosition(), true);
                }
            }
        }
    }

    /**
     * Acts only on warning type 0, the delete dialog; a missing bundle or another type is ignored.
     * The item passed to deleteItem is read from the helper's current metadata when the user
     * confirms.
     */
    @Override
    public void onConfirmed(Bundle bundle) {
        if (bundle != null && bundle.getInt("ext_type_warning", -1) == 0) {
            presenter.getMediaItem();
            if (playbackManager != null) {
                VideoItem videoItem = MediaUtils.getVideoItem(playbackManager.getMetadata());
                if (videoItem != null) {
                    presenter.deleteItem(videoItem);
                }
            }
        }
    }

    /**
     * Stores the new speed in the presenter only once the session helper exists.
     */
    @Override
    public void onSpeedChanged(float speed) {
        if (playbackManager != null) {
            presenter.setSpeed(speed);
        }
    }

    // Bind views and set up the shortcut and playlist lists
    @Override
    public void onPresenterReady() {
        // Runs from onCreate after the presenter exists and before the session helper is created.
        // It gives the shortcut adapter the bucket display name (an empty string when absent),
        // fills the playlist from the shared MediaQueue and decides private-video mode. It also
        // sets the window brightness from settings, or to 0.5 when remembering brightness is off.
        shortcutMenuView = (RecyclerView) findViewById(R.id.rv_shortcut_menu);
        controllerLayout = (ViewGroup) findViewById(R.id.controller_layout);
        seekbarTimeLayout = (ViewGroup) findViewById(R.id.seekbar_time_layout);
        toolbarLayout = (ViewGroup) findViewById(R.id.toolbar_layout);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnMore = (ImageView) findViewById(R.id.btn_more);
        btnPlay = (ImageView) findViewById(R.id.btn_play);
        btnPause = (ImageView) findViewById(R.id.btn_pause);
        btnLock = (ImageView) findViewById(R.id.btn_lock);
        btnPlaylist = (ImageView) findViewById(R.id.btn_playlist);
        btnSkipNext = (ImageView) findViewById(R.id.btn_skip_next);
        btnSkipPrev = (ImageView) findViewById(R.id.btn_skip_prev);
        previewTimeBar = (PreviewTimeBar) findViewById(R.id.preview_timebar_progress);
        previewImage = (ImageView) findViewById(R.id.img_preview);
        timerText = (TextView) findViewById(R.id.text_timer);
        playlistView = (RecyclerView) findViewById(R.id.rv_video_play_list);
        repeatButton = (AppCompatImageButton) findViewById(R.id.btn_repeat_bottom_sheet_play_list);
        folderTitleText = (TextView) findViewById(R.id.txt_title_folder);
        closePlaylistButton = (AppCompatImageButton) findViewById(R.id.btn_close_bottom_sheet_play_list);
        playlistLayout = (ShowHideLayout) findViewById(R.id.layout_play_list);
        repeatModeText = (TextView) findViewById(R.id.txt_repeat_mode);

        if (getIntent() != null) {
            if (getIntent().getStringExtra("ext_bucket_display_name") == null) {
                shortcutAdapter = new ShortcutMenuAdapter(this, "");
            } else {
                shortcutAdapter = new ShortcutMenuAdapter(this, getIntent().getStringExtra("ext_bucket_display_name"));
            }
        } else {
            shortcutAdapter = new ShortcutMenuAdapter(this, "");
        }

        this.shortcutLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        this.shortcutMenuView.setAdapter(shortcutAdapter);
        this.shortcutMenuView.setLayoutManager(this.shortcutLayoutManager);
        this.shortcutMenuView.setHasFixedSize(true);
        updateShortcutPadding();
        scrollShortcutsToCurrent();
        playlistAdapter = new PlaylistAdapter(this);
        this.playlistView.setLayoutManager(new LinearLayoutManager(this));
        this.playlistView.setAdapter(playlistAdapter);
        this.playlistView.setHasFixedSize(true);
        playlistAdapter.setItems(MediaQueue.getInstance().getItems());
        if (getIntent() != null) {
            this.folderTitleText.setText(getIntent().getStringExtra("ext_bucket_display_name"));
            if (getIntent().getStringExtra("ext_bucket_display_name") != null
                    && getIntent().getStringExtra("ext_bucket_display_name").equals(getResources().getString(R.string.private_videos))) {
                // Private folders always start with background play off in memory, and
                // onBackPressed then skips restoring the saved preference.
                privateVideos = true;
                AppSettings.setBackgroundPlay(false);
            } else {
                privateVideos = false;
            }
        } else {
            privateVideos = false;
        }
        this.previewTimeBar.setPreviewLoader(this);

        if (getWindow() != null && getWindow().getAttributes() != null) {
            float screenBrightness = AppSettings.getScreenBrightness();
            if (!AppSettings.isRememberBrightness(this)) {
                // The stored value is reset along with the window value, so later reads of the
                // setting agree with what is shown.
                AppSettings.setScreenBrightness(0.5f);
                screenBrightness = 0.5f;
            }
            getWindow().getAttributes().screenBrightness = screenBrightness;
        }

        // Shortcut 9 is the mute toggle; its check state mirrors the presenter's mute value
        // whenever one is already set.
        if (shortcutAdapter != null) {
            Boolean muteState = presenter.getMutedState().getValue();
            if (muteState != null) {
                shortcutAdapter.setShortcutChecked(9, muteState);
            }
        }
        setupListeners();
    }

    /**
     * Clears the stale scrub preview. Then, for metadata with a known duration (not -1), it
     * updates the title and scrolls the playlist to the playing entry.
     */
    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) {
        if (previewImage != null) {
            previewImage.setImageDrawable(null);
        }
        if (!(mediaMetadataCompat == null || mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) == -1)) {
            setDisplayName(mediaMetadataCompat.getString(MediaQueue.METADATA_KEY_DISPLAY_NAME));
            selectPlayingItem(mediaMetadataCompat);
        }
    }

    /**
     * Because the presenter is a ViewModel, ViewModelProviders returns the same instance for this
     * activity across configuration changes, building it the first time with the factory and the
     * media repository.
     */
    @Override
    public PlayerViewModel createPresenter() {
        return ViewModelProviders.of(this, new PlayerViewModelFactory(VideoRepositoryProvider.getMediaRepository(this))).get(PlayerViewModel.class);
    }

    /**
     * Needs btnLockOpen and playerView bound and the presenter created, all of which onCreate does
     * before onPresenterReady calls this method. The LiveData observers fire right away with the
     * current value when one is set. The queue and system UI listeners registered here are removed
     * in onDestroy.
     */
    public void setupListeners() {
        playerView.setControllerVisibilityListener(
                new PlayerControlView.VisibilityListener() {
                    @Override
                    public final void onVisibilityChange(int visibility) {
                        onControllerVisibilityChanged(visibility);
                    }
                });
        btnLockOpen.setOnClickListener(this);
        btnLockOpen.setOnClickListener(this);
        closePlaylistButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnLock.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnPlaylist.setOnClickListener(this);
        btnSkipNext.setOnClickListener(this);
        btnSkipPrev.setOnClickListener(this);
        if (shortcutAdapter != null) {
            shortcutAdapter.setListener(this);
        }
        // The raw Observer casts its value to Boolean, so the lock and mute LiveData must only
        // ever hold Boolean values.
        presenter.getLockedState().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                onControlsLockChanged((Boolean) obj);
            }
        });
        presenter.getMutedState().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                onMutedChanged((Boolean) obj);
            }
        });
        if (playlistAdapter != null) {
            playlistAdapter.setListener(this);
        }
        MediaQueue.getInstance().addListener(this.videoQueueListener);

        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setOnSystemUiVisibilityChangeListener(systemUiListener);
        }
    }


    @Override
    public void onRepeatChanged(int repeatMode) {
        updateRepeatModeUi();
    }

    // Hide the system bars and the action bar
    public void hideSystemUi() {
        // Immersive sticky mode hides the status and navigation bars until the user swipes, and
        // the layout flags keep the content sized as if the bars were gone. Nothing happens before
        // playerView is bound.
        if (playerView != null) {
            int systemUi = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(systemUi);
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * Ticks of zero or more show the formatted remainder and store it in the presenter, so
     * onSaveInstanceState can restart the timer after the screen is recreated. A negative value
     * hides the timer text.
     */
    @Override
    public void onTimerTick(long millis) {
        if (millis >= 0) {
            String formatDuration;
            formatDuration = AppUtils.formatDuration(this, millis);
            // timerOverlayText and timerText are both bound to R.id.text_timer, so these writes
            // land on the same view.
            timerOverlayText.setText(formatDuration);
            if (this.timerText != null) {
                if (this.timerText.getVisibility() != View.VISIBLE) {
                    this.timerText.setVisibility(View.VISIBLE);
                }
                this.timerText.setText(formatDuration);
            }
            presenter.setSleepTimer(millis);
        } else if (this.timerText != null) {
            this.timerText.setVisibility(View.GONE);
        }
    }


    /**
     * Passes controller visibility to the night-mode overlay. When the controller hides, it
     * scrolls the shortcut row back so the last four items show.
     */
    public void onControllerVisibilityChanged(int visibility) {
        if (nightModeController != null) {
            nightModeController.onVisibilityChange(visibility);
        }
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            scrollShortcutsToCurrent();
        }
    }


    public void onControlsLockChanged(Boolean isLocked) {
        if (isLocked != null) {
            setControlsLocked(isLocked);
        }
    }

    public void onMutedChanged(Boolean muted) {
        if (muted != null) {
            applyMuted(muted);

            if (shortcutAdapter != null) {
                shortcutAdapter.setShortcutChecked(9, muted);
            }
        }
    }


    /**
     * Closes the screen when the timer runs out; onDestroy then stops the service unless
     * background play is on.
     */
    @Override
    public void onTimerFinished() {
        timerOverlayText.setText("Finished!");
        if (timerText != null) {
            timerText.setVisibility(View.GONE);
        }
        finish();
    }

    // Handle a tap on a shortcut menu entry
    @Override
    public void onShortcutClick(ShortcutMenuAdapter.ShortcutItem shortcutItem, int position) {
        // Dispatches by shortcut id: 11 scrolls to the start, 10 takes a screenshot, 9 mutes, 8
        // sets orientation, 7 opens volume, 6 opens brightness, 5 opens speed, 4 opens the sleep
        // timer, 3 starts the popup player, 2 toggles background play and 0 toggles night mode.
        // Other ids do nothing. Shortcuts that open a panel also hide the player controller.
        if (shortcutItem != null) {
            if (shortcutItem.getId() == 11) {
                scrollShortcutsToStart();
            } else if (shortcutItem.getId() == 10) {
                takeScreenshot(this.playerView.getVideoSurfaceView());
            } else if (shortcutItem.getId() == 9) {
                // The item's checked state becomes the mute value; the mute observer then applies
                // it to the helper and re-syncs the shortcut.
                presenter.setMuted(shortcutItem.isChecked());
            } else if (shortcutItem.getId() == 8) {
                int value = shortcutItem.getValue();

                // The value is stored before it is applied, so onPlayerReady restores the same
                // orientation the next time the player connects.
                AppSettings.setVideoScreenOrientation(value);

                applyScreenOrientation(value);
            } else if (shortcutItem.getId() == 7) {
                if (volumeController != null) {
                    volumeController.showController();
                }
                if (playerView != null) {
                    playerView.hideController();
                }
            } else if (shortcutItem.getId() == 6) {
                if (brightnessController != null) {
                    brightnessController.showLayout();
                }
                if (playerView != null) {
                    playerView.hideController();
                }
            } else if (shortcutItem.getId() == 5) {
                if (this.speedController != null) {
                    this.speedController.showPanel();
                }
                if (playerView != null) {
                    playerView.hideController();
                }
            } else if (shortcutItem.getId() == 4) {
                showSleepTimerDialog();
            } else if (shortcutItem.getId() == 3) {
                if (hasOverlayPermission(this)) {
                    enablePopupMode();
                } else {
                    // The flag makes onResume try popup mode again once the screen is back in
                    // front after the permission dialog.
                    pendingOverlayPermission = true;
                    OverlayPermissionDialog.newInstance().show(getSupportFragmentManager(), "WarningOverlayPermissionDialog");
                }
            } else if (shortcutItem.getId() == 2) {
                toggleBackgroundPlay();
            } else if (shortcutItem.getId() == 0) {
                presenter.setNightMode(shortcutItem.isChecked());
                if (nightModeController != null) {
                    nightModeController.setNightMode(shortcutItem.isChecked());
                }
            }
        }
    }

    public void onLockClicked() {
        presenter.toggleLocked();
    }

    /**
     * A touch-down outside an open panel closes that panel and is consumed, so it never reaches
     * the player gestures. Panels are checked in the order playlist, volume, brightness, speed,
     * and at most one closes per touch. All other events pass through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.playlistLayout != null && this.playlistLayout.isShowing()) {
                Rect rect = new Rect();
                this.playlistLayout.getGlobalVisibleRect(rect);
                // Raw coordinates are screen-based, which matches the global visible rect they are
                // tested against.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    this.playlistLayout.hide(true);
                    return true;
                }
            }
            if (this.volumeController != null && this.volumeController.isControllerVisible()) {
                ViewGroup controllerLayout = this.volumeController.getControllerLayout();
                if (controllerLayout != null) {
                    Rect rect = new Rect();
                    controllerLayout.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        this.volumeController.hideController();
                        return true;
                    }
                }
            }
            if (this.brightnessController != null && this.brightnessController.isLayoutVisible()) {
                ViewGroup brightnessLayout = this.brightnessController.getBrightnessLayout();
                if (brightnessLayout != null) {
                    Rect rect = new Rect();
                    brightnessLayout.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        this.brightnessController.hideLayout();
                        return true;
                    }
                }
            }
            if (this.speedController != null && this.speedController.isPanelVisible()) {
                ViewGroup panel = this.speedController.getPanel();
                if (panel != null) {
                    Rect rect = new Rect();
                    panel.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        this.speedController.hidePanel();
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDismissed() {
    }

    public void onUnlockClicked() {
        presenter.toggleLocked();
    }

    // Hide the brightness and volume overlays after a delay
    @Override
    public void onGestureEnd() {
        // Two seconds after a gesture ends, the brightness and volume gesture overlays are hidden
        // if they are still visible. Each call posts a separate delayed runnable, and none of them
        // are cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (brightnessController != null && brightnessController.isControlsVisible()) {
                    brightnessController.hideControls();
                }
                if (volumeController != null && volumeController.isPanelVisible()) {
                    volumeController.hidePanel();
                }
            }
        }, 2000);
    }

    /**
     * Called from onServiceConnected once the player is set. It gives the helper an audio focus
     * manager, with media/music attributes on Android O and later and null attributes before, and
     * then the player itself. Speed and mute are copied into the presenter only if the player is
     * already in STATE_READY.
     */
    public void onPlayerReady() {
        if (this.playbackManager != null) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            AudioFocusManager audioFocusManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The player is cast to SimpleExoPlayer, so the service's binder must hand back an
                // instance of that type.
                audioFocusManager = new AudioFocusManager(audioManager, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build(), (SimpleExoPlayer) player);
            } else {
                audioFocusManager = new AudioFocusManager(audioManager, null, (SimpleExoPlayer) player);
            }
            this.playbackManager.setAudioFocusManager(audioFocusManager);
            this.playbackManager.setPlayer(this.player);
            if (this.player != null && this.player.getPlaybackState() == Player.STATE_READY) {
                presenter.setSpeed(this.playbackManager.getSpeed());
                presenter.setMuted(this.playbackManager.isMuted());
            }
        }
        if (AppSettings.isBackgroundPlay() && shortcutAdapter != null) {
            shortcutAdapter.setShortcutChecked(2, true);
        }
        // previewManager is created in onCreate before binding, so it exists by the time the
        // service connects.
        this.previewManager.attachTo(this.previewTimeBar, this.player);
        // Gestures start working only from here, because this is where the touch listener is
        // created and attached to the player view.
        this.gestureListener = new PlayerGestureListener(this, this.playerView, this.player, this.previewTimeBar, this, this.previewManager);
        this.gestureListener.setListener(this);
        Boolean lockState = presenter.getLockedState().getValue();
        if (lockState != null) {
            // Gestures follow the current lock state, so a locked screen stays locked after the
            // service reconnects.
            this.gestureListener.setGesturesEnabled(!lockState);
        }

        this.playerView.setOnTouchListener(this.gestureListener);
        Boolean muteState = presenter.getMutedState().getValue();
        if (muteState != null) {
            applyMuted(muteState);
        }

        int videoScreenOrientation = AppSettings.getVideoScreenOrientation();
        if (shortcutAdapter != null) {
            shortcutAdapter.setShortcutValue(8, videoScreenOrientation);
            if (presenter.isNightMode()) {
                shortcutAdapter.setShortcutChecked(0, true);
            }
        }

        applyScreenOrientation(videoScreenOrientation);
        if (speedController != null) {
            speedController.setSpeed(presenter.getSpeed());
        }
        if (nightModeController != null) {
            nightModeController.setNightMode(presenter.isNightMode());
        }
    }

    /**
     * Request code 2084 re-checks overlay permission. Code 1 is the equalizer screen, after which
     * action 6 goes to the service. Code 88 is the subtitle chooser: a non-empty
     * "file_path_selected" result is sent with action 8, while a cancelled chooser or an empty
     * path sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2084) {
            if (hasOverlayPermission(this)) {
                enablePopupMode();
            }
        } else if (requestCode == 1) {
            Intent intent = new Intent(this, VideoService.class);
            intent.putExtra("ext_action", 6);
            startService(intent);
        } else if (requestCode == 88 && resultCode == RESULT_OK) {
            String subtitlePath = "";
            if (data != null) {
                subtitlePath = data.getStringExtra("file_path_selected");
            }

            if (!TextUtils.isEmpty(subtitlePath)) {
                Intent intent2 = new Intent(this, VideoService.class);
                intent2.putExtra("ext_action", 8);
                intent2.putExtra("ext_subtitle_path", subtitlePath);
                startService(intent2);
            }
        }
    }

    /**
     * Does not call super; the screen closes only when the ad manager reports that the ad was
     * closed. Unless private videos are playing, the in-memory background-play flag is reset to
     * the saved "BGP" preference, so onDestroy acts on the persisted choice.
     */
    @Override
    public void onBackPressed() {
        AdManager.getInstance(this).showAd(this, new AdManager.AdDismissListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
        if (!privateVideos) {
            AppSettings.setBackgroundPlay(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BGP", false));
        }
    }

    //on click view
    @Override
    public void onClick(final View v) {
        // Lock and unlock run after 500 ms, and both toggle the presenter's lock state. The skip
        // buttons call play before skipping, and show a toast when there is no next or previous
        // item.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.btn_close_bottom_sheet_play_list:
                playlistLayout.hide(true);
                return;
            case R.id.btn_lock:
                v.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        onLockClicked();
                    }
                }, 500L);
                return;
            case R.id.btn_lock_open:
                v.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        onUnlockClicked();
                    }
                }, 500L);
                return;
            case R.id.btn_more:
                showVideoMoreMenu(v);
                return;
            case R.id.btn_pause:
                if (playbackManager != null) {
                    playbackManager.pause();
                }
                return;
            case R.id.btn_play:
                if (playbackManager == null) {
                    return;
                }
                if (playbackManager.isPlaying()) {
                    playbackManager.pause();
                } else {
                    playbackManager.play();
                }
                return;
            case R.id.btn_playlist:
                if (playlistLayout != null) {
                    if (playlistLayout.isShowing()) {
                        playlistLayout.hide(true);
                    } else {
                        playlistLayout.show(true);
                    }
                    return;
                }
                break;
            case R.id.btn_repeat_bottom_sheet_play_list:
                break;
            case R.id.btn_skip_next:
                if (playbackManager == null) {
                    return;
                }
                if (playbackManager.hasNext()) {
                    playbackManager.play();
                    playbackManager.skipToNext();
                } else {
                    Toast.makeText(this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.btn_skip_prev:
                if (playbackManager == null) {
                    return;
                }
                if (playbackManager.hasPrevious()) {
                    playbackManager.play();
                    playbackManager.skipToPrevious();
                } else {
                    Toast.makeText(this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                return;
        }
        // Reached from the repeat button, or from the playlist button when there is no playlist layout
        presenter.cycleRepeatMode();
    }

    /**
     * First restores the saved background-play preference unless the bucket is private videos,
     * then binds the views that setupListeners and the controllers need, creates the presenter and
     * runs onPresenterReady.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ur_activity_video_player);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ext_bucket_display_name") != null) {
                if (!getIntent().getStringExtra("ext_bucket_display_name").equals(getResources().getString(R.string.private_videos))) {
                    AppSettings.setBackgroundPlay(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BGP", false));
                }
            }
        }
        btnLockOpen = (ImageView) findViewById(R.id.btn_lock_open);
        contentMain = (ConstraintLayout) findViewById(R.id.content_main);
        guideline = (Guideline) findViewById(R.id.guideline);
        screenshotImage = (AppCompatImageView) findViewById(R.id.img_save_screen_shot);
        volumeIcon = (AppCompatImageView) findViewById(R.id.img_volume);
        brightnessLayout = (ConstraintLayout) findViewById(R.id.layout_brightness);
        progressBrightnessLayout = (LinearLayout) findViewById(R.id.layout_progress_brightness);
        progressVolumeLayout = (LinearLayout) findViewById(R.id.layout_progress_volume);
        volumeLayout = (ConstraintLayout) findViewById(R.id.layout_volume);
        playerView = (PlayerView) findViewById(R.id.player_view);
        progressBrightness = (GoalProgressBar) findViewById(R.id.progress_brightness);
        progressVolume = (GoalProgressBar) findViewById(R.id.progress_volume);
        timerOverlayText = (TextView) findViewById(R.id.text_timer);
        brightnessText = (TextView) findViewById(R.id.txt_brightness);
        volumeText = (TextView) findViewById(R.id.txt_volume);
        nightModeView = findViewById(R.id.view_night_mode);
        controllerRoot = (ConstraintLayout) findViewById(R.id.layout_controller_root);
        brightnessControllerRoot = (ConstraintLayout) findViewById(R.id.layout_controller_root_bight);
        volumeControllerRoot = (ConstraintLayout) findViewById(R.id.layout_controller_root_volum);
        speedSeekBar = (RangeSeekBar) findViewById(R.id.seekbar_speed);
        closeSpeedButton = (AppCompatImageButton) findViewById(R.id.btn_close_speed_layout_controller);
        closeControllerButton = (AppCompatImageButton) findViewById(R.id.btn_close_layout_controller);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_volume_layout_controller);
        volumeControllerText = (TextView) findViewById(R.id.txt_volume_controller);
        volumeControllerIcon = (AppCompatImageView) findViewById(R.id.ic_volume_layout_controller);
        brightnessControllerText = (TextView) findViewById(R.id.txt_brightness_controller);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekbar_brightness_layout_controller);
        closeBrightnessButton = (AppCompatImageButton) findViewById(R.id.btn_close_brightness_layout_controller);
        // Must come before onPresenterReady, which reads presenter state and registers observers
        // on it.
        presenter = createPresenter();
        onPresenterReady();
        // Created after onPresenterReady, so the first callbacks of the observers registered there
        // see a null helper; onPlayerReady applies mute again later.
        playbackManager = new MediaSessionHelper();
        displayNameText = (TextView) findViewById(R.id.txt_display_name);
        displayNameText.setSelected(true);
        playbackManager.addCallback(this);
        playbackManager.addModeListener(this);
        previewManager = new PlaybackPositionSync();
        brightnessController = new BrightnessController(this, brightnessLayout, brightnessText, progressBrightness);
        volumeController = new VolumeController(this, volumeLayout, volumeText, progressVolume, volumeIcon);
        speedController = new PlaybackSpeedController(this, playbackManager, controllerRoot, speedSeekBar, closeSpeedButton);
        nightModeController = new ControlsVisibilityListener(nightModeView, findViewById(R.id.split_view_night_mode), playerView);
        screenScaleController = new ResizeModeToggle(this, playerView, (AppCompatImageView) findViewById(R.id.btn_scale));
        playbackHolder = new PlaybackHolder();
        volumeController.bind(volumeControllerRoot, volumeControllerIcon, volumeControllerText, volumeSeekBar, closeControllerButton);
        brightnessController.bindViews(brightnessControllerRoot, brightnessControllerText, brightnessSeekBar, closeBrightnessButton);
        speedController.setListener(this);
        timerHandler = new CountdownHandler();
        timerHandler.setListener(this);
        // Stops PopupVideoService before binding VideoService, which BIND_AUTO_CREATE creates if
        // it is not already running.
        stopService(new Intent(this, PopupVideoService.class));
        bindService(new Intent(this, VideoService.class), serviceConnection, BIND_AUTO_CREATE);
        // Launches from search go through restorePlayback, which on a fresh start only records the
        // folder. Other launches play the intent item or the saved item directly.
        if (getIntent() != null && getIntent().getBooleanExtra("extra_open_from_searching", false)) {
            restorePlayback(bundle);
        } else {
            playItemFromIntent(bundle);
        }
        // Action 4 passes the service a Messenger wrapping timerHandler, whose listener is this
        // activity.
        Intent intent = new Intent(this, VideoService.class);
        intent.putExtra("ext_action", 4);
        intent.putExtra("ext_timer_handler", new Messenger(timerHandler));
        startService(intent);

        // A positive "ext_timer_schedule" extra starts a timer that replaces any running one.
        // Otherwise, a positive saved schedule starts one that does not replace. When there is an
        // intent, every branch returns, so the final check runs only when getIntent() is null.
        long timerScheduleVideo = AppSettings.getTimerScheduleVideo();
        boolean isTimerScheduleVideoPauseWhenVideoPause = AppSettings.isTimerScheduleVideoPauseWhenVideoPause();
        if (getIntent() != null) {
            long longExtra = getIntent().getLongExtra("ext_timer_schedule", -1);
            isTimerScheduleVideoPauseWhenVideoPause = getIntent().getBooleanExtra("ext_timer_schedule_pause_when_video_pause", isTimerScheduleVideoPauseWhenVideoPause);
            if (longExtra > 0) {
                startSleepTimer(longExtra, isTimerScheduleVideoPauseWhenVideoPause);
                return;
            } else if (timerScheduleVideo > 0) {
                startSleepTimerWithReplace(timerScheduleVideo, isTimerScheduleVideoPauseWhenVideoPause, false);
                return;
            } else {
                return;
            }
        }
        if (timerScheduleVideo > 0) {
            startSleepTimerWithReplace(timerScheduleVideo, isTimerScheduleVideoPauseWhenVideoPause, false);
        }
    }

    /**
     * Delivered by EventBus on the main thread, and only between onStart and onStop while this
     * activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataForPlayPopupVideo(ServiceStartParams params) {
        if (params != null) {
            switchToPopupVideo(params);
        }
    }

    /**
     * Undoes what onCreate and setupListeners registered. VideoService is stopped only when
     * background play is off, so with it on, playback continues after the screen is gone.
     */
    @Override
    public void onDestroy() {
        if (playbackManager != null) {
            playbackManager.removeCallback(this);
            playbackManager.release();
        }
        playerView.setPlayer(null);
        unbindService(serviceConnection);
        if (!AppSettings.isBackgroundPlay()) {
            stopService(new Intent(this, VideoService.class));
        }
        if (previewTimeBar != null) {
            previewTimeBar.setPreviewLoader(null);
        }
        if (gestureListener != null) {
            gestureListener.setListener(null);
        }
        if (brightnessController != null) {
            brightnessController.clearContext();
        }
        if (volumeController != null) {
            volumeController.clearContext();
        }
        if (speedController != null) {
            speedController.release();
        }
        if (screenScaleController != null) {
            screenScaleController.release();
        }
        if (sleepTimerDialog != null) {
            sleepTimerDialog.setListener(null);
        }
        if (timerHandler != null) {
            timerHandler.setListener(null);
        }
        MediaQueue.getInstance().removeListener(videoQueueListener);
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * The nested switches cover the items of all four popup menus. Repeat-mode items store the
     * mode (0 order, 1 shuffle, 2 repeat current, 3 loop all) and send it with action 2; the UI
     * refreshes when the helper reports the change. Unknown ids return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_delete:
                if (playbackManager != null) {
                    VideoItem currentItem = MediaUtils.getVideoItem(playbackManager.getMetadata());
                    if (currentItem != null) {
                        showDeleteWarning(currentItem);
                    }
                }
                return true;

            case R.id.action_equalizer:
                // Forcing the flag off first means the toggle below always leaves background play
                // on while the equalizer screen is open, so onPause takes the background branch
                // instead of pausing.
                AppSettings.setBackgroundPlay(false);
                toggleBackgroundPlayKeepOpen();
                startActivityForResult(new Intent(this, UR_EqualizerActivity.class), 1);
                return true;

            case R.id.action_loop_all:
                AppSettings.setVideoRepeatMode(3);
                Intent intent = new Intent(this, VideoService.class);
                intent.putExtra("ext_action", 2);
                intent.putExtra("ext_repeat_mode", 3);
                startService(intent);
                return true;
            case R.id.action_subtitle:
                // Opens the file chooser filtered to .srt files; the result returns under request
                // code 88.
                Intent intent2 = new Intent(this, UR_FileChooserDialog.class);
                intent2.putExtra("dialog_title", getString(R.string.subtitles));
                intent2.putExtra("ext_filter", ".srt");
                startActivityForResult(intent2, 88);
                return true;

            default:
                switch (itemId) {
                    case R.id.action_order:
                        AppSettings.setVideoRepeatMode(0);
                        Intent intent3 = new Intent(this, VideoService.class);
                        intent3.putExtra("ext_action", 2);
                        intent3.putExtra("ext_repeat_mode", 0);
                        startService(intent3);

                        return true;

                    case R.id.action_others:
                        showOthersMenu(btnMore);
                        return true;

                    case R.id.action_play_option:
                        showPlayOptionMenu(btnMore);
                        return true;

                    case R.id.action_properties:
                        if (playbackManager != null) {
                            VideoItem fromMetadata = MediaUtils.getVideoItem(playbackManager.getMetadata());
                            if (fromMetadata != null) {
                                showDetailDialog(fromMetadata);
                            }
                        }
                        return true;

                    case R.id.action_repeat_current:
                        AppSettings.setVideoRepeatMode(2);
                        Intent intent4 = new Intent(this, VideoService.class);
                        intent4.putExtra("ext_action", 2);
                        intent4.putExtra("ext_repeat_mode", 2);
                        startService(intent4);
                        return true;

                    case R.id.action_repeat_mode:
                        showRepeatModeMenu(btnMore);
                        return true;

                    default:
                        switch (itemId) {
                            case R.id.action_share:
                                if (playbackManager != null) {
                                    VideoItem sharedItem = MediaUtils.getVideoItem(playbackManager.getMetadata());
                                    if (sharedItem != null) {
                                        ArrayList<VideoItem> arrayList = new ArrayList<>();
                                        arrayList.add(sharedItem);
                                        ShareUtils.shareMediaItems(this, arrayList, "video/*");
                                    }
                                }
                                return true;

                            case R.id.action_shuffle_all:
                                AppSettings.setVideoRepeatMode(1);
                                Intent intent5 = new Intent(this, VideoService.class);
                                intent5.putExtra("ext_action", 2);
                                intent5.putExtra("ext_repeat_mode", 1);
                                startService(intent5);
                                return true;

                            default:
                                return false;
                        }
                }
        }
    }

    /**
     * With background play off, it records whether playback was running and pauses it, except
     * during configuration changes or in multi-window mode, where the video stays visible. With
     * background play on, it detaches the view from the player (again except in multi-window), and
     * onResume reattaches it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!AppSettings.isBackgroundPlay()) {
            if (playbackManager != null && !isChangingConfigurations()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                    return;
                }
                presenter.setPlayingBeforePause(playbackManager.isPlaying());
                playbackManager.pause();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode()) {
            playerView.setPlayer(null);
        }
    }

    /**
     * Reopens the panels that were open, using the keys written in onSaveInstanceState and passing
     * false to skip animation. The screen ratio falls back to -1 when missing. The sleep timer
     * dialog is posted to run after the current pass, and a positive saved remainder restarts the
     * timer with the presenter's pause choice.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            boolean showPlaylist = bundle.getBoolean("is_show_bottom_sheet_play_list", false);
            boolean showVolume = bundle.getBoolean("is_show_split_volume_layout_controller", false);
            boolean showBrightness = bundle.getBoolean("is_show_split_brightness_layout_controller", false);
            boolean showSpeed = bundle.getBoolean("is_show_speed_layout_controller", false);
            boolean showSleepTimer = bundle.getBoolean("is_show_sleep_timer_window", false);
            if (playlistLayout != null) {
                if (showPlaylist) {
                    playlistLayout.show(false);
                } else {
                    playlistLayout.hide(false);
                }
            }
            if (volumeController != null) {
                if (showVolume) {
                    volumeController.showController();
                    if (playerView != null) {
                        playerView.hideController();
                    }
                } else {
                    volumeController.hideController();
                }
            }
            if (brightnessController != null) {
                if (showBrightness) {
                    brightnessController.showLayout();
                    if (playerView != null) {
                        playerView.hideController();
                    }
                } else {
                    brightnessController.hideLayout();
                }
            }
            if (speedController != null) {
                if (showSpeed) {
                    speedController.showPanel();
                    if (playerView != null) {
                        playerView.hideController();
                    }
                } else {
                    speedController.hidePanel();
                }
            }
            if (screenScaleController != null) {
                screenScaleController.setModeIndex(bundle.getInt("screen_ratio", -1));
            }
            if (showSleepTimer) {
                contentMain.post(new Runnable() {
                    @Override
                    public final void run() {
                        showSleepTimerDialog();
                    }
                });
            }
            long sleepTimer = bundle.getLong("sleep_timer", 0);
            if (sleepTimer > 0) {
                startSleepTimer(sleepTimer, presenter.isSleepTimerPauseWhenVideoPause());
            }
        }
    }

    // Load ad
    @Override
    public void onResume() {
        // Routes the volume keys to the music stream and re-enters immersive mode. With background
        // play off, it resumes playback when the presenter asks for resume on launch. With it on,
        // it reattaches the player that onPause detached.
        super.onResume();
        AdManager.getInstance(this).loadAd(this, new AdManager.AdLifecycleListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        hideSystemUi();
        if (!AppSettings.isBackgroundPlay()) {
            if (playbackManager != null && presenter.isResumeOnLaunch()) {
                playbackManager.play();
            }
        } else if (playerView.getPlayer() == null) {
            playerView.setPlayer(player);
        }
        // The flag is cleared before the check, so a denied permission does not cause another try
        // on the next resume.
        if (pendingOverlayPermission) {
            pendingOverlayPermission = false;
            if (hasOverlayPermission(this)) {
                enablePopupMode();
            }
        }
    }

    // Save instance state
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The current item is saved with the player's live position, so playItemFromIntent(bundle)
        // resumes from there, and the playing state becomes ext_play_when_ready. Panel visibility,
        // screen ratio, the sleep timer dialog and the timer remainder go under the keys
        // onRestoreInstanceState reads.
        super.onSaveInstanceState(bundle);
        if (playbackManager != null) {
            VideoItem fromMetadata = MediaUtils.getVideoItem(playbackManager.getMetadata());
            if (!(fromMetadata == null || player == null)) {
                fromMetadata.setPosition(player.getCurrentPosition());
                bundle.putSerializable("item_to_play", fromMetadata);
            }
            bundle.putBoolean("ext_play_when_ready", playbackManager.isPlaying());
        }
        if (volumeController != null) {
            bundle.putBoolean("is_show_split_volume_layout_controller", volumeController.isControllerVisible());
        }
        if (brightnessController != null) {
            bundle.putBoolean("is_show_split_brightness_layout_controller", brightnessController.isLayoutVisible());
        }
        if (speedController != null) {
            bundle.putBoolean("is_show_speed_layout_controller", speedController.isPanelVisible());
        }
        if (screenScaleController != null) {
            bundle.putInt("screen_ratio", screenScaleController.getModeIndex());
        }
        if (sleepTimerDialog != null) {
            bundle.putBoolean("is_show_sleep_timer_window", sleepTimerDialog.isShowing());
        }
        if (playlistLayout != null) {
            bundle.putBoolean("is_show_bottom_sheet_play_list", playlistLayout.isShowing());
        }
        bundle.putLong("sleep_timer", presenter.getSleepTimer());
    }

    // Register for events
    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so popup hand-offs and video lists are received only
        // while the screen is started.
        EventBus.getDefault().register(this);
    }

    // Unregister from events
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the shared queue with the received list, which triggers videoQueueListener and
     * closes the screen if the list is empty. Passing null makes playItemFromIntent read the
     * launch intent and apply its speed and mute extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideosToPlaySendFromRepositoryViaEventbus(VideoListEvent event) {
        if (event != null && event.getVideos() != null) {
            MediaQueue.getInstance().setItems(event.getVideos());
            playItemFromIntent(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, hides the system bars again.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    // Brightness changed by gesture
    @Override
    public void onBrightnessChanged(int brightness) {
        // Shows the brightness gesture overlay on the first change and updates it on each later
        // one; onGestureEnd hides it two seconds after the gesture ends.
        if (brightnessController != null) {
            if (!brightnessController.isControlsVisible()) {
                brightnessController.showControls();
            }
            brightnessController.setBrightness(brightness);
        }
    }

    // Show the sleep timer window
    public void showSleepTimerDialog() {
        // Created once with this activity as its listener, so choices arrive in onTimerSelected.
        // The player controller is hidden so it does not cover the popup.
        if (sleepTimerDialog == null) {
            sleepTimerDialog = new SleepTimerPopup(this, 0);
            sleepTimerDialog.setListener(this);
        }
        sleepTimerDialog.show();
        if (playerView != null) {
            playerView.hideController();
        }
    }

    // when Volume changes
    @Override
    public void onVolumeChanged(int volume) {
        // Shows the volume gesture overlay on the first change and updates it on each later one;
        // onGestureEnd hides it two seconds after the gesture ends.
        if (volumeController != null) {
            if (!volumeController.isPanelVisible()) {
                volumeController.showPanel();
            }
            volumeController.setVolume(volume);
        }
    }

    /**
     * A playlist tap sends action 7 with the item's saved position and always starts playing.
     * Unlike playItemFromIntent, it sends no speed or mute extras.
     */
    @Override
    public void onVideoSelected(VideoItem item) {
        if (item != null) {
            Intent intent = new Intent(this, VideoService.class);
            intent.putExtra("ext_action", 7);
            intent.putExtra("ext_video_path", item.getPath());
            intent.putExtra("ext_position", item.getPosition());
            intent.putExtra("ext_play_when_ready", true);
            startService(intent);
        }
    }

    /**
     * Only a VideoService.PlayerBinder yields a player, and a null player leaves the view and
     * onPlayerReady setup undone. A disconnect leaves the old player reference in place.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof VideoService.PlayerBinder) {
                player = ((VideoService.PlayerBinder) service).getPlayer();
                if (player != null) {
                    playerView.setPlayer(player);
                    onPlayerReady();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
