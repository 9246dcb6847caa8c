package com.orange.inforetailer.activity.report;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;

import java.io.File;

/**
 * 报告详情：服务器按报告id给出的页面，标题栏右侧进入评论
 */
@ContentView(R.layout.activity_report)
public class Report extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView {

    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;

    private String report_id;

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
        return 3;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("报告详情");
        function.setText("评论");
        report_id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        wb_datas.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of leaving for a browser.
        wb_datas.setWebViewClient(new WebViewClient());
        String url = Settings.REPORTDETAIL + "?taskId=" + report_id;
        DebugLog.e("tag", "report url " + url);
        wb_datas.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.function://评论
                Intent intent = new Intent(context, UserDiscuss.class);
                intent.putExtra("reportid", report_id);
                startActivity(intent);
                break;
        }
    }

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
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }
}
