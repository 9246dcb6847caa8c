/*
 * Submits a profile request and reloads the account data into shared preferences, both through one
 * request helper set by setParameters. submit always shows the server's msg and calls the view's
 * submit only on code 200. getUserData parses a LoginMode. On code 200 it writes each account
 * field under a fixed preference key, then calls the view's getUserData so the view can read the
 * stored values. Failure paths hide loading and show the net_error string.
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
import com.orange.inforetailer.model.NetModel.LoginMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.me.ChangeMeInfoView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.Map;

public class ChangeMeInfoPresenter extends BasePresenter<ChangeMeInfoView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public ChangeMeInfoPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }


    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Does not show loading itself, but every path hides it.
     */
    public void submit() {

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", " response>>>" + response);
                        Gson gson = new Gson();
                        BaseMode mode = gson.fromJson(response, BaseMode.class);
                        // The server's msg is shown for both success and error codes, before the
                        // view's submit runs on code 200.
                        mView.showMessage(mode.msg);
                        if (mode.code == 200) {
                            mView.submit();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse exception is routed to onFailed, so the user sees net_error. The
                    // finally block then calls hideLoading a second time.
                    onFailed();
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
     * showLoading is called directly on mView, so a view must be attached before this method runs.
     */
    public void getUserData() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        Gson gson = new Gson();
                        LoginMode loginMode = gson.fromJson(response, LoginMode.class);

                        // The msg is shown whatever the code is. The preference writes below
                        // happen only on code 200.
                        mView.showMessage(loginMode.msg);
                        if (loginMode.code == 200) {
                            SharePrefUtil.saveString(context, "USER_ACCOUNT",
                                    loginMode.datas.member_code);
                            SharePrefUtil.saveString(context, "USER_NAME",
                                    loginMode.datas.member_name);
                            SharePrefUtil.saveString(context, "CORPORATION_NAME",
                                    loginMode.datas.company);
                            // The value is concatenated with "" to turn it into text. A null value
                            // is stored as the text "null".
                            SharePrefUtil.saveString(context, "DEPARTMENT",
                                    "" + loginMode.datas.department);
                            SharePrefUtil.saveString(context, "USER_POST",
                                    loginMode.datas.member_job);
                            SharePrefUtil.saveString(context, "USER_CARD",
                                    loginMode.datas.business_card);
                            SharePrefUtil.saveString(context, "USER_MAIL",
                                    loginMode.datas.member_email);
                            SharePrefUtil.saveString(context, "USER_WX",
                                    loginMode.datas.member_wechat);
                            // industry_p_id is stored with saveLong, so it must be read back as a
                            // long, not as a string.
                            SharePrefUtil.saveLong(context, "INDUSTRY_ID",
                                    loginMode.datas.industry_p_id);
                            SharePrefUtil.getString(context, "INDUSTRY", "");
                            SharePrefUtil.saveString(context, "HERD_IMG",
                                    loginMode.datas.member_head_show);
                            SharePrefUtil.saveString(context, "INDUSTRY_NAME",
                                    loginMode.datas.industry_p_name);
                            SharePrefUtil.saveString(context, "KEY",
                                    loginMode.datas.key);

                            // The view callback comes after every preference write, so values read
                            // during it are already the new ones.
                            if (mView != null)
                                mView.getUserData();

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
    }}
