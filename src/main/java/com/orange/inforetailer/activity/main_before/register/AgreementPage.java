/*
 * Shows the user service agreement by loading the agreement URL from Settings into a WebView,
 * under a title bar reading 用户协议 ("User agreement"). The focused-shop presenter and view contract
 * are attached, but this screen starts no request of its own. Most view callbacks are empty;
 * showLoading uses the base waiting popup, and showMessage shows a toast.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.main_before.register.FocusedShopPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedShopView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.Settings;

/**
 * 用户服务协议详情
 */

@ContentView(R.layout.activity_agreement_page)
public class AgreementPage extends BaseMvpActivity<FocusedShopView, FocusedShopPresenter> implements FocusedShopView {
    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;

    @Override
    public FocusedShopPresenter initPresenter() {
        return new FocusedShopPresenter(context, mQueue);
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
        // Title mode with a title text and a return button that initTitle fills in.
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("用户协议");
    }

    @Override
    protected void initView() {
        wb_datas.loadUrl(Settings.agreement);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Only the return button is bound here; its click goes to the base activity's handling.
     */
    @OnClick({R.id.return_btn})
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Overriding without calling super makes the hardware back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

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
    public void hasDate(boolean b) {

    }

    @Override
    public void hasMore(boolean b) {

    }

    @Override
    public void notifyData(Object o, Object... objects) {

    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String string) {
        CommonUtil.showToast(context, string);
    }
}
