/*
 * Presenter for the profile screen that sends profile requests through one RequestBiz helper and
 * reports results to a MeFragmentView. Callers first pass an endpoint and form fields to
 * setParameters, then call uPHead or getUserData. Each of those registers an OnRequestListener
 * whose onSuccess parses the JSON body with Gson and treats code 200 as success. On success,
 * getUserData also caches the head image address in shared preferences before handing the member
 * data to the view. Loading is hidden in the finally block of onSuccess or in the failure
 * callbacks.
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
import com.orange.inforetailer.model.NetModel.MemberInfoMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.mainpage.MeFragmentView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.Map;

public class MeInfoPresenter extends BasePresenter<MeFragmentView> {

    /**
     * Request helper built from the context and queue. Every request method in this class goes
     * through this one instance.
     */
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public MeInfoPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * The request methods take no url of their own, so call this before each of them with the
     * endpoint and form fields that call should send.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * 上传头像
     */
    public void uPHead() {

        // The null checks on mView cover the case where no view is attached; the request is still
        // sent either way.
        if (mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body is routed to onFailed, which hides loading and shows the
                    // network error text. The return still runs the finally block, which calls
                    // hideLoading a second time.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "issue response>>>" + response);
                    Gson gson = new Gson();
                    // Only code and msg of BaseMode are read. Code 200 means the upload was
                    // accepted, and any other code shows the server's msg. A body that is not
                    // valid JSON throws here and is only printed, so the user sees loading end
                    // with no message.
                    final BaseMode datamode = gson.fromJson(response, BaseMode.class);
                    if (datamode.code == 200) {
                        if (mView != null)
                            mView.upHead();
                    } else {
                        if (mView != null) {
                            mView.showMessage(datamode.msg);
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
     * 获取用户数据
     */
    public void getUserData(final boolean needDialog) {
        // needDialog only decides whether loading is shown. hideLoading still runs in the finally
        // block whenever onSuccess runs.
        if (needDialog && mView != null)
            mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "issue response>>>" + response);
                    Gson gson = new Gson();
                    final MemberInfoMode memberInfoMode = gson.fromJson(response, MemberInfoMode.class);
                    if (memberInfoMode.code == 200) {
                        // Caches the head image address in shared preferences under this key
                        // before handing the member data to the view.
                        SharePrefUtil.saveString(context, "HERD_IMG", memberInfoMode.datas.member_head_show);
                        mView.getUserData(memberInfoMode.datas);
                    } else {
                        mView.showMessage(memberInfoMode.msg);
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
     * 上传用户信息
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
