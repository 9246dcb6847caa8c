/*
 * Loads the user's comment list page by page for a MyDiscussView. setParameters records the
 * endpoint and the caller's list. getDatas parses each reply into a ReportCommentListMode, and on
 * code 200 praiseDatas appends the rows, then reports paging, emptiness and the updated list. Rows
 * only accumulate here, so the caller decides when to start again from an empty list.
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
import com.orange.inforetailer.model.NetModel.ReportCommentListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.me.MyDiscussView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class MyDiscussPresenter extends BasePresenter<MyDiscussView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private List<ReportCommentListMode.ReportCommentDate> datas;

    public MyDiscussPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * The list is kept by reference and appended to by praiseDatas. Call this before getDatas so
     * the request goes to the given endpoint.
     */
    public void setParameters(String url, Map<String, String> parameters, List<ReportCommentListMode.ReportCommentDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getDatas() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    DebugLog.e("TAG", ">>>" + response);
                    // An empty body ends the call with no message. The return still runs the
                    // finally block, so loading is hidden.
                    if (TextUtils.isEmpty(response))
                        return;
                    Gson gson = new Gson();
                    ReportCommentListMode reportCommentListMode = null;
                    reportCommentListMode = gson.fromJson(response, ReportCommentListMode.class);
                    if (reportCommentListMode.code == 200) {
                        praiseDatas(reportCommentListMode);
                    } else {
                        // A non-200 msg containing this marker switches the view to its empty
                        // state before the msg itself is shown.
                        if (reportCommentListMode.msg.contains("无数据")) {
                            mView.noData(true);
                        }
                        mView.showMessage(reportCommentListMode.msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged. Loading is hidden in the finally block, but no
                    // message reaches the user.
                    DebugLog.e("tag", e.toString());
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
     * 处理评论列表数据
     *
     * @param reportCommentListMode
     */
    private void praiseDatas(ReportCommentListMode reportCommentListMode) {
        // datas is appended without a null check. A reply with no datas throws here, and the catch
        // in onSuccess logs it, so the view gets no hasMore, noData or notifyData call.
        datas.addAll(reportCommentListMode.datas);

        if (mView != null)
            mView.hasMore(reportCommentListMode.hasmore);
        DebugLog.e("tag", "discuss size >" + datas.size());
        // noData is decided after appending, from the total size. For example, 5 earlier rows plus
        // an empty page still gives noData(false).
        if (mView != null)
            mView.noData(datas.size() == 0);

        if (mView != null)
            mView.notifyData(datas);
    }
}
