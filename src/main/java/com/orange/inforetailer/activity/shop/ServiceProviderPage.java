/*
 * Shows a service provider's tasks in a grid, with a filter by task type. initView builds the
 * adapter over tempdatas, the list the grid displays. On its first call, initData hands datas to
 * the presenter and queues a fetch of page one for the provider id from the "oid" extra. When the
 * presenter calls getDatas, the header is filled and the contents of datas are copied into
 * tempdatas. The report-type popup then rebuilds tempdatas from datas by task type, so datas keeps
 * the full set while tempdatas holds the visible subset. The head image and intro button both open
 * the profile screen for the same provider.
 */
package com.orange.inforetailer.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.ServiceProviderReportsAdapter;
import com.orange.inforetailer.mcustom.popwindow.SelectReportTypeWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.NetModel.shop.OrgTaskIndex;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.presenter.shop.ServiceProviderPagePresenter;
import com.orange.inforetailer.pview.shop.ServiceProviderPageView;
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
 * 商店
 */
@ContentView(R.layout.activity_service_provider_page)
public class ServiceProviderPage extends BaseMvpActivity<ServiceProviderPageView, ServiceProviderPagePresenter> implements ServiceProviderPageView {

    /**
     * 获取数据
     */
    public static final int GETDATA = 0x01;



    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.gv_datas)
    private MyGridView gv_datas;
    @ViewInject(R.id.img_head)
    private ImageView img_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.search_text)
    private EditText search_text;
    @ViewInject(R.id.btn_service_intro)
    private Button btn_service_intro;
    @ViewInject(R.id.btn_report_type)
    private Button btn_report_type;
    @ViewInject(R.id.img_delete2)
    private ImageView img_delete2;
    @ViewInject(R.id.img_back)
    private ImageView img_back;

    private PicAdapterObserver observer;

    private ServiceProviderReportsAdapter adapter;
    /**
     * orgName2 comes from the intent and sets the title. orgName is filled from the fetched data
     * in getDatas.
     */
    public String orgName, orgName2;
    private String oid;
    public Long orid;

    /**
     * Full task list, shared with the presenter through setDatasSource.
     */
    private List<OrgTaskIndex.OrgTaskIndexItem2> datas;
    /**
     * The subset the adapter shows, rebuilt from datas on each filter choice.
     */
    private List<OrgTaskIndex.OrgTaskIndexItem2> tempdatas;

    private SelectReportTypeWindow selectPictureWindow;

    @Override
    public ServiceProviderPagePresenter initPresenter() {
        return new ServiceProviderPagePresenter(context, mQueue);
    }

    /**
     * Makes initData register the list and send the request only once, even if it runs again.
     */
    private boolean isFirst = true;

    public ServiceProviderPage() {
        observer = new PicAdapterObserver();
        datas = new ArrayList<>();
        tempdatas = new ArrayList<>();
    }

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
        return TITLE_MODE_TTT;
    }

    @Override
    protected void initView() {
        oid = getIntent().getStringExtra("oid");
        // The adapter is built over tempdatas, so later code changes that list in place and calls
        // notifyDataSetChanged rather than replacing it.
        adapter = new ServiceProviderReportsAdapter(context,tempdatas,mQueue, oid,getIntent().getStringExtra("orgName"));
        gv_datas.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        orgName2 = getIntent().getStringExtra("orgName");
        // If the name is empty or missing, the title keeps whatever the base initTitle set.
        if(!TextUtils.isEmpty(orgName2)) {
            title.setText(orgName2);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if(isFirst) {
            presenter.setDatasSource(datas);
            // Posted to the grid so the request runs after the current setup pass, when oid has
            // been read in initView.
            gv_datas.post(new Runnable() {
                @Override
                public void run() {
                    postRequest(GETDATA,"");
                }
            });
            isFirst = false;
        }
    }

    @OnClick({R.id.img_head, R.id.btn_service_intro, R.id.btn_report_type, 2131493275, 2131493194, 2131493195})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_head:
            {
                Intent intent = new Intent(context,ServiceProviderIntroPage.class);
                // Concatenating with "" makes the id a string. A null oid becomes the text "null".
                intent.putExtra("id", "" + oid);
                startActivity(intent);
            }
                break;
            case R.id.btn_service_intro:
            {
                Intent intent = new Intent(context,ServiceProviderIntroPage.class);
                intent.putExtra("id", "" + oid);
                startActivity(intent);
            }
                break;
            case R.id.btn_report_type:
                // A new popup is made on each tap and kept in the field so the item listener can
                // dismiss it.
                selectPictureWindow = new SelectReportTypeWindow(context, itemsOnClick);
                selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Network failures and close requests are ignored on this page; no toast is shown.
     */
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
    public void getDatas(String... parms) {
        // Positions used: 0 head image URL, 1 name, 3 org name. Index 2 is not read.
        observer.nptifyNetBitmapShow(img_head, parms[0], mQueue);
        tv_name.setText(parms[1]);
        orgName = parms[3];
        // datas is the list handed to the presenter in initData, so its current contents become
        // what the grid shows.
        tempdatas.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
    }

    /**
     * showLoading does nothing here, but this still closes the wait popup if it is open.
     */
    @Override
    public void hideLoading() {
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * 发送网络请求
     *
     * @param request
     * @param searchText
     */
    private void postRequest(int request,String searchText) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("orgid", oid);
                // searchText goes out as taskName; initData passes an empty string. curpage is
                // fixed at 1, so only the first page is requested.
                map.put("taskName",searchText);
                map.put("curpage","1");
                presenter.setParameters(Settings.orgTaskIndex, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // the user key is kept out of the log
                Map<String, String> logMap = new HashMap<>(map);
                // Removing from the copy leaves the key in map, which the presenter already holds.
                logMap.remove("key");
                DebugLog.e("TAG", Settings.orgTaskIndex + "\n" + logMap.toString());
                presenter.getDatas(GETDATA);
                break;
            default:
                break;
        }
    }

    /**
     * 监听事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing first means each choice rebuilds the visible list from the full datas
            // instead of narrowing the previous result.
            tempdatas.clear();
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_all:
                    tempdatas.addAll(datas);
                    break;
                case R.id.btn_subscription:
                    // Example: with taskTypeIds 1, 2, 1, subscription keeps the first and third
                    // items, while try keeps only the second.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).taskTypeId.intValue() == 1) {
                            tempdatas.add(datas.get(i));
                        }
                    }
                    break;
                case R.id.btn_try:
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).taskTypeId.intValue() == 2) {
                            tempdatas.add(datas.get(i));
                        }
                    }
                    break;
                default:
                    break;
            }
            // A tap on any other id leaves the grid empty, since the list was cleared above.
            adapter.notifyDataSetChanged();
        }

    };
}
