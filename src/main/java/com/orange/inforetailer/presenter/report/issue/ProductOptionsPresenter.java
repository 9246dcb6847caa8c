/*
 * Fetches a list of options over the network and shows them through a SelectShopView as
 * SingleSelectMode items. The caller first hands over its own list with setDatasList and a URL
 * with setParameters, then calls getDatas. The reply is parsed with Gson into ProductSearchMode2,
 * and on code 200 the caller's list is cleared and refilled in place before being passed to
 * notifyData. Any other code shows the server's message, while an empty body or a network failure
 * shows the net_error string.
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
import com.orange.inforetailer.model.NetModel.ProductSearchMode2;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.report.issue.SelectShopView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class ProductOptionsPresenter extends BasePresenter<SelectShopView> {

    private Context context;
    /**
     * Built in the constructor; getDatas passes no URL of its own, so it sends to whatever
     * setParameters last set.
     */
    private RequestBiz requestBiz;
    private Handler mHandler;
    private List<SingleSelectMode> datas;
    private RequestQueue mQueue;

    public ProductOptionsPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * Kept by reference and cleared on success, so it must be set, and not null, before getDatas
     * runs.
     */
    public void setDatasList(List<SingleSelectMode> datas) {
        this.datas = datas;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getDatas() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    // An empty body is handled as a failure and routed to this listener's own
                    // onFailed.
                    if (TextUtils.isEmpty(s)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "tyoes response>>>" + s);
                    Gson gson = new Gson();
                    ProductSearchMode2 entity = gson.fromJson(s, ProductSearchMode2.class);
                    if (entity.code == 200) {
                        // Clearing first makes a second call replace the items rather than append,
                        // e.g. three entries on each of two calls leave three items, not six.
                        datas.clear();
                        for (int i = 0; i < entity.datas.size(); i++) {
                            datas.add(new SingleSelectMode(entity.datas.get(i)));
                        }
                        mView.notifyData(datas);
                    } else {
                        mView.showMessage(entity.msg);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing datas field ends here, and the view is
                    // refreshed and shown an error message.
                    e.printStackTrace();
                    if (mView != null && datas != null) {
                        mView.notifyData(datas);
                    }
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }
}
