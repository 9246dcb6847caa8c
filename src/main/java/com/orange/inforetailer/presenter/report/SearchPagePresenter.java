/*
 * Loads pages of search results, merges them into a list the caller owns, and then tells the
 * SearchView whether more pages exist, whether the list is empty, and that it should redraw.
 * Before getDatas, the caller must hand over that list with setDatasList and set the endpoint with
 * setParameters. setRefreshing decides whether the next successful reply replaces the list or
 * appends to it.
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
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.NetModel.ReportListMode2;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.SearchView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchPagePresenter extends BasePresenter<SearchView> {
    private Context context;
    private RequestBiz requestBiz;
    private Handler mHandler;

    /**
     * Owned by the caller and changed in place by parsingData, so the view's notifyData receives
     * this same object.
     */
    private List<ReportDate> reportDatas;
    /**
     * true, the default, makes the next page replace the list; false appends the page to what is
     * already held.
     */
    private boolean isRefreshing = true;
    /**
     * 保存页面数据
     */
    public void setDatasList(List datas) {
        this.reportDatas = datas;
    }

    public SearchPagePresenter(Context context, RequestQueue mQueue) {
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
    public void setParameters(String url, Map<String, String> parameters, List<ReportDate> reportDates) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * No loading indicator is shown here, yet every exit still calls hideLoading. A parse error,
     * or a reportDatas never set through setDatasList, ends in the catch and shows net_error.
     */
    public void getDatas( ) {
        requestBiz.requestForData( new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "主界面 response>>>" + response);
                    Gson gson = new Gson();

                    ReportListMode2 mReportListMode = gson.fromJson(response, ReportListMode2.class);
                    if (mReportListMode.code == 200) {
                        parsingData(mReportListMode);
                    } else {
                        mView.showMessage(mReportListMode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    if (mView!= null) mView.hideLoading();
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

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    /**
     * 解析数据
     *
     */
    private void parsingData(final ReportListMode2 mode) {
        // Example: with 20 rows already held and refreshing false, a reply with 10 rows leaves 30;
        // with refreshing true it leaves 10.
        if (isRefreshing) {
            reportDatas.clear();
        }
        // Forwarded straight from the server flag, before the merge happens.
        if (mView!=null) mView.hasMore(mode.hasmore);
        if (mode.datas!= null){
            DebugLog.e("tag","add");
            reportDatas.addAll(mode.datas);
        }
        // Checked after the merge, so an empty appended page on a non-empty list does not report
        // no data.
        if (mView!= null) mView.noData(reportDatas.size() == 0 ? true : false);
        if (mView!= null)  mView.notifyData(reportDatas);
    }

}
