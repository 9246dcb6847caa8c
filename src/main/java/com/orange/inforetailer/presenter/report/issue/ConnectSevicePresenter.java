/*
 * Sends a contact-support submission and passes the server's reply on to the attached view.
 * setParameters must be called first to set the URL and form values on the shared RequestBiz.
 * submit parses the reply as a BaseMode, shows its message, and triggers the view's submit
 * callback only for code 200.
 */
package com.orange.inforetailer.presenter.report.issue;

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
import com.orange.inforetailer.pview.report.issue.ConnectServiceView;

import java.util.Map;

/***
 * 联系客服
 */

public class ConnectSevicePresenter extends BasePresenter<ConnectServiceView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public ConnectSevicePresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context,mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }


    /**
     * No loading indicator is shown here, yet each reply path calls hideLoading, so a caller that
     * wants an indicator must show it before calling submit.
     */
    public void submit() {

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    BaseMode addressMode = gson.fromJson(response, BaseMode.class);
                    // The message is shown for success and error codes alike; for example, a reply
                    // with code 500 still shows its msg but skips the submit callback.
                    mView.showMessage(addressMode.msg);
                    if (addressMode.code == 200) {
                        mView.submit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null)
                        mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    if (mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null){ mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));}
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }





}
