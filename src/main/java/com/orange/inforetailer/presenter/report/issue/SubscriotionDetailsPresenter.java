/*
 * Loads a list of reports for a ReportFragmentView in pages. setParameters stores the caller's
 * list together with the URL and parameters, and getDatas then sends the request and parses the
 * reply with Gson into ReportListMode. On code 200 the regular entries and then the recommended
 * ones are appended to that list, the server's hasmore flag is passed on and the view is
 * refreshed. Any failure shows the net_error string, and loading is hidden.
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
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.NetModel.ReportListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.mainpage.ReportFragmentView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class SubscriotionDetailsPresenter extends BasePresenter<ReportFragmentView> {

    private Context context;
    private Handler mHandler;
    private List<ReportDate> datas;
    private RequestQueue mQueue;
    private RequestBiz requestBiz;

    public SubscriotionDetailsPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * The list is bound here rather than in a separate setter, so this must run before getDatas,
     * or parsingData has no list to append to.
     */
    public void setParameters(String url, Map<String, String> parameters, List<ReportDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getDatas() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "主界面 response>>>" + s);
                    Gson gson = new Gson();
                    ReportListMode entity = gson.fromJson(s, ReportListMode.class);
                    if (entity.code == 200) {
                        parsingData(entity);
                    } else {
                        mView.showMessage(entity.msg);
                    }
                } catch (Exception e) {
                    // A parse error shows the same net_error message directly rather than through
                    // onFailed, so loading is hidden once, by the finally block.
                    e.printStackTrace();
                    if (mView != null) {
                        mView.showMessage(context.getResources().getString(R.string.net_error));
                    }
                } finally {
                    if (mView != null) {
                        mView.hideLoading();
                    }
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

    private void parsingData(ReportListMode entity) {
        // Nothing is cleared: each page is appended, and recommended entries follow the regular
        // ones, so a page with two regular and one recommended report adds three items in that
        // order.
        mView.hasMore(entity.hasmore);
        if (entity.datas != null) {
            datas.addAll(entity.datas);
        }
        if (entity.datas_recommend != null) {
            datas.addAll(entity.datas_recommend);
        }
        mView.notifyData(datas);
    }

}
