/*
 * Main screen that hosts four bottom tabs (report, shop, issue, me) as fragments in
 * R.id.fragmentRoot, switched by a RadioGroup. The ReportFragment is always added first with its
 * own back stack entry and stays at the bottom; each other tab pops everything above it, hides it
 * and adds its own fragment on top. A task id from the launching intent or from shared preferences
 * opens CommodityDetailsPage. Back press shows a confirmation popup whose confirm sends a logout
 * request through the presenter, and submit then clears preferences and closes the screen.
 */
package com.orange.inforetailer.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpFragmentActivity;
import com.orange.inforetailer.activity.main_before.Login;
import com.orange.inforetailer.activity.main_before.Welcome2;
import com.orange.inforetailer.activity.shop.CommodityDetailsPage;
import com.orange.inforetailer.callback.LogoutCallback;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.callback.ShareFinishCallback;
import com.orange.inforetailer.fragment.IssueFragment;
import com.orange.inforetailer.fragment.MeFragment;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.fragment.ShopFragment;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.view.MyRadioButton;
import com.orange.inforetailer.presenter.me.ConnectMePresenter;
import com.orange.inforetailer.pview.me.ConnectMeView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 */
@ContentView(R.layout.activity_mainpage)
public class MainPage extends BaseMvpFragmentActivity<ConnectMeView, ConnectMePresenter> implements ConnectMeView, RadioGroup.OnCheckedChangeListener, ShareFinishCallback {


    @Override
    public ConnectMePresenter initPresenter() {
        // Presenter that onBackPressed drives; context and mQueue come from the base class.
        return new ConnectMePresenter(context, mQueue);
    }


    /**
     * Static, so it holds the manager of the most recently created MainPage; initView sets it
     * before any fragment transaction runs.
     */
    private static FragmentManager fMgr;

    /**
     * Filled by xUtils injection; initFragment tints these buttons before
     * dealBottomButtonsClickEvent looks them up again, so it relies on this injection having run
     * first.
     */
    @ViewInject(R.id.meau_report)
    private MyRadioButton meau_report;
    @ViewInject(R.id.meau_issue)
    private MyRadioButton meau_issue;
    @ViewInject(R.id.meau_me)
    private MyRadioButton meau_me;
    @ViewInject(R.id.meau_shop)
    private MyRadioButton meau_shop;

    /**
     * Created once in getFragment and reused on every switch to the me or shop tab, unlike
     * IssueFragment, which is rebuilt each time.
     */
    private MeFragment meFragment;
    private ShopFragment shopFragment;
    private Context mContext;

    /**
     * extra_id comes from the launching intent's "taskid" extra; extra_id2 comes from shared
     * preferences under Welcome2.extra_taskId.
     */
    private String extra_id;
    private String extra_id2;

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void initView() {
        mContext = getApplicationContext();
        // Must be set before getFragment and initFragment, which both work through fMgr.
        fMgr = getSupportFragmentManager();
        getFragment();
        initFragment();
        dealBottomButtonsClickEvent();
        // Hands this activity to the base class as the share-finish listener; onShareFinish below
        // ignores the result.
        shareFinishCallback = this;
        extra_id = getIntent().getStringExtra("taskid");
        DebugLog.e("tag", "extra_id----------->" + extra_id);
        // When the launch intent names a task, the details page opens on top of the freshly built
        // tabs.
        if (!TextUtils.isEmpty(extra_id)) {
            // The link's id saved by Welcome2 is dropped, so onResume doesn't open it a second time.
            SharePrefUtil.saveString(context, Welcome2.extra_taskId, "");
            Intent intent = new Intent(context, CommodityDetailsPage.class);
            if (!TextUtils.isEmpty(extra_id)) intent.putExtra("taskid", extra_id);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the task id Welcome2 stored, so a resume after another screen can still open the
        // linked page.
        extra_id2 = SharePrefUtil.getString(context, Welcome2.extra_taskId, "");
        DebugLog.e("tag", "SharePrefUtil.getString1111----->" + extra_id2);
        if (!TextUtils.isEmpty(extra_id2)) {
            Intent intent = new Intent(context, CommodityDetailsPage.class);
            intent.putExtra("taskid", extra_id2);
            startActivity(intent);
        }
        // Cleared on every resume whether or not a page opened, so a stored id opens the details
        // page at most once.
        SharePrefUtil.saveString(context, Welcome2.extra_taskId, "");
    }

    @Override
    public boolean whetherShare() {
        return true;//该Activity中有分享的地方
    }

    /**
     * @des 提前把Fragment初始化好
     */
    private void getFragment() {
        meFragment = new MeFragment();
        // MeFragment receives the logout callback so a logout there returns to Login and closes
        // this activity.
        meFragment.setInformer(callback);
        shopFragment = new ShopFragment();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both branches add the ReportFragment as the first back stack entry; the "open" extra only
     * skips the tab recoloring that follows.
     */
    private void initFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            String open = intent.getStringExtra("open");
            if (!TextUtils.isEmpty(open)) {
                FragmentTransaction ft = fMgr.beginTransaction();
                ReportFragment reportFragment = new ReportFragment();
                // Passes the base class's share objects on so the report tab can share.
                reportFragment.setShareAction(shareAction, config, imageurl);
                ft.add(R.id.fragmentRoot, reportFragment, "reportFragment");
                // Putting the bottom fragment on the back stack makes the entry count include it,
                // which popAllFragmentsExceptTheBottomOne subtracts.
                ft.addToBackStack("reportFragment");
                ft.commit();
                return;
            }
        }

        FragmentTransaction ft = fMgr.beginTransaction();
        ReportFragment reportFragment = new ReportFragment();
        reportFragment.setShareAction(shareAction, config, imageurl);
        ft.add(R.id.fragmentRoot, reportFragment, "reportFragment");
        ft.addToBackStack("reportFragment");
        ft.commit();

        meau_report.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
        meau_issue.setTextColor(getResources().getColor(R.color.general_text04));
        meau_me.setTextColor(getResources().getColor(R.color.general_text04));

    }

    /**
     * 处理点击事件
     */
    private void dealBottomButtonsClickEvent() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        meau_report = (MyRadioButton) findViewById(R.id.meau_report);
        meau_issue = (MyRadioButton) findViewById(R.id.meau_issue);
        meau_me = (MyRadioButton) findViewById(R.id.meau_me);
        meau_shop = (MyRadioButton) findViewById(R.id.meau_shop);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * @des 除去最后一个Fragment，其他所有的都要pop出栈
     */
    public boolean popAllFragmentsExceptTheBottomOne() {
        boolean flag = true;
        if (fMgr.findFragmentByTag("reportFragment") != null) {// 如果第一张控件已加入栈，那么fMgr.getBackStackEntryCount()会比弹出的栈顶多1
            flag = true;
            int count = fMgr.getBackStackEntryCount() - 1;
            for (int i = 0; i < count; i++) {
                fMgr.popBackStack();
            }
        } else {
            flag = false;
            int count = fMgr.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                fMgr.popBackStack();
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back never simply closes the screen; it only shows the popup.
        new BackPop(MainPage.this, getResources().getString(R.string.pop_back_main), new PopBackCallback() {
            @Override
            public void sure() {
                // The request parameters must be set before the presenter sends them.
                setParameters();
                presenter.UpsetUserInfo();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.meau_report:
                DebugLog.e("tag", "on1");
                current_type = "reportFragment";
                // If the report tab is already showing, break skips both the stack changes and the
                // recoloring.
                if (fMgr.findFragmentByTag("reportFragment") != null && fMgr.findFragmentByTag("reportFragment").isVisible()) {
                    break;
                } else {
                    // A false result means no report fragment exists, so a new one is built and
                    // added as the bottom entry.
                    if (popAllFragmentsExceptTheBottomOne() == false) {
                        FragmentTransaction ft = fMgr.beginTransaction();
                        ReportFragment reportFragment = new ReportFragment();
                        reportFragment.setShareAction(shareAction, config, imageurl);
                        ft.add(R.id.fragmentRoot, reportFragment, "reportFragment");
                        ft.addToBackStack("reportFragment");
                        ft.commit();
                    }
                }

                meau_report.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                meau_shop.setTextColor(getResources().getColor(R.color.general_text04));
                meau_issue.setTextColor(getResources().getColor(R.color.general_text04));
                meau_me.setTextColor(getResources().getColor(R.color.general_text04));
                break;
            case R.id.meau_shop:// 商城界面
                DebugLog.e("tag", "onshop");
                current_type = "shopFragment";
                // The report fragment is hidden rather than removed so its state survives while
                // another tab sits above it.
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft2 = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("reportFragment") != null)
                    ft2.hide(fMgr.findFragmentByTag("reportFragment"));
                // Adds the single shopFragment instance made in getFragment.
                ft2.add(R.id.fragmentRoot, shopFragment, "shopFragment");
                ft2.addToBackStack("shopFragment");
                ft2.commit();
                meau_shop.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                meau_issue.setTextColor(getResources().getColor(R.color.general_text04));
                meau_me.setTextColor(getResources().getColor(R.color.general_text04));
                meau_report.setTextColor(getResources().getColor(R.color.general_text04));
                break;
            case R.id.meau_issue:// 发布消息
                DebugLog.e("tag", "meau_issue");
                current_type = "issueFragment";
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("reportFragment") != null)
                    ft.hide(fMgr.findFragmentByTag("reportFragment"));
                // A new IssueFragment each time, so the issue tab starts fresh on every selection.
                IssueFragment issueFragment = new IssueFragment();
                ft.add(R.id.fragmentRoot, issueFragment, "issueFragment");
                ft.addToBackStack("issueFragment");
                ft.commit();

                meau_shop.setTextColor(getResources().getColor(R.color.general_text04));
                meau_issue.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                meau_me.setTextColor(getResources().getColor(R.color.general_text04));
                meau_report.setTextColor(getResources().getColor(R.color.general_text04));
                break;
            case R.id.meau_me:// 我的
                current_type = "meFragment";
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft3 = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("reportFragment") != null)
                    ft3.hide(fMgr.findFragmentByTag("reportFragment"));
                // Re-set on every switch so the reused MeFragment always holds this activity's
                // callback.
                meFragment.setInformer(callback);
                ft3.add(R.id.fragmentRoot, meFragment, "meFragment");
                ft3.addToBackStack("meFragment");
                ft3.commit();
                meau_shop.setTextColor(getResources().getColor(R.color.general_text04));
                meau_me.setTextColor(getResources().getColor(R.color.btn_color_blue_13));
                meau_report.setTextColor(getResources().getColor(R.color.general_text04));
                meau_issue.setTextColor(getResources().getColor(R.color.general_text04));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens Login and finishes this activity, so back from Login does not return here.
     */
    private LogoutCallback callback = new LogoutCallback() {
        @Override
        public void appLogout() {
            startActivity(new Intent(context, Login.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API, which needs it to finish share or login
        // flows started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareFinish(int shareStatus, String shareType) {
    }

    /**
     * Tag of the most recently selected tab; starts as the report tab.
     */
    private String current_type = "reportFragment";
    /**
     * @des 设置参数
     */
    private void setParameters() {
        Map<String, String> params = new HashMap<>();
        // The stored key is read from preferences under "KEY", falling back to an empty string.
        params.put("key", SharePrefUtil.getString(context, "KEY", ""));
        // Settings.appCancel names the request; the utility adds the user-info fields to params
        // before the presenter stores them for UpsetUserInfo.
        presenter.setParameters(Settings.appCancel, UserInfoParametersSetUtils.setUserInfoParameter(params));
        DebugLog.e("TAG", Settings.appCancel);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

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
        // Clears all shared preferences, including the stored key and any pending task id, before
        // closing.
        SharePrefUtil.clear(context);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
