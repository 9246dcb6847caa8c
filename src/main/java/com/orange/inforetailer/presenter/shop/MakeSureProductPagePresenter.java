/*
 * Runs two kinds of request for the product confirmation screen and reports the results to the
 * view. Code 1 parses a ReportInfoMode and, on 200, clears the view's list and asks the view to
 * redraw. Code 2 parses a BaseMode and, on 200, calls the view's add2cart callback. A non-200
 * reply shows the server's message. Loading is shown before the request and hidden on a reply, a
 * failure or no network.
 */
package com.orange.inforetailer.presenter.shop;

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
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.MakeSureProductPageView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class MakeSureProductPagePresenter  extends BasePresenter<MakeSureProductPageView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * Supplied by the view through setDatasSource; in this presenter it is only ever cleared.
     */
    private List<String> datas;

    public MakeSureProductPagePresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context,mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    /**
     * Must be called before getDatas, since the request uses the URL and parameters stored last.
     */
    public void setParameters(String url, Map<String, String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    public void setDatasSource(List mDatas) {
        this.datas=mDatas;
    }

    public void getDatas(final int request) {
        if (mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // An empty body is handled as a network failure, and loading is hidden again
                    // in finally.
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    DebugLog.e("tag",result);
                    switch (request){
                        case 1:
                            ReportInfoMode infoMode = gson.fromJson(result, ReportInfoMode.class);
                            if(infoMode.code==200){
                                parseReportsData(infoMode);
                            }else {
                                if(mView != null)
                                mView.showMessage(infoMode.msg);
                            }
                            break;
                        case 2:
                            // Only the result code matters for code 2; on success the view alone
                            // decides what adding to the cart means on screen.
                            BaseMode baseMode = gson.fromJson(result, BaseMode.class);
                            if(baseMode.code==200){
                                if(mView != null)
                                mView.add2cart();
                            }else {
                                if(mView != null)
                                mView.showMessage(baseMode.msg);
                            }
                            break;
                    }

                } finally {
                    // Also runs when Gson throws on a malformed reply, so the loading indicator
                    // does not stay up.
                    if (mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null){
                    mView.hideLoading();
                    // The error text comes from string resources, which needs the stored Context.
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }
            @Override
            public void noNet() {
                // Without a network, loading is only hidden and no message is shown.
                mView.hideLoading();
            }
        });
    }

    /**
     * The parsed reply is not read: the list is emptied and the view redraws with no rows.
     */
    private void parseReportsData(ReportInfoMode infoMode) {
        datas.clear();
        if(mView != null)
        mView.getDatas();
    }
}
