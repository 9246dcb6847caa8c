/*
 * Shows one service provider's profile. initTitle reads the provider id from the launching
 * intent's "id" extra, initData queues a fetch, and postRequest builds the parameter map and
 * passes it to the presenter. The presenter answers through getDatas with seven positional
 * strings. These fill the header image and text views and store the business licence URL, which
 * the licence view then opens as a full-screen picture. Network failures and presenter messages
 * appear as toasts, and close leaves the screen the same way the back button does.
 */
package com.orange.inforetailer.activity.shop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.presenter.shop.ServiceProviderIntroPagePresenter;
import com.orange.inforetailer.pview.shop.ServiceProviderIntroPageView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店
 */
@ContentView(R.layout.activity_service_provider_intro_page)
public class ServiceProviderIntroPage extends BaseMvpActivity<ServiceProviderIntroPageView, ServiceProviderIntroPagePresenter> implements ServiceProviderIntroPageView {

    /**
     * 获取数据
     */
    public static final int GETDATA = 0x01;



    @ViewInject(R.id.main)
    private LinearLayout main;

    @ViewInject(R.id.img_head)
    private ImageView img_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_intro)
    private TextView tv_intro;
    @ViewInject(R.id.tv_object2tudy)
    private TextView tv_object2tudy;
    @ViewInject(R.id.tv_favorable_rate)
    private TextView tv_favorable_rate;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_business_license)
    private TextView tv_business_license;

    /**
     * Loads the remote head image into its view through the shared request queue.
     */
    private PicAdapterObserver observer;

    private String id;
    /**
     * Stays null until getDatas runs, so a tap on the licence view before the data arrives does
     * nothing.
     */
    private String businessLicenseUrl;

    @Override
    public ServiceProviderIntroPagePresenter initPresenter() {
        return new ServiceProviderIntroPagePresenter(context, mQueue);
    }

    public ServiceProviderIntroPage() {
        observer = new PicAdapterObserver();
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
        title.setText("服务商简介");
        // Stored here and read later by postRequest as the "orgid" parameter.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        super.initData();
        // Posting to the root layout runs the request on the UI thread after the current setup
        // pass returns, by which time id has been read from the intent.
        main.post(new Runnable() {
            @Override
            public void run() {
                postRequest(GETDATA);
            }
        });
    }

    @OnClick({R.id.tv_business_license})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_business_license:
                // With a null or empty URL no popup is created.
                if (!TextUtils.isEmpty(businessLicenseUrl)) {
                    List<String> paths = new ArrayList<String>();
                    paths.add(businessLicenseUrl);
                    // Opens a one-item picture list at index 0, which is the licence image.
                    new PicShowPopWindow(((Activity) context), null, paths, 0, false, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void noNet() {
        CommonUtil.showToast(context, "暂无网络，请稍后再试！");
    }

    @Override
    public void timeOut() {
        CommonUtil.showToast(context, "网络不好，请稍后再试！");
    }

    @Override
    public void close() {
        this.onBackPressed();
    }

    @Override
    public void getDatas(String... parmes) {
        // Positions are fixed: 0 head image URL, 1 name, 2 intro, 3 the text for tv_object2tudy, 4
        // favourable rate, 5 city, 6 licence URL. Fewer than seven values throws an index error.
        observer.nptifyNetBitmapShow(img_head, parmes[0], mQueue);
        tv_name.setText(parmes[1]);
        tv_intro.setText(parmes[2]);
        tv_object2tudy.setText(parmes[3]);
        tv_favorable_rate.setText(parmes[4]);
        tv_city.setText(parmes[5]);
        businessLicenseUrl = parmes[6];
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Closing only when showing lets hideLoading run safely even if showLoading never did.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * 发送网络请求
     *
     * @param request
     */
    private void postRequest(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATA:
                // The key falls back to an empty string when none is saved.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("orgid", id);
                presenter.setParameters(Settings.orgInfo, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // the user key is kept out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("key");
                DebugLog.e("TAG", Settings.orgInfo + "\n" + logMap.toString());
                presenter.getDatas(GETDATA);
                break;
            default:
                break;
        }
    }
}
