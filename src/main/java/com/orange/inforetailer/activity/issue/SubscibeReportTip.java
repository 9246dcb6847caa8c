/*
 * Shows a report's name and its sample report, then passes the subscription choices on. initTitle
 * reads five values from the opening intent into fields. initView shows the name and loads the
 * sample address into the WebView when one is given. A tap on the confirm button opens
 * ReportOptions with four of those values. The screen makes no report request of its own, so the
 * report callbacks other than loading and message do nothing here.
 */
package com.orange.inforetailer.activity.issue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.ScreenManager;

import java.io.File;

/**
 * 专属报告简介：报告名称和样例报告，确认后进入发布调研需求
 */
@ContentView(R.layout.activity_subscibe_report_tip)
public class SubscibeReportTip extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;

    /**
     * All five come from intent extras in initTitle and stay null when an extra is absent.
     */
    private String taskName;//任务名称
    private String updateRate;//报告更新频率
    private String taskQuota;//期望看到报告中的其他信息
    private String productLibrary;//产品库
    private String example;//样例报告地址

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(context, mQueue);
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
        return TITLE_MODE_ITT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("报告简介");
        taskName = getIntent().getStringExtra("taskName");
        updateRate = getIntent().getStringExtra("updateRate");
        taskQuota = getIntent().getStringExtra("taskQuota");
        productLibrary = getIntent().getStringExtra("productLibrary");
        example = getIntent().getStringExtra("example");
        // part of the subscription flow that SubsciptionSuccessTip closes
        ScreenManager.getScreenManager().addTempActivity(this);
    }

    @Override
    protected void initView() {
        tv_name.setText(taskName);
        // JavaScript is turned on, and a plain WebViewClient keeps the sample page's links loading
        // inside this view rather than in a browser.
        wb_datas.getSettings().setJavaScriptEnabled(true);
        wb_datas.setWebViewClient(new WebViewClient());
        DebugLog.e("tag", "example report " + example);
        // A missing or empty address leaves the WebView blank instead of calling loadUrl.
        if (!TextUtils.isEmpty(example)) {
            wb_datas.loadUrl(example);
        }
    }

    @Override
    @OnClick({R.id.tv_sure})
    public void onClick(View v) {
        // The base handles the back button, finishing with the fade transition because
        // whetherBackEffect returns true.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure://订阅
                // The sample address is not passed on; ReportOptions gets only the name, update
                // rate, extra information and product library.
                Intent intent = new Intent(context, ReportOptions.class);
                intent.putExtra("taskName", taskName);
                intent.putExtra("updateRate", updateRate);
                intent.putExtra("taskQuota", taskQuota);
                intent.putExtra("productLibrary", productLibrary);
                startActivity(intent);
                break;
        }
    }

    /**
     * The network and report callbacks have no effect on this screen.
     */
    @Override
    public void timeOut() {
    }

    @Override
    public void close() {
    }

    @Override
    public void noNet() {
    }

    @Override
    public void getDatas(ReportInfoMode reportInfoMode) {
    }

    @Override
    public void collectResultShow() {
    }

    @Override
    public void discussResultShow() {
    }

    @Override
    public void fileDownStart() {
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> responseInfo) {
    }

    @Override
    public void fileDownFailure() {
    }

    @Override
    public void fileDownOnLoading(int progress) {
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // The check lets hideLoading be called when the popup was never shown.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }
}
