/*
 * Loads pages of brand entries for a focus-selection screen and posts the user's choice back,
 * driving a FocusedShopView through its loading, message, list and close callbacks. setParameters
 * must run first: it gives requestBiz the URL and form fields and stores the caller's list, which
 * getDatas appends each successful page to. getDatas and submit both send whatever URL and
 * parameters were set last, so the caller switches them with setParameters before submitting. A
 * reply code of 200 counts as success, and any other code shows the server's msg.
 */
package com.orange.inforetailer.presenter.main_before.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.model.NetModel.FocusedResultMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedShopView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class FocusedShop2Presenter extends BasePresenter<FocusedShopView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * The caller owns this list and it grows in place, so pages accumulate across getDatas calls
     * until the caller clears it.
     */
    private List<BrandListMode.BrandInfoDate> datas;

    public FocusedShop2Presenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters, List<BrandListMode.BrandInfoDate> datas) {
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
                    Gson gson = new Gson();
                    BrandListMode mode = gson.fromJson(response, BrandListMode.class);
                    // Only code 200 reaches praiseDatas. The finally below hides the loading view
                    // whether parsing succeeds, fails or throws.
                    if (mode.code == 200) {
                        praiseDatas(mode);
                    } else {
                        mView.showMessage(mode.msg);
                    }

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

    private void praiseDatas(BrandListMode mode) {
        // Each incoming item gets initIsCheck before it joins the shared list, so items already
        // shown keep their current check state.
        for(int i=0;i<mode.datas.size();i++){
            mode.datas.get(i).initIsCheck();
        }
        datas.addAll(mode.datas);
        // hasmore goes to the view so it can decide whether to offer another page. notifyData then
        // receives the whole accumulated list, not just this page.
        mView.hasMore(mode.hasmore);
        mView.notifyData(datas);
    }


    public void submit(){
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    DebugLog.e("tag", ">>>" + response);
                    FocusedResultMode mode = gson.fromJson(response, FocusedResultMode.class);
                    // On success the screen closes. On failure it stays open and shows the
                    // server's message, and the finally hides the loading view either way.
                    if (mode.code == 200) {
                        mView.close();
                    } else {
                        mView.showMessage(mode.msg);
                    }
                }finally {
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
