/*
 * Shows a one-button notice before industry selection. On entry it resets the shared registration
 * state and records the account passed in the "account" extra. Back is hidden, so confirming is
 * the way on: it opens Industry in registration mode and closes this screen. The presenter
 * callbacks are all left empty.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.main_before.register.RegisterTipPresenter;
import com.orange.inforetailer.pview.main_before.register.RegisterTipView;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;

@ContentView(R.layout.activity_register_tip)
public class RegisterTip extends BaseMvpActivity<RegisterTipView, RegisterTipPresenter> implements RegisterTipView {
    @ViewInject(R.id.btn_sure) private Button sure;

    @Override
    public RegisterTipPresenter initPresenter() {
        return new RegisterTipPresenter(context,mQueue);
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
        // Release comes first so earlier registration data is cleared before the new account is
        // stored. Industry later reads this account.
        UserRegisterInfoSetUtils.release();
        UserRegisterInfoSetUtils.setAccount(getIntent().getStringExtra("account"));
        title.setText("信息匹配");
        back.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.btn_sure})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_sure:
                Intent intent = new Intent(this, Industry.class);
                // Same flag as Register uses, so Industry follows the login path after saving.
                intent.putExtra("needLogin",true);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void ad() {
        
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
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
    }
}
