/*
 * Registration screen that loads quota groups into an expandable list through
 * FocusedStandardPresenter, keeping only one group open at a time. Its request carries the
 * store-type ids checked earlier in FocusedShop, read from the static
 * UserRegisterInfoSetUtils.StoreTypeDatas and joined by getStore. Confirming appends the checked
 * groups to QuotaPDatas, stores the free text from ed_other, and opens FocusedArea; Skip opens
 * FocusedArea without saving. Unlike the shop screens, there is no paging or pull-to-refresh:
 * initData makes one delayed request, and hideLoading enables the buttons.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.FocusedStandardAdapter;
import com.orange.inforetailer.model.NetModel.QuotaListMode;
import com.orange.inforetailer.presenter.main_before.register.FocusedStandardPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedStandredView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_focused_standard)
public class FocusedStandard extends BaseMvpActivity<FocusedStandredView, FocusedStandardPresenter> implements FocusedStandredView, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.lv_details)
    private ExpandableListView lv_details;
    @ViewInject(R.id.ed_other)
    private EditText ed_other ;
    private FocusedStandardAdapter adapter;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    /**
     * Group rows shared with the adapter and passed to the presenter. onGroupClick uses its size
     * as the number of groups to collapse.
     */
    private List<QuotaListMode.QuotaPDate> datas = new ArrayList<>() ;
    /**
     * The only request code setParameters builds parameters for.
     */
    private final int GETDATA = 2 ;



    @Override
    public FocusedStandardPresenter initPresenter() {
        return new  FocusedStandardPresenter(context,mQueue);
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
        // Skip and confirm stay disabled until hideLoading runs after the request.
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        title.setText("关注指标");
        back.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {


        adapter = new FocusedStandardAdapter(context,datas) ;
        lv_details.setAdapter(adapter);
        // Only the group click listener is registered here.
        lv_details.setOnGroupClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is emptied before the single delayed request, which is posted 500 ms later on
        // the list view's queue. No curpage is sent, because this screen does not page.
        datas.clear();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDates() ;
            }
        },500) ;
    }

    @Override
    @OnClick({R.id.btn_sure,R.id.function})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_sure :
                // Appends each checked group to the static QuotaPDatas without clearing it first.
                for (int i = 0 ; i<datas.size() ; i++){
                    if (datas.get(i).isCheck()){
                        UserRegisterInfoSetUtils.QuotaPDatas.add(datas.get(i)) ;
                    }
                }
                // The text of ed_other is stored as it is, even when it is empty.
                UserRegisterInfoSetUtils.setOtherQuotas(ed_other.getText().toString());
                startActivity(new Intent(FocusedStandard.this,FocusedArea.class)) ;
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break ;
            case R.id.function :
                // Skip opens FocusedArea without storing the checked groups or the typed text.
                startActivity(new Intent(FocusedStandard.this,FocusedArea.class)) ;
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break ;
            default:break ;
        }
    }

    /**
     * super is not called, so the back key does not close this screen.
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
    public void notifyData(Object data, Object... params) {
        // Arguments are ignored; the adapter redraws from datas.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // There is no refresh indicator or load-more lock here, so ending a request only closes
        // the popup and enables the buttons.
        awaitPop.close();
        function.setEnabled(true);
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Collapses groups 0 to datas.size()-1, then expands the tapped one. Returning true
        // consumes the click so the list does not toggle it back: tapping group 2 while group 0 is
        // open closes 0 and opens 2, and tapping an open group keeps it open.
        for (int j = 0 ; j< datas.size() ; j++){
            lv_details.collapseGroup(j);
        }
        lv_details.expandGroup(i);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        return false;
    }

    private void setParameters(int request){
        Map<String,String> map ;
        switch (request){
            case GETDATA :                                              //我关注的指标
                map = new HashMap<>() ;
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                // storeTypeIds is added only when getStore found at least one checked store type;
                // otherwise the parameter is left out of the request.
                String storeids = getStore() ;
                if (!TextUtils.isEmpty(storeids)){
                    map.put("storeTypeIds",storeids);
                }
                presenter.setParameters(Settings.myQuotas,map,datas);
                // 日志中不输出 key
                Map<String,String> logMap = new HashMap<>(map) ;
                logMap.remove("key") ;
                DebugLog.e("tag",Settings.myQuotas + "\n"+logMap.toString());
                break ;
            default:break ;
        }
    }


    /**
     * Joins the store_type_id of each checked entry in StoreTypeDatas, each followed by "||". A
     * null list, an empty list or no checked entry all return "".
     */
    private String getStore(){
        StringBuffer sb = new StringBuffer() ;
        boolean hasCheck = false ;
        if (UserRegisterInfoSetUtils.StoreTypeDatas != null){
            if (UserRegisterInfoSetUtils.StoreTypeDatas.size()>0){
                for (int i = 0 ; i<UserRegisterInfoSetUtils.StoreTypeDatas.size() ; i++){
                    if (UserRegisterInfoSetUtils.StoreTypeDatas.get(i).isCheck()){
                        sb.append(UserRegisterInfoSetUtils.StoreTypeDatas.get(i).store_type_id) ;
                        sb.append("||") ;
                        hasCheck = true ;
                    }
                }
                if(hasCheck){
                    // 去掉末尾的分隔符 "||"
                    String st = sb.toString() ;
                    // Drops the two trailing separator characters, so ids 3 and 7 give "3||7||"
                    // and then "3||7".
                    st = st.substring(0,st.length() - 2) ;
                    return st ;
                }else {
                    return sb.toString() ;
                }
            }else {
                return sb.toString() ;
            }
        }else {
            return sb.toString() ;
        }

    }
}
