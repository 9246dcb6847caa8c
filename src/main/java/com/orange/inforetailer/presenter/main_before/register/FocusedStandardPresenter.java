/*
 * Loads the list of quota items for a FocusedStandredView into a list the caller supplies through
 * setParameters. setParameters must run before getDates so requestBiz has its URL and fields. Each
 * 200 reply appends the returned items and hands the whole list to the view. Any other code shows
 * the server's msg, and a request failure shows the net_error string.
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
import com.orange.inforetailer.model.NetModel.QuotaListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedStandredView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class FocusedStandardPresenter extends BasePresenter<FocusedStandredView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * The caller shares this list and it is appended to in place. Nothing here clears it, so
     * repeated getDates calls add to what is already there.
     */
    private List<QuotaListMode.QuotaPDate> datas;

    public FocusedStandardPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters, List<QuotaListMode.QuotaPDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getDates() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {

                    DebugLog.e("TAG", ">>>" + response);
                    Gson gson = new Gson();
                    QuotaListMode mode = gson.fromJson(response, QuotaListMode.class);
                    if (mode.code == 200) {
                        // Items are added as they arrive, with no per-item setup and no hasMore
                        // signal to the view.
                        datas.addAll(mode.datas);
                        mView.notifyData(datas);
                    } else {
                        mView.showMessage(mode.msg);
                    }

                } finally {
                    // This runs on every onSuccess path, including a parse exception, so the
                    // loading view is hidden once a reply arrives.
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
