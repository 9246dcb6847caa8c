/*
 * Drives the login screen's network work for a LoginView. It fetches area data, checks a login
 * state, logs in with account and password, and downloads a file, passing each outcome back to the
 * view. Each request goes through the requestBiz or fileRequestBiz built in the constructor, and
 * none of the request methods takes a URL, so the target must first be set with setParameters or
 * setFileParameters. Replies arrive in listener callbacks and are parsed with Gson, where a code
 * of 200 counts as success. A successful login copies the returned profile into shared
 * preferences, including a per-account industry list kept under one key.
 */
package com.orange.inforetailer.presenter.main_before;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.orange.inforetailer.R;
import com.orange.inforetailer.http.FileRequestBiz;
import com.orange.inforetailer.http.FileRequestBiziml;
import com.orange.inforetailer.http.ImgRequestBiz;
import com.orange.inforetailer.http.ImgRequestBiziml;
import com.orange.inforetailer.http.OnFileRequestListener;
import com.orange.inforetailer.http.OnRequestListener;
import com.orange.inforetailer.http.RequestBiz;
import com.orange.inforetailer.http.RequsetBiziml;
import com.orange.inforetailer.model.BaseMode;
import com.orange.inforetailer.model.NetModel.Area2Mode;
import com.orange.inforetailer.model.NetModel.LoginMode;
import com.orange.inforetailer.presenter.base.BasePresenter;
import com.orange.inforetailer.pview.main_before.LoginView;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginView> {
    private RequestBiz requestBiz;
    private ImgRequestBiz imgRequestBiz;
    private FileRequestBiz fileRequestBiz;

    private Handler mHandler;
    private Context context;

    /**
     * Builds the request helpers from the same context and Volley queue; the file helper takes
     * only the context.
     */
    public LoginPresenter(Context context, RequestQueue mQueue) {
        super();
        requestBiz = new RequsetBiziml(context, mQueue);
        imgRequestBiz = new ImgRequestBiziml(context, mQueue);
        fileRequestBiz=new FileRequestBiziml(context);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Stores the URL and form parameters on the shared requestBiz, which getArea, loginAuthen and
     * Login then send, so call this before each of them.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }


    /**
     * 拉取地址数据
     *
     */

    public void getArea() {
        requestBiz.requestForData(new OnRequestListener() {

            @Override
            public void onSuccess(String response) {
                // An empty body is routed to onFailed, and a parse exception is only printed, so
                // the view is never told about a bad area reply.
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG",response);
                        Gson gson = new Gson();
                        final Area2Mode mode = gson.fromJson(response, Area2Mode.class);
                        // Only a code of 200 replaces the static AreaUtils.resercuse and rebuilds
                        // its data; any other code leaves the previous area data in place.
                        if (mode.code==200){
                            AreaUtils.resercuse=mode;
                            AreaUtils.getData();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failure and no-network are deliberately silent here, since the area fetch
            // has no view feedback.
            @Override
            public void onFailed() {

            }

            @Override
            public void noNet() {

            }
        });
    }

    /**
     * 验证登录
     *
     */

    public void loginAuthen() {
        requestBiz.requestForData(new OnRequestListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG",response);
                        Gson gson = new Gson();
                        final BaseMode mode = gson.fromJson(response, BaseMode.class);
                        // Code 200 reports an authenticated state, code 2 reports a
                        // non-authenticated one, and any other code shows the server's msg text.
                        if (mode.code==200){
                            mView.loginAuthen(true);
                        }else if (mode.code==2){
                            mView.loginAuthen(false);
                        }else {
                            mView.showMessage(mode.msg);
                        }

                    }
                } catch (Exception e) {
                    // A malformed reply, including one Gson cannot parse, falls back to onFailed,
                    // which hides loading and shows the network error string.
                    e.printStackTrace();
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                if (mView!=null){
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                if (mView!=null){
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * 普通登录
     *
     */

    public void Login(final String id, final String pw) {
        // Nothing is sent, and loading is never shown, unless validate passes for both fields.
        if (validate(id,pw)){
            mView.showLoading();
            requestBiz.requestForData(new OnRequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (TextUtils.isEmpty(response)) {
                            onFailed();
                        } else {
                            DebugLog.e("TAG",">>> login response received");
                            Gson gson = new Gson();
                            final LoginMode loginMode = gson.fromJson(response, LoginMode.class);
                            // On success every profile field is written to preferences before
                            // login() is called, so the next screen can read them straight away.
                            if (loginMode.code==200) {
                                SharePrefUtil.saveString(context,"KEY", loginMode.datas.key);
                                SharePrefUtil.saveString(context,"USER_ACCOUNT", loginMode.datas.member_code);
                                SharePrefUtil.saveString(context,"USER_NAME", loginMode.datas.member_name);
                                SharePrefUtil.saveString(context,"CORPORATION_NAME", loginMode.datas.company);
                                // The department value is turned into a string by appending an
                                // empty string before it is saved.
                                SharePrefUtil.saveString(context,"DEPARTMENT", loginMode.datas.department + "");
                                SharePrefUtil.saveString(context,"USER_POST", loginMode.datas.member_job);
                                SharePrefUtil.saveString(context,"USER_CARD", loginMode.datas.business_card);
                                SharePrefUtil.saveInt(context,"FOLLIOW", loginMode.datas.is_follow);
                                SharePrefUtil.saveString(context,"USER_MAIL", loginMode.datas.member_email);
                                SharePrefUtil.saveString(context,"USER_WX", loginMode.datas.member_wechat);
                                SharePrefUtil.saveLong(context,"INDUSTRY_ID", loginMode.datas.industry_p_id);
                                    // The old INDUSTRY list has to be read before setIndustryId
                                    // overwrites it, because the merge is built from the current
                                    // value.
                                    String INDUSTRY = SharePrefUtil.getString(context, "INDUSTRY","");
                                    setIndustryId(INDUSTRY,loginMode.datas.member_code, loginMode.datas.industry_p_id + "", loginMode.datas.industry_p_name);
                                    SharePrefUtil.saveString(context,"INDUSTRY_NAME", loginMode.datas.industry_p_name);
                                SharePrefUtil.saveString(context,"HERD_IMG", loginMode.datas.member_head_show);
                                // The password saved is the one the user typed, taken from the
                                // method argument, not from the reply.
                                SharePrefUtil.saveString(context,"PASS_WORD", pw);
                                if (mView!=null) {
                                    mView.login();
                                }
                            }else {
                                mView.showMessage(loginMode.msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block hides loading on the success path, whether the reply
                        // was accepted, rejected by code, or threw while parsing.
                        if (mView!=null){
                            mView.hideLoading();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    if (mView!=null){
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
    }
    /**
     * Keeps one "account,industryId,industryName|" entry per account in the INDUSTRY preference.
     * For example, with INDUSTRY "a1,3,Food|b2,5,Retail|", account "b2", id "7" and name "Toys",
     * the b2 entry is replaced and "a1,3,Food|b2,7,Toys|" is saved. An account with no entry is
     * appended at the end.
     */
    private void setIndustryId(String INDUSTRY,String account,String industry_ip,String industry_name){
        String saveIndustryString;
        if (INDUSTRY.contains("|")){
            StringBuffer sb = new StringBuffer();
            // split drops the trailing empty piece left by the final "|", so no empty entry is
            // written back.
            String[] infos = INDUSTRY.split("\\|");
            boolean hasContain=false;
            for (int i=0;i<infos.length;i++){
                // Matching on the account plus a comma stops "b2" from matching an entry for
                // "b22".
                if (infos[i].startsWith(account+",")){
                    hasContain=true;
                    infos[i]=account+","+industry_ip+","+industry_name;
                }
                sb.append(infos[i]);
                sb.append("|");
            }
            if (!hasContain) {
                sb.append(account);
                sb.append(",");
                sb.append(industry_ip);
                sb.append(",");
                sb.append(industry_name);
                sb.append("|");
            }
            saveIndustryString=sb.toString();
        }else {
            // With no "|" in the stored value, which includes the first login when the preference
            // is empty, any old content is discarded and replaced by a single entry.
            saveIndustryString=account+","+industry_ip+","+industry_name+"|";
        }
        SharePrefUtil.saveString(context,"INDUSTRY",saveIndustryString);
    }
    //验证机构密码账号是否为空
    private boolean validate(String id,String pw){
        //验证账号是否为空
        if (TextUtils.isEmpty(id)){
            // The account is checked first, so when both fields are empty only the account hint is
            // shown.
            mView.showMessage(context.getResources().getString(R.string.account_hint));
            return false;
            //验证密码是否为空
        }else if (TextUtils.isEmpty(pw)){
            mView.showMessage(context.getResources().getString(R.string.password_hint));
            return false;
        }
        return true;
    }

    /**
     *下载文件
     */
    /**
     *
     * @param url 文件地址
     * @param dowloadDir 保存地址
     */
    public void setFileParameters(String url, String dowloadDir){
        // Sets the download URL and target directory that LoadFile uses, so call this first.
        fileRequestBiz.setFileRequsetBizParameters(url,dowloadDir);
    }


    public void LoadFile(){
        fileRequestBiz.requestForData(new OnFileRequestListener() {
            @Override
            public void onStart() {
                mView.fileDownStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mView.showMessage("下载成功");
                mView.fileDownSuccess(responseInfo);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (total>0){
                    // Turns bytes into a whole percentage, for example 500 of 2000 gives 25. The
                    // total>0 check skips updates when the length is unknown, which also avoids
                    // division by zero.
                    int progress =(int)( current*100/total);
                    mView.fileDownOnLoading(progress);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mView.showMessage("下载出错，请重新下载");
                mView.fileDownFailure();
            }
        });
    }

}
