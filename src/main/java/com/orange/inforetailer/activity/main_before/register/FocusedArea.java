/*
 * Lets a registering user pick provinces of interest from a list loaded from the server, then
 * moves on to FocusedResult. initData sends the area request 500 ms after start and hands the
 * presenter the same datas list the adapter shows; notifyData only refreshes the adapter. The skip
 * and confirm buttons stay disabled from initTitle until hideLoading turns them on. Confirming
 * appends each checked Province to the shared UserRegisterInfoSetUtils.ProvinceDatas list, while
 * skipping adds nothing.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.FocusedAreaAdapter;
import com.orange.inforetailer.model.ViewModel.Province;
import com.orange.inforetailer.presenter.main_before.register.FocusedAreaPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedAreaView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注地域
 */
@ContentView(R.layout.activity_focused_area)
public class FocusedArea extends BaseMvpActivity<FocusedAreaView, FocusedAreaPresenter> implements FocusedAreaView {

    @ViewInject(R.id.lv_details)
    private ListView lv_details;// 地域选择器
    private FocusedAreaAdapter adapter;
    /**
     * The adapter and the presenter request share this one list instance, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<Province> datas = new ArrayList<Province>();//所有数据
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;//确定按钮
    @ViewInject(R.id.lin_neterror)// 断网时出现的页面
    private LinearLayout lin_neterror;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    @ViewInject(R.id.main)
    private LinearLayout main;
    /**
     * Selector for the all-areas request in setParameters.
     */
    private final int AREA = 2;

    @Override
    public FocusedAreaPresenter initPresenter() {
        return new FocusedAreaPresenter(context,mQueue);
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
        function.setVisibility(View.VISIBLE);
        function.setText("跳过");
        // Both buttons stay disabled until hideLoading runs, so the user cannot continue before
        // the area list has loaded.
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        back.setVisibility(View.GONE);
        title.setText("选择区域");
    }

    @Override
    protected void initView() {
        adapter = new FocusedAreaAdapter(context, datas);
        lv_details.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        super.initData();
        // Clearing first stops an earlier load from adding duplicate rows; the request is then
        // posted on the list view to run 500 ms later on the main thread.
        datas.clear();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(AREA);
                presenter.getArea();
            }
        }, 500);
    }

    @OnClick({R.id.btn_sure, R.id.function})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_sure:
                // Each checked province is appended to the shared static list; the list is not
                // cleared here, so any entries already in it remain.
                for (int i = 0; i < datas.size(); i++){
                    if (datas.get(i).isCheck()){
                     UserRegisterInfoSetUtils.ProvinceDatas.add( datas.get(i));
                    }
                }
                intent = new Intent(FocusedArea.this, FocusedResult.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.function:
                // Skip opens the same next screen without recording any selection.
                intent = new Intent(FocusedArea.this, FocusedResult.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }


    /**
     * The back key is ignored here, and the empty callbacks below leave network errors, timeouts
     * and close events unhandled on this screen.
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

    @Override
    public void notifyData(Object data, Object... obj) {
        // The rows were already changed in the shared datas list, so only a redraw is needed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getMyArea() {

    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        // Enabling the buttons here ties them to the end of a load, whatever its outcome.
        function.setEnabled(true);
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }
    /**
     * 请求数据
     */
    private void setParameters(int request) {
        Map<String,String> map = new HashMap<>();
        switch (request){
            case AREA://上传用户信息获得省份
                // If no key is saved, SharePrefUtil.defuat_Value is sent in its place.
                map.put("key", SharePrefUtil.getString(context,"KEY",SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.getAllArea, UserInfoParametersSetUtils.setUserInfoParameter(map),datas);
                DebugLog.e("TAG",Settings.getAllArea);
                break;
        }
    }

}
