/*
 * Lets the user edit their followed areas and submit them. After a 500 ms delay it requests the
 * full area list. Each time the presenter calls notifyData, it requests the user's own areas, and
 * getMyArea redraws the list. Row 0 acts as "all": tapping it sets every province and city, while
 * tapping any other row opens Area_pop for that province's cities, and its callback updates the
 * row and recomputes row 0. Confirm turns the checked entries into a "province|city" string joined
 * by "||" and submits it. close broadcasts updates and finishes.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.app.Activity;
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
import com.orange.inforetailer.callback.AreaCallback;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.mcustom.popwindow.Area_pop;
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
 * Layout is inflated and the view fields are injected by xUtils before the lifecycle hooks use
 * them.
 */
@ContentView(R.layout.activity_focused_area)
public class MyArea extends BaseMvpActivity<FocusedAreaView, FocusedAreaPresenter> implements FocusedAreaView , AdapterView.OnItemClickListener
{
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
     * Anchor view passed to Area_pop when a province row is tapped.
     */
    @ViewInject(R.id.main)
    private LinearLayout main;
    /**
     * Shared with the presenter on every request and with the adapter, so all three request types
     * read and write this one list.
     */
    private List<Province> datas = new ArrayList<Province>();
    private FocusedAreaAdapter adapter;

    /**
     * Request codes that pick a branch in setParameters; each is followed by the matching
     * presenter call.
     */
    private final int SUBMIT = 1;//提交修改
    private final int AREA = 2;//获取全部地区
    private final int GETDATA = 3;//刷新获取所有数据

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
        function.setVisibility(View.INVISIBLE);
        function.setText("跳过");
        function.setEnabled(false);
        // Confirm stays disabled until hideLoading runs, so nothing can be submitted before the
        // first load finishes.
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
        // Starts from an empty list each time initData runs.
        datas.clear();
        // Posting on the list view runs on the UI thread 500 ms later; setParameters must come
        // before getArea so the presenter has the URL and list.
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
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
            case R.id.btn_sure:
                // Submits only when at least one row is checked; SUBMIT parameters are set before
                // presenter.submit reads them.
                if(check()){
                    setParameters(SUBMIT);
                    presenter.submit();
                }
                break;
            case R.id.function:
                startActivity(new Intent(this, FocusedResult.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }


    /**
     * Scans every row, row 0 included, and returns true if any is checked; an empty list or no
     * checked row shows a toast and returns false.
     */
    private boolean check(){
        boolean hasCheck = false;
        for(int n = 0 ; n < datas.size() ; n ++ ){
            if(datas.get(n).isCheck()){
                hasCheck = true;
            }
        }
        if(!hasCheck){
            CommonUtil.showToast(context, "请选择关注地区");
        }
        return hasCheck;
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed; only close or the skip button leave this screen.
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
        Intent mIntent = new Intent(ReportFragment.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        Intent mIntent2 = new Intent(MeInfo.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
        // Unlike the register flow, this screen finishes itself after telling both listeners to
        // refresh.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void notifyData(Object data, Object... params) {//更新区域
        // Whatever the presenter reports, the response is followed by a reload of the user's own
        // areas, with datas passed along as the list.
        setParameters(GETDATA);
        presenter.myarea();
    }

    @Override
    public void getMyArea() {//展示用户关注区域的时候调用
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request){
        Map<String, String> map = new HashMap<String, String>();
        switch (request){
            case SUBMIT:
                // This branch uses an empty default key and sends the raw map, while the other two
                // use defuat_Value and UserInfoParametersSetUtils.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("area_infos", getArea());
                presenter.setParameters(Settings.myFollowsUp, map, datas);
                DebugLog.e("tag", Settings.myFollowsUp + "\n" + map.get("area_infos"));
                break;
            case AREA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.getAllArea, UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
                DebugLog.e("TAG", Settings.getAllArea);
                break;
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.myAreas, UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
                DebugLog.e("TAG", Settings.myAreas);
                break;
            default:
                break;
        }
    }


    /**
     * Builds the submit string from checked provinces. If row 0 is checked, it returns at once
     * with row 0's province and its first city. Otherwise, for a checked province A with cities
     * [c0 off, c1 on, c2 on], it appends "A|c1||A|c2||". If c0 is on, it appends only "A|c0||" and
     * skips the rest. A null city list skips the province.
     */
    private String getArea(){
        StringBuffer sb = new StringBuffer();
        boolean hasCheck = false;
        if(datas!=null && datas.size() > 0){
            for(int n = 0 ; n < datas.size() ; n ++ ){
                if(datas.get(n).isCheck() && datas.get(n).getCityList() != null){
                    if(n == 0){
                        sb.append(datas.get(n).getProvince()+"|"+datas.get(n).getCityList().get(n).getCity());
                        return sb.toString();
                    }
                    for(int m = 0 ; m < datas.get(n).getCityList().size() ; m ++ ){
                        if(datas.get(n).getCityList().get(m).isCheck()){
                            sb.append(datas.get(n).getProvince());
                            sb.append("|");
                            sb.append(datas.get(n).getCityList().get(m).getCity());
                            sb.append("||");
                            hasCheck = true;
                            if(m == 0){
                                break;
                            }
                        }
                    }
                }
            }
            if(hasCheck){
                // Cuts the trailing "||" left after the last pair; when nothing was appended, the
                // empty string is returned unchanged.
                return sb.toString().substring(0, sb.toString().length() - 2);
            }
        }
        return sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l)
    {
        // Row 0 is the "all" row; every other row opens the city popup for its province.
        if(pos != 0){
            new Area_pop((Activity) context, main, datas.get(pos).getCityList(), new AreaCallback()
            {
                @Override
                public void resetView(boolean need)
                {
                    // The popup reports whether the province ends up checked; row 0 is then
                    // recomputed and the list redrawn.
                    datas.get(pos).setCheck(need);
                    hasSelectAllArea();
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            theAllAreaOnChick();
        }
    }


    /**
     * Description 是否选中了全部地区
     */
    private void hasSelectAllArea(){
        // Row 0 becomes checked only when every row from 1 on is checked. With rows [all, A on, B
        // off] it ends up false; with only row 0 present, the loop is skipped and it ends up true.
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
        // The new state is the opposite of row 0's current state, applied to every province, row 0
        // included, and all of its cities; every row must have a non-null city list.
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
