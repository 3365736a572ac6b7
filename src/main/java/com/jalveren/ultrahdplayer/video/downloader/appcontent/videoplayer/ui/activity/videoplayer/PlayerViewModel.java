/*
 * Holds the player screen's state. Plain fields cover the item, speed, position, night mode,
 * loading and sleep timer, and LiveData carries the locked and muted flags so views can observe
 * them. Actions that touch storage (delete, title, screenshot, folder loading) go to the
 * MediaRepository passed to the constructor. cycleRepeatMode steps the stored repeat setting and
 * sends the matching mode to the PlaybackController singleton.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.AppSettings;

import repository.MediaRepository;

import model.VideoItem;

import playback.PlaybackController;
import playback.PlaybackModeState;

import ui.base.BaseViewModel;

public class PlayerViewModel extends BaseViewModel {

    private MediaRepository repository;

    private VideoItem mediaItem;

    private boolean loading        = false;
    private boolean nightMode      = false;
    private boolean muted          = false;

    private float speed     = 1.0f;
    private long  position  = 0L;
    /**
     * Changed only through toggleLocked after construction.
     */
    private MutableLiveData<Boolean> lockedState;
    private MutableLiveData<Boolean> mutedState;

    /**
     * 0 means no sleep timer has been set.
     */
    private long sleepTimer = 0L;
    private boolean sleepTimerPauseWhenVideoPause = false;
    private boolean playingBeforePause = false;

    /**
     * Both LiveData start at false, so observers get a value straight away and toggleLocked always
     * has something to flip. setValue must run on the main thread, so the constructor and the
     * LiveData setters must be called there too.
     */
    public PlayerViewModel(MediaRepository repository){
        this.repository = repository;
        this.lockedState = new MutableLiveData<>();
        this.mutedState = new MutableLiveData<>();
        this.lockedState.setValue(false);
        this.mutedState.setValue(false);
    }

    // deletes the item's file through the repository
    public void deleteItem(VideoItem item){
        if(item != null)
            repository.deleteItem(item);
    }

    public VideoItem getMediaItem() {
        return mediaItem;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isMuted() {
        return muted;
    }

    public long getPosition() {
        return position;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public LiveData<Boolean> getMutedState() {
        return mutedState;
    }

    public LiveData<Boolean> getLockedState() {
        return lockedState;
    }

    public boolean isLoading() {
        return loading;
    }

    public void updateTitle(String title){
        if(!TextUtils.isEmpty(title))
            repository.setTitle(title);
    }
    public void saveScreenshot(Bitmap bitmap){
        if(bitmap != null)
            repository.saveScreenshot(bitmap);
    }



    /**
     * Changes only the LiveData, not the muted field, so isMuted keeps its old value; setMuted
     * updates both.
     */
    public void setMutedState(boolean state){
        this.mutedState.setValue(state);
    }
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    public void setMuted(boolean muted) {
        this.muted = muted;
        this.mutedState.setValue(muted);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setMediaItem(VideoItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void toggleLocked() {
        // The value is false from the constructor on, so in practice this flips between false and
        // true.
        if (lockedState != null && lockedState.getValue() != null)
            lockedState.setValue(!lockedState.getValue());
    }

    // loads the videos of the folder; the repository posts them as a VideoListEvent
    public void setCurrentFolder(String folderPath) {
        if (!TextUtils.isEmpty(folderPath))
            repository.loadFolderVideos(folderPath);
    }

    public long getSleepTimer() {
        return sleepTimer;
    }

    public void setSleepTimer(long sleepTimer) {
        this.sleepTimer = sleepTimer;
    }

    public boolean isSleepTimerPauseWhenVideoPause() {
        return sleepTimerPauseWhenVideoPause;
    }

    public void setSleepTimerPauseWhenVideoPause(boolean pauseWhenVideoPause) {
        this.sleepTimerPauseWhenVideoPause = pauseWhenVideoPause;
    }

    // whether playback ran when the screen was paused, so resuming the screen resumes it
    public boolean isResumeOnLaunch() {
        return playingBeforePause;
    }

    public void setPlayingBeforePause(boolean playingBeforePause) {
        this.playingBeforePause = playingBeforePause;
    }

    /**
     * Steps through four stored values. 0 becomes 1 and sends repeat 0 with shuffle 1; 1 becomes 2
     * and sends repeat 1 with shuffle 0; 2 becomes 3 and sends repeat 2 with shuffle 0; 3 becomes
     * 0 and sends both as 0. Any other stored value changes nothing and sends nothing.
     */
    public void cycleRepeatMode() {
        int index = AppSettings.getVideoRepeatMode();
        PlaybackModeState command = null;
        if (index == 0) {
            AppSettings.setVideoRepeatMode(1);
            command = new PlaybackModeState();
            command.setRepeatMode(0);
            command.setShuffleMode(1);
        } else if (index == 1) {
            AppSettings.setVideoRepeatMode(2);
            command = new PlaybackModeState();
            command.setRepeatMode(1);
            command.setShuffleMode(0);
        } else if (index == 2) {
            AppSettings.setVideoRepeatMode(3);
            command = new PlaybackModeState();
            command.setRepeatMode(2);
            command.setShuffleMode(0);
        } else if (index == 3) {
            AppSettings.setVideoRepeatMode(0);
            command = new PlaybackModeState();
            command.setRepeatMode(0);
            command.setShuffleMode(0);
        }
        if (command != null)
            PlaybackController.getInstance().setPlaybackMode(command);
    }

}
