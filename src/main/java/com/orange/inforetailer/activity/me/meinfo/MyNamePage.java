/*
 * Lets the user change their nickname and save it to the server. The current name arrives in the
 * "name" extra and is shown only as a hint, so the field starts empty. A submit checks for text,
 * builds the request in setParameters and calls presenter.uPHead. The presenter answers through
 * upHead, which stores the new name locally, broadcasts refresh requests to the profile screen and
 * the Me fragment, and closes the page.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.fragment.MeFragment;
import com.orange.inforetailer.model.NetModel.MemberInfoMode;
import com.orange.inforetailer.presenter.me.MeInfoPresenter;
import com.orange.inforetailer.pview.mainpage.MeFragmentView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户名页
 */
@ContentView(R.layout.activity_myname)
public class MyNamePage extends BaseMvpActivity<MeFragmentView,MeInfoPresenter> implements MeFragmentView {

    @ViewInject(R.id.ed_name)
    private EditText ed_name;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @Override
    public MeInfoPresenter initPresenter() {
        return new MeInfoPresenter(context,mQueue);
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
        title.setText("我的昵称");
        ed_name.setHint(getIntent().getStringExtra("name"));
    }

    @Override
    protected void initView() {

    }

    @OnClick({R.id.tv_submit})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Only a non-empty field goes on to the request; the URL and map are handed to the
                // presenter first, and only then is uPHead called.
                if (check()) {
                    setParameters();
                    presenter.uPHead();
                }
                break;
        }
    }

    private boolean check() {
        boolean flag = true;
        // TextUtils.isEmpty does not trim, so a name made only of spaces passes this check.
        if (TextUtils.isEmpty(ed_name.getText().toString())) {
            flag = false;
            CommonUtil.showToast(context, "请输入昵称");
        }
        return flag;
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void upHead() {
        // Reads the field again when the reply arrives and stores it under USER_NAME, the same
        // preference MyQRPage shows.
        SharePrefUtil.saveString(context, "USER_NAME", ed_name.getText().toString());
        Intent mIntent = new Intent(MeInfo.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        // Unlike MySexPage, the Me fragment is notified as well as the profile screen.
        Intent mIntent2 = new Intent(MeFragment.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void getUserData(MemberInfoMode.MemberInfoData memberInfoData) {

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
        // The stored login key (empty if none) and the new name go through
        // UserInfoParametersSetUtils before being sent to the changemember endpoint, the same one
        // MySexPage uses for the sex.
        map.put("key", SharePrefUtil.getString(context, "KEY",""));
        map.put("member_name", ed_name.getText().toString());
        presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", Settings.changemember);
    }
}
