/*
 * Shows a paged, pull-to-refresh list of brands during registration and moves on to FocusedShop
 * either by skipping or by confirming the checked brands. Each fetch goes the same way:
 * setParameters hands the presenter the URL, a map with the stored key and current page, and the
 * shared datas list, and then presenter.getDatas() is called. The presenter reports back through
 * showLoading, hideLoading, hasMore, hasDate and notifyData. The page and isLoadingMore fields are
 * shared by the pull-refresh path and the scroll-to-end path.
 */
package com.orange.inforetailer.activity.main_before.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.orange.inforetailer.adapter.FocusedBrandsAdapter;
import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.presenter.main_before.register.FocusedBrandsPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedBrandsView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注品牌
 *
 */
@ContentView(R.layout.activity_focused_brands)
public class FocusedBrands extends BaseMvpActivity<FocusedBrandsView, FocusedBrandsPresenter> implements FocusedBrandsView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Backing list of the adapter, also handed to the presenter in setParameters so the presenter
     * can fill it. initData and onRefresh empty it before page 1 is requested.
     */
    private List<BrandListMode.BrandInfoDate> datas = new ArrayList<>();
    private FocusedBrandsAdapter adapter;
    private View footerView;
    private TextView footer_text;
    /**
     * One-based page number sent as curpage. It is reset to 1 by a pull refresh and advanced by
     * one for each load-more request.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;

    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    @ViewInject(R.id.ed_other)
    private EditText ed_other;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    /**
     * The only request code setParameters acts on; any other code builds no request.
     */
    private final int GETDATA = 2;

    @Override
    public FocusedBrandsPresenter initPresenter() {
        return new FocusedBrandsPresenter(context, mQueue);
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
        // Skip and confirm stay disabled until hideLoading runs after the first request, so the
        // step cannot be left before a load has finished.
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        // With the back arrow hidden and onBackPressed left empty, the back key does nothing, so
        // this screen is left only through the two buttons.
        back.setVisibility(View.GONE);
        title.setText("关注品牌");
    }

    @Override
    protected void initView() {
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_details.getRefreshableView();

        ILoadingLayout startLabels = lv_details.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

        // The footer is inflated against the list without attaching it, then added as a
        // non-selectable footer. Its starting load-more text is what onScrollStateChanged compares
        // against before it asks for another page.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        lv.addFooterView(footerView, null, false);

        adapter = new FocusedBrandsAdapter(context, datas, mQueue);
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
        // The first fetch starts 500 ms after initData, against the list that was just emptied.
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull refresh drops the loaded rows and returns to page 1 before the new request is
        // sent.
        datas.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    private void clearData() {
        List<BrandListMode.BrandInfoDate> temp = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (!datas.get(i).isCheck()) {
                temp.add(datas.get(i));
            }
        }

        for (int i = 0; i < temp.size(); i++) {
            datas.remove(temp.get(i));
        }
    }

    @Override
    @OnClick({R.id.function, R.id.btn_sure})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.function:
                startActivity(new Intent(this, FocusedShop.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            case R.id.btn_sure:
                // Confirm appends every checked brand to the static BrandInfoDatas list and stores
                // the free-text field. FocusedResult later joins these into brandIds and
                // otherBrands; skipping stores neither.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isCheck()) {
                        UserRegisterInfoSetUtils.BrandInfoDatas.add(datas.get(i));
                    }
                }
                UserRegisterInfoSetUtils.setOtherBrands(ed_other.getText().toString());
                startActivity(new Intent(this, FocusedShop.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is considered only when scrolling has stopped with the last list position
        // visible.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // Three guards apply: no page request in flight, the footer visible because
            // hasMore(true) was reported, and the footer still showing the load-more text.
            if (!isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                isLoadingMore = true;
                // The page is advanced before setParameters so the request carries the next
                // number, for example 1 becomes curpage "2".
                page++;
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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
    public void hasDate(boolean b) {
        // The flag is not read; every call shows the list and hides the no-data panel.
        lv_details.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean b) {
        // When the footer text is hidden, isShown() is false, so onScrollStateChanged stops
        // requesting further pages.
        if (b) {
            footer_text.setVisibility(View.VISIBLE);
        } else {
            footer_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // This is the one place that ends the pull animation, clears isLoadingMore and enables
        // both buttons. A load-more request therefore stays locked until the presenter calls it.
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

    /**
     * For GETDATA the map holds the stored KEY (empty if none) and the page as text, for example
     * page 3 gives curpage "3". The map is passed with datas to the presenter and logged.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();

        switch (request) {
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", "" + page);
                presenter.setParameters(Settings.myBrands, map, datas);
                DebugLog.e("tag", Settings.myBrands + "\n" + map.toString());
                break;
        }
    }
}
