/*
 * Lets the user pick store brands to follow from a paged, pull-to-refresh list and submit them.
 * Each request is setParameters, which builds the map of session key plus page or chosen brand ids
 * and gives it to the presenter with the datas list, followed by presenter.getDatas or
 * presenter.submit. The presenter replies through FocusedShopView. hasMore toggles the load-more
 * footer, notifyData redraws the adapter built on datas, and hideLoading clears the busy state and
 * unlocks the buttons. close broadcasts two local update actions and finishes the screen.
 */
package com.orange.inforetailer.activity.me.meinfo;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.activity.main_before.register.FocusedStandard;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.adapter.FocusedShop2Adapter;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.presenter.main_before.register.FocusedShop2Presenter;
import com.orange.inforetailer.pview.main_before.register.FocusedShopView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_focused_shop)
public class MyShop2 extends BaseMvpActivity<FocusedShopView,FocusedShop2Presenter> implements FocusedShopView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>{
    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    /**
     * Prompt line above the list; initTitle fills in its text.
     */
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;

    /**
     * Brand rows shared by the adapter and handed to the presenter on every request; they are
     * emptied in place on load and refresh.
     */
    private List<BrandListMode.BrandInfoDate> datas = new ArrayList<BrandListMode.BrandInfoDate>();
    private FocusedShop2Adapter adapter;
    private View footerView;
    /**
     * Its text must equal the load-more string for onScrollStateChanged to request another page.
     */
    private TextView  footer_text;

    /**
     * One-based page sent as curpage. It is set to 1 on refresh and raised by one per load-more
     * step, so the second fetch asks for curpage=2.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    /**
     * Request kinds understood by setParameters.
     */
    private final int SUBMIT = 1;
    private final int GETDATA = 2;

    @Override
    public FocusedShop2Presenter initPresenter() {
        // The presenter is built with the activity context and the inherited request queue.
        return new FocusedShop2Presenter(context,mQueue);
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
        function.setVisibility(View.INVISIBLE);
        function.setText("跳过");
        function.setEnabled(false);
        // Both the hidden skip button and the confirm button stay disabled until the first
        // hideLoading call.
        btn_sure.setEnabled(false);
        back.setVisibility(View.VISIBLE);
        title.setText("关注店铺品牌");
        tv_tip.setText("请选择关注的店铺品牌");
    }

    @Override
    protected void initView() {
        // Pull-down refresh only; later pages come from the footer trigger in
        // onScrollStateChanged.
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_details.getRefreshableView();
        ILoadingLayout startLabels = lv_details
                .getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        //底部布局
        footerView = LayoutInflater.from(context).inflate(
                R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // The footer is attached before setAdapter and is not selectable, so taps on it do
        // nothing.
        lv.addFooterView(footerView, null, false);
        // Adapter over datas itself, so changes to the list show after notifyDataSetChanged.
        adapter = new FocusedShop2Adapter(context,datas);
        lv_details.setAdapter(adapter);
        lv_details.setOnItemClickListener(this);
        lv_details.setOnRefreshListener(this);
        lv_details.setOnScrollListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // Clears the list and posts the first query 500 ms later; the parameters are set just
        // before getDatas so the presenter sends the current page.
        datas.clear();
        adapter.notifyDataSetChanged();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        },500);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and clears the rows before the delayed refetch.
        page = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        },500);
    }

    private void clearData(){
        List<BrandListMode.BrandInfoDate> temp = new ArrayList<BrandListMode.BrandInfoDate>();
        for(int i =0;i<datas.size();i++){
            if(!datas.get(i).isCheck()){
                temp.add(datas.get(i));
            }
        }
        for(int i =0;i<temp.size();i++){
            datas.remove(temp.get(i));
        }
    }


    @Override
    @OnClick({R.id.btn_sure,R.id.function})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_sure:
                // Submit needs at least one checked brand, and setParameters(SUBMIT) must precede
                // submit so the chosen ids are attached.
                if(check()) {
                    setParameters(SUBMIT);
                    presenter.submit();
                }
                break;
            case R.id.function:
                // Skip goes to FocusedStandard and finishes this screen.
                startActivity(new Intent(this,FocusedStandard.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
        }
    }

    /**
     * Returns true if any row is checked; otherwise it shows the prompt through showMessage and
     * returns false, which blocks submit.
     */
    private boolean check(){
        boolean hasCheck = false;
        for (int i = 0;i<datas.size();i++){
            if(datas.get(i).isCheck()){
                hasCheck = true;
            }
        }
        if(!hasCheck){
            showMessage("请选择关注店铺品牌");
        }
        return hasCheck;
    }

    /**
     * Back key swallowed: the body is empty and skips super.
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
        // Notifies the ReportFragment and MeInfo update receivers in this process through local
        // broadcasts, then finishes with a fade.
        Intent mIntent = new Intent(ReportFragment.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        Intent mIntent2 = new Intent(MeInfo.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void hasDate(boolean hasDate) {
        // Ignores its argument: the list is always shown and the empty view always hidden.
        lv_details.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // A gone footer fails the isShown test in onScrollStateChanged, so no further pages are
        // asked for.
        footer_text.setVisibility(hasMore?View.VISIBLE:View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // Redraws from datas; data and params are not used.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Common end of every request. It closes the dialog, ends pull-to-refresh, clears
        // isLoadingMore and enables the skip and confirm buttons.
        awaitPop.close();
        lv_details.onRefreshComplete();
        isLoadingMore = false;
        function.setEnabled(true);
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request){
        Map<String,String> map = new HashMap<String, String>();
        switch (request){
            case GETDATA:
                // Session key from shared preferences, or an empty string if none is stored.
                map.put("key", SharePrefUtil.getString(context,"KEY", ""));
                map.put("curpage", "" + page);
                presenter.setParameters(Settings.myStoreBrands, map, datas);
                // the session key is left out of the log
                DebugLog.e("tag",Settings.myStoreBrands + "\ncurpage=" + page);
                break;
            case SUBMIT:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // Chosen brand ids joined into one string under store_brandIds.
                map.put("store_brandIds", getStoreBrandIds());
                presenter.setParameters(Settings.myFollowsUp, map, datas);
                DebugLog.e("tag",Settings.myFollowsUp + "\nstore_brandIds=" + map.get("store_brandIds"));

                break;
        }
    }

    /**
     * Appends the brand_id of each checked row followed by "||", then removes the final two
     * characters. For example, checked ids 12 and 5 give "12||5||" and then "12||5". An empty list
     * gives "".
     */
    private String getStoreBrandIds(){
        StringBuffer sb = new StringBuffer();
        String s;
        if(datas != null && datas.size()>0){
            for(int i =0;i<datas.size();i++){
                if(datas.get(i).isCheck()){
                    sb.append(datas.get(i).brand_id);
                    sb.append("||");
                }
            }
            // Needs at least one appended id, which check provides before submit.
            s = sb.toString().substring(0,sb.toString().length()-2);
        }else{
            s = sb.toString();
        }
        return s;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling settles with the last position visible. That position is the
        // footer, since getCount counts it.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // Fetches only when no page is pending, the footer is visible and still reads the
                // load-more string. For example, page 2 becomes 3, and isLoadingMore blocks
                // repeats until hideLoading.
                if (!isLoadingMore && footer_text.isShown()
                        && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                    isLoadingMore = true;
                    page++;
                    setParameters(GETDATA);
                    presenter.getDatas();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
