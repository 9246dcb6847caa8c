/*
 * Lets the user set their sex with one tap and saves it to the server. initView reads the current
 * value from the "sex" extra, 1 when it is missing, and highlights the matching option. Tapping
 * either option records the choice in isMan, builds the request and calls presenter.uPHead at
 * once. On success, upHead asks the profile screen to refresh by local broadcast and closes the
 * page.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.me.MeInfo;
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
 * 修改性别页
 */
@ContentView(R.layout.activity_mysex)
public class MySexPage extends BaseMvpActivity<MeFragmentView, MeInfoPresenter> implements MeFragmentView {

    @ViewInject(R.id.tv_male)
    private TextView tv_male;
    @ViewInject(R.id.tv_lady)
    private TextView tv_lady;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Value from the intent: 1 means male, and any other number is shown as female.
     */
    private int sex;
    private boolean isMan = true;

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
        title.setText("我的性别");
    }

    @Override
    protected void initView() {
        // Extra 1 or absent highlights male; 2, or any other value such as 0, highlights female.
        sex = getIntent().getIntExtra("sex", 1);
        isMan = sex == 1;
        if(sex==1){
            tv_lady.setBackgroundColor(getResources().getColor(R.color.white));
            tv_male.setBackgroundColor(getResources().getColor(R.color.btn_color_blue4));
        }else{
            tv_male.setBackgroundColor(getResources().getColor(R.color.white));
            tv_lady.setBackgroundColor(getResources().getColor(R.color.btn_color_blue4));
        }
    }

    @OnClick({R.id.tv_male, R.id.tv_lady})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_male:
                // isMan must be set before setParameters, which reads it to pick the sex code.
                isMan = true;
                setParameters();
                presenter.uPHead();
                break;
            case R.id.tv_lady:
                isMan = false;
                setParameters();
                presenter.uPHead();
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
    public void upHead() {
        // Only the profile screen is told to refresh, and unlike MyNamePage no preference is
        // written.
        Intent mIntent = new Intent(MeInfo.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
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
        map.put("key", SharePrefUtil.getString(context, "KEY",""));
        // Sent as text: male gives "1" and female gives "2", the same codes initView reads from
        // the extra.
        map.put("sex", isMan ? "1" : "2");
        presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG", Settings.changemember);
    }
}
