/*
 * Loads the full area list and lets the user toggle each entry's checked flag in a list view.
 * Hooks from BaseMvpActivity set up the title bar and the list, then initData schedules the area
 * request half a second later. The activity and FocusedAreaPresenter share the datas list: it goes
 * to the presenter with the request parameters, and the adapter is built on the same list, so
 * changes from either side appear after notifyDataSetChanged. Closing sends local update
 * broadcasts to the ReportFragment and MeInfo actions.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.main_before.register.FocusedResult;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.adapter.FocusedAreaAdapter;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.model.ViewModel.Province;
import com.orange.inforetailer.presenter.main_before.register.FocusedAreaPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedAreaView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout is inflated and the view fields below are injected by the xUtils annotations, so the
 * fields are usable only after that injection has run.
 */
@ContentView(R.layout.activity_focused_area)
public class MyAddr extends BaseMvpActivity<FocusedAreaView, FocusedAreaPresenter> implements FocusedAreaView , AdapterView.OnItemClickListener
{
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.lv_details)
    private ListView lv_details;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;

    /**
     * The one list shared by the adapter and the presenter; entries are changed in place, never
     * replaced.
     */
    private List<Province> datas = new ArrayList<Province>();
    private FocusedAreaAdapter adapter;
    /**
     * Request code chosen in setParameters.
     */
    private final int AREA = 2;//获取地区

    @Override
    public FocusedAreaPresenter initPresenter() {
        return new FocusedAreaPresenter(context, mQueue);
    }

    @Override
    public boolean whetherInitLocation()
    {
        return false;
    }

    @Override
    public boolean whetherBackEffect()
    {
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
        // The skip button is hidden and disabled, so its click branch in onClick is not reachable
        // from the title bar in this state.
        function.setVisibility(View.INVISIBLE);
        function.setText("跳过");
        function.setEnabled(false);
        // Confirm stays disabled until hideLoading runs after the first load.
        btn_sure.setEnabled(false);
        back.setVisibility(View.VISIBLE);
        title.setText("选择区域");
    }


    @Override
    protected void initView() {
        adapter = new FocusedAreaAdapter(context, datas);
        lv_details.setAdapter(adapter);
        lv_details.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts from an empty list each time initData runs, so the adapter shows nothing until
        // new data arrives.
        datas.clear();
        // Posting on the list view runs the request on the UI thread 500 ms later, after the
        // screen has been laid out.
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Parameters go to the presenter first; getArea is called only after setParameters
                // has handed over the URL, map and list.
                setParameters(AREA);
                presenter.getArea();
            }
        }, 500);
    }

    @Override
    @OnClick({R.id.function, R.id.btn_sure})
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.function:
                // Opens the result screen and finishes this one; overridePendingTransition after
                // finish sets the fade used for leaving.
                startActivity(new Intent(this, FocusedResult.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The back key is swallowed, so this screen stays open until it is finished from code.
        return;
    }

    @Override
    public void noNet()
    {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {
        // Two separate broadcasts, one per update action, so both listeners refresh.
        Intent mIntent = new Intent(ReportFragment.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        Intent mIntent2 = new Intent(MeInfo.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // Drops the first entry of the shared list before redrawing; on an empty list remove(0)
        // throws IndexOutOfBoundsException.
        datas.remove(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getMyArea() {//展示用户关注区域的时候调用
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        // Loading is done, so confirm becomes usable from here on.
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request){
        Map<String, String> map = new HashMap<String, String>();
        switch (request){
            case AREA:
                // Key comes from shared preferences, falling back to SharePrefUtil.defuat_Value,
                // and the map is passed through UserInfoParametersSetUtils before it goes to the
                // presenter.
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.getAllArea, UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
                DebugLog.e("TAG", Settings.getAllArea);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
    {
        // Flips only the tapped province's own flag, true to false or false to true; its cities
        // and row 0 are left as they are.
        datas.get(pos).setCheck(!datas.get(pos).isCheck());
        adapter.notifyDataSetChanged();
    }


    /**
     * Description 是否选中了全部地区
     */
    private void hasSelectAllArea(){
        boolean allHasSelected = true;
        for(int n = 1 ; n < datas.size() ; n ++ ){
            if(!datas.get(n).isCheck()){
                allHasSelected = false;
            }
        }
        datas.get(0).setCheck(allHasSelected);
    }


    /**
     * Description 选择全部地区
     */
    private void theAllAreaOnChick(){
        boolean check = false;
        if(!datas.get(0).isCheck()){
            check = true;
        }
        for(int m = 0 ; m < datas.size() ; m ++ ){
            datas.get(m).setCheck(check);
            for(int n = 0 ; n < datas.get(m).getCityList().size() ; n ++ ){
                datas.get(m).getCityList().get(n).setCheck(check);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
