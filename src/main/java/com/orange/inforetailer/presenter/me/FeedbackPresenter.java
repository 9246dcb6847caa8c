/*
 * Sends feedback and loads a list of frequently asked issues, both through one request helper
 * configured by setParameters. submit parses a BaseMode, shows the server's msg and calls the
 * view's submit on code 200. load parses a HotIssueListMode and appends its items to a
 * caller-owned list. It then calls the view's close, and the finally block calls finishload on
 * every path. submit also shows net_error when parsing fails.
 */
package com.orange.inforetailer.presenter.me;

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
import com.orange.inforetailer.model.NetModel.HotIssueListMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.me.FeedbackView;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;
import java.util.Map;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;
    /**
     * A caller-owned list. load and praiseDatas append to it and never clear it.
     */
    private List<HotIssueListMode.HotIssueDate> datas;


    public FeedbackPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }


    /**
     * Only the list reference is kept, so items appended later are visible to the caller's list
     * directly.
     */
    public void setParameters(String url, Map<String, String> parameters, List<HotIssueListMode.HotIssueDate> datas) {
        requestBiz.setRequsetBizParameters(url, parameters);
        this.datas = datas;
    }

    /**
     * Does not show loading itself, but hides it on success, error code, exception and network
     * failure.
     */
    public void submit() {

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        Gson gson = new Gson();
                        BaseMode mode = gson.fromJson(response, BaseMode.class);
                        mView.showMessage(mode.msg);
                        if (mode.code == 200) {
                            mView.submit();
                        }
                    }

                } catch (Exception e) {
                    // When parsing fails the user sees net_error. The finally block below still
                    // hides loading.
                    e.printStackTrace();
                    if (mView != null)
                        mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    if (mView != null)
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
                mView.hideLoading();
            }
        });
    }

    /**
     * On code 200 the new items are appended and close is called; other codes show the server's
     * msg. finishload runs after every path, including network failures.
     */
    public void load() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("tag", response);
                        Gson gson = new Gson();
                        HotIssueListMode mode = gson.fromJson(response, HotIssueListMode.class);
                        if (mode.code == 200) {
                            // A null datas makes addAll throw. The exception is only logged, close
                            // is skipped, and finishload still runs in the finally block.
                            datas.addAll(mode.datas);
                            mView.close();
                        } else {
                            mView.showMessage(mode.msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mView != null) {
                        mView.finishload();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.finishload();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                mView.finishload();
            }
        });
    }


    /**
     * Appends the items only when datas is non-null, then always calls notifyData. An empty page
     * therefore still makes the view redraw.
     */
    private void praiseDatas(HotIssueListMode mode) {
        if (mode.datas != null)
            datas.addAll(mode.datas);
        mView.notifyData();
    }
}
