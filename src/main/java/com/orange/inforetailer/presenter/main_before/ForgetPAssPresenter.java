/*
 * Runs the same request flow as AccountChangePresenter's smsver and verification, but for a
 * ForgetPassView. setParameters hands the url and parameters to the request object. ver turns code
 * 200 into ver on the view and otherwise shows the message. verification shows the server message,
 * with loading shown while the call is in progress.
 */
package com.orange.inforetailer.presenter.main_before;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.BaseMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.ForgetPassView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

public class ForgetPAssPresenter extends BasePresenter<ForgetPassView>{
	private RequestBiz requestBiz;
	private Handler mHandler;
	private Context context;
	public ForgetPAssPresenter(Context context,RequestQueue mQueue){
		requestBiz = new RequsetBiziml(context,mQueue);
		mHandler = new Handler(Looper.getMainLooper());
		this.context = context;
	}

	public void setParameters(String url, Map<String, String> parameters){
		requestBiz.setRequsetBizParameters(url, parameters);
	}

	public void ver(){
		requestBiz.requestForData(new OnRequestListener() {

			@Override
			public void onSuccess(String response) {
				try{
					// An empty reply routes to onFailed, which is empty here, so the view gets no
					// callback; parse exceptions are also printed and swallowed.
					if (TextUtils.isEmpty(response)) {
						onFailed();
					} else {
						DebugLog.e("TAG",response);
						Gson gson = new Gson();
						BaseMode mode =gson.fromJson(response,BaseMode.class);
						if (mode.code == 200){
							mView.ver();
						}else {
							mView.showMessage(mode.msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void noNet() {
			}
		});
	}

	public void verification(){
		mView.showLoading();
		requestBiz.requestForData(new OnRequestListener() {
			@Override
			public void onSuccess(String response) {
				try{
					if (TextUtils.isEmpty(response)) {
						onFailed();
					} else {
						Gson gson = new Gson();
						BaseMode mode =gson.fromJson(response,BaseMode.class);
						mView.showMessage(mode.msg);
						// Only code 1 counts as failed; finally hides loading even if parsing
						// throws.
						if(mode.code == 1){
							mView.verificationFail();
						}
					}
				} finally {
					mView.hideLoading();
				}
			}

			@Override
			public void onFailed() {
				mView.verificationFail();
				mView.hideLoading();
				mView.showMessage(context.getResources().getString(R.string.net_error));
			}

			@Override
			public void noNet() {
				// A missing network is reported as a failure without any message, unlike onFailed.
				mView.verificationFail();
				mView.hideLoading();
			}
		});
	}
}
