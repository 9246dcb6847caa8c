/*
 * Fetches two lists, the user's orders and a report list, and sends a collect request, pushing
 * each result to the attached view. setDatasSource hands in the caller's two lists, which getDatas
 * and getDatas2 clear and refill in place; it must run before either fetch, because parsing
 * dereferences those lists. setParameters configures the one shared RequestBiz, so each fetch or
 * collect sends the URL and parameters set most recently. After a successful fetch the view
 * receives a noData flag computed from the refilled list's size, then notifyData with that same
 * list.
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
import com.orange.inforetailer.model.NetModel.FocusedResultMode;
import com.orange.inforetailer.model.NetModel.MyOrderList;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.NetModel.ReportListMode;
import com.orange.inforetailer.model.NetModel.TaskListMode3;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.IssueView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class IssuePresenter extends BasePresenter<IssueView>{

    private List<MyOrderList.MyOrderListitem> mySubDatas;//我的订单列表
    private List<ReportDate> reportDatas;//报单列表
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public IssuePresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }


    /**
     * Takes the caller's lists as raw types and keeps the references. getDatas refills the first
     * list and getDatas2 refills the second.
     */
    public void setDatasSource(List mySubDatas, List reportDatas){
        this.mySubDatas = mySubDatas;
        this.reportDatas = reportDatas;
    }


    /**
     * Sets the URL and parameters on the shared RequestBiz. The lists that the fetches fill are
     * the ones passed to setDatasSource.
     */
    public void setParameters(String url, Map<String, String> parameters , List<TaskListMode3.TaskInfoDate3> orderDatas, List<ReportDate> reportDatas){
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Loads the order list into mySubDatas. It shows loading first, and each reply path hides it
     * again.
     */
    public void getDatas(){
        if(mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "issue response>>>" + response);
                    Gson gson = new Gson();
                    MyOrderList myOrderList = gson.fromJson(response, MyOrderList.class);
                    if (myOrderList.code == 200) {
                        parsingData(myOrderList);
                    } else {
                        // Non-200 codes show the server msg and leave mySubDatas unchanged.
                        mView.showMessage(myOrderList.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mView != null)
                    mView.hideLoading();//关闭等待
                }
            }

            @Override
            public void onFailed() {
                if (mView != null){ mView.hideLoading();//关闭等待
                    mView.showMessage(context.getResources().getString(R.string.net_error));}
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    private void parsingData(  MyOrderList myOrderList){
        // Because the list is cleared before adding, a reply with null datas ends as an empty
        // list, and noData(true) follows since the size is 0.
        mySubDatas.clear();
        if( myOrderList.datas != null)
            mySubDatas.addAll(myOrderList.datas);
        if(mView != null)
            mView.noData( mySubDatas.size() == 0);//无数据
        // The same list object is handed over, so the view sees the refilled contents.
        mView.notifyData( mySubDatas );
    }

    /**
     * Loads the report list into reportDatas. Unlike getDatas it does not call showLoading, but
     * its reply paths still hide loading.
     */
    public void getDatas2(){
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "issue2 response>>>" + response);
                    Gson gson = new Gson();
                    ReportListMode reportList = gson.fromJson(response, ReportListMode.class);
                    if (reportList.code == 200) {

                        parsingData2(reportList);
                    } else {
                        if (mView != null)
                            mView.showMessage(reportList.msg);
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
                if (mView != null){ mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));}
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    private void parsingData2(ReportListMode reportList){
        reportDatas.clear();
        if (mView != null)
            mView.hasMore(reportList.hasmore);
        if(reportList.datas != null)
            reportDatas.addAll(reportList.datas);
        if(mView != null)
        mView.noData(reportDatas.size()==0);
        if(mView!=null)
            mView.notifyData(reportDatas);
    }

    /**
     * 收藏
     */
    public void collect(){
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        // An empty reply goes to onFailed instead of the parsing branch.
                        onFailed();
                    } else {
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        FocusedResultMode focusedResultMode = gson.fromJson(response, FocusedResultMode.class);
                        if (focusedResultMode.code == 200) {
                            //成功
                            mView.collectResultShow();

                        } else {
                            mView.showMessage(focusedResultMode.msg);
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
