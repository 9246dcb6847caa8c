/*
 * Loads one page of paid store reports for PaidReport2View. setParameters must run before
 * getDatas: it keeps the caller's list and hands the URL and POST fields to a RequsetBiziml
 * instance. getDatas shows the loading state and sends the request. On code 200, it appends the
 * page's rows to that list and passes the more-pages flag and the parsed response to the view.
 * Other codes show the server's msg, and empty bodies or request failures show the net_error
 * string.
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
import com.orange.inforetailer.model.NetModel.StoreReportListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.PaidReport2View;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

/**
 * 付费报告页面2
 */
public class PaidReport2Presenter extends BasePresenter<PaidReport2View> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * List owned by the caller; parsingData only ever appends to it, so successive pages
     * accumulate, and a refresh needs the caller to clear it first.
     */
    private List<StoreReportListMode.StoreReportDate2> datas;

    public PaidReport2Presenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Replaces any URL and params set earlier, so the next getDatas always uses the latest values.
     */
    public void setParameters(String url, Map<String, String> postParams, List<StoreReportListMode.StoreReportDate2> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, postParams);
    }

    public void getDatas() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // The finally hides the loading state on every path, including the early return
                // and a Gson parse exception.
                try {
                    if (TextUtils.isEmpty(result)) {
                        // An empty body is reported as a network error; because of the return
                        // inside try, the finally calls hideLoading a second time after onFailed.
                        onFailed();
                        return;
                    }
                    DebugLog.e("tag", "rep:" + result);
                    Gson gson = new Gson();
                    StoreReportListMode rep = gson.fromJson(result, StoreReportListMode.class);
                    if (rep.code == 200) {
                        parsingData(rep);
                    } else {
                        mView.showMessage(rep.msg);
                    }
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

    private void parsingData(StoreReportListMode rep) {
        // A missing datas array leaves the list unchanged, but hasMore and notifyData are still
        // sent.
        if (rep.datas != null) {
            datas.addAll(rep.datas);
        }
        if (mView != null) {
            mView.hasMore(rep.hasmore);
        }
        if (mView != null) {
            // The view gets the whole parsed response, not the accumulated list.
            mView.notifyData(rep);
        }
    }
}
