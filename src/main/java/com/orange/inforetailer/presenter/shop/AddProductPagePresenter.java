/*
 * Sends one server request and reports its outcome to an AddMateriaView, in two variants that
 * differ only in what they hand to the view on success. Each variant shows loading, runs
 * requestForData on the RequestBiz that setParameters configures, parses the reply into an
 * OrderId, and then either calls success or shows the server's msg. Empty replies, parse
 * exceptions and network failures all end in the net_error string.
 */
package com.orange.inforetailer.presenter.shop;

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
import com.orange.inforetailer.model.NetModel.OrderId;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.AddMateriaView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

/**
 * The mView used in every callback is inherited from BasePresenter, typed here as AddMateriaView.
 */
public class AddProductPagePresenter extends BasePresenter<AddMateriaView> {
    private RequestBiz requestBiz;
    private Handler mHandler;

    private Context context;
    private RequestQueue mQueue;

    public AddProductPagePresenter(Context context, RequestQueue mQueue) {
        // Requests go through a RequsetBiziml built on the caller's Context and Volley
        // RequestQueue.
        this.requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void updataMmter() {

        mView.showLoading();
        // Callbacks read mView when the reply arrives, not when the request starts, which is why
        // onFailed and the finally block test it for null.
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A null or empty reply counts as a failure; onFailed shows net_error, and the
                    // return still runs the finally block, so hideLoading is called twice.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", " response>>>" + response);
                    Gson gson = new Gson();
                    // Gson fills an OrderId; only code 200 counts as success, so code 500 with msg
                    // "busy" shows "busy" and success is never called.
                    OrderId mode = gson.fromJson(response, OrderId.class);
                    //判断返回的code值
                    if (mode.code == 200) {
                        // Hands the parsed id to the view; updata uses the same callback with -1L.
                        mView.success(mode.id);
                    } else {
                        mView.showMessage(mode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a malformed JSON reply, is reported the same way as a
                    // network failure.
                    onFailed();
                } finally {
                    if (mView != null)
                        mView.hideLoading();
                }
            }


            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                // No network only clears the spinner; unlike onFailed, no message is shown.
                mView.hideLoading();
            }
        });
    }

    public void updata() {

        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", " response>>>" + response);
                    Gson gson = new Gson();
                    OrderId mode = gson.fromJson(response, OrderId.class);
                    //判断返回的code值
                    if (mode.code == 200) {
                        // Reports -1L rather than the parsed id, so the view receives no id from
                        // this request.
                        mView.success(-1L);
                    } else {
                        mView.showMessage(mode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                } finally {
                    if (mView != null)
                        mView.hideLoading();
                }
            }


            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

}
