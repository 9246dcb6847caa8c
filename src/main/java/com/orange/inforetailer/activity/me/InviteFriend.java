package com.orange.inforetailer.activity.me;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.me.ConnectMePresenter;
import com.orange.inforetailer.pview.me.ConnectMeView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.Settings;

//邀请好友
@ContentView(R.layout.activity_invite_friend)
public class InviteFriend extends BaseMvpActivity<ConnectMeView, ConnectMePresenter> implements ConnectMeView {

    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;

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
        return 1;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("邀请好友");
    }

    @Override
    protected void initView() {
        // The page comes straight from this web address; no presenter request is sent.
        wb_datas.getSettings().setJavaScriptEnabled(true);
        wb_datas.setWebViewClient(new WebViewClient());
        wb_datas.loadUrl(Settings.inviteFriends);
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
}
