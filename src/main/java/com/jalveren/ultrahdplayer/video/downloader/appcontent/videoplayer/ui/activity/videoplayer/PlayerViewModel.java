package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.AppSettings;

import repository.MediaRepository;

import model.VideoItem;

import command.CommandDispatcher;
import command.RepeatShuffleCommand;

import ui.base.BaseViewModel;

public class PlayerViewModel extends BaseViewModel {

    private MediaRepository repository;

    private VideoItem mediaItem;

    private boolean loading        = false;
    private boolean controlsLocked = false;
    private boolean muted          = false;

    private float speed     = 1.0f;
    private long  position  = 0L;
    private MutableLiveData<Boolean> playingState;
    private MutableLiveData<Boolean> loadingState;

    public PlayerViewModel(MediaRepository repository){
        this.repository = repository;
        this.playingState = new MutableLiveData<>();
        this.loadingState = new MutableLiveData<>();
        this.playingState.k(false);
        this.loadingState.k(false);
    }

    // adds the item to the repository
    public void addItem(VideoItem item){
        if(item != null)
            repository.addItem(item);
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

    public boolean isControlsLocked() {
        return controlsLocked;
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<Boolean> getPlayingState() {
        return playingState;
    }

    public boolean isLoading() {
        return loading;
    }

    public void updateTitle(String title){
        if(!TextUtils.isEmpty(title))
            repository.setTitle(title);
    }
    public void updateCover(Bitmap bitmap){
        if(bitmap != null)
            repository.setCover(bitmap);
    }



    public void setLoadingState(boolean state){
        this.loadingState.k(state);
    }
    public void setControlsLocked(boolean controlsLocked) {
        this.controlsLocked = controlsLocked;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    public void setMuted(boolean muted) {
        this.muted = muted;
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

    public void togglePlaying() {
        if (playingState != null && playingState.e() != null)
            playingState.m(!playingState.e());
    }

    public void cycleRepeatMode() {
        int index = AppSettings.getVideoRepeatMode();
        RepeatShuffleCommand command = null;
        if (index == 0) {
            AppSettings.setVideoRepeatMode(1);
            command = new RepeatShuffleCommand();
            command.setRepeatMode(1);
            command.setShuffleMode(0);
        } else if (index == 1) {
            AppSettings.setVideoRepeatMode(2);
            command = new RepeatShuffleCommand();
            command.setRepeatMode(0);
            command.setShuffleMode(1);
        } else if (index == 2) {
            AppSettings.setVideoRepeatMode(3);
            command = new RepeatShuffleCommand();
            command.setRepeatMode(0);
            command.setShuffleMode(2);
        } else if (index == 3) {
            AppSettings.setVideoRepeatMode(0);
            command = new RepeatShuffleCommand();
            command.setRepeatMode(0);
            command.setShuffleMode(0);
        }
        if (command != null)
            CommandDispatcher.getInstance().execute(command);
    }

}
