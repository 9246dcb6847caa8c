/*
 * Submits material choices for an order and reports the outcome to the attached view.
 * setParameters configures the single shared RequestBiz, so it must be called before updataMmter
 * or updata, and each call sends the URL and parameters set most recently. Both methods parse the
 * reply as an OrderId and call success on code 200; they differ only in the id they pass to the
 * view. Empty replies and any exception during handling are routed to onFailed, which shows the
 * network-error string.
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
import com.orange.inforetailer.model.NetModel.OrderId;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.AddMateriaView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

/**
 * 提交物料选择
 */
public class AddMateriaPresenter extends BasePresenter<AddMateriaView> {


    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public AddMateriaPresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context,mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * Replaces the URL and parameters used by the next updataMmter or updata call.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }
    /**
     * 订单更新之  物料
     */
    public void updataMmter(){
        // This call and the success branch use the view without a null check, so a view must be
        // attached before calling.
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", " response>>>" + response);
                    Gson gson = new Gson();
                    OrderId orderId2 = gson.fromJson(response, OrderId.class);
                    if (orderId2.code == 200) {
                        // Passes the order id from the server reply on to the view.
                        mView.success(orderId2.id);
                    } else {
                        mView.showMessage(orderId2.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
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

    /**
     * 提交之  其他物料
     */
    public void updata(){
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", " response>>>" + response);
                    Gson gson = new Gson();
                    OrderId orderId2 = gson.fromJson(response, OrderId.class);
                    if (orderId2.code == 200) {
                        // This path passes the constant -1L rather than orderId2.id, so the view
                        // gets no server id from this request and can compare against -1L to tell
                        // it apart from updataMmter.
                        mView.success(-1L);
                    } else {
                        mView.showMessage(orderId2.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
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

}
