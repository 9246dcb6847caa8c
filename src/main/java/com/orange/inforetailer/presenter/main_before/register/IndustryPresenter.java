/*
 * Fetches the industry list, submits the chosen industry and logs in, all through one requestBiz
 * whose URL and fields come from the last setParameters call, so the caller resets them between
 * steps. getDates appends to the caller's list, and Industry reports success through
 * submitIndustry. Login parses the member record and writes it to shared preferences key by key.
 * It also records the account's industry in an "INDUSTRY" string that holds one entry per account.
 * When a request fails, each method hides the loading view and shows the net_error string.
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
import com.orange.inforetailer.model.NetModel.IndustryMode;
import com.orange.inforetailer.model.NetModel.LoginMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.register.IndustryView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.List;
import java.util.Map;

public class IndustryPresenter extends BasePresenter<IndustryView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    /**
     * The caller owns this list and getDates appends to it in place, so earlier results stay
     * unless the caller clears them.
     */
    private List<IndustryMode.IndustryPDate> datas;

    public IndustryPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters, List<IndustryMode.IndustryPDate> datas) {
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
                    IndustryMode mode = gson.fromJson(response, IndustryMode.class);
                    if (mode.code == 200) {
                        // On 200 the new items are added and the whole list goes to the view.
                        // Other codes leave the list as it was.
                        datas.addAll(mode.datas);
                        mView.notifyData(datas);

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


    public void Industry() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    DebugLog.e("tag", response);
                    // Only code and msg are read, so BaseMode is enough. Code 200 tells the view
                    // to move on through submitIndustry.
                    BaseMode mode = gson.fromJson(response, BaseMode.class);
                    if (mode.code == 200) {
                        mView.submitIndustry();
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


    public void Login() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body is handled as a request failure: onFailed hides loading and
                    // shows net_error, and the finally then hides loading again.
                    if(TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    LoginMode loginMode = gson.fromJson(response, LoginMode.class);
                    if (loginMode.code == 200) {
                        // Each member field is stored under its own preference key. department is
                        // converted to text by concatenation before it is saved.
                        SharePrefUtil.saveString(context, "USER_ACCOUNT", loginMode.datas.member_code);
                        SharePrefUtil.saveString(context, "USER_NAME", loginMode.datas.member_name);
                        SharePrefUtil.saveString(context, "CORPORATION_NAME", loginMode.datas.company);
                        SharePrefUtil.saveString(context, "DEPARTMENT", loginMode.datas.department + "");
                        SharePrefUtil.saveString(context, "USER_POST", loginMode.datas.member_job);
                        SharePrefUtil.saveString(context, "USER_CARD", loginMode.datas.business_card);
                        SharePrefUtil.saveString(context, "USER_MAIL", loginMode.datas.member_email);
                        SharePrefUtil.saveString(context, "USER_WX", loginMode.datas.member_wechat);
                        SharePrefUtil.saveLong(context, "INDUSTRY_ID", loginMode.datas.industry_p_id);
                        SharePrefUtil.saveString(context, "HERD_IMG", loginMode.datas.member_head_show);
                        // The existing INDUSTRY record is read before setIndustryId rewrites it,
                        // so other accounts' entries survive.
                        String INDUSTRY=SharePrefUtil.getString(context,"INDUSTRY","");
                        SharePrefUtil.saveString(context, "INDUSTRY_NAME", loginMode.datas.industry_p_name);
                        // industry_p_id is turned into text here, while INDUSTRY_ID above keeps it
                        // as a long.
                        setIndustryId(INDUSTRY,loginMode.datas.member_code,loginMode.datas.industry_p_id+"",loginMode.datas.industry_p_name);
                        SharePrefUtil.saveString(context, "INDUSTRY_NAME", loginMode.datas.industry_p_name);
                        SharePrefUtil.saveString(context, "KEY", loginMode.datas.key);
                        // Login checks mView for null before each view call on its reply, catch
                        // and finally paths.
                        if (mView != null) {
                            mView.login();
                        }

                    } else if (mView != null) {
                        mView.showMessage(loginMode.msg);
                    }
                } catch (Exception e) {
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
                if (mView != null){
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



    // Stored as "account,id,name|" entries; the entry for this account is replaced or appended.
    private void setIndustryId(String industry,String account,String id,String ind) {
        String saveIndustryString;
        // Without a "|" the stored value holds no complete entry, so it is replaced by this
        // account's single entry.
        if (industry.contains("|")){
            StringBuffer sb=new StringBuffer();
            // split drops the trailing empty piece, so "a,1,x|b,2,y|" yields two entries, and the
            // loop adds one "|" back after each.
            String[] infos=industry.split("\\|");
            boolean hasContain=false;
            for (int i=0;i<infos.length;i++){
                // Matching on the account plus "," keeps account "ab" from matching an entry for
                // "a".
                if (infos[i].startsWith(account + ",")){
                    hasContain=true;
                    // Example: with "a,1,x|b,2,y|", account b, id 7 and name z, the result is
                    // "a,1,x|b,7,z|". For account c it becomes "a,1,x|b,2,y|c,7,z|".
                    infos[i] =account+","+id+","+ind;
                }
                sb.append(infos[i]);
                sb.append("|");
            }
            if (!hasContain){
                sb.append(account);
                sb.append(",");
                sb.append(id);
                sb.append(",");
                sb.append(ind);
                sb.append("|");
            }
             saveIndustryString=sb.toString();
        }else {
            saveIndustryString=account+","+id+","+ind+"|";
        }
        // The whole rebuilt string overwrites INDUSTRY in a single save.
        SharePrefUtil.saveString(context,"INDUSTRY",saveIndustryString);

    }

}
