/*
 * Lets the user send a support request about an order. The order code and status arrive as intent
 * extras and are shown in the title area. Tapping submit builds the request from the typed
 * description, the saved key and the order id extra, then hands it to the presenter. The submit()
 * view callback closes the screen with a fade.
 */
package com.orange.inforetailer.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

@ContentView(R.layout.activity_connectme)
public class ConnectMe extends BaseMvpActivity<ConnectMeView, ConnectMePresenter> implements ConnectMeView {

    @ViewInject(R.id.ed_description)
    private EditText ed_description;
    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @ViewInject(R.id.tv_order_status)
    private TextView tv_order_status;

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
        title.setText("联系客服");
        // The "code" and "status" extras come from the launching screen. A missing extra yields
        // null, which is shown as text.
        tv_id.setText("订单号 :" + getIntent().getStringExtra("code"));
        tv_order_status.setText(getIntent().getStringExtra("status"));
    }

    @Override
    protected void initView() {

    }

    @OnClick({R.id.tv_submit})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Parameters must be set first, because presenter.submit() sends whatever was last
                // passed to presenter.setParameters.
                setParameters();
                presenter.submit();
                break;
            default:
                break;
        }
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
     * The view callback after the request is submitted. It finishes the screen with a fade
     * transition.
     */
    @Override
    public void submit() {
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

    /**
     * 请求参数的设置
     */
    private void setParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));

        map.put("needs_desc", ed_description.getText().toString());
        // The order is identified by the "id" extra, which is separate from the "code" extra shown
        // in tv_id.
        map.put("order_id" ,getIntent().getStringExtra("id"));
        presenter.setParameters(Settings.connectMe, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", Settings.connectMe + "\n" + map.keySet().toString());
    }
}
