/*
 * Shows a device-check notice and, when the user confirms, forwards the account and password it
 * received to AccountChange and closes itself. It reuses the register presenter and view contract,
 * but this class makes no presenter requests and leaves the register callbacks empty.
 */
package com.orange.inforetailer.activity.main_before;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.main_before.register.RegisterPresenter;
import com.orange.inforetailer.pview.main_before.register.RegisterView;
import com.orange.inforetailer.utils.CommonUtil;

@ContentView(R.layout.activity_account_change_tip)
public class AccountChangeTip extends BaseMvpActivity<RegisterView, RegisterPresenter> implements RegisterView {
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    private String account;
    private String pas;

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(context,mQueue);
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
        title.setText("设备校验");
        // Hiding back leaves the confirm button as the way forward from this notice.
        back.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        checkSelfPermission();
        // Both extras are read once here and only passed on; a missing extra is forwarded as null.
        account = getIntent().getStringExtra("account");
        pas = getIntent().getStringExtra("pas");
    }

    @Override
    @OnClick({R.id.tv_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                Intent intent = new Intent(context, AccountChange.class);
                intent.putExtra("account", account);
                intent.putExtra("pas", pas);
                startActivity(intent);
                // Finishing right after the start means this notice is not left under
                // AccountChange on the back stack.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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

    @Override
    public void register() {

    }

    @Override
    public void verificationFail() {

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
}
