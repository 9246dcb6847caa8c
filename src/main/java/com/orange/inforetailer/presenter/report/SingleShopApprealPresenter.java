/*
 * Sends two one-shot requests for a store appeal, appreal and ver, through one shared RequestBiz,
 * so setParameters must set the right url and parameters before each call. Replies are parsed as
 * BaseMode, and a code of 200 counts as success. Neither call shows a loading indicator, and empty
 * bodies or network failures reach onFailed or noNet, which do nothing.
 */
package com.orange.inforetailer.presenter.report;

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
import com.orange.inforetailer.pview.report.issue.ReportAppealView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

/**
 * 单个门店申诉
 */
public class SingleShopApprealPresenter extends BasePresenter<ReportAppealView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    /**
     * Used only to look up the net_error string in the catch of ver.
     */
    private Context context;

    public SingleShopApprealPresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }
    /**
     * 设置请求参数
     *
     * @param url        请求url
     * @param parameters 参数
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Success calls collectResultShow on the view and any other code shows the server's msg. A
     * parse exception is only logged and gives the user no message.
     */
    public void appreal(){
        requestBiz.requestForData( new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }else{
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        BaseMode result = gson.fromJson(response, BaseMode.class);
                        if (result.code == 200) {
                            mView.collectResultShow();
                        } else {
                            mView.showMessage(result.msg);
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
    /**
     * Success calls verSuccess; any other code calls verFail and then shows the server's msg.
     * Unlike appreal, a parse exception here shows net_error.
     */
    public void ver(){
        requestBiz.requestForData( new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }else{
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        BaseMode result = gson.fromJson(response, BaseMode.class);
                        if (result.code == 200) {
                            mView.verSuccess();
                        } else {
                            // verFail receives an empty string, so the reason reaches the user
                            // only through the showMessage that follows.
                            mView.verFail("");
                            mView.showMessage(result.msg);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) mView.showMessage(context.getResources().getString(R.string.net_error));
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
