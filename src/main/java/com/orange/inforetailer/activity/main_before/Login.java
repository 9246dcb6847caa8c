/*
 * Runs the login screen in two steps: a tap sends account and password to a verification request,
 * and only if the presenter then reports the account as allowed does it send the full login
 * request with app version and last known location. After a successful login the presenter calls
 * login(), which hands the stored push alias to JPush through mHandler. Every alias result,
 * success or failure, ends in startActivityToMain, which forwards any "taskid" extra and finishes
 * this screen. The login button is disabled on tap and re-enabled on each path that leaves the
 * user on this screen.
 */
package com.orange.inforetailer.activity.main_before;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.main_before.register.Industry;
import com.orange.inforetailer.activity.main_before.register.Register;
import com.orange.inforetailer.callback.OnLocationCallback;
import com.orange.inforetailer.mcustom.popwindow.UpdatePop;
import com.orange.inforetailer.presenter.main_before.LoginPresenter;
import com.orange.inforetailer.pview.main_before.LoginView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.orange.inforetailer.utils.toolutils.Utils;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class Login extends BaseMvpActivity<LoginView, LoginPresenter> implements LoginView, OnLocationCallback {
    @ViewInject(R.id.ed_account)
    private EditText account;
    @ViewInject(R.id.ed_password)
    private EditText password;
    @ViewInject(R.id.tv_register)
    private TextView register;
    @ViewInject(R.id.tv_forgetpw)
    private TextView tv_forgetpw;
    @ViewInject(R.id.tv_login)
    private TextView login;

    /**
     * The what code of the handler message that carries a push alias, used for the first attempt
     * and for the 60-second retry after a timeout.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private UpdatePop updatePop;
    private static final String saveFileName = "GroundService.apk";
    private String apkUrl = Settings.APKURL;
    private String extra_id;
    private String TAG = "tag";
    /**
     * 判断请求数据
     */
    private final int VERSION = 1;
    /**
     * Request ids for setParameters; only LOGIN and VERAIF have a case there, each choosing its
     * endpoint and fields.
     */
    private final int LOGIN = 2;
    private final int AREA = 3;
    private final int VERAIF = 4;
    /**
     * 定位所需
     */
    public static BDLocation myPosition = new BDLocation();//保存获取到的位置

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(context, mQueue);
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    /**
     * Opts in to location handling; fixes arrive in onLocation and are read by the LOGIN request.
     */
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
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void initView() {
        setInitBroad(false);
        DebugLog.e("tag", "oncreate");
        // Kept so startActivityToMain can pass the same task id on to the main page.
        extra_id = getIntent().getStringExtra("taskid");
        checkSelfPermission();
        Boolean isFinish = getIntent().getBooleanExtra("isFinish", false);
        if (isFinish) {
        }
        // Prefills the last stored account, or an empty field when USER_ACCOUNT has never been
        // saved.
        account.setText(SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
    }

    @Override
    protected void initData() {
        super.initData();
        DebugLog.e("tag", "onstart");
        // Fills the account field again from the same preference, so both setup paths show the
        // stored account.
        String mobile = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        account.setText(mobile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e("tag", "onResume");
    }

    @Override
    protected void onDestroy() {
        // Drops any pending alias message, including a delayed retry, so the handler does not run
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showMessage(String msg) {
        // Re-enabled here because onClick disabled the button before sending the request.
        login.setEnabled(true);
        CommonUtil.showToast(this, msg);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {
        startActivityToMain();
    }

    @Override
    public void login() {
        // Reads the alias stored under KEY, with SharePrefUtil.defuat_Value when absent;
        // navigation happens only after the alias callback reports back.
        setAlias(SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
    }

    private void setAlias(String alias) {
        // With no alias there is nothing to register, so the button is freed and the user stays on
        // this screen.
        if (TextUtils.isEmpty(alias)) {
            login.setEnabled(true);
            return;
        }
        // Posting through mHandler lets the first attempt and the later retry share one path into
        // JPush.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private String getIndustryId(String industry) {
        String ind_id = "";
        if (industry.contains("|")) {
            String[] infos = industry.split("\\|");
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].contains(account.getText().toString())) {
                    String[] details = infos[i].split(",");
                    ind_id = details[1];
                }
            }
        } else {
            if (industry.contains(account.getText().toString())) {
                String[] details = industry.split(",");
                ind_id = details[1];
            }
        }
        return ind_id;
    }

    /**
     * Each result code leads to startActivityToMain, so a failed alias never blocks entry to the
     * app.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";    //别名设置成功
                    Log.i(TAG, logs);
                    // If starting the main page throws, the same start is tried a second time.
                    try {
                        startActivityToMain();
                    } catch (Exception ex) {
                        startActivityToMain();
                    }
                    break;

                // Code 6002 still navigates, then queues the same alias again after 1000 * 60 =
                // 60000 ms.
                case 6002:
                    startActivityToMain();
                    login.setEnabled(true);
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";    //别名设置失败
                    Log.i(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    startActivityToMain();
                    login.setEnabled(true);
                    logs = "Failed with errorCode = " + code;    //其他错误设置别名失败
                    Log.e(TAG, logs);
            }
        }
    };

    @Override
    public void versionUpgrade() {
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Tags are passed as null, so only the alias is set.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
                    break;
            }
        }
    };

    @Override
    public void loginAuthen(boolean canToMainPage) {
        if (canToMainPage) {
            DebugLog.e("tag", "login");
            // Parameters must be stored before presenter.Login, which sends the request built
            // here.
            setParameters(LOGIN);
            presenter.Login(account.getText().toString(), password.getText().toString());
        } else {
            login.setEnabled(true);
            Intent intent = new Intent(context, AccountChangeTip.class);
            intent.putExtra("account", account.getText().toString());
            intent.putExtra("pas", password.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> info) {
        // After the download, the installer is launched and this screen closes.
        updatePop.setTitleText("下载完成\n请重新启动爱工作");
        updatePop.download_complete();
        installAPK(info.result);
        finish();
    }

    @Override
    public void fileDownStart() {
        // The screen is kept on during the download; fileDownFailure turns this off again.
        account.setKeepScreenOn(true);
        updatePop.setTitleText("正在下载请不要关机\n以免无法完成");
    }

    @Override
    public void fileDownOnLoading(int progress) {
        updatePop.setProgress(progress);
    }

    @Override
    public void fileDownFailure() {
        account.setKeepScreenOn(false);
        updatePop.setTitleText("下载失败\n请关闭应用重新尝试");
        updatePop.download_complete();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Frees the login button whenever loading ends, whatever the outcome.
        login.setEnabled(true);
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @OnClick({R.id.tv_login, R.id.tv_register, R.id.tv_forgetpw})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                if (check()) {
                    login.setEnabled(false);
                    setParameters(VERAIF);
                    presenter.loginAuthen();
                }
                break;
            case R.id.tv_register:
                // Register finishes this screen, while forgot password leaves it on the back
                // stack.
                startActivityToRegiter();
                break;
            case R.id.tv_forgetpw:
                Intent intent = new Intent(context, ForgetPassWord.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    private boolean check() {
        return true;
    }

    private void startActivityToRegiter() {
        startActivity(new Intent(context, Register.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Finishes this screen so back does not return to login; the task id is added only when it is
     * non-empty.
     */
    private void startActivityToMain() {
        Intent intent = new Intent(context, MainPage.class);
        if (!TextUtils.isEmpty(extra_id)) {
            intent.putExtra("taskid", extra_id);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void startActivityToFocused() {
        Intent intent = new Intent(this, Industry.class);
        intent.putExtra("needLogin", true);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Builds the map for one request id, passes it through setUserInfoParameter and stores it with
     * its endpoint in the presenter; each presenter request is preceded by the matching call.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case LOGIN:
                map.put("member_code", account.getText().toString());
                map.put("pwd", password.getText().toString());
                map.put("appgrade", Utils.getVersionName(context));
                map.put("client", "android");
                // Coordinates become strings by concatenation, so a latitude of 31.23 is sent as
                // "31.23".
                map.put("appLat", myPosition.getLatitude() + "");
                map.put("appLng", myPosition.getLongitude() + "");
                // An empty province or city is sent as the literal text "null" rather than left
                // out.
                map.put("appProvince", TextUtils.isEmpty(myPosition.getProvince()) ? "null" : myPosition.getProvince());
                map.put("appCity", TextUtils.isEmpty(myPosition.getCity()) ? "null" : myPosition.getCity());
                presenter.setParameters(Settings.login, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.login);
                break;
            case VERAIF:
                map.put("member_code", account.getText().toString());
                map.put("pwd", password.getText().toString());
                presenter.setParameters(Settings.loginAuthen, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.loginAuthen);
                break;
        }
    }

    //安装APK文件
    private void installAPK(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because the install screen is started from a context rather than through
        // this activity's own startActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    private void downLoadAndinstallAPK(String app_path) {
        String dowloadDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dowloadDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/" + saveFileName;
            File updateFile = new File(dowloadDir);
            if (updateFile.exists()) {
                updateFile.delete();
            }
            presenter.setFileParameters(app_path, dowloadDir);
            presenter.LoadFile();
        }
    }

    @Override
    public void onLocation(BDLocation user_Coordinates) {
        myPosition = user_Coordinates;
        DebugLog.e("TAG",user_Coordinates.getLatitude() + "|" + user_Coordinates.getLongitude());
    }
}
