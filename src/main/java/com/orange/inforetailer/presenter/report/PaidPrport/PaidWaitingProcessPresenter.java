/*
 * Loads the paid reports that are waiting for processing and submits updates for them, reporting
 * to the attached view through loading, message and refresh callbacks. Callers first pass a URL,
 * form parameters and a list to setParameters. Both getDatas and updatas then send whatever
 * request was configured last on the one shared RequestBiz. getDatas parses the reply as a
 * StoreReportMode and refills the caller's list in place, while updatas only reads a BaseMode
 * status and message.
 */
package com.orange.inforetailer.presenter.report.PaidPrport;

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
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.PaidWaitingProcessView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

/**
 * Function: 已付款 报单待处理
 */
public class PaidWaitingProcessPresenter extends BasePresenter<PaidWaitingProcessView>{

    /**
     * The caller owns this list; it is cleared and refilled in place rather than replaced, so the
     * caller's reference always holds the latest reports.
     */
    private List<StoreReportMode.StoreReportMxDate> datas; //报单列表
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    /**
     * Builds the request helper over the given Volley queue and keeps the context to look up the
     * network-error string.
     */
    public PaidWaitingProcessPresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context,mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Must run before getDatas or updatas: it stores the target list and sets the URL and
     * parameters that the next request will send.
     */
    public void setParameters( String url, Map<String, String> parameters,List<StoreReportMode.StoreReportMxDate> datas){
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters );
    }

    public void getDatas(){
        if(mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try{
                    // An empty body is handled like a transport failure: onFailed hides loading
                    // and shows the network error, and then the finally calls hideLoading a second
                    // time.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("tag", "rep:" + response);
                    Gson gson = new Gson();
                    // Exceptions from malformed JSON are not caught here; they leave onSuccess
                    // after the finally has hidden loading.
                    StoreReportMode storereportModes = gson.fromJson(response, StoreReportMode.class);
                    // Only code 200 touches the list; any other code keeps the old contents and
                    // shows the server's msg instead.
                    if(storereportModes.code == 200){//成功
                        parsingData(storereportModes);
                    }else{
                        if(mView != null)
                            mView.showMessage(storereportModes.msg);
                    }
                }finally{
                    if(mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if(mView != null)
                    mView.hideLoading();
                if(mView != null)
                    mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    private void parsingData( StoreReportMode storereportModes){
        // Clearing first means a successful reply with null data or null reports ends with an
        // empty list, e.g. size 0 after the call.
        datas.clear();
        if(storereportModes.data != null && storereportModes.data.reports != null)
            datas.addAll(storereportModes.data.reports);
        // The whole data object, which may be null, goes to the view, not only the refilled list.
        if(mView != null)
            mView.notifyData(storereportModes.data);
    }

    public void updatas(){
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
                    DebugLog.e("tag", "rep:" + response);
                    Gson gson = new Gson();
                    BaseMode baseMode = gson.fromJson(response, BaseMode.class);
                    // The server message is shown for any code, and updataComplete follows only
                    // when the code is 200.
                    if(mView != null)
                        mView.showMessage(baseMode.msg);
                    if (baseMode.code == 200) {
                        if(mView != null)
                            mView.updataComplete();
                    }
                }finally{
                    if(mView != null)
                        mView.hideLoading();
                }
            }
            @Override
            public void onFailed() {
                if(mView != null)
                    mView.hideLoading();
                if(mView != null)
                    mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }



}
