/*
 * Shows a pull-to-refresh list of store-type entries loaded page by page through
 * FocusedShopPresenter. On confirm it appends the checked entries to the static
 * UserRegisterInfoSetUtils.StoreTypeDatas and moves on to FocusedShop2. The datas list is created
 * once, and the same object goes to the adapter's constructor and to the presenter on each
 * request; the activity itself only clears it and calls notifyDataSetChanged. Every request runs
 * in the same order: set page, build the parameters in setParameters, then call
 * presenter.getDatas. The FocusedShopView callbacks then update the screen: hideLoading ends the
 * spinner and the load-more lock, hasMore toggles the footer, and hasDate swaps the list for the
 * empty layout.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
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
import com.orange.inforetailer.adapter.FocusedShopAdapter;
import com.orange.inforetailer.model.NetModel.StoreTypeListMode;
import com.orange.inforetailer.presenter.main_before.register.FocusedShopPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedShopView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_focused_shop)
public class FocusedShop extends BaseMvpActivity<FocusedShopView, FocusedShopPresenter> implements FocusedShopView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata ;
    private FocusedShopAdapter adapter;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror ;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn ;
    private View footerView ;
    private TextView footer_text ;
    /**
     * Rows shown by the adapter and handed to the presenter with every request. It is emptied on
     * the first load and on refresh, so page 1 always starts from an empty list.
     */
    private List<StoreTypeListMode.StoreTypeDate> datas = new ArrayList<>() ;
    /**
     * Sent as curpage. It starts at 1, is reset to 1 by onRefresh, and is incremented before each
     * load-more request, so the first scroll to the end asks for page 2.
     */
    private int page = 1 ;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore ;
    /**
     * The only request code setParameters handles; any other value builds no parameters at all.
     */
    private final int GETDATA = 2 ;



    @Override
    public FocusedShopPresenter initPresenter() {
        return new  FocusedShopPresenter(context,mQueue);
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
        // Skip is shown, but it and the confirm button both start disabled until hideLoading
        // enables them, so neither can be used before a request has finished.
        function.setVisibility(View.VISIBLE);
        function.setText("跳过");
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        back.setVisibility(View.GONE);
        title.setText("关注店铺");
    }

    @Override
    protected void initView() {
        // Only pull-down refresh is enabled; the next page comes from scrolling onto the footer,
        // handled in onScrollStateChanged.
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_details.getRefreshableView();
        ILoadingLayout startLabels = lv_details.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

        // The footer is a non-selectable row whose text starts as the loadmore string.
        // onScrollStateChanged requires that exact text, and hasMore hides it, which together
        // switch paging on and off.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        lv.addFooterView(footerView, null, false);

        adapter = new FocusedShopAdapter(context,datas) ;
        lv_details.setAdapter(adapter);

        lv_details.setOnItemClickListener(this);
        lv_details.setOnRefreshListener(this);
        lv_details.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        datas.clear();
        adapter.notifyDataSetChanged();
        // The first request is posted to run 500 ms later on the list's message queue rather than
        // inline in initData.
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        },500) ;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh drops every loaded row, checked ones included, and restarts at page 1 before the
        // delayed request.
        datas.clear();
        adapter.notifyDataSetChanged();
        page = 1 ;
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        },500) ;
    }

    private void clearData(){
        List<StoreTypeListMode.StoreTypeDate> temp = new ArrayList<>() ;
        for (int i = 0; i < datas.size() ; i++){
            if (!datas.get(i).isCheck()){
                temp.add(datas.get(i)) ;
            }
        }
        for (int i = 0 ; i < temp.size() ; i++){
            datas.remove(temp.get(i)) ;
        }
    }

    @Override
    @OnClick({R.id.btn_sure,R.id.function})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_sure :
                // Appends each checked row to the static StoreTypeDatas without clearing it first.
                // FocusedStandard.getStore later reads that list to build storeTypeIds.
                for (int i = 0 ; i<datas.size() ; i++){
                    if (datas.get(i).isCheck()){
                        UserRegisterInfoSetUtils.StoreTypeDatas.add(datas.get(i)) ;
                    }
                }
                startActivity(new Intent(FocusedShop.this,FocusedShop2.class)) ;
                // finish takes this step off the back stack, and the fade transition is applied
                // right after it.
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

                break ;
            case R.id.function :
                // Skip opens the same next screen but stores no selection.
                startActivity(new Intent(FocusedShop.this,FocusedShop2.class)) ;
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break ;
            default:break ;
        }
    }

    /**
     * Back presses are swallowed because super is not called, so back never closes this screen.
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
    public void hasDate(boolean hasDate) {
        // When hasDate is false, the whole list, footer included, is hidden and lin_nodata is
        // shown in its place.
        lv_details.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(hasDate ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // A hidden footer makes footer_text.isShown() false, which blocks onScrollStateChanged
        // from asking for more pages until hasMore(true) shows it again.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE) ;
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // The data argument is ignored; the adapter simply redraws from the shared datas list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        // Stops the pull-to-refresh indicator and clears the load-more lock after any request, so
        // the next scroll to the end can ask for another page.
        lv_details.onRefreshComplete();
        isLoadingMore = false;
        function.setEnabled(true);
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }

    private void setParameters(int request){
        Map<String,String> map ;
        switch (request){
            case GETDATA :                                              //我关注的店铺
                map = new HashMap<>() ;
                // The key is read from shared preferences under "KEY", or "" if nothing is saved.
                // curpage is the page number as text, for example "2" after one load-more.
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                map.put("curpage",page+"");
                presenter.setParameters(Settings.myStoreTypes,map,datas);
                // 日志中不输出 key
                Map<String,String> logMap = new HashMap<>(map) ;
                logMap.remove("key") ;
                DebugLog.e("tag",Settings.myStoreTypes + "\n"+logMap.toString());
                break ;
            default:break ;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() counts the footer row, so with 12 rows the check passes only when position
        // 11, the footer, is the last visible one.
        if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE==scrollState
                && view.getLastVisiblePosition()==view.getCount()-1
                && !isLoadingMore && footer_text.isShown()
                &&TextUtils.equals(context.getResources().getString(R.string.loadmore),footer_text.getText().toString())){
            //加载下一页
            isLoadingMore = true ;
            // The lock is set before page++, so an idle event arriving before the reply cannot ask
            // for the same page twice. page goes from 1 to 2 before setParameters reads it.
            page++ ;
            setParameters(GETDATA);
            presenter.getDatas();

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
