/*
 * Shows a selectable list of industry categories and saves the user's choice. After a short delay
 * it asks the presenter for the categories, and `notifyData` redraws the adapter over the same
 * `datas` list that goes to the presenter with every request. The confirm button needs at least
 * one checked group. It then sends the chosen group and sub-categories. `submitIndustry` either
 * logs in with the stored credentials or broadcasts refreshes and closes. Every presenter call is
 * preceded by `setParameters`, which stages the URL and arguments for that call.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.IndustryAdapter;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.fragment.ShopFragment;
import com.orange.inforetailer.model.NetModel.IndustryMode;
import com.orange.inforetailer.presenter.main_before.register.IndustryPresenter;
import com.orange.inforetailer.pview.main_before.register.IndustryView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.orange.inforetailer.utils.toolutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_industry)
public class Industry extends BaseMvpActivity<IndustryView, IndustryPresenter> implements IndustryView, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Expandable list of top-level industries (groups) with their sub-categories (children),
     * filled through `adapter`.
     */
    @ViewInject(R.id.lv_details)
    private ExpandableListView lv_details;
    private IndustryAdapter adapter;
    @ViewInject(R.id.btn_sure) private Button btn_sure;

    /**
     * Shared by the adapter and the presenter; the check flags set on these items drive `check`,
     * `getGroud` and `getChild`.
     */
    private List<IndustryMode.IndustryPDate> datas = new ArrayList<>();
    private final int CHANGEINFO = 1;//修改资料
    private final int GETDATE = 2;//获取数据
    private final int LOGIN = 3;//登录
    private String account;
    /**
     * True when opened from the registration flow; then back is hidden and a successful submit
     * leads to a login request instead of a refresh broadcast.
     */
    private boolean needLogin = false;//是否需要登录

    @Override
    public IndustryPresenter initPresenter() {
        return new IndustryPresenter(context, mQueue);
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
        // The title-bar function button is labelled but kept hidden, so confirmation goes only
        // through `btn_sure`.
        function.setVisibility(View.GONE);
        function.setText("完成");
        title.setText("选择关注的行业");
        // Account saved earlier by Register or RegisterTip through `UserRegisterInfoSetUtils`;
        // `saveMyInfo` uses it as the prefix of the stored industry record.
        account = UserRegisterInfoSetUtils.getAccount();
        needLogin = getIntent().getBooleanExtra("needLogin",false);
        if (needLogin)
            back.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        adapter = new IndustryAdapter(context, datas);
        lv_details.setAdapter(adapter);
        // Only the group listener is attached here, so `onChildClick` below is not wired by this
        // method.
        lv_details.setOnGroupClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Clearing before the delayed fetch means a repeat `initData` does not append to old
        // items.
        datas.clear();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Parameters must be staged before `getDates`, because the presenter reads them
                // when issuing the request.
                setParameters(GETDATE);
                presenter.getDates();
            }
        }, 500);
    }

    @Override
    @OnClick({R.id.btn_sure})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // Requires at least one checked group; sub-category selection is optional, since
                // `industry_c` is simply left out when empty.
                if (check()){
                    setParameters(CHANGEINFO);
                    presenter.Industry();
                }else{
                    CommonUtil.showToast(context,"请选择关注的类型");
                }

                break;
        }
    }

    /**
     * Returns true as soon as any group item is checked (the loop keeps scanning but the result
     * cannot change back); an empty list gives false.
     */
    private boolean check(){
        boolean ok = false;
        for(int i = 0;i<datas.size();i++){
            if (datas.get(i).isCheck())
                ok = true;
        }
        return ok;
    }

    private void startActivityToMainPage() {
        // Registration path: go on to the focused-result screen; otherwise the report page is told
        // to reload.
        if (needLogin) {
            startActivity(new Intent(this, FocusedResult.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            //更新
            Intent mIntent = new Intent(ReportFragment.UPDATA);
            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        }
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Left empty without calling super, so the hardware back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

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
     * Called by the presenter after the industry change succeeds. In the registration path this
     * chains into a login request, whose success arrives in `login`. Otherwise two local
     * broadcasts refresh the report and shop fragments before closing.
     */
    @Override
    public void submitIndustry() {
        if (needLogin) {
            setParameters(LOGIN);
            presenter.Login();
        }else {
            //更新
            Intent mIntent = new Intent(ReportFragment.UPDATA);
            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
            mIntent = new Intent(ShopFragment.UPDATA3);
            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
            finish();
        }
    }

    @Override
    public void notifyData(Object data,Object... params) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Login succeeded: the selection computed by `getGroud` during the confirm click is persisted
     * before navigating.
     */
    @Override
    public void login() {
        saveMyInfo();
        startActivityToMainPage();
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

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        ///单选,收起其它组,只展开点击的一组
        for (int j = 0; j < datas.size(); j++){
            lv_details.collapseGroup(j);
        }
            lv_details.expandGroup(i);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        return false;
    }

    /**
     * Last value built by `getGroud`, e.g. "3|Food"; read later by `saveMyInfo`.
     */
    private String groud = "";//大类名称
    /**
     * Id of the last checked group found by `getGroud`; keeps -10 if no group has been checked
     * since creation.
     */
    private long ind_id = -10;
    /**
     * Builds the request map for one of the three actions and hands it, with the endpoint and
     * `datas`, to the presenter. The change and login maps pass through `setUserInfoParameter`
     * first, but the fetch map is sent as is.
     */
    private void setParameters(int type) {
        Map<String, String> map = new HashMap<>();
        switch (type) {
            case CHANGEINFO:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // `getGroud` also updates `groud` and `ind_id` as a side effect, which
                // `saveMyInfo` relies on after login.
                map.put("industry_p",getGroud());//行业类别
                String industry_c = getChild();
                if (!TextUtils.isEmpty(industry_c))
                    map.put("industry_c",industry_c);
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map),datas);
                DebugLog.e("TAG", Settings.changemember + '\n' + map.toString());
                break;
            case GETDATE:
                map.put("key", SharePrefUtil.getString(context, "KEY",""));
                presenter.setParameters(Settings.myIndustrys, map,datas);
                break;
            case LOGIN:
                // Credentials come from shared preferences, not from this screen, so they must
                // already have been stored before this request.
                map.put("member_code", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                map.put("pwd", SharePrefUtil.getString(context, "PASS_WORD", ""));
                map.put("appgrade", Utils.getVersionName(context));
                map.put("client", "android");
                presenter.setParameters(Settings.login, UserInfoParametersSetUtils.setUserInfoParameter(map),datas);
                DebugLog.e("TAG", Settings.login);
                break;
        }
    }

    /** 保存用户信息 **/
    private void saveMyInfo() {
        SharePrefUtil.saveLong(context, "INDUSTRY_ID",ind_id);
        // Only written when a group was chosen. For account A and `groud` "3|Food" this stores
        // "A,3,Food|". With several groups checked, only the first two split parts are used.
        if (groud.contains("|") ) {
            String[] split = groud.split("\\|");
            String ind = account+","+split[0]+","+split[1]+"|";
            SharePrefUtil.saveString(context,"INDUSTRY",ind);//行业信息
        }
    }
    /**
     * Walks the groups in order. A checked group with no children returns "" at once. For the
     * first checked group that has checked children, it appends "id|name||" per child and stops.
     * For children 11 "Tea" and 12 "Milk" the buffer is "11|Tea||12|Milk||", and trimming the last
     * two characters gives "11|Tea||12|Milk".
     */
    private String getChild(){
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i<datas.size();i++){
            DebugLog.e("tag","datas.size()--------->"+datas.size());
            DebugLog.e("tag","datas.get(i).getIndustryCs().size()----------->"+datas.get(i).getIndustryCs().size());
            if (datas.get(i).isCheck()) {
                if (datas.get(i).getIndustryCs() != null && datas.get(i).getIndustryCs().size() > 0) {
                    boolean isBreak = false;
                    DebugLog.e("tag","datas.get(i).getIndustryCs().size()----------->"+datas.get(i).isCheck());
                    for (int j = 0; j < datas.get(i).getIndustryCs().size(); j++) {
                        if (datas.get(i).getIndustryCs().get(j).isCheck()) {
                            sb.append(datas.get(i).getIndustryCs().get(j).getIndustry_c_id());
                            sb.append("|");
                            sb.append(datas.get(i).getIndustryCs().get(j).getIndustry_c_name());
                            sb.append("||");
                            isBreak = true;

                        }
                    }
                    if (isBreak)
                        break;
                } else {
                    return "";
                }
            }
        }
        //没有选中任何子类
        if (sb.length() < 2)
            return "";
        return sb.toString().substring(0,sb.toString().length()-2);
    }
    /**
     * Appends "id|name" for each checked group with no separator between groups, so one group 3
     * "Food" gives "3|Food". `ind_id` ends as the id of the last checked group.
     */
    private String getGroud(){
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i<datas.size();i++){
            if (datas.get(i).isCheck()) {
                sb.append(""+datas.get(i).getIndustry_p_id());
                ind_id = datas.get(i).getIndustry_p_id();
                sb.append("|");
                sb.append(datas.get(i).getIndustry_p_name());
            }
        }
        groud = sb.toString();
        return sb.toString();
    }
}
