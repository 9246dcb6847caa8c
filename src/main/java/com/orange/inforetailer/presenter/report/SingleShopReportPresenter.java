/*
 * Loads the detail rows of a single store's report and sends an appeal for it, both through one
 * shared RequestBiz, so setParameters must store the right url and parameters before each getDatas
 * or appreal call. setParameters also takes the caller's row list, which parsingData empties when
 * a code-200 reply arrives, while the parsed rows go to the view. Both requests show loading first
 * and hide it on every exit from onSuccess.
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
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.SingleShopReportView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

/**
 * 单个门店检查单
 */
public class SingleShopReportPresenter extends BasePresenter<SingleShopReportView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    /**
     * The caller's list, given through setParameters. parsingData clears it in place, so it must
     * be set before the first successful getDatas.
     */
    private List<StoreReportMode.StoreReportMxDate> datas;

    private Context context;
    private RequestQueue mQueue;

    public SingleShopReportPresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * 设置请求参数
     *
     * @param url        请求url
     * @param parameters 参数
     */
    public void setParameters(String url, Map<String, String> parameters, List<StoreReportMode.StoreReportMxDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * code 200 goes to parsingData; any other code shows the server's msg.
     */
    public void getDatas() {
        if (mView != null) mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body makes onFailed hide loading and show net_error; the return
                    // then passes through finally, which hides loading again.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "issue response>>>" + response);
                    Gson gson = new Gson();
                    StoreReportMode mStoreIssueMode = gson.fromJson(response, StoreReportMode.class);
                    if (mStoreIssueMode.code == 200) {
                        parsingData(mStoreIssueMode);
                    } else {
                        mView.showMessage(mStoreIssueMode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    if (mView != null) mView.hideLoading();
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
     * 解析数据
     *
     */
    private void parsingData(StoreReportMode mode) {
        // Empties the list passed to setParameters, then gives the view mode.data, the list Gson
        // built from the reply, rather than the held list.
        datas.clear();
        mView.notifyData(mode.data);
    }

    /**
     * Uses the same requestBiz as getDatas, so setParameters must be called with the appeal url
     * first. Code 200 calls apprealSuccess and any other code shows the server's msg.
     */
    public void appreal() {
        if (mView != null) mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "appreal response>>>" + response);
                    Gson gson = new Gson();
                    BaseMode mAppealMode = gson.fromJson(response, BaseMode.class);
                    if (mAppealMode.code == 200) {
                        mView.apprealSuccess();
                    } else {
                        mView.showMessage(mAppealMode.msg);
                    }
                } catch (Exception e) {
                    // A parse error shows net_error; the finally still hides loading.
                    e.printStackTrace();
                    if (mView != null) mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    if (mView != null) mView.hideLoading();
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
