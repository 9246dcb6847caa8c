/*
 * Drives a RegisterTipView through one request to the URL and fields set by setParameters, which
 * must run before getAd. A successful reply ends with the loading view hidden. A failed request
 * also shows the net_error string, and a lost connection only hides the loading view.
 */
package com.orange.inforetailer.presenter.main_before.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.register.RegisterTipView;

import java.util.Map;

public class RegisterTipPresenter extends BasePresenter<RegisterTipView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    public RegisterTipPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Replaces the URL and fields that requestBiz sends on the next getAd call.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * The showLoading here is matched by a hideLoading in each of the three listener callbacks.
     */
    public void getAd() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();


                } finally {
                    mView.hideLoading();
                }

            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }
}
