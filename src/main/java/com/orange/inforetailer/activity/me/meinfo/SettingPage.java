/*
 * Settings screen whose rows open the About and version pages or log the user out. Tapping submit
 * builds a parameter map holding the saved login key and passes it, with the Settings.appCancel
 * address, to ConnectMePresenter, then asks the presenter to send. When the view's submit callback
 * runs, the page clears stored preferences, broadcasts an exit signal and opens Login. Loading
 * state and messages are shown through the base activity's waiting popup and a toast.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.main_before.Login;
import com.orange.inforetailer.presenter.me.ConnectMePresenter;
import com.orange.inforetailer.pview.me.ConnectMeView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingPage extends BaseMvpActivity<ConnectMeView,ConnectMePresenter> implements ConnectMeView {
    @ViewInject(R.id.tv_about)
    private TextView tv_about;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @Override
    public ConnectMePresenter initPresenter() {
        // The presenter gets this activity's context and the base class's request queue, so its
        // network calls go through that shared queue.
        return new ConnectMePresenter(context,mQueue);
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
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("设置");
    }

    @Override
    protected void initView() {

    }

    @Override
    @OnClick({R.id.tv_submit, R.id.tv_about, R.id.tv_version})
    public void onClick(View v) {
        // Base click handling runs first, then the three views bound by the annotation above are
        // routed by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Parameters are stored on the presenter before the send call, so the request goes
                // out with this page's address and key.
                setParameters();
                presenter.UpsetUserInfo();
                break;
            case R.id.tv_about:
                // The About and version pages both open with the same fade pair.
                Intent dIntent = new Intent(context, AboutPage.class);
                startActivity(dIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_version:
                Intent intent = new Intent(context, VersionPage.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    public void noNet(){

    }

    @Override
    public void timeOut(){

    }
    @Override
    public void close(){

    }

    @Override
    public void submit(){
        // Stored preferences are cleared through SharePrefUtil first, before the exit broadcast
        // goes out and the Login screen starts.
        SharePrefUtil.clear(context);
        // 退出所有页面，显示登陆页面
        exitApp();
        // Login is started only after the exit broadcast has been sent.
        Intent intent = new Intent(context, Login.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 退出程序的方法
     */
    private void exitApp() {
        // Sends a broadcast with a fixed action string; only receivers registered for that action
        // react to it.
        Intent intent = new Intent();
        intent.setAction("net.example.exitapp");
        sendBroadcast(intent);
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
        CommonUtil.showToast(context,msg);
    }

    //设置数据
    private void setParameters() {
        // Only the saved login key goes in, and an empty string is sent when none is stored; the
        // map passes through UserInfoParametersSetUtils before it reaches the presenter.
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        presenter.setParameters(Settings.appCancel, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", Settings.appCancel+"\n"+map.toString());
    }
}
