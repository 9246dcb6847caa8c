/*
 * Lets the user pick store types to follow from a paged, pull-to-refresh list and then submit
 * those picks. Every request is two calls in order. First, setParameters builds the form map (the
 * session key from shared preferences plus either the page number or the chosen ids) and hands it
 * to the presenter together with the datas list. Then presenter.getDatas or presenter.submit sends
 * it. The presenter answers through the FocusedShopView callbacks: hasDate and hasMore switch the
 * empty view and footer, notifyData redraws the adapter built on datas, and hideLoading ends the
 * busy state. close sends two local update broadcasts and finishes the screen.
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
import com.orange.inforetailer.adapter.FocusedShopAdapter;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.model.NetModel.StoreTypeListMode;
import com.orange.inforetailer.presenter.main_before.register.FocusedShopPresenter;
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
public class MyShop extends BaseMvpActivity<FocusedShopView,FocusedShopPresenter> implements FocusedShopView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>{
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
     * Rows of the list. The adapter is built on this same list, and it is passed to the presenter
     * with every request, so the code clears it in place rather than assigning a new list.
     */
    private List<StoreTypeListMode.StoreTypeDate> datas = new ArrayList<StoreTypeListMode.StoreTypeDate>();
    private FocusedShopAdapter adapter;
    /**
     * Load-more row appended below the list; the text inside it doubles as the flag that
     * onScrollStateChanged checks.
     */
    private View footerView;
    private TextView  footer_text;

    /**
     * One-based page number sent as curpage. onRefresh resets it to 1, and each load-more step
     * adds one: 1 at start, 2 after the first scroll to the end, 3 after the next.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    /**
     * Request kinds for setParameters: SUBMIT builds the follow form, GETDATA builds the page
     * query.
     */
    private final int SUBMIT = 1;
    private final int GETDATA = 2;

    @Override
    public FocusedShopPresenter initPresenter() {
        // The presenter gets the activity context and the request queue mQueue inherited from the
        // base class.
        return new FocusedShopPresenter(context,mQueue);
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
        // The skip button is hidden and, like the confirm button, disabled until hideLoading
        // re-enables both.
        function.setVisibility(View.INVISIBLE);
        function.setText("跳过");
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        back.setVisibility(View.VISIBLE);
        title.setText("关注店铺");
    }

    @Override
    protected void initView() {
        // Only pull-down refresh is on; further pages load through the footer in
        // onScrollStateChanged rather than a pull-up gesture.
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
        // The footer starts with the load-more string; onScrollStateChanged only fetches the next
        // page while the text still equals it.
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Added as a non-selectable footer before setAdapter, the order that older platform
        // versions require for a footer to appear.
        lv.addFooterView(footerView, null, false);
        // The adapter wraps datas directly, so notifyData only has to call notifyDataSetChanged
        // after the list changes.
        adapter = new FocusedShopAdapter(context,datas);
        lv_details.setAdapter(adapter);
        lv_details.setOnItemClickListener(this);
        lv_details.setOnRefreshListener(this);
        lv_details.setOnScrollListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // Empties and redraws the list, then posts the first request 500 ms later on the list
        // view. setParameters must run before getDatas so the presenter holds the query.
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
        // Page goes back to 1 and the list is emptied before the new query is sent 500 ms later,
        // as in initData.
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
        List<StoreTypeListMode.StoreTypeDate> temp = new ArrayList<StoreTypeListMode.StoreTypeDate>();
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
            // Submit runs only when check finds at least one picked row. setParameters(SUBMIT)
            // comes first so the presenter has the chosen ids.
            case R.id.btn_sure:
                if(check()) {
                    setParameters(SUBMIT);
                    presenter.submit();
                }
                break;
            // The skip button opens FocusedStandard and closes this screen with a fade.
            case R.id.function:
                startActivity(new Intent(this, FocusedStandard.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
        }
    }

    /**
     * Scans the whole list for any checked row and shows a toast prompt when none is found. The
     * result gates submit, so getStoreIds is only reached with at least one checked row.
     */
    private boolean check(){
        boolean hasCheck = false;
        for (int i = 0;i<datas.size();i++){
            if(datas.get(i).isCheck()){
                hasCheck = true;
            }
        }
        if(!hasCheck){
            CommonUtil.showToast(context, "请选择关注店铺");
        }
        return hasCheck;
    }

    /**
     * Empty body without a super call, so the hardware back key does nothing on this screen.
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
        // Sends the ReportFragment and MeInfo update actions through LocalBroadcastManager, which
        // reaches only receivers registered in this app process, then finishes with a fade.
        Intent mIntent = new Intent(ReportFragment.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        Intent mIntent2 = new Intent(MeInfo.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void hasDate(boolean hasDate) {
        // True shows the list and hides the empty view; false does the reverse.
        lv_details.setVisibility(hasDate?View.VISIBLE:View.GONE);
        lin_nodata.setVisibility(hasDate?View.GONE:View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the footer text makes isShown false in onScrollStateChanged, which stops page
        // requests until hasMore(true) shows it again.
        footer_text.setVisibility(hasMore?View.VISIBLE:View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // The arguments are ignored; the adapter simply redraws from datas.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Ends every kind of request. It closes the dialog, stops the refresh spinner, and clears
        // isLoadingMore so the next scroll to the end can fetch again. It also enables the skip
        // and confirm buttons.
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
        // Both kinds send the stored session key, which is an empty string when none is saved.
        // GETDATA adds the current page, and SUBMIT adds the picked ids.
        switch (request){
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context,"KEY", ""));
                map.put("curpage", "" + page);
                presenter.setParameters(Settings.myStoreTypes, map, datas);
                // the session key is left out of the log
                DebugLog.e("tag", Settings.myStoreTypes + "\ncurpage=" + page);
                break;
            case SUBMIT:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // The picked ids go out as one string under store_typeIds.
                map.put("store_typeIds", getStoreIds());
                presenter.setParameters(Settings.myFollowsUp, map, datas);
                DebugLog.e("tag",Settings.myFollowsUp + "\nstore_typeIds=" + map.get("store_typeIds"));
                break;
        }
    }

    /**
     * Joins the store_type_id of every checked row with "||" and then cuts the trailing separator.
     * For example, ids 3 and 7 build "3||7||", and dropping the last two characters leaves "3||7".
     * An empty list returns the empty string.
     */
    private String getStoreIds(){
        StringBuffer sb = new StringBuffer();
        String s;
        if(datas != null && datas.size()>0){
            for(int i =0;i<datas.size();i++){
                if(datas.get(i).isCheck()){
                    sb.append(datas.get(i).store_type_id);
                    sb.append("||");
                }
            }
            // Relies on at least one row having been appended, which check ensures on the submit
            // path.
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
        // Acts only once scrolling has stopped with the last row visible. getCount includes the
        // footer, so the test passes once the footer row is on screen.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // Three guards: no page is already in flight, the footer is shown, and its text is
                // still the load-more string. For example, on page 1, reaching the end sets
                // isLoadingMore, moves page to 2 and requests it; another scroll to the end waits
                // until hideLoading clears the flag.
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
