/*
 * Runs the company-info submit and the login request for a registration screen and reports each
 * outcome to the view. setParameters loads the url and parameters into requestBiz, and both
 * subCorporation and Login send whatever was set last, so it must be called before each of them.
 * Every request shows loading first and hides it on success, failure or no network. A successful
 * login writes the user's profile fields to shared preferences and merges the account's industry
 * record into the INDUSTRY string through setIndustryId.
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
import com.orange.inforetailer.pview.main_before.register.CorporationInfoView;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.Map;

public class CorporationInfoPresenter extends BasePresenter<CorporationInfoView> {
    /**
     * Holds the url and parameters from the latest setParameters call; each request method sends
     * those.
     */
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    public CorporationInfoPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Replaces the request target, so one presenter can send different requests by calling this
     * before each one.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * The server message is shown for every reply code, but only code 200 moves the view on
     * through corporation().
     */
    public void subCorporation() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    BaseMode mode = gson.fromJson(response, BaseMode.class);
                    mView.showMessage(mode.msg);
                    if (mode.code == 200) {
                        mView.corporation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                } finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            // No network only hides loading and shows no message.
            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });

    }

    public void Login() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // TextUtils.isEmpty treats both null and "" as empty. onFailed shows the
                    // error, and the finally block still runs, so hideLoading is called a second
                    // time.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    LoginMode loginMode = gson.fromJson(response, LoginMode.class);
                    if (loginMode.code == 200) {
                        SharePrefUtil.saveString(context, "USER_ACCOUNT", loginMode.datas.member_code);
                        SharePrefUtil.saveString(context, "USER_NAME", loginMode.datas.member_name);
                        SharePrefUtil.saveString(context, "CORPORATION_NAME", loginMode.datas.company);
                        // Concatenating "" turns the value into text, e.g. 3 becomes "3" and null
                        // becomes "null".
                        SharePrefUtil.saveString(context, "DEPARTMENT", loginMode.datas.department + "");
                        SharePrefUtil.saveString(context, "USER_POST", loginMode.datas.member_job);
                        SharePrefUtil.saveString(context, "USER_CARD", loginMode.datas.business_card);
                        SharePrefUtil.saveString(context, "USER_MAIL", loginMode.datas.member_email);
                        SharePrefUtil.saveString(context, "USER_WX", loginMode.datas.member_wechat);

                        SharePrefUtil.saveLong(context, "INDUSTRY_ID", loginMode.datas.industry_p_id);
                        SharePrefUtil.saveString(context, "HERD_IMG", loginMode.datas.member_head_show);
                        // The old INDUSTRY string must be read before setIndustryId overwrites it.
                        // The default "" covers the first login on this device.
                        String INDUSTRY = SharePrefUtil.getString(context, "INDUSTRY", "");
                        SharePrefUtil.saveString(context, "INDUSTRY_NAME", loginMode.datas.industry_p_name);
                        setIndustryId(INDUSTRY, loginMode.datas.member_code, loginMode.datas.industry_p_id + "", loginMode.datas.industry_p_name);
                        SharePrefUtil.saveString(context, "INDUSTRY_NAME", loginMode.datas.industry_p_name);
                        SharePrefUtil.saveString(context, "KEY", loginMode.datas.key);
                        // When mView is null the view callbacks are skipped, but the preferences
                        // above are still saved.
                        if (mView != null) {
                            mView.login();
                        }
                    } else if (mView != null) {
                        mView.showMessage(loginMode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                } finally {
                    if (mView != null) {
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

    // Stored as "account,id,name|account,id,name|..."
    private void setIndustryId(String industry, String account, String id, String ind) {
        // Keeps one "account,id,name" record per account. Example: old "12,5,Food|34,7,Toys|" with
        // account 34, id 9, name Toys gives "12,5,Food|34,9,Toys|". Account 56 would instead
        // append "56,9,Toys|".
        String saveIndustryString;
        // An old value with no pipe, including "", is discarded and replaced by this single
        // record.
        if (industry.contains("|")) {
            StringBuffer sb = new StringBuffer();
            // The pipe is escaped because split takes a regex. Trailing empty pieces are dropped,
            // so "a,1,x|b,2,y|" gives two entries.
            String[] infos = industry.split("\\|");
            boolean hasContain = false;
            for (int i = 0; i < infos.length; i++) {
                // Matching on the account plus a comma keeps account "12" from matching a record
                // for "123". Every matching entry is overwritten.
                if (infos[i].startsWith(account + ",")) {
                    hasContain = true;
                    infos[i] = account + "," + id + "," + ind;
                }
                sb.append(infos[i]);
                sb.append("|");
            }
            // No record for this account exists yet, so it is appended with the same trailing
            // pipe.
            if(!hasContain){
                sb.append(account);
                sb.append(",");
                sb.append(id);
                sb.append(",");
                sb.append(ind);
                sb.append("|");
            }
            saveIndustryString = sb.toString();
        } else {
            // Example: "" with account 12, id 5, name Food gives "12,5,Food|".
            saveIndustryString = account + "," + id + "," + ind + "|";
        }
        SharePrefUtil.saveString(context, "INDUSTRY", saveIndustryString);
    }
}
