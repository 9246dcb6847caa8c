package com.orange.inforetailer.activity.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.location.BDLocation;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.OnLocationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the single screens: the title bar, share board, wait popup and exit broadcast of
 * BaseFragmentActivity, plus the back button, the permission request and the location hand-off.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

	/**
	 * Receives the location when whetherInitLocation returns true; a screen that implements
	 * OnLocationCallback itself gets it when this stays null.
	 */
	protected OnLocationCallback onLocation;

	/** 需要的权限：设备信息与定位 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (whetherInitLocation()) {
			initLocation();
		}
	}

	/**
	 * 是否需要定位
	 */
	public abstract boolean whetherInitLocation();

	/**
	 * 返回时是否带切换动画
	 */
	public abstract boolean whetherBackEffect();

	/**
	 * false keeps this screen open when the exit broadcast closes the others.
	 */
	public void setInitBroad(boolean initBroad) {
		mEnableState = initBroad;
	}

	/**
	 * Asks for the permissions that are not granted yet (request code 0).
	 *
	 * @return true when all of them are granted already
	 */
	public boolean checkSelfPermission() {
		List<String> missing = new ArrayList<>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 0);
		return false;
	}

	private void initLocation() {
		OnLocationCallback callback = onLocation != null ? onLocation
				: this instanceof OnLocationCallback ? (OnLocationCallback) this : null;
		BDLocation location = BDLocation.fromLastKnown(this);
		if (callback != null && location != null) {
			callback.onLocation(location);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			if (whetherBackEffect()) {
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	}
}
