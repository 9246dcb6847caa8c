/*
 * Resets a forgotten password by SMS code: the user requests a code for a phone number, then
 * submits the number, the code and a new password. As in the verification screen, setParameters
 * stores a request map on the presenter before the matching presenter call is made. The presenter
 * answers through ver() after a successful reset or through verificationFail().
 */
package com.orange.inforetailer.activity.main_before;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.callback.OnLocationCallback;
import com.orange.inforetailer.presenter.main_before.ForgetPAssPresenter;
import com.orange.inforetailer.pview.main_before.ForgetPassView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.TimeCountUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_forget_password)
public class ForgetPassWord extends BaseMvpActivity<ForgetPassView, ForgetPAssPresenter> implements ForgetPassView, OnLocationCallback {
    @ViewInject(R.id.ed_account)
    private EditText account;
    @ViewInject(R.id.ed_password)
    private EditText password;
    @ViewInject(R.id.tv_sure)
    private TextView sure;
    @ViewInject(R.id.btn_verification)
    private Button btn_verification;
    @ViewInject(R.id.ed_verification)
    private EditText verification;
    private TimeCountUtil timeCountUtil;
    private final int VERIFICATION = 1;
    private final int VER = 2;
    public static BDLocation myPosition = new BDLocation();

    @Override
    public ForgetPAssPresenter initPresenter() {
        return new ForgetPAssPresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return true;
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void initView() {
        checkSelfPermission();
    }

    @Override
    @OnClick({R.id.tv_sure, R.id.btn_verification, R.id.back})
    public void onClick(View v) {
        // The base class handles the click first, and the cases below add the code and submit
        // actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_verification:
                // Each press starts a new 60000 ms countdown with 1000 ms ticks on the button
                // before the code request is sent.
                timeCountUtil = new TimeCountUtil(ForgetPassWord.this, 60000, 1000, btn_verification);
                timeCountUtil.start();
                setParameters(VERIFICATION);
                presenter.verification();
                break;
            case R.id.tv_sure:
                if (check()) {
                    setParameters(VER);
                    presenter.ver();
                }
                break;
            default:
                break;
        }
    }

    private boolean check() {
        boolean result = false;
        // Checks stop at the first failure, in the order number, code, password, so only one toast
        // shows at a time. The number must be exactly 11 characters, so a 10-digit entry fails,
        // and no digit check is made.
        if (account.getText().toString().length() != 11) {
            CommonUtil.showToast(context, "请填写有效的手机号");
        } else if (TextUtils.isEmpty(verification.getText().toString())) {
            CommonUtil.showToast(context, "请填写验证码");
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            CommonUtil.showToast(context, "请填写新密码");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        myPosition = bdLocation;
        DebugLog.e("TAG", bdLocation.getLatitude() + "|" + bdLocation.getLongitude());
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
    public void ver() {
        // A successful reset just closes this screen.
        finish();
    }

    @Override
    public void verificationFail() {
        // Guarded because the countdown exists only after the code button has been pressed; its
        // onFinish is called early to end it.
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
        Map<String, String> map = new HashMap<>();
        switch (result) {
            case VERIFICATION:
                map.put("member_code", account.getText().toString());
                map.put("ident", "0");
                presenter.setParameters(Settings.sendsms, map);
                DebugLog.e("tag", Settings.sendsms + "\n" + map.toString());
                break;
            case VER:
                // This request names the number member_mobile, unlike the member_code key used by
                // the send-code request.
                map.put("member_mobile", account.getText().toString());
                map.put("pwd", password.getText().toString());
                map.put("vcode", verification.getText().toString());
                // Only the reset map goes through setUserInfoParameter; the send-code map is
                // stored exactly as it was built.
                presenter.setParameters(Settings.changepwd, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // A copy without "pwd" is logged, so the new password does not reach the log
                // output.
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("pwd");
                DebugLog.e("tag", Settings.changepwd + "\n" + logMap.toString());
                break;
            default:
                break;
        }
    }
}
