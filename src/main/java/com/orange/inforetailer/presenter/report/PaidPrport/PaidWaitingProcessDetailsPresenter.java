/*
 * Submits an update request for PaidWaitingProcessView through a RequsetBiziml configured by
 * setParameters. updatas shows loading, sends the request, and on code 200 tells the view the
 * update is complete. Other codes show the server's msg, and an empty body or a failed request
 * shows net_error. On the success and failure paths, each view call is made only while mView is
 * non-null.
 */
package com.orange.inforetailer.presenter.report.PaidPrport;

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
import com.orange.inforetailer.pview.report.PaidWaitingProcessView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

/**
 * 等待处理详情
 */
public class PaidWaitingProcessDetailsPresenter extends BasePresenter<PaidWaitingProcessView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    public PaidWaitingProcessDetailsPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Must precede updatas; replaces any previous URL and params.
     */
    public void setParameters(String url, Map<String, String> postParams) {
        requestBiz.setRequsetBizParameters(url, postParams);
    }

    public void updatas() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // The null check inside the finally lets loading be hidden without touching a null
                // view.
                try {
                    if (TextUtils.isEmpty(result)) {
                        // An empty body is treated as a failed request; onFailed shows net_error,
                        // and the finally hides loading again if the view is still set.
                        onFailed();
                        return;
                    }
                    DebugLog.e("tag", "rep:" + result);
                    Gson gson = new Gson();
                    BaseMode rep = gson.fromJson(result, BaseMode.class);
                    // Only code 200 counts as success; every other code is shown as the server's
                    // msg text.
                    if (rep.code == 200) {
                        if (mView != null) {
                            mView.updataComplete();
                        }
                    } else if (mView != null) {
                        mView.showMessage(rep.msg);
                    }
                } finally {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailed() {
                // Returns early when no view is set, so neither hideLoading nor the net_error
                // message is sent.
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                // On no network, loading is hidden and no message is shown.
                mView.hideLoading();
            }
        });
    }

}
