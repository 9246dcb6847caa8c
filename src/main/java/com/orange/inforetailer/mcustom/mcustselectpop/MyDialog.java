/*
 * Builds a title-less Dialog with a transparent background around a MyDialogView, sized by width
 * and height, which both start as MATCH_PARENT. Each setter applies the new size at once together
 * with the other stored dimension, and showAtLocation sets gravity and offsets on the window
 * attributes before show. Any dismissal, by cancel or by dismiss, runs resetViewListener.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.orange.inforetailer.callback.ResetViewListener;

/**
 * 承载 MyDialogView 的对话框。宽高由 setMyDialogWidth/Height 设定（调用方给整屏），
 * showAtLocation 按给的位置显示；关闭时回调 resetViewListener.resetView()。
 */
public class MyDialog extends Dialog {

	private int width = WindowManager.LayoutParams.MATCH_PARENT;
	private int height = WindowManager.LayoutParams.MATCH_PARENT;

	/**
	 * @param cancelable true 时返回键和点对话框外都能关闭
	 */
	public MyDialog(Context context, MyDialogView view, boolean cancelable,
					final ResetViewListener resetViewListener) {
		super(context);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// resetViewListener must be non-null, or this call throws when the dialog closes.
				resetViewListener.resetView();
			}
		});
	}

	public void setMyDialogWidth(int width) {
		this.width = width;
		getWindow().setLayout(this.width, this.height);
	}

	public void setMyDialogHeight(int height) {
		this.height = height;
		getWindow().setLayout(this.width, this.height);
	}

	/**
	 * 在 parent 所在窗口上按 gravity 及偏移显示
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = gravity;
		lp.x = x;
		lp.y = y;
		getWindow().setAttributes(lp);
		show();
		// Applied again after show so the stored size holds on the shown window.
		getWindow().setLayout(width, height);
	}
}
