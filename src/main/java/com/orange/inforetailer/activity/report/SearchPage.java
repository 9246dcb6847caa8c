/*
 * Report search screen with a saved history of terms. At start, the history is read from the
 * "searchkey" preference as a JSON array and shown in a grid; searches add to it, and it is
 * written back on destroy. A search can start from the search icon, the Enter key, a history tap
 * or a pull-down, and each of these resets to page 1. A footer tap or scrolling to the end asks
 * for the next page instead. Every request goes through postRequest to SearchPagePresenter
 * together with the shared result list. The presenter's callbacks then refresh the adapter, toggle
 * the footer and switch between the result list, the no-data view and the history grid.
 */
package com.orange.inforetailer.activity.report;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.ReportSearchAdapter;
import com.orange.inforetailer.adapter.searchAdapter;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.presenter.report.SearchPagePresenter;
import com.orange.inforetailer.pview.report.issue.SearchView;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_search_page)
public class SearchPage extends BaseMvpActivity<SearchView, SearchPagePresenter> implements SearchView, searchAdapter.SearchAdapterOnClickListener ,PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {
    @ViewInject(R.id.img_search)
    private ImageView img_search;
    @ViewInject(R.id.search_text)
    private EditText search_text;
    @ViewInject(R.id.gv_history)
    private GridView gv_history;
    /**
     * Adapter for the history grid; it is also given the search field.
     */
    private searchAdapter  searchAdapterHistoryaAdapter;
    /**
     * Page number sent as curpage. It is reset to 1 for a new search and raised by one for each
     * next page.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    @ViewInject(R.id.refreshlistview)
    private PullToRefreshListView refreshlistview;
    @ViewInject(R.id.img_delete2)
    private  ImageView img_delete2;
    /**
     * Footer whose text serves both as the load-more button and as the marker the scroll check
     * compares against.
     */
    private View footerView;
    private boolean isFirst = true;//是否第一次
    private TextView footer_text;
    private ReportSearchAdapter reportAdapter;
    /**
     * Result list shared by the adapter and the presenter; the same list object is kept for the
     * life of the page.
     */
    private List<ReportDate> reportDatas = new ArrayList<ReportDate>();
    /**
     * Last submitted search text. checkAndAdd stores this field, not its argument, into the
     * history.
     */
    private String savetext;//最后输入的搜索key
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    private JSONArray JsonArr;
    /**
     * Upper limit for the history. Once it is reached, the oldest term is dropped for each new
     * one.
     */
    private final int  MAX_SEARCH_HISTORY_NUM=20;
    public static final int SEARCH_DATA = 1;
    private List<String> searchdatas = new ArrayList<String>();
    private int current_delete_position;

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return true;
    }

    @Override
    public boolean whetherShare() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        // Results stay hidden until a search runs; postRequest makes the list visible.
        refreshlistview.setVisibility(View.GONE);
        String savething = SharePrefUtil.getString(context, "searchkey", "");
        // If the stored text is not a valid JSON array, the exception is swallowed and the history
        // starts empty.
        try {
            JsonArr = new JSONArray(savething);
            for (int i = 0; i < JsonArr.length(); i++) {
                searchdatas.add(JsonArr.get(i).toString());
            }
        }catch (Exception e){}
        //历史搜索
        searchAdapterHistoryaAdapter = new searchAdapter(context, searchdatas,search_text);
        gv_history.setAdapter(searchAdapterHistoryaAdapter);
        searchAdapterHistoryaAdapter.setSearchAdapterOnClickListener(this);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is put in savetext first, because checkAndAdd adds that field to
                // the history.
                savetext = search_text.getText().toString();
                try {
                    checkAndAdd(savetext);
                    // A new search starts again at page 1 and replaces the list.
                    page = 1;
                    presenter.setRefreshing(true);
                    postRequest(SEARCH_DATA, savetext);
                }catch (Exception e){

                }
            }
        });
        search_text.setOnKeyListener(onKeyListener);
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DebugLog.d("tag", "beforeTextChanged:"+s+"-"+start+"-"+count+"-"+after);
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field brings back the history grid and hides both the result list
                // and the no-data view.
                if(TextUtils.isEmpty(s.toString())){
                    gv_history.setVisibility(View.VISIBLE);
                    refreshlistview.setVisibility(View.GONE);
                    lin_nodata.setVisibility(View.GONE);
                }
                DebugLog.d("tag", "onTextChanged:"+s + "--" + start + "-" + before + "-" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                DebugLog.d("tag","afterTextChanged");
            }
        });
        // The pull gesture works only from the top; paging is handled by the footer and the scroll
        // listener.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = refreshlistview.getRefreshableView();
        ILoadingLayout startLabels = refreshlistview.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

        // 底部
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        reportAdapter = new ReportSearchAdapter(context, reportDatas, mQueue);
        refreshlistview.setAdapter(reportAdapter);
        footer_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the footer requests the next page with refreshing off, using whatever
                // text is in the field at that moment.
                page++;
                presenter.setRefreshing(false);
                postRequest(SEARCH_DATA, search_text.getText().toString());
            }
        });
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Added as a non-selectable footer.
        lv.addFooterView(footerView, null, false);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnScrollListener(this);
        img_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_text.setText("");
            }
        });
    }

    /**
     * Returns false and adds nothing for empty text; otherwise it returns true whether or not the
     * term was new. A duplicate is not added again and keeps its place. When 20 terms are stored,
     * a new term first removes index 0, so the list stays at 20 with the newest last. For example,
     * 20 stored terms plus "tv" leaves entries 2 through 20 followed by "tv".
     */
    private boolean checkAndAdd(String searchText){
        boolean needAdd = true;
        if(TextUtils.isEmpty(searchText)){
            needAdd = false;
            return false;
        }
        for(int i=0;i<searchdatas.size();i++) {
            if(TextUtils.equals(searchdatas.get(i),searchText)){
                needAdd = false;
                break;
            }
        }
        if(searchdatas.size()<MAX_SEARCH_HISTORY_NUM){
            if(needAdd){
                searchdatas.add(savetext);
            }
        }else{
            if(needAdd){
                searchdatas.remove(0);
                searchdatas.add(savetext);
            }
        }
        return true;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    /**
     * 初始化数据，将结果列表交给presenter
     */
    @Override
    protected void initData() {
        super.initData();
        // isFirst stays true in the shown code, so the presenter is given the shared result list
        // each time initData runs.
        if (isFirst) {
            presenter.setDatasList(reportDatas);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public SearchPagePresenter initPresenter() {
        return new SearchPagePresenter(this, mQueue);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Acts only when the list has stopped scrolling and its last row, footer included, is on
        // screen.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            // A load starts only if none is in progress, the footer is visible and it shows the
            // load-more text. So a footer hidden after hasMore(false), or a second stop at the
            // end, sends nothing.
            if (!isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                isLoadingMore = true;
                page++;
                presenter.setRefreshing(false);
                postRequest(SEARCH_DATA, search_text.getText().toString());
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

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
    public void hasDate(boolean hasData) {

    }

    @Override
    public void hasMore(boolean hasMore) {
        // The presenter decides whether more pages exist; hiding the footer also stops the
        // scroll-based load.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void noData(boolean isNodata) {
        DebugLog.e("tag", isNodata + "没有数据----");
        // The no-data view and the result list are always shown one instead of the other.
        lin_nodata.setVisibility(isNodata ? View.VISIBLE : View.GONE);
        refreshlistview.setVisibility(isNodata ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        DebugLog.e("tag", "notufy");
        // Arriving results hide the history grid, and the adapter rereads the shared list.
        gv_history.setVisibility(View.GONE);
        reportAdapter.notifyDataSetChanged();
        DebugLog.e("tag", "notufy1");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation, closes the popup if it is showing, and clears
        // isLoadingMore so the next scroll to the end can ask for another page.
        refreshlistview.onRefreshComplete();
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {

    }

    private void postRequest(int what, String search) {
        // Each request carries the stored login key, report_type "1", the current page and the
        // search text. A what value other than SEARCH_DATA sends nothing.
        Map<String, String> map = new HashMap<String, String>();
        switch (what) {
            // 1.获取搜索数据
            case SEARCH_DATA:
                refreshlistview.setVisibility(View.VISIBLE);
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("report_type","1");
                map.put("curpage", "" + page);
                map.put("searchKey", search);
                // The presenter receives the address, the parameters and the shared list together
                // before getDatas sends the request.
                presenter.setParameters(Settings.searchReportList, map, reportDatas);
                DebugLog.e("TAG", Settings.searchReportList + "\n" + map.toString());
                presenter.getDatas();
                break;
            default:
                break;
        }
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            DebugLog.e("tag", "keyCode=" + keyCode);
            //66为软键盘回车键
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                // An Enter key-down is consumed without searching, so one press searches once, on
                // key-up.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                // The soft keyboard is hidden before the search is sent.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                savetext = search_text.getText().toString();
                checkAndAdd(savetext);
                page = 1;
                presenter.setRefreshing(true);
                postRequest(SEARCH_DATA, savetext);
                return true;
            }
            return false;
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down resets to page 1 and sends after one second, using the field text at that
        // moment rather than savetext.
        page = 1;
        presenter.setRefreshing(true);
        refreshlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(SEARCH_DATA, search_text.getText().toString());
            }
        }, 1 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The history is written back as a JSON array in list order, oldest first, under the same
        // key read in initView.
        JSONArray arr = new JSONArray();
        for (int i = 0; i < searchdatas.size(); i++) {
            arr.put(searchdatas.get(i));
        }
        SharePrefUtil.saveString(context, "searchkey", arr.toString());
    }

    @Override
    public void searchOnClick(String content) {
        // A history tap searches that term from page 1 without going through checkAndAdd.
        page = 1;
        presenter.setRefreshing(true);
        postRequest(SEARCH_DATA, content);
    }
}
