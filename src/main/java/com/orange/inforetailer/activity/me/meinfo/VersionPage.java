/*
 * Screen that shows the installed app version under a fixed title. It shares ConnectMePresenter
 * and the ConnectMeView callbacks with the settings page. Its submit callback just closes the page
 * with a fade, and loading and messages use the waiting popup and a toast.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.me.ConnectMePresenter;
import com.orange.inforetailer.pview.me.ConnectMeView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.orange.inforetailer.utils.toolutils.Utils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_version)
public class VersionPage extends BaseMvpActivity<ConnectMeView,ConnectMePresenter> implements ConnectMeView {
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @Override
    public ConnectMePresenter initPresenter() {
        // Built with this activity's context and the base class's request queue.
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
        title.setText("应用版本");
        // The version text comes from Utils.getVersionName and is set here, during title setup,
        // because initView is left empty.
        tv_version.setText(Utils.getVersionName(context));
    }

    @Override
    protected void initView() {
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
        // Finishing returns to whichever page opened this one, and the fade pair plays as it
        // closes.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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

    //设置数据
    private void setParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("order_id", getIntent().getStringExtra("id"));
        presenter.setParameters(Settings.connectMe, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", Settings.connectMe+"\n"+map.toString());
    }
}
