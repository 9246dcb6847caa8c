/*
 * Loads the user's saved report list page by page and deletes single entries, reporting to a
 * MyCollectView. setParameters stores the endpoint and the list that results accumulate in.
 * getDatas parses the reply into a ReportListMode and, on code 200, praiseDatas appends both the
 * main rows and the recommended rows to that list. It then tells the view about emptiness, paging
 * and the new contents. deleteCollect uses the same request helper, so the endpoint set last
 * decides which request it sends.
 */
package com.orange.inforetailer.presenter.me;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.NetModel.ReportListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.me.MyCollectView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class MyCollectPresenter extends BasePresenter<MyCollectView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * The caller's list, held by reference. Rows are appended to it, and the same list is passed
     * back to notifyData. This class never clears it, so a fresh listing needs a new or emptied
     * list passed in.
     */
    private List<ReportDate> datas;
    public MyCollectPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Must precede getDatas and deleteCollect, since requestForData takes only a listener and
     * sends to whatever endpoint was set here.
     */
    public void setParameters(String url, Map<String, String> parameters,List<ReportDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }


    public void getDatas() {
        if (mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    DebugLog.e("TAG", ">>>" + response);
                    Gson gson = new Gson();
                    // Invalid JSON or an empty body makes this line or the code check throw. The
                    // catch turns that into the network error message.
                    ReportListMode courseMode = gson.fromJson(response, ReportListMode.class);
                    if (courseMode.code == 200) {
                        praiseDatas(courseMode);
                    } else {
                        // A non-200 reply whose msg contains this marker text switches the view to
                        // its empty state. The msg itself is shown in either case.
                        if (courseMode.msg.contains("无数据") && mView != null) {
                            mView.noData(true);
                        }
                        if (mView!=null){
                            mView.showMessage(courseMode.msg);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.e("TAG", ">>>" + e);
                    if (mView != null)
                        mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    // A parse exception is caught and logged above, and this hideLoading still
                    // runs.
                    if (mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if (mView!=null){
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
     * 处理收藏列表数据
     *
     * @param courseMode
     */
    private void praiseDatas(ReportListMode courseMode) {
        // Both lists in the reply are optional, and each one present is appended in order, main
        // rows first. For example, 10 rows already held plus 10 main and 2 recommended rows gives
        // 22 rows and noData(false).
        if (null != courseMode.datas) {
            datas.addAll(courseMode.datas);
        }
        if (null != courseMode.datas_recommend) {
            datas.addAll(courseMode.datas_recommend);
        }

        // Emptiness is judged on the whole accumulated list, so a later page with no rows does not
        // bring back the empty state once earlier rows exist.
        if (mView!=null)
            mView.noData(datas.size() == 0);

        if (mView!=null)
            mView.hasMore(courseMode.hasmore);

        if (mView!=null)
            mView.notifyData(datas);
    }

    /**
     * Sends the delete through the shared helper. On code 200 it passes the same row object back
     * to the view to remove, and the list here is not changed.
     */
    public void deleteCollect(final ReportDate row) {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    DebugLog.e("TAG", ">>>" + response);
                    Gson gson = new Gson();
                    ReportListMode courseMode = gson.fromJson(response, ReportListMode.class);
                    if (courseMode.code == 200) {
                        mView.deleteCollectResult(row);
                    } else {
                        mView.showMessage( courseMode.msg);
                    }
                } catch (Exception e) {
                    DebugLog.e("TAG", ">>>" + e);
                    mView.showMessage(context.getResources().getString(R.string.net_error));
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
}
