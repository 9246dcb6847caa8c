/*
 * Runs a phone-verification step before login: the user requests an SMS code, submits it, and once
 * it is accepted the screen logs in with the account and password it was started with. After login
 * it registers a push alias and only then opens the main page. Each network step follows the same
 * order: setParameters builds a request map and stores it on the presenter, then the matching
 * presenter call is made. The presenter reports back through ver(), login() or verificationFail().
 * The alias is set through mHandler and mAliasCallback, and only a success code from that callback
 * moves on to MainPage.
 */
package com.orange.inforetailer.activity.main_before;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.main_before.register.RegisterTip;
import com.orange.inforetailer.callback.OnLocationCallback;
import com.orange.inforetailer.presenter.main_before.AccountChangePresenter;
import com.orange.inforetailer.pview.main_before.register.accountchangeView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.orange.inforetailer.utils.toolutils.TimeCountUtil;
import com.orange.inforetailer.utils.toolutils.Utils;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@ContentView(R.layout.activity_account_change)
public class AccountChange extends BaseMvpActivity<accountchangeView, AccountChangePresenter> implements accountchangeView, OnLocationCallback {
    @ViewInject(R.id.ed_account)
    private EditText account;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    @ViewInject(R.id.ed_verification)
    private EditText verification;
    @ViewInject(R.id.btn_verification)
    private Button btn_verification;
    private TimeCountUtil timeCountUtil;


    /**
     * Selectors for setParameters; each one picks which request map is built and which endpoint it
     * is stored for.
     */
    private final int VERIFICATION = 1;
    private final int SMSVER = 2;
    private final int LOGIN = 3;
    /**
     * Static, so it is shared across instances and replaced whenever onLocation fires; the LOGIN
     * request reads its latitude, longitude, province and city.
     */
    public static BDLocation myPosition = new BDLocation();
    /**
     * Password received through the "pas" extra; it is never shown and is only put into the LOGIN
     * request.
     */
    private String pas;

    @Override
    public AccountChangePresenter initPresenter() {
        return new AccountChangePresenter(context, mQueue);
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
        return TITLE_MODE_ITT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("手机验证");
        back.setVisibility(View.GONE);
        // The account field is prefilled from the starting intent, while the LOGIN request later
        // reads the same extra directly rather than the field.
        account.setText(getIntent().getStringExtra("account"));
        pas = getIntent().getStringExtra("pas");
    }

    @Override
    protected void initView() {
        checkSelfPermission();
    }

    @Override
    @OnClick({R.id.tv_sure, R.id.btn_verification, R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification:
                // A new 60000 ms countdown with 1000 ms ticks is bound to the button on every
                // press, and verificationFail ends whichever one was created last.
                timeCountUtil = new TimeCountUtil(this, 60000, 1000, btn_verification);
                timeCountUtil.start();
                // The request map is stored on the presenter first, so the following presenter
                // call has its parameters.
                setParameters(VERIFICATION);
                presenter.verification();
                break;
            case R.id.tv_sure:
                // Only the code field is checked here, since the account field is prefilled from
                // the intent.
                if (check()) {
                    setParameters(SMSVER);
                    presenter.smsver();
                }
                break;
            default:
                break;
        }
    }

    private boolean check() {
        boolean result = true;
        if (TextUtils.isEmpty(verification.getText().toString())) {
            CommonUtil.showToast(context, "请填写验证码");
            result = false;
        }
        return result;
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

    @Override
    public void login() {
        // The alias comes from the "KEY" preference. The Login screen is closed now, but this
        // screen stays open until the alias callback reports success.
        setAlias(SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
        ScreenManager.getScreenManager().finishActivity(Login.class);
    }

    private void setAlias(String string) {
        DebugLog.e("tag", "alias>>" + string);
        // An empty alias posts nothing, so no JPush callback fires and startActivityToMain is not
        // reached from this path.
        if (!TextUtils.isEmpty(string)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, string));
        }
    }

    @Override
    public void ver() {
        // Called once the SMS code is accepted: the LOGIN map is built first and then login is
        // sent with the password from the intent.
        setParameters(LOGIN);
        presenter.login(pas);
    }

    private String TAG = "tag";

    /* 从 "号码,行业ID|号码,行业ID" 格式的字符串中取出当前账号对应的行业ID */
    private String getIndustryId(String old) {
        String string = "";
        if (old.contains("|")) {
            String[] all = old.split("\\|");
            for (int i = 0; i < all.length; i++) {
                if (all[i].contains(account.getText().toString())) {
                    String[] data = all[i].split(",");
                    string = data[1];
                }
            }
        } else {
            if (old.contains(account.getText().toString())) {
                String[] data = old.split(",");
                string = data[1];
            }
        }
        return string;
    }

    private void startActivityToMain() {
        startActivity(new Intent(context, MainPage.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void startActivityToFocused() {
        startActivity(new Intent(context, RegisterTip.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void verificationFail() {
        // Guarded because the countdown exists only after the code button has been pressed; its
        // onFinish is called early to end it before the 60 seconds run out.
        if (timeCountUtil != null)
            timeCountUtil.onFinish();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String s) {
        CommonUtil.showToast(context, s);
    }

    /* 保存请求参数 */
    private void setParameters(int result) {
        // A new map is built on each call, so keys from an earlier request never carry over.
        Map<String, String> map = new HashMap<>();
        switch (result) {
            case VERIFICATION:
                map.put("member_code", account.getText().toString());
                map.put("ident", "1");
                presenter.setParameters(Settings.sendsms, map);
                DebugLog.e("tag", Settings.smsAuthen + "\n" + map.toString());
                break;
            case SMSVER:
                map.put("member_code", account.getText().toString());
                map.put("vcode", verification.getText().toString());
                // The code-check map is passed through setUserInfoParameter before it is stored,
                // unlike the send-code map above.
                presenter.setParameters(Settings.smsAuthen, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.smsAuthen + "\n" + map.toString());
                break;
            case LOGIN:
                // The account comes from the starting intent, not from the editable field.
                map.put("member_code", getIntent().getStringExtra("account"));
                map.put("pwd", pas);
                map.put("appgrade", Utils.getVersionName(context));
                map.put("client", "android");
                // Concatenating with "" turns the doubles into text, for example 31.2 becomes
                // "31.2".
                map.put("appLat", myPosition.getLatitude() + "");
                map.put("appLng", myPosition.getLongitude() + "");
                // An empty province or city is sent as the literal text "null", so both keys are
                // always present.
                map.put("appProvince", TextUtils.isEmpty(myPosition.getProvince()) ? "null" : myPosition.getProvince());
                map.put("appCity", TextUtils.isEmpty(myPosition.getCity()) ? "null" : myPosition.getCity());
                presenter.setParameters(Settings.login, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // A copy without "pwd" is logged, so the password does not reach the log output.
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("pwd");
                DebugLog.e("TAG", Settings.login + "\n" + logMap.toString());
                break;
            default:
                break;
        }
    }


    @Override
    public void onLocation(BDLocation bdLocation) {
        myPosition = bdLocation;
    }

    @Override
    protected void onDestroy() {
        // Removing every queued message stops a pending 60-second alias retry from calling JPush
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /* 设置JPUSH 别名 */


    private static final int MSG_SET_ALIAS = 1001;


    /**
     * Receives the JPush result. Code 0 opens MainPage and closes this screen, 6002 queues a
     * retry, and any other code is only logged, which leaves the user on this screen.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs;
                    logs = "Set tag and alias success";
                    Log.i("tag", logs);
                    try {
                        startActivityToMain();
                    } catch (Exception e) {
                        startActivityToMain();
                    }
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // On timeout the same alias is queued again after 1000 * 60 = 60000 ms. This
                    // repeats until another code comes back or this screen is destroyed.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
                    break;
            }
        }

    };


    /**
     * Alias calls go through this handler so that retries can be delayed. It is created while the
     * activity is constructed, so handleMessage runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // The alias travels as msg.obj, both for the first attempt and for each
                    // delayed retry.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
