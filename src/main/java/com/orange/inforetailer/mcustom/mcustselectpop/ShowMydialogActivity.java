/*
 * Sample screen for the brand picker. click builds a MyDialogView over a brand list, logs each
 * submitted brand name, and wraps the view in a MyDialog sized to five sixths of the screen width
 * and height. onCreate sets no content view.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.orange.inforetailer.callback.ResetViewListener;

import java.util.ArrayList;

/**
 * 要使用对话框的界面
 */
public class ShowMydialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	private MyDialogView.OnBrandselectListener onBrandselectListener = new MyDialogView.OnBrandselectListener() {
		@Override
		public void select(String[] sts) {
			// Each submitted brand name is written to the debug log under the tag temp.
			for (String temp : sts) {
				Log.d("temp", temp);
			}
		}
	};
	public void click(View v) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
		// The list is empty, so the picker shows no rows and submit passes an empty array.
		MyDialogView myDialogView = new MyDialogView(this,new ArrayList<BrandInfo>());
		myDialogView.setOnBrandselectListener(onBrandselectListener);
		MyDialog myDialog = new MyDialog(this, myDialogView, true,
				new ResetViewListener() {
					@Override
					public void resetView() {

					}
				});
		// The division happens before the multiplication. On a 1080-pixel-wide screen, 1080 / 6 =
		// 180 and 180 * 5 = 900. A width of 1081 also gives 900, because the remainder is dropped.
		myDialog.setMyDialogWidth(outMetrics.widthPixels / 6 * 5);
		myDialog.setMyDialogHeight(outMetrics.heightPixels / 6 * 5);

	}
}
