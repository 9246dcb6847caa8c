/*
 * Notice page shown before a report opens. During title setup it reads the report's details from
 * the starting intent. When the confirm button is tapped, it records whether the notice should
 * appear next time, starts the matching report page with those details and closes itself. The
 * ReportPresenter callbacks for report data, collect and discuss do nothing here; only the loading
 * and file-download callbacks drive the waiting popup.
 */
package com.orange.inforetailer.activity.report;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport2;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.io.File;

/**
 * 温馨提示页面
 */
@ContentView(R.layout.activity_report_tip)
public class ReportTip extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView {
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    @ViewInject(R.id.cb_save)
    private CheckBox cb_save;
    private String summary;
    private String pic;
    private String readnum;
    private String isCollection;//是否收藏
    private String isSp;
    private String report_id;
    private int reportType;

    @Override
    public ReportPresenter initPresenter() {
        // The presenter is given this activity's context and the base class's request queue.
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
        // The title bar's back control is hidden, so confirm is the on-screen way forward.
        back.setVisibility(View.GONE);
        title.setText("温馨提示");
        // All extras are read here and kept in fields for sure(). A missing report_type becomes 0,
        // and missing string extras become null.
        pic = getIntent().getStringExtra("pic");
        reportType = getIntent().getIntExtra("report_type", 0);
        report_id = getIntent().getStringExtra("id");
        isCollection = getIntent().getStringExtra("iscollect");
        summary = getIntent().getStringExtra("summary");
        readnum = getIntent().getStringExtra("readnum");
        isSp = getIntent().getStringExtra("isSp");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({R.id.tv_sure})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                sure();
                break;
        }
    }

    private void sure() {
        // A checked box saves false, so no notice is wanted next time; an unchecked box saves
        // true, so the notice keeps appearing.
        SharePrefUtil.saveBoolean(context, "isReportNextNeedTip", !cb_save.isChecked());
        DebugLog.e("tag", "cb_save.isChecked()" + cb_save.isChecked());
        // Type 4 goes to Report with the summary, cover, read count and collect state, plus type
        // 4. Every other type, including the default 0, goes to one of the paid pages with only
        // the id and possibly the qr extra.
        if (reportType == 4) {
            Intent intent = new Intent(context, Report.class);
            intent.putExtra("id", report_id);
            intent.putExtra("type", 4);
            intent.putExtra("summary", summary);
            intent.putExtra("pic", pic);
            intent.putExtra("readnum", readnum);
            intent.putExtra("iscollect", isCollection);
            startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(isSp)) {
                // An isSp of "1" picks PaidReport2 with only the id. Any other non-empty value,
                // and an empty or missing isSp, go to PaidReport.
                if (isSp.equals("1")) {
                    Intent intent = new Intent(context, PaidReport2.class);
                    intent.putExtra("id", report_id);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, PaidReport.class);
                    intent.putExtra("id", report_id);
                    // The qr extra is forwarded straight from this page's own intent rather than
                    // from a field.
                    intent.putExtra("qr", getIntent().getStringExtra("qr"));
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, PaidReport.class);
                intent.putExtra("id", report_id);
                intent.putExtra("qr", getIntent().getStringExtra("qr"));
                startActivity(intent);
            }
        }
        // The notice finishes right after starting the report, so going back from the report skips
        // it.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
        awaitPop.show();
    }

    @Override
    public void fileDownOnLoading(int progress) {
        // Download progress is handed directly to the waiting popup.
        awaitPop.setPrograss(progress);
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> fileResponseInfo) {
        // The popup is closed only when it is showing, so a success or failure that arrives
        // without a prior start makes no close call on a hidden popup.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void fileDownFailure() {
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Uses the same guard as the download callbacks.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
