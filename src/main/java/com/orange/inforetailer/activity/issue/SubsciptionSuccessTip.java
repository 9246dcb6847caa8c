/*
 * Shows the confirmation after an order is submitted and leads the user out of the ordering flow.
 * Once the view is built, initView clears the shared IssueConfiguration data. The back and OK
 * buttons then call finishTempAllActivity on ScreenManager, broadcast the UPDATA actions of Issue
 * and IssueFragment, and finish with a fade. Most ReportView callbacks are empty here; the loading
 * and download ones only drive the wait dialog.
 */
package com.orange.inforetailer.activity.issue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.fragment.IssueFragment;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.presenter.report.ReportPresenter;
import com.orange.inforetailer.pview.report.ReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.toolutils.ScreenManager;

import java.io.File;

@ContentView(R.layout.activity_subsciption_success_tip)
public class SubsciptionSuccessTip extends BaseMvpActivity<ReportView,ReportPresenter> implements ReportView{

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    @ViewInject(R.id.main)
    private LinearLayout main;

    private boolean isFristComing =true;

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(context ,mQueue);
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
    protected void initTitle(){
        super.initTitle();
        title.setText("订阅成功");
        // The function button is hidden, leaving back and OK as the ways out.
        function.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        // Whatever cleanData resets is reset as soon as the view is built, before any button is
        // pressed.
        IssueConfiguration.cleanData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({
            R.id.back,R.id.btn_ok
    })
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Back falls through to OK, so both buttons take the same path.
            case R.id.back:
            case R.id.btn_ok:
                startActivityToMain();
                break;
            default:
                break;
        }
    }

    private void startActivityToMain() {
        // Called on the same manager the selection screen registered itself with.
        ScreenManager.getScreenManager().finishTempAllActivity();
        // Separate broadcasts go out with the UPDATA action of Issue and the UPDATA action of
        // IssueFragment.
        Intent mIntent =new Intent(Issue.UPDATA);
        sendBroadcast(mIntent);
        Intent mIntent2 = new Intent(IssueFragment.UPDATA);
        sendBroadcast(mIntent2);
        finish();
        // Called right after finish() so that closing uses the fade animations instead of the
        // default ones.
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
    public void getDatas(ReportInfoMode report) {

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
        // Progress goes straight to the wait dialog opened in fileDownStart.
        awaitPop.setPrograss(progress);
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> responseInfo) {
        // The dialog is closed only when it is showing, so a finish without a start does nothing.
        if(awaitPop.isShowing()){
            awaitPop.close();
        }
    }

    @Override
    public void fileDownFailure() {
        if(awaitPop.isShowing()){
            awaitPop.close();
        }
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        if(awaitPop.isShowing()){
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
