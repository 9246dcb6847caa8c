/*
 * Lets the user tick brands to follow from a paged list and send the picks to the server. The
 * presenter gets a request URL, a parameter map and the same list the adapter draws from, and
 * answers through the view methods. hideLoading ends any pending load, hasMore shows or hides the
 * footer prompt, hasDate swaps the list for the empty view, and close broadcasts refreshes and
 * leaves. Page 1 is asked for on start and on pull-down. One more page is asked for each time the
 * list settles on the footer while the load-more prompt shows. The submit button stays disabled
 * until the first hideLoading.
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
import com.orange.inforetailer.activity.main_before.register.FocusedShop;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.adapter.FocusedBrandsAdapter;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.presenter.main_before.register.FocusedBrandsPresenter;
import com.orange.inforetailer.pview.main_before.register.FocusedBrandsView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注品牌页
 */
@ContentView(R.layout.activity_my_brands)
public class MyBrands extends BaseMvpActivity<FocusedBrandsView, FocusedBrandsPresenter> implements FocusedBrandsView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Shown in place of the list when there is nothing to show. Only hasDate() touches it here,
     * and shows it when there are no brands.
     */
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    /**
     * Disabled in initTitle and enabled only by hideLoading, so a submit cannot start before the
     * first page request has come back.
     */
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    //刷新控件
    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    //适配器
    private FocusedBrandsAdapter adapter;
    //数据源
    private List<BrandListMode.BrandInfoDate> datas = new ArrayList<BrandListMode.BrandInfoDate>();

    //无网络
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    //页数
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    //底部布局,提示语text
    private TextView footer_text;
    //底部布局
    private View footerView;


    /**
     * Request kinds for setParameters: SUBMIT sends the ticked brand ids, GETDATA asks for the
     * page held in page.
     */
    private final int SUBMIT = 1;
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
        // The skip action gets its label but stays hidden and disabled, so the function branch of
        // onClick is not reachable as this screen is set up here.
        function.setVisibility(View.INVISIBLE);
        function.setText("跳过");

        function.setEnabled(false);
        btn_sure.setEnabled(false);
        back.setVisibility(View.VISIBLE);
        title.setText("关注品牌");
    }

    @Override
    protected void initView() {
        // Only pull-down is enabled; further pages come from onScrollStateChanged reaching the
        // footer, not from a pull-up gesture.
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        ListView lv = lv_details.getRefreshableView();
        ILoadingLayout startLabels = lv_details.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

        /**
         * 底部布局
         */
        footerView = LayoutInflater.from(context).inflate(
                R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));

        // The footer is added as a non-selectable row and is counted in the list's item count,
        // which onScrollStateChanged relies on when it tests for the last position.
        lv.addFooterView(footerView, null, false);

        // The adapter wraps datas itself, so changing that list and then calling
        // notifyDataSetChanged is what redraws the rows.
        adapter = new FocusedBrandsAdapter(context, datas, mQueue);
        lv_details.setAdapter(adapter);
        lv_details.setOnItemClickListener(this);
        lv_details.setOnRefreshListener(this);
        lv_details.setOnScrollListener(this);


    }

    @Override
    protected void initData() {
        super.initData();
        // Starts from an empty list; the first page is then requested after a 500 ms delay with
        // page still at its starting value of 1.
        datas.clear();
        adapter.notifyDataSetChanged();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down drops every loaded brand, ticks included, and goes back to page 1 before
        // fetching again.
        datas.clear();
        adapter.notifyDataSetChanged();
        page=1;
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
        int i;
        for (i = 0; i < datas.size(); i++) {
            if (!datas.get(i).isCheck()) {
                temp.add(datas.get(i));
            }
        }
        for (i = 0; i < temp.size(); i++) {
            datas.remove(temp.get(i));
        }
    }

    @OnClick({R.id.btn_sure, R.id.function})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // Nothing is sent unless at least one brand is ticked; check also shows the prompt
                // when none is.
                if (check()) {
                    setParameters(SUBMIT);
                    presenter.submit();
                }
                break;
            case R.id.function:
                // Goes on to the shop step and finishes this page so it does not stay on the back
                // stack.
                startActivity(new Intent(MyBrands.this, FocusedShop.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

        }

    }

    /**
     * Scans the whole list instead of stopping at the first ticked brand; the result only says
     * whether any item is ticked.
     */
    private boolean check() {
        boolean hasCheck = false;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck()) {
                hasCheck = true;
            }
        }
        if (!hasCheck) {
            CommonUtil.showToast(context, "请选择关注品牌");
        }
        return hasCheck;
    }

    /**
     * Left empty without calling super, so the system back key does not close this page.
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
        // Called by the presenter when it is done; the report screen and the profile screen are
        // told by local broadcast to refresh before this page finishes with a fade.
        Intent mIntent = new Intent(ReportFragment.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        Intent mIntent2 = new Intent(MeInfo.UPDATA);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent2);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void hasDate(boolean hasDate) {
        lv_details.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(hasDate ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the prompt also stops paging, because onScrollStateChanged only loads more while
        // footer_text is shown.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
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
        // Every kind of pending load ends here: the pull-down spinner, the load-more guard and the
        // disabled submit button are all reset together.
        awaitPop.close();
        lv_details.onRefreshComplete();
        isLoadingMore = false;
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request) {
        // Both requests carry the stored login key, an empty string if none is saved, and both
        // pass datas so the presenter works on the list the adapter shows.
        Map<String, String> map = new HashMap<String, String>();
        switch (request) {
            case SUBMIT:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("brandIds", getBrandIds());
                presenter.setParameters(Settings.myFollowsUp, map, datas);
                DebugLog.e("tag", Settings.myFollowsUp);
                break;
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // The page number goes as text, so page 3 is sent as curpage=3.
                map.put("curpage", page + "");
                presenter.setParameters(Settings.myBrands, map, datas);
                DebugLog.e("tag", Settings.myBrands);
                break;
        }
    }

    /**
     * Joins the ids of ticked brands with "||" and cuts the trailing separator: ticked ids 3 and 7
     * give "3||7||", cut to "3||7". With a non-empty list at least one item must be ticked, as
     * onClick ensures through check, since an empty builder would give a negative end index.
     */
    private String getBrandIds() {
        StringBuffer sb = new StringBuffer();
        String s = null;
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isCheck()) {
                    sb.append(datas.get(i).brand_id);
                    sb.append("||");
                }
            }
            s = sb.toString().substring(0, sb.toString().length() - 2);
        } else {
            s = sb.toString();
        }
        return s;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops with the footer as the last visible row,
        // no page is already on its way, and the footer prompt is visible and still reads the
        // load-more text. getCount counts every row including the footer added in initView.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
            // Set before the request so further idle events at the footer are ignored until
            // hideLoading clears it.
            isLoadingMore = true;
            page++;
            setParameters(GETDATA);
            presenter.getDatas();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
