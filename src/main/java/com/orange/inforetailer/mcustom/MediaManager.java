package com.orange.inforetailer.mcustom;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.orange.inforetailer.utils.DebugLog;

/**
 * One shared MediaPlayer for the in-app audio items: playSound starts a file or URL (any sound
 * already playing is replaced), pause/resume follow the screen, release frees the player.
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    /**
     * Plays the sound at filePath (a local path or an http URL); onCompletionListener is told when
     * it has played to the end.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DebugLog.e("tag", "播放出错:" + what + "," + extra);
                    mp.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // Network sources are prepared in the background and start once ready.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            isPause = false;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            DebugLog.e("tag", "播放失败:" + e.getMessage());
        }
    }

    /**
     * Stops what is playing (the player is kept for the next sound).
     */
    public static void stopSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            isPause = false;
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * Continues a sound stopped by pause.
     */
    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
