/*
 * Submits an order payment and passes the result on to the attached view. setParameters configures
 * the shared RequestBiz and must be called before submit. submit parses the reply as a BaseMode,
 * shows its msg, and calls the view's submit callback only for code 200; empty replies go through
 * onFailed.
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
import com.orange.inforetailer.pview.report.issue.PaymentView;

import java.util.Map;

/**
 *  提交之  订单支付
 */
public class PaymentPresenter extends BasePresenter<PaymentView> {


    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    /**
     * Keeps the context for the network-error string and builds the request helper over the given
     * Volley queue.
     */
    public PaymentPresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context,mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * 提交之  订单支付
     */
    public void submit(){
        // Loading is not shown here but is hidden on each reply path, so a caller that wants an
        // indicator must show it before calling.
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        // onFailed hides loading and shows the network error; after the return,
                        // the finally hides loading once more.
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    BaseMode baseMode = gson.fromJson(response, BaseMode.class);
                    // The msg is shown for any code, so a rejected payment still shows the
                    // server's text, just without the submit callback.
                    mView.showMessage(baseMode.msg);
                    if (baseMode.code == 200) {
                        mView.submit();
                    }
                } catch (Exception e) {
                    // Parse errors are printed and reported as a network error. The finally still
                    // hides loading.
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
