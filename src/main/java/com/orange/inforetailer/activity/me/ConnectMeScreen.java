/*
 * Gives the "me" sub-screens a shared setup with ConnectMePresenter and ConnectMeView: no
 * location, no share board, a fading back, and no reaction to network, timeout, close or submit
 * callbacks. Subclasses supply only the layout, title mode, title and views.
 */
package com.orange.inforetailer.activity.me;

import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.me.ConnectMePresenter;
import com.orange.inforetailer.pview.me.ConnectMeView;
import com.orange.inforetailer.utils.CommonUtil;

/**
 * 只展示内容的“我的”子页面（邀请好友、身份认证）：不定位、不分享，返回键关闭，网络回调不做处理
 */
public abstract class ConnectMeScreen extends BaseMvpActivity<ConnectMeView, ConnectMePresenter> implements ConnectMeView {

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
        // True makes the back button fade out, through BaseActivity.onClick.
        return true;
    }

    @Override
    public boolean whetherShare() {
        return false;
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
