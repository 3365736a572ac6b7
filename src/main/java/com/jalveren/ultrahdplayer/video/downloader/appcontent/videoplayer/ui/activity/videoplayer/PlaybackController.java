package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import app.util.PlaybackEngine;

public class PlaybackController implements PlaybackEngine.PlaybackEngineListener {

    private PlaybackEngine player;
    private PlaybackEngine.PlaybackEngineListener listener;

    private boolean playWhenReady;
    private boolean seekPending;

    public PlaybackController() {
        player = new PlaybackEngine();
        player.setListener(this);
    }

    @Override
    public void onPositionChanged(long positionMs) {
        if (listener != null)
            listener.onPositionChanged(positionMs);
    }

    @Override
    public void onSeekCompleted() {
        seekPending = false;
        if (listener != null)
            listener.onSeekCompleted();
    }

    public boolean isSeekPending() {
        return seekPending;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public long getPosition(){
        if (player == null)
            return -1;
        return player.getPosition();
    }

    public void release(){
        if(player != null){
            player.setListener(null);
        }
        listener = null ;
    }

    public void play() {
        if(player != null)
            player.play();
    }

    public void pause() {
        if (player != null)
            player.pause();
    }

    public void setListener(PlaybackEngine.PlaybackEngineListener listener) {
        this.listener = listener;
    }


    public void seekTo(long pos,boolean playWhenReady) {
        if (pos <= 0)
            return;
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.seekTo(pos);
            this.seekPending = true;
        }
    }

    public void stop() {
        if(player != null)
            player.stop();
    }

}
