/*
 * Contact-customer-service form. It prefills the phone field from the stored account and lets the
 * user pick one of two options through a pair of image toggles. On the issue button it packs every
 * field into a parameter map for ConnectSevicePresenter, then asks the presenter to submit. The
 * presenter answers through the ConnectServiceView methods: submit() closes the screen with a
 * fade, showLoading and hideLoading drive awaitPop, and showMessage shows a toast.
 */
package com.orange.inforetailer.activity.issue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.presenter.report.issue.ConnectSevicePresenter;
import com.orange.inforetailer.pview.report.issue.ConnectServiceView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：联系客服
 */
@ContentView(R.layout.activity_connectservice)
public class ConnectService extends BaseMvpActivity<ConnectServiceView, ConnectSevicePresenter> implements ConnectServiceView {

    @ViewInject(R.id.ed_connectphone)
    private EditText ed_connectphone;

    @ViewInject(R.id.ed_connectmail)
    private EditText ed_connectmail;

    @ViewInject(R.id.ed_connectwx)
    private EditText ed_connectwx;

    @ViewInject(R.id.ed_connectqq)
    private EditText ed_connectqq;

    @ViewInject(R.id.ed_connect)
    private EditText ed_connect;

    @ViewInject(R.id.ed_description)
    private EditText ed_description;

    @ViewInject(R.id.img_approve)
    private ImageView approve;

    @ViewInject(R.id.img_approvenot)
    private ImageView approvenot;

    /**
     * Set only by setApprove and false until a toggle is tapped, so an untouched form sends
     * contact_sex "2".
     */
    private boolean isApprove;

    @Override
    public ConnectSevicePresenter initPresenter() {
        // The presenter is built with the activity's context and mQueue, so its requests go
        // through the same queue.
        return new ConnectSevicePresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return  false;
    }

    @Override
    public boolean whetherBackEffect() {
        return  true;
    }

    @Override
    public boolean whetherShare() {
        return  false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("联系客服");
        // Reads the saved USER_ACCOUNT value, with an empty default when nothing was stored, so
        // the phone field starts with the account and stays editable.
        String mobile =  SharePrefUtil.getString(context,"USER_ACCOUNT","");
        ed_connectphone.setText(mobile);

    }

    @Override
    protected void initView() {

    }

    @Override
    @OnClick({R.id.tv_issue, R.id.img_approve, R.id.img_approvenot})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_approve:
                setApprove(true);
                break;
            case R.id.img_approvenot:
                setApprove(false);
                break;
            case R.id.tv_issue:
                // Parameters are handed over before submit() so the request carries the field
                // values as they are at the moment of the tap.
                setParameters();
              presenter.submit();
                break;
            default:
                break;
        }
    }


    /**
     * Keeps the two icons mutually exclusive: the chosen one gets fr_select2 and the other
     * fr_unselect2, and isApprove mirrors the choice.
     */
    private void setApprove(boolean isAppr){
        isApprove =isAppr;
        if(isAppr){
            approve.setImageResource(R.mipmap.fr_select2);
            approvenot.setImageResource(R.mipmap.fr_unselect2);
        }else{
            approve.setImageResource(R.mipmap.fr_unselect2);
            approvenot.setImageResource(R.mipmap.fr_select2);
        }
    }

    private void finishthis() {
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
    public void submit() {
        // This is the view contract's callback, and leaving the screen is the only reaction to it
        // here.
        finishthis();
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
     * 设置请求参数
     */
    private void setParameters(){
        Map<String, String> map=new HashMap<>();
        // KEY is read from shared preferences with an empty default, so a missing key is sent as
        // an empty string rather than left out.
        map.put("key",SharePrefUtil.getString(context,"KEY",""));
        map.put("needs_desc",ed_description.getText().toString());
        map.put("contact_name",ed_connect.getText().toString());
        // Maps the toggle to a code: with approve selected this gives "1", and otherwise "2".
        map.put("contact_sex",(isApprove?1:2)+"");
        map.put("contact_phone",ed_connectphone.getText().toString());
        map.put("contact_wechat",ed_connectwx.getText().toString());
        map.put("contact_email",ed_connectmail.getText().toString());
        map.put("contact_qq",ed_connectqq.getText().toString());
        // The map is passed through UserInfoParametersSetUtils.setUserInfoParameter and paired
        // with Settings.connectService as the request target.
        presenter.setParameters(Settings.connectService, UserInfoParametersSetUtils.setUserInfoParameter(map));
    }
}
