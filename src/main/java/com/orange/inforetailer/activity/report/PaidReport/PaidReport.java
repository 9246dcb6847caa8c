/*
 * Collects a phone number, an SMS verification code and a store code before a report can be
 * opened. The verification button starts a 60-second countdown on itself and requests an SMS for
 * the phone number. The confirm button checks that all three fields are filled, then sends them
 * with the stored key and the report id for authentication. Each presenter call reads the map that
 * setParameters hands it just before. On success the app opens SingleShopReport and this screen
 * closes; on failure it opens UntitledReportTip and this screen stays open.
 */
package com.orange.inforetailer.activity.report.PaidReport;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.report.SingleShopReport;
import com.orange.inforetailer.activity.report.UntitledReportTip;
import com.orange.inforetailer.presenter.report.PaidPrport.PaidReportPresenter;
import com.orange.inforetailer.pview.report.PaidReportView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.orange.inforetailer.utils.toolutils.TimeCountUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_paid_report)
public class PaidReport extends BaseMvpActivity<PaidReportView, PaidReportPresenter> implements PaidReportView {
    @ViewInject(R.id.ed_account)
    private EditText account;
    @ViewInject(R.id.ed_verification)
    private EditText verification;
    @ViewInject(R.id.btn_verification)
    private Button btn_verification;

    @ViewInject(R.id.ed_shopcode)
    private EditText ed_shopcode;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    /**
     * Created anew on each tap of the verification button; verificationFail uses it to end the
     * countdown.
     */
    private TimeCountUtil timeCountUtil;
    /**
     * Report id from the "id" extra. It is sent as report_id when authenticating and passed on to
     * SingleShopReport.
     */
    private String reoprtId;
    /**
     * Optional "qr" extra, passed on to UntitledReportTip only when it is not empty.
     */
    private String qr;

    /**
     * Request kinds that setParameters understands.
     */
    private final int VERIFICATION=1;
    private final int AUTHEN=2;
    @Override
    public PaidReportPresenter initPresenter() {
        return new PaidReportPresenter(context,mQueue);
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
        title.setText("申免报告");
        reoprtId=getIntent().getStringExtra("id");
        qr = getIntent().getStringExtra("qr");
        DebugLog.e("tag","repid="+reoprtId);
    }

    @Override
    protected void initView() {
        checkSelfPermission();
    }

    @Override
    @OnClick({R.id.tv_sure,R.id.btn_verification})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_verification:
                    // Runs for 60000 ms with 1000 ms ticks on btn_verification. The countdown
                    // starts before the request, and the parameters are set before
                    // presenter.verification reads them.
                    timeCountUtil=new TimeCountUtil(PaidReport.this,60000,1000,btn_verification);
                    timeCountUtil.start();
                    setParameters(VERIFICATION);
                    presenter.verification();
                break;

            case R.id.tv_sure:
                // The parameters must be set before presenter.authen runs.
                if (check()){
                    setParameters(AUTHEN);
                    presenter.authen();
                }
                break;

        }

    }

    /**
     * Checks the phone, then the code, then the store code. The first empty field shows its own
     * toast and returns false, so each tap shows at most one message.
     */
    private boolean check(){
        boolean is =false;
        if (TextUtils.isEmpty(account.getText().toString())){
            CommonUtil.showToast(context,"请填写手机号");
            return  is;
        }

        if (TextUtils.isEmpty(verification.getText().toString())){
             CommonUtil.showToast(context,"请填写验证码");
          return  is;
       }

        if (TextUtils.isEmpty(ed_shopcode.getText().toString())){
            CommonUtil.showToast(context,"请填写店代码");
            return  is;
        }
        is=true;
        return  is;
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


    /**
     * Success callback from the presenter: go on to the single-shop report.
     */
    @Override
    public void authen() {
        startActivityToReport();
    }

    /**
     * Finishing here means pressing back in SingleShopReport does not return to this form.
     */
    private void startActivityToReport(){
            Intent intent = new Intent(context, SingleShopReport.class);
            intent.putExtra("id", reoprtId );
            intent.putExtra("shop", ed_shopcode.getText().toString());
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void verificationFail() {
        // Null if verification never started; otherwise the countdown's onFinish is called
        // directly to end it before the 60 seconds are up.
        if (null!=timeCountUtil){
            timeCountUtil.onFinish();
        }
    }

    @Override
    public void authenFail() {
        startActivityToNext();
    }

    /**
     * Unlike the success path, this screen is not finished, so pressing back in UntitledReportTip
     * returns to the filled-in form.
     */
    private void startActivityToNext(){
        Intent intent = new Intent(context, UntitledReportTip.class);
        if (!TextUtils.isEmpty(qr)){
            intent.putExtra("qr", qr );
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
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
        CommonUtil.showToast(context,msg);
    }


    /**
     * Builds the request map for one request kind and hands it to the presenter with that kind's
     * endpoint; any other value sends nothing.
     */
    private void setParameters(int request){
        Map<String, String> map = new HashMap<>();
        switch (request){
            case VERIFICATION:
                map.put("member_code",account.getText().toString());
                map.put("ident","0");
                presenter.setParameters(Settings.sendsms, map);
                break;
            case AUTHEN:
                // The stored KEY, or SharePrefUtil's default value when none is saved.
                map.put("key", SharePrefUtil.getString(context,"KEY",SharePrefUtil.defuat_Value));
                map.put("member_mobile",account.getText().toString());
                map.put("vcode",verification.getText().toString());
                map.put("store_code",ed_shopcode.getText().toString());
                map.put("report_id",""+reoprtId);
                presenter.setParameters(Settings.reportAuthen, map);
                DebugLog.e("tag",Settings.reportAuthen);
                break;
        }
    }


}
