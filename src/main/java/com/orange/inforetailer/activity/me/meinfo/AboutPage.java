/*
 * Shows an about page by loading a fixed URL into a WebView during view setup, under a title bar
 * with the back effect on. It connects a presenter and implements its view callbacks: submit
 * closes the screen with a fade, the loading callbacks open and close the shared waiting popup,
 * and messages appear as toasts. The no-network, time-out and close callbacks do nothing.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.webkit.WebView;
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

import java.util.HashMap;
import java.util.Map;

//关于我们
@ContentView(R.layout.activity_about)
public class AboutPage extends BaseMvpActivity<ConnectMeView, ConnectMePresenter> implements ConnectMeView {
    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @Override
    public ConnectMePresenter initPresenter() {
        return new ConnectMePresenter(context, mQueue);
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
        title.setText("关于我们");
    }

    @Override
    protected void initView() {
        // The page content is whatever this URL serves; the WebView gets nothing else from this
        // class.
        wb_datas.loadUrl(Settings.aboutour);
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
    public void submit() {
        // finish comes first so the fade transition applies to this screen closing.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showLoading() {
        // awaitPop comes from the base activity; hideLoading closes the same popup.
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

    private void setParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        // The order id comes from the launching intent's "id" extra; if that extra is absent, the
        // map holds null for order_id.
        map.put("order_id", getIntent().getStringExtra("id"));
        presenter.setParameters(Settings.connectMe, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", Settings.connectMe + "\norder_id=" + map.get("order_id"));
    }
}
