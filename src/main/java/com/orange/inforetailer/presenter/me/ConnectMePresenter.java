/*
 * Sends a contact form and a session-related request through one request helper configured by
 * setParameters. Both requests parse a BaseMode response and end in the view's submit callback on
 * success. Only submit gives feedback: it shows the server's msg and clears loading.
 */
package com.orange.inforetailer.presenter.me;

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
import com.orange.inforetailer.pview.me.ConnectMeView;

import java.util.Map;

public class ConnectMePresenter extends BasePresenter<ConnectMeView>{


    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public ConnectMePresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }


    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Does not show loading, but every path hides it. The server's msg is shown for every code,
     * and the view's submit runs only on code 200.
     */
    public void submit() {

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        Gson gson = new Gson();
                        BaseMode mode = gson.fromJson(response, BaseMode.class);
                        mView.showMessage(mode.msg);
                        if (mode.code == 200) {
                            mView.submit();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
    /**
     * Calls the view's submit on code 200. It also calls it for any other code whose msg contains
     * the given text. Other errors, empty bodies and network failures end silently, because
     * onFailed and noNet are empty.
     */
    public void UpsetUserInfo() {

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        Gson gson = new Gson();
                        BaseMode mode = gson.fromJson(response, BaseMode.class);
                        if (mode.code == 200) {
                            mView.submit();
                        } else {
                            // A null msg makes contains throw. The exception is caught below and
                            // only logged.
                            if (mode.msg.contains("过期")) {
                                mView.submit();
                            }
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
}
