/*
 * Callbacks that receive drag offsets, a fling's start point and velocity, and a scale factor with
 * its focus point.
 */
package com.orange.inforetailer.mcustom.view.picshow;

/**
 * 手势意图追踪接口
 */

public interface OnGestureListener {

	public abstract void onDrag(float dx, float dy);

	public abstract void onFling(float startX, float startY,
								 float velocityX, float velocityY);

	public abstract void onScale(float scaleFactor, float focusX,
								 float focusY);

}
