/*
 * Fills a screen titled 我的二维码 with the user's name and round head image, both taken from values
 * saved in preferences. initTitle reads USER_NAME and HERD_IMG. When a head-image path is stored,
 * the observer loads it into img_logo through the shared request queue. Presenter callbacks only
 * toggle the loading popup, show messages, or, for submit, close the page with a fade.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.presenter.me.ConnectMePresenter;
import com.orange.inforetailer.pview.me.ConnectMeView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码
 */
@ContentView(R.layout.activity_myqr)
public class MyQRPage extends BaseMvpActivity<ConnectMeView, ConnectMePresenter> implements ConnectMeView {

    @ViewInject(R.id.img_qr)
    private ImageView img_qr;
    @ViewInject(R.id.img_logo)
    private CircleTextImageView img_logo;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    /**
     * One observer per page, used for the network load of the head picture.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();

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
        title.setText("我的二维码");
        // Falls back to an empty string, so the name line stays blank if USER_NAME was never
        // saved.
        String name = SharePrefUtil.getString(context, "USER_NAME", "");
        tv_name.setText(name);
        String netHeadPath = SharePrefUtil.getString(context, "HERD_IMG", "");
        // With no stored path no image request is made and the logo view keeps what its layout
        // gives it.
        if (!TextUtils.isEmpty(netHeadPath)) {
            observer.nptifyNetBitmapShow(img_logo, netHeadPath, mQueue);
        }
    }

    @Override
    protected void initView() {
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
        // Closes with the same fade the other profile pages use.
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

    private void setParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("order_id", getIntent().getStringExtra("id"));
        presenter.setParameters(Settings.connectMe, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", Settings.connectMe);
    }
}
