/*
 * Sends one request, configured through setParameters, on behalf of PaidWaitingProcessView and
 * reports its result. The view shows the loading state until a callback arrives. A response with a
 * code other than 200 shows the server's msg, and an empty body or a failed request shows
 * net_error. The response is parsed as BaseMode, and only its code and msg fields are used here.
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
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.PaidWaitingProcessView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class PaidThirdPartyResultPresenter extends BasePresenter<PaidWaitingProcessView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * List supplied by the caller through setParameters.
     */
    private List<String> datas;

    public PaidThirdPartyResultPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Call before getDatas; the URL and params overwrite whatever the RequsetBiziml held before.
     */
    public void setParameters(String url, Map<String, String> postParams,List<String> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, postParams);
    }

    public void getDatas() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // The finally ensures hideLoading runs whether the handler returns early, finishes
                // normally or throws while parsing.
                try{
                    if (TextUtils.isEmpty(result)) {
                        // Empty text is routed to onFailed, so the user sees net_error;
                        // hideLoading then runs once more from the finally.
                        onFailed();
                        return;
                    }
                    DebugLog.e("tag", "rep:" + result);
                    Gson gson = new Gson();
                    BaseMode rep = gson.fromJson(result, BaseMode.class);
                    if (rep.code == 200){

                    } else {
                        // Non-200 responses display the msg field sent by the server.
                        mView.showMessage(rep.msg);
                    }
                }finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                // Request failures hide loading and show the localized net_error string.
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                // When there is no network, loading is hidden and no message is shown.
                mView.hideLoading();
            }
        });
    }

    private void parsingData(StoreReportMode rep) {
        datas.clear();
        if (mView != null) {
            mView.notifyData(rep.data);
        }
    }

}
