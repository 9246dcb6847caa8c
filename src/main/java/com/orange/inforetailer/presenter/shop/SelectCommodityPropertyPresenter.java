/*
 * Fetches commodity property data for the view. Only request code 1 is parsed, and a 200 reply
 * makes the view redraw, while any other code shows the server's message. Code 3 requests are sent
 * without showing the loading indicator. Every callback still hides loading when it finishes.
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
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.shop.SelectCommodityPropertyView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class SelectCommodityPropertyPresenter extends BasePresenter<SelectCommodityPropertyView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    /**
     * These five lists are supplied by the view through setDatasSource and stored by reference.
     */
    private List<String> updateRates;
    private List<String> setting1;
    private List<String> setting2;
    private List<String> setting3;
    private List<String> setting4;

    public SelectCommodityPropertyPresenter(Context context, RequestQueue mQueue) {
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

    public void setDatasSource(List updateRates, List setting1, List setting2, List setting3,List setting4) {
        this.updateRates=updateRates;
        this.setting1=setting1;
        this.setting2=setting2;
        this.setting3=setting3;
        this.setting4=setting4;

    }

    public void getDatas(final int request) {
        // Code 3 runs without showing the loading indicator; its callbacks still call hideLoading
        // when it returns.
        if (request!=3&&mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // An empty body is handled as a failure, showing the network error text.
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    DebugLog.e("tag",result);
                    // Only code 1 is parsed; any other code, including 3, reaches only the finally
                    // block.
                    switch (request){
                        case 1:
                            ReportInfoMode infoMode = gson.fromJson(result, ReportInfoMode.class);
                            if(infoMode.code==200){
                                parseReportsData(infoMode);
                            }else {
                                if (mView != null)
                                    mView.showMessage(infoMode.msg);
                            }
                            break;
                    }

                } finally {
                    // Also runs when Gson throws on a malformed reply, so loading is hidden on
                    // that path too.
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
     * The parsed reply is not read; the view is only asked to redraw.
     */
    private void parseReportsData(ReportInfoMode infoMode) {
        mView.getDatas();
    }
}
