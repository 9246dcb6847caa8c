/*
 * Submits order form details and returns the created order's id to the attached view as a string.
 * Two helpers are built on the same Volley queue: a RequestBiz for plain form requests and a
 * FileUpdateBiz for xUtils RequestParams, each configured by its own setParameters overload.
 * submit sends only through the RequestBiz, so the Map overload must be called before it.
 */
package com.orange.inforetailer.presenter.report.issue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.FileUpdateBiz;
import com.orange.inforetailer.http.FileUpdateBiziml;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.NetModel.OrderId;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.OrderFormView;

import java.util.Map;

/**
 * 填写订单信息
 */

public class OrderFormPresenter extends BasePresenter<OrderFormView> {

    private FileUpdateBiz fileUpdateBiz;
    private RequestBiz requestBiz;

    private Handler mHandler;
    private Context context;

    public OrderFormPresenter(Context context, RequestQueue mQueue){
        fileUpdateBiz = new FileUpdateBiziml(context, mQueue);
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters( String url, Map<String, String> parameters){
        requestBiz.setRequsetBizParameters(url, parameters );
    }


    /**
     * Configures the FileUpdateBiz with RequestParams, separately from the plain request helper
     * that submit uses.
     */
    public void setParameters( String url, RequestParams requestParams){
        fileUpdateBiz.setRequsetBizParameters(url, requestParams);
    }

    /**
     * showLoading and the reply handling below use the view without a null check, so a view must
     * be attached before submit runs.
     */
    public void submit(){
        mView.showLoading();
        try {
            requestBiz.requestForData(new OnRequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, so the null branch covers that case
                        // by showing the network-error message.
                        OrderId orderId = gson.fromJson(response, OrderId.class);
                        if(orderId == null){
                            mView.showMessage(context.getResources().getString(R.string.net_error));
                        }else if(orderId.code==200){
                            // The numeric id is turned into a string by concatenation; for
                            // example, id 1024 reaches the view as "1024".
                            mView.submit(""+orderId.id);
                        }else{
                            mView.showMessage(orderId.msg);
                        }
                    }finally {
                        mView.hideLoading();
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
                    if (mView != null) mView.hideLoading();
                }
            });
        } catch (OutOfMemoryError ignored) {

        }
    }








}
