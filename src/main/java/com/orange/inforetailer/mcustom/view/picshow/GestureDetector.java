/*
 * A touch handler contract that reports whether scaling is in progress and forwards recognised
 * gestures to an OnGestureListener.
 */
package com.orange.inforetailer.mcustom.view.picshow;

import android.view.MotionEvent;

public interface GestureDetector {
	public abstract boolean onTouchEvent(MotionEvent event);

	boolean isScaling();

	public abstract void setOnGestureListener(
			OnGestureListener onGestureListener);
}
