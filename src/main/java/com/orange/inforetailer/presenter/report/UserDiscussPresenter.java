/*
 * Backs UserDiscussView with a paged list of report comments and a separate praise request, both
 * sent through the same RequsetBiziml. setParameters stores the caller's list along with the URL
 * and params. getDatas appends each page to that list and then reports to the view whether the
 * list is non-empty, whether more pages exist and the full list. praise sends whatever URL and
 * params were set last, so the caller must switch parameters before calling it, and again before
 * the next getDatas.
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
import com.orange.inforetailer.model.NetModel.FocusedResultMode;
import com.orange.inforetailer.model.NetModel.ReportCommentListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.UserDiscussView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

/**
 * 用户讨论列表
 */
public class UserDiscussPresenter extends BasePresenter<UserDiscussView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * Caller-owned list that grows with each successful page; nothing here clears it.
     */
    private List<ReportCommentListMode.ReportCommentDate> datas;

    public UserDiscussPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * The URL and params are shared by getDatas and praise, so this decides which endpoint the
     * next call of either method hits.
     */
    public void setParameters(String url, Map<String, String> postParams, List<ReportCommentListMode.ReportCommentDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, postParams);
    }

    public void getDatas() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // This check sits before the try, so an empty body calls hideLoading only once,
                // through onFailed.
                if (TextUtils.isEmpty(result)) {
                    onFailed();
                    return;
                }
                try {
                    DebugLog.e("TAG", ">>>" + result);
                    Gson gson = new Gson();
                    ReportCommentListMode rep = gson.fromJson(result, ReportCommentListMode.class);
                    // Only code 200 merges the page; other codes show the server's msg and leave
                    // the list untouched.
                    if (rep.code == 200) {
                        praiseDatas(rep);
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

    /**
     * Appends the page, then drives three view updates from the combined state; a null page array
     * adds nothing, but the view is still refreshed.
     */
    private void praiseDatas(ReportCommentListMode rep) {
        if (rep.datas != null) {
            datas.addAll(rep.datas);
        }
        if (mView != null) {
            // Based on the accumulated list, not the current page: an empty second page after a
            // full first one still reports true.
            mView.hasDate(datas.size() != 0);
        }
        if (mView != null) {
            mView.hasMore(rep.hasmore);
        }
        if (mView != null) {
            // Passes the whole accumulated list, so the view shows every page loaded so far.
            mView.notifyData(datas);
        }
    }

    /**
     * Sends no showLoading, and success does not call hideLoading; only onFailed and noNet hide
     * it.
     */
    public void praise() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                    // An empty body is reported through onFailed as net_error.
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", ">>>" + result);
                    Gson gson = new Gson();
                // The response is parsed as FocusedResultMode, but only code and msg are read.
                FocusedResultMode rep = gson.fromJson(result, FocusedResultMode.class);
                    if (rep.code == 200) {
                        // Success only signals praiseResult; the comment list is not reloaded
                        // here.
                        mView.praiseResult();
                    } else {
                        mView.showMessage(rep.msg);
                    }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                // No network only hides loading, without a message.
                mView.hideLoading();
            }
        });
    }

}
