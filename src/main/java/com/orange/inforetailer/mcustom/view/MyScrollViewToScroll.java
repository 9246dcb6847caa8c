/*
 * Reports the vertical scroll offset to an OnScrollListener during touches and after the finger
 * lifts. Each touch event reads and reports getScrollY. On ACTION_UP a handler loop starts after
 * 20 ms and keeps polling while the offset still changes, so momentum scrolling after release is
 * reported as well.
 */
package com.orange.inforetailer.mcustom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollViewToScroll extends ScrollView{
	private OnScrollListener onScrollListener;
	
	public MyScrollViewToScroll(Context context) {
		super(context,null);
	}
	
	public MyScrollViewToScroll(Context context, AttributeSet attrs){
		super(context, attrs,0);

	}
	
	public MyScrollViewToScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}
	
	public interface OnScrollListener{
		public void onScroll(int scrollY);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener!=null) {
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
			
		}
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	private int lastScrollY;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int scrollY = MyScrollViewToScroll.this.getScrollY();
			//此时的距离和记录下的距离不相等，在隔5毫秒给handler发个消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
				
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		};
	};
}
