/*
 * Registers a new account and requests a verification code, driving a RegisterView. setParameters
 * points requestBiz at the next request, so the caller sets the registration or verification URL
 * and fields before calling register or verification. A 200 registration reply stores the member's
 * details, key and the given password in shared preferences, then calls register on the view.
 * Other codes show the server's msg.
 */
package com.orange.inforetailer.presenter.main_before.register;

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
import com.orange.inforetailer.pview.main_before.register.RegisterView;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    public RegisterPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * This method does not send pw. It saves it under PASS_WORD only after a 200 reply, and the
     * request fields come from setParameters.
     */
    public void register(final String pw) {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    LoginMode loginMode = gson.fromJson(response, LoginMode.class);
                    // Gson returns null for an empty body. That case is routed to onFailed, which
                    // shows net_error, and the finally still runs afterward.
                    if (loginMode == null) {
                        onFailed();
                        return;
                    }
                    if (loginMode.code == 200) {
                        SharePrefUtil.saveString(context, "USER_ACCOUNT", loginMode.datas.member_code);
                        SharePrefUtil.saveString(context, "USER_NAME", loginMode.datas.member_name);
                        // A null industry_p_id is stored as 0, so saveLong always gets a value.
                        SharePrefUtil.saveLong(context, "INDUSTRY_ID", loginMode.datas.industry_p_id == null ? 0 : loginMode.datas.industry_p_id);
                        SharePrefUtil.saveString(context, "USER_POST", loginMode.datas.member_job);
                        SharePrefUtil.saveString(context, "USER_CARD", loginMode.datas.business_card);
                        SharePrefUtil.saveString(context, "HERD_IMG", loginMode.datas.member_head_show);
                        SharePrefUtil.saveInt(context,"FOLLIOW", loginMode.datas.is_follow);
                        SharePrefUtil.saveString(context, "KEY", loginMode.datas.key);
                        SharePrefUtil.saveString(context, "PASS_WORD",pw);
                        if (mView != null)
                            mView.register();
                    } else {
                        mView.showMessage(loginMode.msg);
                    }
                } finally {
                    // This runs on every path out of the try, success included, so
                    // verificationFail reaches the view after any registration reply.
                    mView.verificationFail();
                    mView.hideLoading();
                }

            }

            @Override
            public void onFailed() {
                mView.verificationFail();
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    public void verification() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body goes to onFailed, which also calls verificationFail and shows
                    // net_error.
                    if(TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    BaseMode mode = gson.fromJson(response, BaseMode.class);
                    // msg is shown for every parsed reply. Code 1 additionally calls
                    // verificationFail; any other code only shows msg.
                    mView.showMessage(mode.msg);
                    if (mode.code == 1) {
                        mView.verificationFail();
                    }
                } finally {
                    mView.hideLoading();
                }

            }

            @Override
            public void onFailed() {
                mView.verificationFail();
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                // Unlike register's noNet, a lost connection here also calls verificationFail.
                mView.verificationFail();
                mView.hideLoading();
            }
        });
    }

}
