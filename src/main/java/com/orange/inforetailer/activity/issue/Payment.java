/*
 * Final step after OrderForm: initTitle reads the new order id from the "id" extra, and the finish
 * button sends it with the two text fields to Settings.payment through the presenter. When the
 * presenter reports success via submit, MyOrder opens and this screen closes. initView also sets
 * IssueConfiguration.IsActive to false as soon as this screen builds its views.
 */
package com.orange.inforetailer.activity.issue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.me.MyOrder;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.popwindow.SurePop;
import com.orange.inforetailer.presenter.report.issue.PaymentPresenter;
import com.orange.inforetailer.pview.report.issue.PaymentView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_payment)
public class Payment extends BaseMvpActivity<PaymentView, PaymentPresenter> implements PaymentView {

    @ViewInject(R.id.ed_mail)
    private EditText ed_mail;

    @ViewInject(R.id.ed_wx)
    private EditText ed_wx;

    @ViewInject(R.id.tv_finish)
    private TextView tv_finish;

    @ViewInject(R.id.tv_id)
    private TextView tv_id;

    @ViewInject(R.id.main)
    private LinearLayout main;

    /**
     * Order id from the intent; starts as "" but initTitle replaces it with the extra, which is
     * null if the extra is absent.
     */
    private String id = "";

    private SurePop surePop;

    @Override
    public PaymentPresenter initPresenter() {
        return new PaymentPresenter(context, mQueue);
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
    protected void initTitle() {
        super.initTitle();
        back.setVisibility(View.INVISIBLE);
        title.setText("订单提交成功");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        IssueConfiguration.IsActive = false;
        // The SurePop is built half a second later on the main view's queue, with the issue_tip
        // string and a confirm callback that does nothing.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                surePop = new SurePop((Activity) context, getResources().getString(R.string.issue_tip), new PopBackCallback() {
                    @Override
                    public void sure() {

                    }
                });
            }
        }, 500);
    }

    @Override
    @OnClick({R.id.tv_finish})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_finish:
                // Parameters are set before presenter.submit so the request carries the current
                // text of both fields; empty fields go out as empty strings.
                setParameters();
                presenter.submit();
                break;
        }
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
        // Called by the presenter on success; finishing here means back from MyOrder does not
        // return to this screen.
        startActivity(new Intent(this, MyOrder.class));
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

    @Override
    public void onBackPressed() {
        // Unlike OrderForm, the back key works here and closes the screen.
        super.onBackPressed();
    }


    private void setParameters() {
        // Holds the stored key, the order id and the two field values, wrapped by
        // UserInfoParametersSetUtils before being handed over with the payment URL.
        Map<String, String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("order_id", id);
        map.put("receive_email", ed_mail.getText().toString());
        map.put("receive_wet", ed_wx.getText().toString());
        presenter.setParameters(Settings.payment, UserInfoParametersSetUtils.setUserInfoParameter(map));
    }
}
