/*
 * Runs the sign-up screen. The base activity is asked to start location updates, and each fix
 * lands in the static `myPosition`. The verification button starts a 60-second countdown and
 * requests an SMS code for the typed account. The register button sends the account, password,
 * code, app version, last known position and invite code. When the presenter reports success
 * through `register`, the account is stored in `UserRegisterInfoSetUtils` and the industry picker
 * opens in registration mode.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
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
import com.orange.inforetailer.activity.main_before.Login;
import com.orange.inforetailer.callback.OnLocationCallback;
import com.orange.inforetailer.presenter.main_before.register.RegisterPresenter;
import com.orange.inforetailer.pview.main_before.register.RegisterView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.TimeCountUtil;
import com.orange.inforetailer.utils.toolutils.Utils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_register)
public class Register extends BaseMvpActivity<RegisterView, RegisterPresenter> implements RegisterView, OnLocationCallback {
    private final int VERIFICATION = 1;//获取短信验证码
    private final int REGISTER = 2;//注册
    @ViewInject(R.id.ed_account) private EditText account;
    @ViewInject(R.id.ed_verification) private EditText verification;
    @ViewInject(R.id.btn_verification) private Button btn_verification;
    @ViewInject(R.id.ed_password) private EditText password;
    @ViewInject(R.id.tv_login) private TextView login;
    @ViewInject(R.id.tv_agreement) private TextView tv_agreement;
    @ViewInject(R.id.tv_register) private TextView register;
    @ViewInject(R.id.ed_invitation) private EditText invitation;

    private TimeCountUtil timeCountUtil;
    /**
     * Static and pre-filled with an empty location, so a registration sent before any fix still
     * has a non-null object to read coordinates from.
     */
    public static BDLocation myPosition = new BDLocation();

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return true;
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
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        // Runs the base class permission check when the view is set up, before any location
        // callback can arrive.
        checkSelfPermission();
    }

    @Override
    @OnClick({R.id.btn_verification, R.id.tv_login, R.id.tv_register,R.id.tv_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification: {//获取短信验证码
                // A new countdown per tap: 60000 ms total with 1000 ms ticks on
                // `btn_verification`. It is stopped early by `verificationFail`.
                timeCountUtil = new TimeCountUtil(Register.this, 60000, 1000, btn_verification);//转换计时器
                timeCountUtil.start();
                setParameters(VERIFICATION);
                presenter.verification();
                break;
            }
            case R.id.tv_login://登录
                startActivityToLogin();
                break;
            case R.id.tv_register://注册
                setParameters(REGISTER);
                // The password is passed separately as well as in the staged map, so the presenter
                // can act on it before sending.
                presenter.register(password.getText().toString());
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(context, AgreementPage.class));
                break;
        }
    }
    @Override
    public void onLocation(BDLocation user_Coordinates) {
        // Keeps only the latest fix; the register request reads it at the moment the button is
        // pressed.
        myPosition = user_Coordinates;
        DebugLog.e("TAG", user_Coordinates.getLatitude() + "|" + user_Coordinates.getLongitude());
    }

    private void startActivityToLogin() {
        startActivity(new Intent(context, Login.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void startActivityToRegiter() {
        // Saves the account before leaving, because Industry reads it in its `initTitle`.
        UserRegisterInfoSetUtils.setAccount(account.getText().toString());
        Intent intent = new Intent(this, Industry.class);
        // Registration mode: Industry hides back and logs in after the industry is saved.
        intent.putExtra("needLogin",true);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
    public void register() {
        startActivityToRegiter();
    }

    @Override
    public void verificationFail() {
        // Ending the countdown when the SMS request fails lets the button be used again without
        // waiting the full 60 seconds.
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
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * 设置请求入参
     */
    private void setParameters(int type) {
        Map<String, String> map = new HashMap<>();
        switch (type) {
            case VERIFICATION://获取短信验证码
                map.put("member_code", account.getText().toString());
                // Fixed `ident` value sent with every SMS request from this screen.
                map.put("ident", "1");
                presenter.setParameters(Settings.sendsms, map);
                break;
            case REGISTER:
                map.put("member_code", account.getText().toString());
                map.put("pwd", password.getText().toString());
                map.put("vcode", verification.getText().toString());
                map.put("appgrade", Utils.getVersionName(context));//app版本号
                map.put("client", "android");
                map.put("appLat", "" + myPosition.getLatitude());
                map.put("appLng", "" + myPosition.getLongitude());
                // A missing province or city is sent as an empty string rather than null.
                map.put("appProvince", TextUtils.isEmpty(myPosition.getProvince()) ? "" : myPosition.getProvince());
                map.put("appCity", TextUtils.isEmpty(myPosition.getCity()) ? "" : myPosition.getCity());
                map.put("invite_code", invitation.getText().toString());
                presenter.setParameters(Settings.register, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag", Settings.register);
                break;
        }
    }
}
