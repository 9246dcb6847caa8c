/*
 * Sends two kinds of profile request through one shared request helper and reports each outcome to
 * the attached view. setParameters passes a URL and form map to the helper, and the request
 * methods take no arguments, so the URL and fields each call uses reach the helper only through
 * it. Each request method passes the helper an anonymous listener. On success the listener parses
 * the JSON body with Gson, treats code 200 as success and calls the matching view method. Failure
 * paths hide the loading indicator and show the net_error string.
 */
package com.orange.inforetailer.presenter.mainpage;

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
import com.orange.inforetailer.model.NetModel.MemberInfoMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.mainpage.MeFragmentView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.Map;

public class MeFragmentPresenter extends BasePresenter<MeFragmentView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public MeFragmentPresenter(Context context, RequestQueue mQueue) {
        // The helper is built once from the context and queue given here, and every request method
        // of this presenter sends through it.
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Shows loading, then sends the configured request. A BaseMode body with code 200 calls the
     * view's upHead; any other code shows the server's msg.
     */
    public void uPHead() {
        if (mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // TextUtils.isEmpty is true for null and for "", so a missing body goes to
                    // onFailed and shows net_error instead of reaching Gson.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", "issue response>>>" + response);
                        Gson gson = new Gson();
                        BaseMode mode = gson.fromJson(response, BaseMode.class);
                        if (mode.code == 200) {
                            mView.upHead();
                        } else {
                            mView.showMessage(mode.msg);
                        }
                    }
                } catch (Exception e) {
                    // A Gson or field error is only logged. The finally block still clears
                    // loading, but the view gets no message.
                    e.printStackTrace();
                } finally {
                    // The finally block runs after success, error codes and exceptions alike. The
                    // loading indicator is therefore cleared on every path that reaches onSuccess.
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
     * Fetches member info as a MemberInfoMode under the same loading pattern as uPHead. On code
     * 200 it hands mode.datas to the view; otherwise it shows the server's msg.
     */
    public void getUserData() {
        if (mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", "issue response>>>" + response);
                        Gson gson = new Gson();
                        MemberInfoMode mode = gson.fromJson(response, MemberInfoMode.class);
                        if (mode.code == 200) {
                            // The head image value is written to preferences before the view
                            // callback, so code that reads HERD_IMG during getUserData already
                            // sees the new value.
                            SharePrefUtil.saveString(context, "HERD_IMG",
                                    mode.datas.member_head_show);
                            mView.getUserData(mode.datas);
                        } else {
                            mView.showMessage(mode.msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Sends the configured request without loading feedback. Only an empty body reaches onFailed,
     * which does nothing here, so no outcome reaches the view.
     */
    public void UpsetUserInfo() {

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void noNet() {
            }
        });
    }

}
