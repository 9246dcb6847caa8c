/*
 * Records audio through an AudioManager, shows record or stop text, and reports progress to an
 * UpdateViewListener. startAudio prepares the manager and enters the recording state. The
 * manager's wellPrepare callback posts a message whose handler calls startRecord, sets isRecording
 * and starts a timer thread that adds 200 ms per tick. stopAudio then keeps the recording and
 * passes its path to finishRecord, or cancels it as too short, and resets. The handler and the
 * too-short branch call the listener without a null check, so the listener must be set before
 * recording.
 */
package com.orange.inforetailer.mcustom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.orange.inforetailer.R;
import com.orange.inforetailer.utils.toolutils.FileWriteUtils;

public class AudioRecorderButton extends Button implements AudioManager.AudioStateListener{
	//录音状态
	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;

	private int mCurState = STATE_NORMAL;//正常状态
	
	private volatile boolean isRecording = false;//是否正在录音
	
	private AudioManager mAudioManager;
	private volatile float mTime;
	private int maxTime;
	private volatile int msec;
	private volatile Thread mVoiceThread;
	
	private static final int MSG_AUDIO_PREPARES = 1;//音频准备就绪，开始按钮状态变化
	private static final int MSG_VOICE_CHANGE = 2;//音量，录音时间变化
	private static final int MSG_DIALOG_DUMISS = 3;
	private static final int MSG_DIALOG_OVERTIME = 4;
	
	public UpdateViewListener mUpdateViewListener;
	
	public AudioRecorderButton(Context context) {
		this(context,null);
	}
	
	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Recordings go under an Audio folder in FileWriteUtils.SDCARD_DIR. Registering this view
		// as the state listener is what lets wellPrepare start the timer.
		String dir = FileWriteUtils.SDCARD_DIR + "/Audio/";
		mAudioManager = AudioManager.getInstance(dir);
		mAudioManager.setOnAudioStateListener(this);
	}
	
	public void setMaxTime(int maxTime){
		this.maxTime = maxTime;
	}
	
	public void setOnUpdateViewListener(UpdateViewListener listener){
		mUpdateViewListener = listener;
	}
	
	//音频准备好的回调
	@Override
	public void wellPrepare() {
		mHandler.sendEmptyMessage(MSG_AUDIO_PREPARES);//触发录音按钮的状态
	}
	
	public void startAudio(){
		mAudioManager.prepareAudio();//开启AudioManager
		resetMsec();
		changeState(STATE_RECORDING);
	}
	
	public void stopAudio(boolean isAano){
		//录音时间过短且非自动结束时，取消录音
		if(mTime >= 1 || isAano){
			if(mCurState == STATE_RECORDING){
				mAudioManager.release();
				if (mUpdateViewListener != null) {
					mUpdateViewListener.finishRecord(mAudioManager.getCurrentFilePath(),msec);
				}
			}
		}else{
			mUpdateViewListener.tooShort();
			mAudioManager.cancel();//按下时间过短，取消录音，所以无需把路径传过去了
			mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DUMISS, 300);
		}
		reset();
	}

	//录制结束后重置状态、时间
	private void reset() {
		isRecording = false;
		mTime = 0;
		changeState(STATE_NORMAL);
	}
	
	//重置录音时间
		private void resetMsec(){
			msec = 0;
		}
	//状态改变回调
	private void changeState(int state) {
		if (mCurState != state) {
			mCurState = state;
			switch (state) {
			case STATE_NORMAL:
				setText(getResources().getString(R.string.record));
				break;
			case STATE_RECORDING:
				setText(getResources().getString(R.string.stop));
				break;
			default:
				break;
			}
		}
	}
	
	//一个runable，录音时每200毫秒累计录音时间，并通知刷新时间和音量
	//到达最大时长时通知超时
	private Runnable mGetVoideLevelRunable = new Runnable() {
		@Override
		public void run() {
			// Either condition ends the loop: reset clears isRecording, and starting a new thread
			// replaces mVoiceThread, so an older thread exits at its next check.
			while (isRecording && Thread.currentThread() == mVoiceThread) {
				try {
					// Only the whole-second part of mTime is compared, so with maxTime 60 the
					// overtime message is posted once mTime reaches 60, and the thread then stops
					// ticking.
					if((int)mTime == maxTime){
						mHandler.sendEmptyMessage(MSG_DIALOG_OVERTIME);
						break;
					}else{
						// Time is advanced before the sleep, so each posted update already counts
						// the 200 ms just slept.
						mTime += 0.2f;
						msec +=200;
						Thread.sleep(200);
						mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so listener
	 * callbacks run there rather than on the timer thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARES:
				//显示应该在audio end prepare之后回调
				mUpdateViewListener.startRecord();
				isRecording = true;
				mVoiceThread = new Thread(mGetVoideLevelRunable);
				mVoiceThread.start();//启动runable
				break;
			case MSG_VOICE_CHANGE:
				// msec/1000 reports whole seconds, so 1400 ms shows as 1.
				mUpdateViewListener.updateTime(msec/1000);
				mUpdateViewListener.updateVoiceLevel(mAudioManager.getVoiceLevel(3));
				break;
			case MSG_DIALOG_OVERTIME:
				mUpdateViewListener.timeIsUp();
				break;	
			default:
				break;
			}
		}
	};
	
	public interface UpdateViewListener{
		public void startRecord();
		public void updateVoiceLevel(int level);
		public void finishRecord(String savePath,int musicTime);
		public void tooShort();
		public void updateTime(int sec);
		public void timeIsUp();
	}
}
