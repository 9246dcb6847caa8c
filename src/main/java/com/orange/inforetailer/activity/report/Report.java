/*
 * Shows one report, chosen by the "id" extra, as a web page, and lets the user comment, collect,
 * share and download its PDF. initView loads the detail page for that id. initData asks the
 * presenter for the report record through the reportShow request, and getDatas stores it in info
 * and reveals the bottom bar. Each action first builds its request with setParameters and then
 * calls the presenter. The collect and discuss results update info and the screen and broadcast
 * the change to ReportFragment, and the download callbacks drive the wait popup and open the
 * finished PDF.
 */
package com.orange.inforetailer.activity.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.mcustom.popwindow.AutoDismissPop;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.model.ViewModel.Defaultcontent;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 报告详情：服务器按报告id给出的页面，标题栏右侧进入评论；底栏评论、收藏、分享、下载PDF
 */
@ContentView(R.layout.activity_report)
public class Report extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView {

    @ViewInject(R.id.wb_datas)
    private WebView wb_datas;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_collect)
    private TextView tv_collect;
    @ViewInject(R.id.ed_content)
    private EditText ed_content;
    @ViewInject(R.id.lin_bottom)
    private LinearLayout lin_bottom;

    private String report_id;
    /** The report as reportShow gave it; the bottom bar shows once it is here. */
    private ReportInfoMode.reportInfoDate info;

    /**
     * Request kinds for setParameters; each one picks the address and extra fields of a single
     * call.
     */
    private final int GETDATA = 1;
    private final int COLLECT = 2;
    private final int DISCUSS = 3;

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
        return true;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("报告详情");
        function.setText("评论");
        // The id drives the detail page address, each request and the PDF file name.
        report_id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        wb_datas.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of leaving for a browser.
        wb_datas.setWebViewClient(new WebViewClient());
        // Example: id "42" loads REPORTDETAIL + "?taskId=42".
        String url = Settings.REPORTDETAIL + "?taskId=" + report_id;
        DebugLog.e("tag", "report url " + url);
        wb_datas.loadUrl(url);
    }

    @Override
    protected void initData() {
        super.initData();
        // Again on each return, so the collect state is the server's.
        setParameters(GETDATA);
        presenter.getDatas(GETDATA);
    }

    @OnClick({R.id.tv_submit, R.id.tv_collect, R.id.tv_share, R.id.tv_pdf})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the full comment list for this report.
            case R.id.function://评论
                Intent intent = new Intent(context, UserDiscuss.class);
                intent.putExtra("reportid", report_id);
                startActivity(intent);
                break;
            case R.id.tv_submit://发表评论
                setParameters(DISCUSS);
                // The request is built just before the call, so the map holds the comment box's
                // current text.
                presenter.discuss();
                break;
            case R.id.tv_collect://收藏/取消收藏
                setParameters(COLLECT);
                presenter.collect();
                break;
            case R.id.tv_share://分享
                // The share board reads the Defaultcontent fields, so they are set before it
                // opens. For example, a shareUrl ending "?id=5" is shared as "?id=5&isshare=1".
                Defaultcontent.url = info.shareUrl + "&isshare=1";
                Defaultcontent.title = info.reportName;
                Defaultcontent.text = info.summary;
                Defaultcontent.imageurl = info.coverPic;
                shareAction.open(config);
                break;
            case R.id.tv_pdf://下载并打开PDF
                // Example: report id 42 is saved as report42.pdf in the app's own Downloads
                // folder, so each report keeps one file name.
                File pdf = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report" + report_id + ".pdf");
                presenter.setFileParameters(info.pdfUrl, pdf.getAbsolutePath());
                presenter.LoadFile();
                break;
        }
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        // Every request carries the stored login key (or the default value when none is stored)
        // and the report id.
        map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
        map.put("report_id", report_id);
        String url = Settings.reportShow;
        // GETDATA adds no field and keeps the reportShow address.
        switch (request) {
            // Example: with isCollection 0, collection_status is "1" and the address becomes
            // collectionUp. operate_type is "1" for every collect request.
            case COLLECT:
                // Sends the state wanted, the opposite of the current one.
                map.put("collection_status", info.isCollection == 0 ? "1" : "0");
                map.put("operate_type", "1");
                url = Settings.collectionUp;
                break;
            case DISCUSS:
                map.put("content", ed_content.getText().toString());
                url = Settings.commentUp;
                break;
        }
        // UserInfoParametersSetUtils adds the user info fields to the map before the presenter
        // takes it together with the address.
        presenter.setParameters(url, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", url + "\n" + map.toString());
    }

    /** Tells the report tab the report's collect state, and with discuss that it has one more comment. */
    private void sendCollect(boolean discuss) {
        Intent mIntent = new Intent(ReportFragment.SETCOLLECT);
        mIntent.putExtra("reportid", report_id);
        // The state is sent as a string, for example "1" after collecting. discuss is true only
        // when called from discussResultShow.
        mIntent.putExtra("collect", "" + info.isCollection);
        mIntent.putExtra("discuss", discuss);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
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
        // info is first set here, and the share, PDF and collect actions read it afterwards.
        info = reportInfoMode.datas;
        tv_name.setText(info.reportName);
        tv_collect.setText(info.isCollection == 1 ? "取消收藏" : "收藏");
        lin_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void collectResultShow() {
        // The local state flips after the presenter reports the result. Example: 0 becomes 1, the
        // label turns to 取消收藏 and the popup says 收藏成功.
        info.isCollection = info.isCollection == 0 ? 1 : 0;
        tv_collect.setText(info.isCollection == 1 ? "取消收藏" : "收藏");
        new AutoDismissPop(this, info.isCollection == 1 ? "收藏成功" : "取消收藏").show();
        sendCollect(false);
    }

    @Override
    public void discussResultShow() {
        // Clears the box once the comment is posted, then tells the report tab it has one more
        // comment.
        ed_content.setText("");
        sendCollect(true);
    }

    @Override
    public void fileDownStart() {
        awaitPop.show();
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> responseInfo) {
        awaitPop.close();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An ACTION_VIEW intent typed application/pdf leaves the choice of reader to the system.
        intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/pdf");
        startActivity(intent);
    }

    @Override
    public void fileDownFailure() {
        awaitPop.close();
    }

    @Override
    public void fileDownOnLoading(int progress) {
        // Download progress goes into the wait popup that fileDownStart showed.
        awaitPop.setPrograss(progress);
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
