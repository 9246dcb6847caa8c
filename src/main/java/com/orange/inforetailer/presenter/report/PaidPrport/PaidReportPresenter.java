/*
 * Drives two server checks for PaidReportView through one shared RequsetBiziml. authen and
 * verification both send whatever URL and params setParameters stored last, so a caller switches
 * endpoints by calling setParameters before each. authen reports code 200 as view.authen() and
 * other codes as a message, plus authenFail for one exact server message. verification always
 * shows the server message and signals verificationFail for code 1, a failed request or no
 * network.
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
import com.orange.inforetailer.pview.report.PaidReportView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

/**
 * 付费报告页面
 */
public class PaidReportPresenter extends BasePresenter<PaidReportView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    public PaidReportPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Overwrites the endpoint used by both authen and verification; the two calls cannot target
     * different URLs without calling this again in between.
     */
    public void setParameters(String url, Map<String, String> postParams) {
        requestBiz.setRequsetBizParameters(url, postParams);
    }

    /**
     * Shows loading, then branches on the response code; an empty body falls through to onFailed,
     * which shows net_error.
     */
    public void authen() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("tag", "rep:" + result);
                    Gson gson = new Gson();
                    BaseMode rep = gson.fromJson(result, BaseMode.class);
                    if (rep.code == 200) {
                        // view.authen() is skipped when mView is null, while the failure branch
                        // below calls the view without that check.
                        if (mView != null){
                            mView.authen();
                        }
                    } else {
                        // Exact text match: only the literal message "验证失败!" triggers authenFail;
                        // any other non-200 message is only shown.
                        if (TextUtils.equals(rep.msg,"验证失败!")){
                            mView.authenFail();
                        }
                        mView.showMessage(rep.msg);
                    }
                } finally {
                    mView.verificationFail();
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

    /**
     * Unlike authen, this treats code 1 as the failure marker rather than checking for 200.
     */
    public void verification() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Empty body goes to onFailed, which already calls verificationFail and
                    // hideLoading; the finally then hides loading again.
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("tag", result);
                    Gson gson = new Gson();
                    BaseMode rep = gson.fromJson(result, BaseMode.class);
                    // The server's msg is shown for every code, including success, so the view
                    // always gets feedback text.
                    mView.showMessage(rep.msg);
                    if (rep.code == 1) {
                        mView.verificationFail();
                    }}finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                // A failed request is signalled to the view the same way as a code 1 response,
                // followed by the net_error text.
                mView.verificationFail();
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                // No network still signals verificationFail, but shows no message.
                mView.verificationFail();
                mView.hideLoading();
            }
        });
    }

}
