/*
 * Handles the refresh of a list screen for a CommoditySearchAllDiscussView. getDatas(1) parses a
 * ReportInfoMode. On code 200, parseData clears the caller's list when refreshing and then calls
 * the view's getDatas, and any other code shows the server's msg.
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
import com.orange.inforetailer.pview.shop.CommoditySearchAllDiscussView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class CommoditySearchAllDiscussPresenter extends BasePresenter<CommoditySearchAllDiscussView> {
    /**
     * Starts true, so the first code-200 reply clears the list unless setRefreshing(false) is
     * called beforehand.
     */
    private boolean isRefreshing=true;
    private List<String> datas;
    private RequestBiz requestBiz;
    private Handler mHandler;

    private Context context;

    public CommoditySearchAllDiscussPresenter(Context context, RequestQueue mQueue){
        this.requestBiz=new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context=context;
    }

    public void setParameters(String url, Map<String,String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    /**
     * Stores the caller's list itself, so clearing it in parseData also clears the caller's list.
     */
    public void setDatasSource(List datas) {
        this.datas = datas;
    }

    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    private boolean getIsRefreshing() {
        return isRefreshing;
    }

    public void getDatas(final  int request){
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if( TextUtils.isEmpty(response)){
                        onFailed();
                        return;
                    }
                    // Checked after the empty test, so an empty reply still reaches onFailed,
                    // whose own guard handles a missing view; with no view, parsing is skipped and
                    // the finally block has nothing to hide.
                    if(mView==null){
                        return;
                    }
                    Gson gson=new Gson();
                    DebugLog.e("tag",response);
                    // Only request 1 is handled; with no catch, a parse exception propagates after
                    // finally hides loading.
                    switch (request){
                        case 1:
                            ReportInfoMode mode=null;
                            mode=gson.fromJson(response, ReportInfoMode.class);
                            if(mode.code==200){
                                parseData(mode);
                            }else{
                                mView.showMessage(mode.msg);
                            }
                            break;
                    }
                }finally {
                    if(mView!=null){
                        mView.hideLoading();
                    }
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


    private void parseData(ReportInfoMode mode) {
        // With isRefreshing false the list is left as it is before the view is told to redraw.
        if(getIsRefreshing()){
            datas.clear();
        }
        mView.getDatas();

    }

}
