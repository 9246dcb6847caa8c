/*
 * Draws a vertical strip of 27 index entries, each given an equal slice of the view's height, and
 * turns touches on the strip into entry picks. dispatchTouchEvent maps the touch's y to a slice
 * index, stores it in choose and redraws; onDraw reads choose to highlight that entry. The
 * listener and the hint TextView are optional and are only used while touching. Lifting or
 * cancelling resets choose to -1, so nothing stays highlighted.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引条。手指按下或滑动到某个字母时回调 onTouchingLetterChanged，
 * 并把字母显示在 setTextView 给的提示框里，抬起后提示框隐藏。
 */
public class SideBar extends View {

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted entry, or -1 for none; written by the touch handler and read by
	 * onDraw.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		float singleHeight = height / (float) LETTERS.length;
		// Text size is the smaller of 80% of one slice and 12sp, so a short view shrinks the
		// letters to fit; e.g. a height of 270 px gives 10 px slices and letters of at most 8 px.
		float textSize = Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			// Reset on each pass so the bold typeface set for the chosen entry does not carry over
			// to the ones after it.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == choose) {
				paint.setColor(Color.parseColor("#1565C0"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#757575"));
			}
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline is the slice centre pushed down by half the text size, which roughly
			// centres the glyph vertically in its slice.
			float yPos = singleHeight * i + singleHeight / 2f + textSize / 2f;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldChoose = choose;
		// Example: height 540 and y 100 give 100/540*27 = 5, the entry F. The cast truncates
		// toward zero, so a y just above the top still gives 0. A y at or below the bottom gives
		// 27 or more and is ignored below.
		int c = (int) (y / getHeight() * LETTERS.length);
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				// Down and move events land here. The listener fires only when the slice changes,
				// so dragging within one letter reports it once.
				if (oldChoose != c && c >= 0 && c < LETTERS.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(LETTERS[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// Returns true for every event, including the down event, so the view keeps getting the
		// move and up events of the gesture.
		return true;
	}
}
