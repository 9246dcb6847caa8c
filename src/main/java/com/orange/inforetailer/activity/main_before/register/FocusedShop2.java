/*
 * Second registration step, opened from FocusedShop. It lists brand entries from
 * Settings.myStoreBrands in a paged pull-to-refresh list through FocusedShop2Presenter. Confirming
 * appends the checked entries to the static UserRegisterInfoSetUtils.Shop2Datas and opens
 * FocusedArea; Skip opens FocusedArea without saving anything. A single datas list is passed to
 * the adapter and to the presenter on each request, while page and isLoadingMore track paging
 * across onRefresh, onScrollStateChanged and hideLoading. Each load sets page, then calls
 * setParameters, then presenter.getDatas; that order matters because setParameters reads page when
 * it builds curpage.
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
import com.orange.inforetailer.adapter.FocusedShop2Adapter;
import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.presenter.main_before.register.FocusedShop2Presenter;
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
public class FocusedShop2 extends BaseMvpActivity<FocusedShopView, FocusedShop2Presenter> implements FocusedShopView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata ;
    private FocusedShop2Adapter adapter;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror ;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn ;
    private View footerView ;
    private TextView footer_text ;
    /**
     * Shared between the adapter and the presenter requests. It is cleared before the first load
     * and on every refresh, so page 1 never mixes with older rows.
     */
    private List<BrandListMode.BrandInfoDate> datas = new ArrayList<>() ;
    /**
     * Current curpage value: 1 on entry and after refresh, plus one for each load-more, so two
     * loads past the end ask for page 3.
     */
    private int page = 1 ;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore ;
    /**
     * Request code for the brand list; setParameters ignores any other code.
     */
    private final int GETDATA = 2 ;



    @Override
    public FocusedShop2Presenter initPresenter() {
        return new  FocusedShop2Presenter(context,mQueue);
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
        // Both buttons stay disabled until hideLoading runs after a request, so the user cannot
        // confirm an empty selection before data arrives.
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        // The back arrow is hidden, and onBackPressed below does nothing either, leaving the two
        // buttons as the way forward.
        back.setVisibility(View.GONE);
        title.setText("关注店铺品牌");
    }

    @Override
    protected void initView() {
        // Pull-down only; paging is driven by the footer row and the scroll listener, not by a
        // pull-up gesture.
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_details.getRefreshableView();
        ILoadingLayout startLabels = lv_details.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

        // The footer row is added as not selectable. Its text must equal the loadmore string, and
        // it must be visible, for onScrollStateChanged to request another page.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        lv.addFooterView(footerView, null, false);

        // The adapter is built over the same datas list that the presenter receives, so notifyData
        // only has to redraw.
        adapter = new FocusedShop2Adapter(context,datas) ;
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
        // The request runs 500 ms after initData, posted on the list view's queue.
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
        // Clearing also discards any rows the user had checked, before page 1 is requested again.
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
        List<BrandListMode.BrandInfoDate> temp = new ArrayList<>() ;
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
                // Each checked brand is appended to the static Shop2Datas, which is not cleared
                // here, so it keeps whatever it held before.
                for (int i = 0 ; i<datas.size() ; i++){
                    if (datas.get(i).isCheck()){
                        UserRegisterInfoSetUtils.Shop2Datas.add(datas.get(i)) ;
                    }
                }
                startActivity(new Intent(FocusedShop2.this,FocusedArea.class)) ;
                // Finishing removes this step from the back stack before the fade transition is
                // set.
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break ;
            case R.id.function :
                // Skipping reaches the same FocusedArea screen but saves no brands.
                startActivity(new Intent(FocusedShop2.this,FocusedArea.class)) ;
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break ;
            default:break ;
        }
    }

    /**
     * Not calling super means the back key leaves this screen open.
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
        // With no data, the list and its footer are hidden and the empty-state layout takes their
        // place.
        lv_details.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(hasDate ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // When the footer is hidden, footer_text.isShown() turns false, so scrolling to the end
        // stops requesting pages.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE) ;
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // Ignores its arguments and redraws the adapter from datas.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        // Whatever request just ended, this stops the refresh indicator and releases
        // isLoadingMore, letting the next scroll to the end fetch again.
        lv_details.onRefreshComplete();
        isLoadingMore = false;
        // The first call here is what makes Skip and confirm usable.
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
            case GETDATA :                                              //我关注的店铺品牌
                map = new HashMap<>() ;
                // The key comes from shared preferences under "KEY", or "" if it is absent.
                // curpage is page written as text.
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                map.put("curpage",page+"");
                presenter.setParameters(Settings.myStoreBrands,map,datas);
                // 日志中不输出 key
                Map<String,String> logMap = new HashMap<>(map) ;
                logMap.remove("key") ;
                DebugLog.e("tag",Settings.myStoreBrands + "\n"+logMap.toString());
                break ;
            default:break ;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every condition must hold: the list is idle, the last visible position is getCount()-1
        // (the footer), no next page is on its way, the footer is shown, and its text equals the
        // load-more string.
        if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE==scrollState
                && view.getLastVisiblePosition()==view.getCount()-1
                && !isLoadingMore && footer_text.isShown()
                &&TextUtils.equals(context.getResources().getString(R.string.loadmore),footer_text.getText().toString())){
            //加载下一页
            isLoadingMore = true ;
            // isLoadingMore is set first to lock out repeat idle events; page then goes from, say,
            // 2 to 3 before setParameters reads it.
            page++ ;
            setParameters(GETDATA);
            presenter.getDatas();

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
