/*
 * Pairs a media file path with a playing flag, so a list can mark which entry is currently
 * playing.
 */
package com.orange.inforetailer.model.ViewModel;

/**
 * 音视频文件及其播放状态
 */
public class Mp3Model {

    private String path;
    /**
     * Starts false; toggled by the player's owner through setPlaying.
     */
    private boolean isPlaying = false;

    public Mp3Model(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
