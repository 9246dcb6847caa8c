package com.orange.inforetailer.mcustom.view;

import android.media.MediaRecorder;

import com.orange.inforetailer.utils.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Voice recorder behind AudioRecorderButton: records the microphone to a new .amr file in the
 * directory given to getInstance. One instance serves the whole app; the first directory wins.
 */
public class AudioManager {
    private static AudioManager mInstance;

    private MediaRecorder mMediaRecorder;
    private String mDir;
    private String mCurrentFilePath;
    private boolean isPrepared;

    private AudioStateListener mListener;

    /**
     * Told once the recorder has really started, so the button can start its clock.
     */
    public interface AudioStateListener {
        void wellPrepare();
    }

    private AudioManager(String dir) {
        mDir = dir;
    }

    public static AudioManager getInstance(String dir) {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager(dir);
                }
            }
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording into a new file; the listener hears wellPrepare when it is running.
     */
    public void prepareAudio() {
        try {
            isPrepared = false;
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, generateFileName());
            mCurrentFilePath = file.getAbsolutePath();

            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepare();
            }
        } catch (IOException | RuntimeException e) {
            DebugLog.e("tag", "录音准备失败:" + e.getMessage());
        }
    }

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    /**
     * Current loudness scaled to 1..maxLevel (1 when not recording).
     */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared) {
            try {
                // getMaxAmplitude is 0..32767: 16384 with maxLevel 3 gives 2.
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Stops recording and keeps the file (getCurrentFilePath names it).
     */
    public void release() {
        isPrepared = false;
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop fails when nothing was recorded yet.
                DebugLog.e("tag", "录音停止失败:" + e.getMessage());
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Stops recording and deletes the file.
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
