/*
 * Runs the report list screen. It is a pull-to-refresh list whose first two entries are
 * placeholders (type 0 and type 2) ahead of report rows loaded page by page from the server. The
 * datas and datas_recommend lists are shared with the adapter and handed to the presenter together
 * with a request map built in setParameters, and the presenter answers through the
 * ReportFragmentView callbacks. A refresh resets the page to 1, rebuilds the placeholders and
 * fetches after 500 ms, and reaching the footer fetches the next page. Adapter callbacks start the
 * collect, not-interested, share and sort actions, while local broadcasts keep collect counts, the
 * message dot and reloads in step with other screens.
 */
package com.orange.inforetailer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.main_before.register.Industry;
import com.orange.inforetailer.activity.me.MyMessage;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.activity.report.SearchPage;
import com.orange.inforetailer.adapter.ReportAdapter;
import com.orange.inforetailer.callback.CollectSelectedCallback;
import com.orange.inforetailer.callback.ReportAdapterShareSelectCallback;
import com.orange.inforetailer.callback.ReportSearchListener;
import com.orange.inforetailer.fragment.base.BaseMvpFragment;
import com.orange.inforetailer.mcustom.popwindow.AutoDismissPop;
import com.orange.inforetailer.model.NetModel.ReportDate;
import com.orange.inforetailer.model.ViewModel.Defaultcontent;
import com.orange.inforetailer.model.ViewModel.SearchStatus;
import com.orange.inforetailer.presenter.mainpage.ReportFragmentPresenter;
import com.orange.inforetailer.pview.mainpage.ReportFragmentView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initView registers this fragment as the adapter's share, collect, search and banner listener and
 * as the list's refresh and scroll listener.
 */
public class ReportFragment extends BaseMvpFragment<ReportFragmentView, ReportFragmentPresenter> implements
ReportFragmentView, ReportSearchListener, CollectSelectedCallback, ReportAdapterShareSelectCallback, AbsListView.OnScrollListener, OnBannerListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Function codes that selected() receives from the adapter: 1 removes the row as not
     * interesting, 3 opens the share board.
     */
    public static final int LOSE_INTEREST = 1;
    public static final int SHARE = 3;
    private LinearLayout lin_nodata;
    /**
     * Local broadcast actions the receiver listens for. UPDATA reloads the list, SETCOLLECT
     * carries the reportid, collect and discuss extras, and MESSAGETIP shows the red dot.
     */
    public static String UPDATA = "broadcaseupdata111";
    public static String SETCOLLECT = "broadcasecollect111";
    public static String MESSAGETIP = "broadcasemessage111";
    private View footerView;
    private TextView footer_text;
    private ImageView tv_classify;
    /**
     * Row indexes into datas saved when an action starts, then read again when its request is
     * built and when its result arrives.
     */
    private int current_collect_position;
    private int uninterseting_position;
    private LinearLayout main;
    /**
     * Shared by reference with the adapter and the presenter, so rows change in place and each
     * change needs notifyDataSetChanged; datas_recommend holds the banner reports.
     */
    private List<ReportDate> datas = new ArrayList<>();
    private List<ReportDate> datas_recommend = new ArrayList<>();
    private List<String> classifyList = new ArrayList<>();
    private final int TYPE_ALL = 0;
    private final int TYPE_BUSINESS = 1;
    private final int TYPE_INVESTIGATE = 2;
    private final int TYPE_EXCLUSIVE = 4;
    private int CURRENT_REPORT_TYPE = 0;
    private LinearLayout lin_search;
    // share
    private ShareAction shareAction;
    private ShareBoardConfig config;

    private UMImage img;
    /**
     * Sort field and direction for the list request, set by the sort callbacks; while type is
     * empty, no sort parameters are sent.
     */
    private String type;
    private String stortype;

    private LinearLayout lin_neterror;
    private TextView net_error_btn;
    private ReportAdapter adapter;

    /**
     * Lets initData run the first load only once.
     */
    private boolean isFirst = true;
    /**
     * Sent as curpage; set to 1 by every refresh and raised by one for each next-page load.
     */
    private int page = 1;
    /**
     * Set while a next page is on its way, so scrolling to the end again waits for its reply.
     */
    private boolean isLoadingMore;
    private PullToRefreshListView listView;
    private String commentNumParam;
    private SearchStatus searchStatus;
    private String timeParam;
    private String readNumParam;
    private String authorParam;

    /**
     * Request kinds that setParameters turns into a URL and parameter map.
     */
    private final int GETDATA = 1;
    private final int COLLECT = 2;
    private final int AREA = 3;
    private final int UNINTERSET = 4;
    private BroadcastReceiver mBroadcastReceiver;

    private ImageView reddot;


    public ReportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        return view;
    }

    /**
     * Applies a SETCOLLECT broadcast. In datas it updates only the first row whose id matches,
     * starting at index 1 so the type-0 placeholder is passed over and skipping rows with no
     * report_id. In datas_recommend it updates every match, but only the state, not the counts.
     * reportid must parse as a long and collect as an int, or a NumberFormatException is thrown.
     */
    private void updateResurceData(String reportid, String collect, boolean plusDiscuss) {
        for (int i = 1; i < datas.size(); i++) {
            if (datas.get(i).report_id == null)
                continue;
            // report_id is a Long compared with a primitive long, so it is unboxed and the values
            // are compared.
            if (datas.get(i).report_id == Long.parseLong(reportid)) {
                // The count moves by one in the direction of the new state, when the state changes:
                // collect "0" on a collected report with a count of 5 gives 4; a comment's
                // broadcast, which sends the state unchanged, leaves it.
                if (datas.get(i).isCollection != Integer.parseInt(collect))
                    datas.get(i).collectionNum += TextUtils.equals(collect, "0") ? -1 : 1;
                datas.get(i).isCollection = Integer.parseInt(collect);
                if (plusDiscuss)
                    datas.get(i).commentNum++;
                break;
            }
        }
        for (int i = 0; i < datas_recommend.size(); i++) {
            if (datas_recommend.get(i).report_id == null)
                continue;
            if (datas_recommend.get(i).report_id == Long.parseLong(reportid)) {
                datas_recommend.get(i).isCollection = Integer.parseInt(collect);
            }
        }
    // The adapter's banner-change flag is raised for this one redraw only, because the recommend
    // list may also have changed, and then lowered again.
    adapter.setNeedBannerChange(true);
    adapter.notifyDataSetChanged();
    adapter.setNeedBannerChange(false);
    }
    /**
     * Supplies the share board that selected(SHARE) opens; it has to be called before any share is
     * chosen.
     */
    public void setShareAction(ShareAction shareAction, ShareBoardConfig config, UMImage img) {
        this.shareAction = shareAction;
        this.config = config;
        this.img = img;
    }

    /**
     * Builds the receiver only once and keeps it while mBroadcastReceiver is non-null; onDestroy
     * clears it so that a later call builds a new one.
     */
    public void registerBoradcastReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(UPDATA)) {
                        DebugLog.e("tag", "reportfragment UPDATA");
                        addBannerView();
                        // Posted so the refresh runs after the current message; onRefresh clears
                        // datas and adds the placeholders again itself.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setRefreshing(true);
                                onRefresh(listView);
                            }
                        });
                    }
                    if (action.equals(SETCOLLECT)) {
                        String reportid = intent.getStringExtra("reportid");
                        String collect = intent.getStringExtra("collect");
                        boolean plusDiscuss = intent.getBooleanExtra("discuss", false);
                        updateResurceData(reportid, collect, plusDiscuss);
                    }
                    if (action.equals(MESSAGETIP)) {
                        reddot.setVisibility(View.VISIBLE);
                    }
                }

            };
        }
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        myIntentFilter.addAction(SETCOLLECT);
        myIntentFilter.addAction(MESSAGETIP);
        // A failed registration is swallowed, and the screen then gets no broadcasts.
        try{
            LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, myIntentFilter);
        }catch (Exception e){
        }

    }

    @Override
    public ReportFragmentPresenter initPresenter() {
        return new ReportFragmentPresenter(context, mQueue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initView() {
        lin_search = (LinearLayout) getView().findViewById(R.id.lin_search);
        lin_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchPage.class);
                startActivity(intent);
            }
        });
        registerBoradcastReceiver();
        if (getView() != null) {
            getSubView();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ListView lv = listView.getRefreshableView();
            ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在刷新...");
            startLabels.setReleaseLabel("释放刷新");

            // The footer goes onto the inner ListView before setAdapter, because older Android
            // versions reject addFooterView after an adapter is set.
            footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
            footer_text = (TextView) footerView.findViewById(R.id.text);
            footer_text.setText("正在加载");
            // Added as not selectable and with no data object; its visibility and text decide
            // whether onScrollStateChanged loads another page.
            lv.addFooterView(footerView, null, false);
            searchStatus = new SearchStatus();
            adapter = new ReportAdapter(context, main, datas, mQueue);
            listView.setAdapter(adapter);
            adapter.setSearchData(searchStatus);
            adapter.setReportAdapterShareSelectCallback(this);
            adapter.setCollectSelectedCallback(this);
            adapter.setReportSearchListener(this);
            adapter.setOnBannerListener(this);
            listView.setOnRefreshListener(this);
            listView.setOnScrollListener(this);
        }
    }

    /**
     * Appends two placeholder entries, type 0 then type 2. onRefresh clears datas before calling
     * this, so they land at indexes 0 and 1.
     */
    private void addBannerView() {
        ReportDate reportDate = new ReportDate();
        reportDate.type = 0;
        ReportDate reportDate2 = new ReportDate();
        reportDate2.type = 2;
        datas.add(reportDate);
        datas.add(reportDate2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sets the red dot from the stored messagekey flag; a MESSAGETIP broadcast
        // can turn it on in between.
        boolean key = SharePrefUtil.getBoolean(context, "messagekey", false);
        if (key) {
            reddot.setVisibility(View.VISIBLE);
        } else {
            reddot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that registerBoradcastReceiver builds a fresh receiver next time.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getSubView() {
        main = (LinearLayout) getView().findViewById(R.id.main);
        listView = (PullToRefreshListView) getView().findViewById(R.id.lv_details);
        lin_neterror = (LinearLayout) getView().findViewById(R.id.lin_neterror);
        net_error_btn = (TextView) getView().findViewById(R.id.tv_net_error);
        lin_nodata = (LinearLayout) getView().findViewById(R.id.lin_nodata);
        tv_classify = (ImageView) getView().findViewById(R.id.tv_classify);
        reddot = (ImageView) getView().findViewById(R.id.reddot);
        // Clicks go to onClick, where this icon opens the message screen.
        tv_classify.setOnClickListener(this);
        // Filter labels, appended again on each call to getSubView.
        classifyList.add("全部分类");
        classifyList.add("共享报告");
        classifyList.add("专享报告");
    }


    @Override
    protected void initData() {
        super.initData();
        if (isFirst) {
            isFirst = false;
            addBannerView();
            // setRefreshing only shows the header (PullToRefresh 2.1.1 calls no listener), so each
            // such place also calls onRefresh.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                    onRefresh(listView);
                }
            });
            // The area request is built after the refresh's own request, which is delayed by 500
            // ms, since both go through the same presenter.setParameters.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setParameters(AREA);
                    presenter.getArea();
                }
            }, 1500);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        datas.clear();
        addBannerView();
        adapter.notifyDataSetChanged();
        // setParameters runs inside the delayed task, so the page, type and stortype it sends are
        // the values they hold when the task runs.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void hasDate(boolean hasDate) {
        listView.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        listView.onRefreshComplete();
        isLoadingMore = false;
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void noNet() {
        listView.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {
    }

    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyPic(List datas_recommend) {
        this.datas_recommend = datas_recommend;
        adapter.setBannerData(datas_recommend);
    }

    @Override
    public void collectResultShow() {
        int integer = datas.get(current_collect_position).isCollection;
        datas.get(current_collect_position).isCollection = integer == 0 ? 1 : 0;
        new AutoDismissPop((Activity) context, datas.get(current_collect_position).isCollection == 1 ? "收藏成功" : "取消收藏").show();
        if (datas.get(current_collect_position).isCollection == 1) {
            datas.get(current_collect_position).collectionNum++;
        } else {
            datas.get(current_collect_position).collectionNum--;
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void unInterset() {
        removeListItem(ReportAdapter.selectedView, uninterseting_position);

    }

    /**
     * positon is fixed when the animation starts.
     */
    protected void removeListItem(View rowView, int positon) {

        Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.item_anim);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row is removed only once the animation has finished, so the view is not
                // rebound while it is still animating.
                datas.remove(positon);
                adapter.notifyDataSetChanged();
                animation.cancel();
            }
        });

        rowView.startAnimation(animation);
    }


    @OnClick({R.id.tv_classify, R.id.tv_net_error})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_classify:
                startActivity(new Intent(context, MyMessage.class));
                break;
            case R.id.tv_net_error:
                //网络错误
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing(true);
                        onRefresh(listView);
                    }
                });

                break;
        }
    }

    /**
     * Every request carries the stored KEY and goes through setUserInfoParameter before the
     * presenter receives it, together with the URL and both shared lists. For example, page 2
     * sorted by reads descending sends key, curpage 2, report_type 1, sortby readNum and sorttype
     * 2.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();

        switch (request) {
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("curpage", page + "");
                map.put("report_type", "1");
                if (!TextUtils.isEmpty(type)) {
                    map.put("sortby", type);
                    map.put("sorttype", stortype);
                }

                presenter.setParameters(Settings.reportlist, UserInfoParametersSetUtils.setUserInfoParameter(map), datas, datas_recommend);
                DebugLog.e("TAG", Settings.reportlist);
                break;
            case COLLECT:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                // Asks for the opposite of the current state, so isCollection 0 sends "1"; datas
                // changes only later, in collectResultShow.
                map.put("report_id", datas.get(current_collect_position).report_id + "");
                map.put("collection_status", datas.get(current_collect_position).isCollection == 0 ? "1" : "0");
                map.put("operate_type", "1");
                presenter.setParameters(Settings.collectionUp, UserInfoParametersSetUtils.setUserInfoParameter(map), datas, datas_recommend);
                DebugLog.e("TAG", Settings.collectionUp);
                break;
            case AREA:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.getAllArea, UserInfoParametersSetUtils.setUserInfoParameter(map), datas, datas_recommend);
                DebugLog.e("TAG", Settings.getAllArea);
                break;
            // Uses the same URL as collecting; operate_type 2 with status 0 marks the report as
            // not interesting.
            case UNINTERSET:
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("report_id", datas.get(uninterseting_position).report_id + "");
                map.put("collection_status", "0");
                map.put("operate_type", "2");
                presenter.setParameters(Settings.collectionUp, UserInfoParametersSetUtils.setUserInfoParameter(map), datas, datas_recommend);
                DebugLog.e("TAG", Settings.collectionUp);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if (!isLoadingMore && footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                isLoadingMore = true;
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
    public void OnBannerClick(int position) {
        if (datas_recommend == null || datas_recommend.get(position).report_id == null)
            return;
        Intent intent = new Intent(context, Report.class);
        intent.putExtra("type", datas_recommend.get(position).report_type_id);
        // Concatenating with "" turns a null field into the text "null".
        intent.putExtra("id", datas_recommend.get(position).report_id + "");
        intent.putExtra("summary", datas_recommend.get(position).summary + "");
        intent.putExtra("pic", datas_recommend.get(position).demo_pic + "");
        intent.putExtra("readnum", datas_recommend.get(position).readNum + "");
        intent.putExtra("iscollect", datas_recommend.get(position).isCollection + "");
        startActivity(intent);

    }

    @Override
    public void selected(int fun, int pos) {
        switch (fun) {
            case LOSE_INTEREST:
                //不感兴趣
                this.uninterseting_position = pos;
                setParameters(UNINTERSET);
                presenter.unInterset();
                break;
            case SHARE:
                if (!TextUtils.isEmpty(datas.get(pos).shareUrl)) {
                    // Each field is copied only when it is non-empty, so an empty field leaves the
                    // value from the previous share in Defaultcontent.
                    Defaultcontent.url = datas.get(pos).shareUrl + "&isshare=1";
                }
                if (!TextUtils.isEmpty(datas.get(pos).report_name)) {
                    Defaultcontent.title = datas.get(pos).report_name;
                }
                if (!TextUtils.isEmpty(datas.get(pos).summary)) {
                    Defaultcontent.text = datas.get(pos).summary;
                }
                if (!TextUtils.isEmpty(datas.get(pos).demo_pic)) {
                    Defaultcontent.imageurl = datas.get(pos).demo_pic;
                }
                if (!TextUtils.isEmpty(datas.get(pos).shareUrl)) {
                    try {
                        // The image is built only when the report has a shareUrl, using the
                        // current Defaultcontent.imageurl; any exception is swallowed.
                        img = new UMImage(context, Defaultcontent.imageurl);
                        img.setThumb(new UMImage(context, R.drawable.fr_logo));
                    } catch (Exception e) {

                    }
                }
                shareAction.open(config);
                break;
        }
    }

    @Override
    public void collectSelected(int position) {
        current_collect_position = position;
        setParameters(COLLECT);
        presenter.collect();
    }


    /*******************筛选*********************/

    @Override
    public void reportTypeOnClick() {

    }

    @Override
    public void reportTimeOnClick(boolean isRise) {

    }

    @Override
    public void reoprtAuthorOnClick(boolean isRise) {

    }

    /**
     * Opens the industry screen, and nothing in the list is changed here.
     */
    @Override
    public void reoprtProfessionSievingOnClick() {
        Intent intent = new Intent(getActivity(), Industry.class);
        startActivity(intent);
    }

    @Override
    public void defaultsortOnClick(boolean isRise) {
        searchStatus.setLv2status(SearchStatus.mid);
        searchStatus.setLv3status(SearchStatus.mid);
        searchStatus.setLv1status(isRise ? SearchStatus.rise : SearchStatus.desc);
        type = "release_time";
        stortype = isRise ? "1" : "2";
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
                onRefresh(listView);
            }
        });


    }

    @Override
    public void readOnClick(boolean isRise) {
        searchStatus.setLv1status(SearchStatus.mid);
        searchStatus.setLv2status(isRise ? SearchStatus.rise : SearchStatus.desc);
        searchStatus.setLv3status(SearchStatus.mid);
        type = "readNum";
        stortype = isRise ? "1" : "2";
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
                onRefresh(listView);
            }
        });


    }

    @Override
    public void discessOnClick(boolean isRise) {
        searchStatus.setLv1status(SearchStatus.mid);
        searchStatus.setLv2status(SearchStatus.mid);
        searchStatus.setLv3status(isRise ? SearchStatus.rise : SearchStatus.desc);
        type = "commentNum";
        stortype = isRise ? "1" : "2";
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
                onRefresh(listView);
            }
        });

    }
}
