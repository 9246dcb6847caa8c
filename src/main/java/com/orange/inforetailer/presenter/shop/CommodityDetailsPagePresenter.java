/*
 * Runs a detail request for a CommodityDetailsPageView and shows the server's msg when the reply's
 * code is not 200. With code 200 the reply is only written to the debug log, and the view receives
 * no data callback.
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
import com.orange.inforetailer.pview.shop.CommodityDetailsPageView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.Map;

public class CommodityDetailsPagePresenter extends BasePresenter<CommodityDetailsPageView> {
    private String datas;
    private RequestBiz requestBiz;
    private Handler mHandler;

    private Context context;

    public CommodityDetailsPagePresenter(Context context, RequestQueue mQueue){
        this.requestBiz=new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    public void setParameters(String url, Map<String,String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    public void setDatasSource(String datas) {
        this.datas = datas;
    }

    /**
     * Only request 1 is handled; any other value skips parsing and just hides loading.
     */
    public void getDatas(final  int request){
        if(mView!=null){
            mView.showLoading();
        }
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A null or empty reply goes to onFailed; the return still passes through
                    // finally, which hides loading a second time.
                    if( TextUtils.isEmpty(response)){
                        onFailed();
                        return;
                    }
                    Gson gson=new Gson();
                    DebugLog.e("tag",response);
                    switch (request){
                        case 1:
                            ReportInfoMode mode=null;
                            // ReportInfoMode is used only for its code and msg here.
                            mode=gson.fromJson(response, ReportInfoMode.class);
                            if(mode.code==200){
                               DebugLog.e("tag",response);
                            }else{
                               if(mView!=null){
                                   mView.showMessage(mode.msg);
                               }
                            }
                            break;
                    }
                }finally {
                    // With no catch, a Gson exception propagates out of onSuccess, but this block
                    // still hides loading first.
                    if(mView!=null){
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailed() {
                // Failure handling hides loading and shows the net_error string from resources,
                // and is skipped when no view is attached.
                if (mView != null) {
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                // noNet hides loading without a message.
                mView.hideLoading();
            }
        });
    }

}
