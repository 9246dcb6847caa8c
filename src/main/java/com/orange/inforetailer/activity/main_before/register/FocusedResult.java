/*
 * Final registration step. 500 ms after start, it sends every pick kept in the static
 * UserRegisterInfoSetUtils lists to the follows endpoint. When the result arrives, notifyData
 * shows the returned count, saves a flag and logs in. The login callback passes the stored KEY as
 * a JPush alias through mHandler. Alias result 0 opens MainPage, 6002 schedules a retry after 60
 * s, and any other code is only logged. onDestroy drops pending handler messages and then releases
 * the shared registration data.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.main_before.register.FocusedResultPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedResultView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.orange.inforetailer.utils.toolutils.Utils;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 注册完成界面
 */
@ContentView(R.layout.activity_focused_result)
public class FocusedResult extends BaseMvpActivity<FocusedResultView, FocusedResultPresenter>
        implements FocusedResultView {

    /**
     * Request codes understood by setParameters; they are separate from MSG_SET_ALIAS, which is a
     * handler message code.
     */
    private final int LOGIN = 1;
    private final int GETDATA = 2;

    private String TAG = "tag";

    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.btn_upgrade)
    private Button btn_upgrade;

    /**
     * JPush alias result handler. Only code 0 leaves the screen, by opening MainPage and
     * finishing. Code 6002 reposts the same alias after 1000 * 60 = 60000 ms. Other codes only
     * log, so the user stays here and can press a button to log in again.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    startActivity(new Intent(FocusedResult.this,MainPage.class));
                    finish();
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    private static final int MSG_SET_ALIAS = 1001;

    /**
     * The only caller of setAliasAndTags, used for both the first attempt from setAlias and each
     * delayed retry. The alias travels as the message object and is cast back to String here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    public FocusedResultPresenter initPresenter() {
        return new FocusedResultPresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return false;
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("注册完成");
        back.setVisibility(View.GONE);

    }

    @Override
    protected void initView() {
        // Both buttons stay disabled until hideLoading follows the first request.
        btn_next.setEnabled(false);
        btn_upgrade.setEnabled(false);

    }

    @Override
    protected void initData() {
        super.initData();
        // Sends the wizard's picks 500 ms after the screen starts; notifyData then logs in.
        tv_result.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getResult();
            }
        }, 500);
    }



    @Override
    @OnClick({R.id.btn_next, R.id.btn_upgrade})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both buttons do the same thing: rebuild the login parameters and log in again.
            case R.id.btn_next:
                setParameters(LOGIN);
                presenter.Login();
                break;
            case R.id.btn_upgrade:
                setParameters(LOGIN);
                presenter.Login();
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void noNet() {
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {
    }

    /**
     * The data is cast to Integer, so the presenter must pass an Integer count; for example 5 is
     * shown as "5  家". The FOLLIOW flag is stored as 1, and login starts right away without
     * waiting for a button press.
     */
    @Override
    public void notifyData(Object data, Object... params) {
        SharePrefUtil.saveInt(context, "FOLLIOW", 1);
        tv_result.setText(String.valueOf(((Integer) data).intValue() + "  家"));
        setParameters(LOGIN);
        presenter.Login();
    }

    @Override
    public void login() {
        // The alias is the stored KEY, with SharePrefUtil.defuat_Value as the fallback. setAlias
        // then does nothing for an empty alias, and in that case the screen does not navigate on.
        setAlias(SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
    }


    private void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }

        // Sent with no delay, so the first alias attempt runs on the handler right after the login
        // callback.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }


    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        btn_next.setEnabled(true);
        btn_upgrade.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(this, msg);
    }



    @Override
    protected void onDestroy() {
        // Pending alias retries are removed first, so a queued 60 s retry cannot fire after the
        // screen is gone. The static registration data is released only after super.onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        UserRegisterInfoSetUtils.release();
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case LOGIN:
                // The login request uses the stored account and password, the app version name and
                // the fixed client "android". The map passes through
                // UserInfoParametersSetUtils.setUserInfoParameter before it reaches the presenter.
                map.put("member_code", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                map.put("pwd", SharePrefUtil.getString(context, "PASS_WORD", ""));
                map.put("appgrade", Utils.getVersionName(context));
                map.put("client", "android");
                presenter.setParameters(Settings.login, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // 日志中不输出密码
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("pwd");
                DebugLog.e("TAG", Settings.login + "\n" + logMap.toString());
                break;
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));

                //--------------------------------品牌--------------------------------
                String brandIds = getBrandIds();
                if (!TextUtils.isEmpty(brandIds)) {
                    map.put("brandIds", brandIds);
                }

                String otherBrands = UserRegisterInfoSetUtils.getOtherBrands();
                if (!TextUtils.isEmpty(otherBrands))
                    map.put("otherBrands", otherBrands + "|null");

                //--------------------------------同店--------------------------------
                String store_typeIds = getStore();
                if (!TextUtils.isEmpty(store_typeIds)) {
                    map.put("store_typeIds", store_typeIds);
                }

                //--------------------------------业务--------------------------------
                String quotaIds = getQuotaIds();
                if (!TextUtils.isEmpty(quotaIds)) {
                    map.put("quotaIds", quotaIds);
                }

                String otherQuotas = UserRegisterInfoSetUtils.getOtherQuotas();
                if (!TextUtils.isEmpty(otherQuotas)) {
                    map.put("otherQuotas", otherQuotas);
                }

                //--------------------------------地区--------------------------------
                String area_infos = getArea();
                if (!TextUtils.isEmpty(area_infos)) {
                    map.put("area_infos", area_infos);
                }
                String store_brandIds = getStoreBrandIds();
                if (!TextUtils.isEmpty(store_brandIds)) {
                    map.put("store_brandIds", store_brandIds);
                }

                presenter.setParameters(Settings.myFollowsUp, map);
                DebugLog.e("tag", Settings.myFollowsUp + "\n" + map.toString());
                break;
        }
    }

    /**
     * Joins each brand_id with "||" and then cuts the last two characters, so ids 3 and 7 give
     * "3||7". A null or empty list gives "".
     */
    private String getStoreBrandIds() {
        StringBuffer sb = new StringBuffer();
        if (UserRegisterInfoSetUtils.Shop2Datas != null && UserRegisterInfoSetUtils.Shop2Datas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.Shop2Datas.size(); i++) {
                sb.append(UserRegisterInfoSetUtils.Shop2Datas.get(i).brand_id);
                sb.append("||");
            }
            return sb.toString().substring(0, sb.toString().length() - 2);
        } else return sb.toString();
    }

    private String getStore() {
        StringBuffer sb = new StringBuffer();
        // Same joining as getStoreBrandIds, applied to store_type_id.
        if (UserRegisterInfoSetUtils.StoreTypeDatas != null && UserRegisterInfoSetUtils.StoreTypeDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.StoreTypeDatas.size(); i++) {
                sb.append(UserRegisterInfoSetUtils.StoreTypeDatas.get(i).store_type_id);
                sb.append("||");
            }
            return sb.toString().substring(0, sb.toString().length() - 2);
        } else return sb.toString();
    }

    private String getBrandIds() {
        StringBuffer sb = new StringBuffer();
        // Same joining, applied to the brands checked on FocusedBrands.
        if (UserRegisterInfoSetUtils.BrandInfoDatas != null && UserRegisterInfoSetUtils.BrandInfoDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.BrandInfoDatas.size(); i++) {
                sb.append(UserRegisterInfoSetUtils.BrandInfoDatas.get(i).brand_id);
                sb.append("||");
            }
            return sb.toString().substring(0, sb.toString().length() - 2);
        } else return sb.toString();
    }

    /**
     * Only checked children of checked parents are joined. For example, a checked parent whose
     * children 4 and 6 are checked and 5 is not gives "4||6". hasCheck ensures the trailing "||"
     * is cut only when something was appended, so no checked child gives "".
     */
    private String getQuotaIds() {
        StringBuffer sb = new StringBuffer();
        boolean hasCheck = false;
        if (UserRegisterInfoSetUtils.QuotaPDatas != null && UserRegisterInfoSetUtils.QuotaPDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.QuotaPDatas.size(); i++) {
                if (UserRegisterInfoSetUtils.QuotaPDatas.get(i).isCheck())
                    if (UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs != null) {
                        for (int j = 0; j < UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs.size(); j++) {
                            if (UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs.get(j).isCheck()) {
                                sb.append(UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs.get(j).quota_c_id);
                                sb.append("||");
                                hasCheck = true;
                            }
                        }
                    }
            }
            if (hasCheck)
                return sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 2) : sb.toString();
            else return sb.toString();
        } else return sb.toString();
    }

    private String getArea() {

        StringBuffer sb = new StringBuffer();
        boolean hasCheck = false;
        if (UserRegisterInfoSetUtils.ProvinceDatas != null && UserRegisterInfoSetUtils.ProvinceDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.ProvinceDatas.size(); i++) {
                if (UserRegisterInfoSetUtils.ProvinceDatas.get(i).isCheck())
                    if (UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList() != null) {

                        if (i == 0) {
                            sb.append(UserRegisterInfoSetUtils.ProvinceDatas.get(i).getProvince()
                                    + "|" + UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().get(i).getCity());
                            return sb.toString();
                        } else {
                            for (int j = 0; j < UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().size(); j++) {
                                if (UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().get(j).isCheck()) {

                                    // Each checked city adds "province|city||" to the buffer.
                                    sb.append(UserRegisterInfoSetUtils.ProvinceDatas.get(i).getProvince());
                                    sb.append("|");
                                    sb.append(UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().get(j).getCity());
                                    sb.append("||");
                                    hasCheck = true;
                                    if (j == 0) break;
                                }
                            }
                        }
                    }
            }
            // hasCheck guards the cut of the trailing "||", so "P|C||" becomes "P|C", and an empty
            // buffer is returned unchanged.
            if (hasCheck) {
                return sb.toString().substring(0, sb.toString().length() - 2);
            } else return sb.toString();
        } else return sb.toString();
    }

}
