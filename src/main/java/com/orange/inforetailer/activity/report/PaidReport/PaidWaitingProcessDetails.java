/*
 * Shows one store report's appeal entries and lets the user answer it with one of three outcomes.
 * initView reads the report passed as the "info" extra, turns each appeal entry into a row of
 * text, time and evidence images, and hands the rows to the adapter. Each of the three buttons
 * asks for a remark in a popup and stores the report id, outcome code and remark in fields. It
 * then builds the request with setParameters before calling presenter.updatas. On success
 * updataComplete broadcasts AdjustCardFragment.UPDATA and closes the screen.
 */
package com.orange.inforetailer.activity.report.PaidReport;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.PaidWaitingProcessDetailsAdapter;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.fragment.AdjustCardFragment;
import com.orange.inforetailer.mcustom.popwindow.EditTextPop;
import com.orange.inforetailer.mcustom.weixinninegridlayout.Image;
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.model.ViewModel.PaidViewModel;
import com.orange.inforetailer.presenter.report.PaidPrport.PaidWaitingProcessDetailsPresenter;
import com.orange.inforetailer.pview.report.PaidWaitingProcessView;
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
 * ActivityDes:待处理明细
 */
@ContentView(R.layout.activity_paidwaitingprocess_details_)
public class PaidWaitingProcessDetails extends BaseMvpActivity<PaidWaitingProcessView, PaidWaitingProcessDetailsPresenter> implements PaidWaitingProcessView {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.btn_tdown)
    private Button btn_tdown;
    @ViewInject(R.id.btn_supplement)
    private Button btn_supplement;
    @ViewInject(R.id.btn_third)
    private Button btn_third;
    @ViewInject(R.id.lv_details)
    private ListView lv_details;
    /**
     * The report being answered, taken from the intent; its storereport_id is what every update
     * sends.
     */
    private StoreReportMode.StoreReportMxDate resoure;
    private List<PaidViewModel> datas = new ArrayList<>();
    private PaidWaitingProcessDetailsAdapter adapter;
    private int page = 1;
    private View footerView;
    private TextView footer_text;
    /**
     * Request values kept between the popup callback and setParameters, which reads them when
     * building the UPDATE map.
     */
    private String currentIDs, appeal_status, des;
    private final int UPDATE = 1;
    private final int GETDATA = 2;

    @Override
    public PaidWaitingProcessDetailsPresenter initPresenter() {
        return new PaidWaitingProcessDetailsPresenter(context, mQueue);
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
        // The title-bar function button is hidden and disabled, so this screen offers no skip
        // action.
        function.setVisibility(View.INVISIBLE);
        function.setText("跳过");
        function.setEnabled(false);
        back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // The "info" extra must hold a StoreReportMxDate. The time shown reads appealdates.get(0)
        // before transfroms checks the list for null, so the report needs at least one appeal
        // entry here.
        resoure = (StoreReportMode.StoreReportMxDate) getIntent().getExtras().get("info");
        title.setText("查看报备");
        tv_name.setText(resoure.check_name + "\n" + resoure.points_against);
        tv_time.setText(resoure.appealdates.get(0).appeal_time);
        DebugLog.e("tag", "size>>" + datas.size());
        // Rows are built once, before the adapter is created, so the adapter starts with the full
        // list.
        transfroms();
        adapter = new PaidWaitingProcessDetailsAdapter(context, datas);
        lv_details.setAdapter(adapter);
    }

    /**
     * Turns each appeal entry into a PaidViewModel, keeping the same order. appeal_evidence holds
     * image paths joined by '|': "a.jpg|b.jpg" gives two 200 by 200 images, "a.jpg" gives one, and
     * an empty or null value gives an empty image list.
     */
    private void transfroms() {
        if (resoure.appealdates != null) {
            for (int i = 0; i < resoure.appealdates.size(); i++) {
                PaidViewModel mode = new PaidViewModel();
                mode.setDes(resoure.appealdates.get(i).appeal_grounds);
                mode.setTime(resoure.appealdates.get(i).appeal_time);
                List<Image> picdatas = new ArrayList<>();
                if (!TextUtils.isEmpty(resoure.appealdates.get(i).appeal_evidence)) {
                    if (resoure.appealdates.get(i).appeal_evidence.contains("|")) {
                        // split takes a regex, so the bar is escaped; an unescaped "|" matches the
                        // empty string and would split between every character.
                        String[] pics = resoure.appealdates.get(i).appeal_evidence.split("\\|");
                        for (int j = 0; j < pics.length; j++) {
                            Image image = new Image(pics[j], 200, 200);
                            picdatas.add(image);
                        }
                    } else {
                        Image singleImage = new Image(resoure.appealdates.get(i).appeal_evidence, 200, 200);
                        picdatas.add(singleImage);
                    }
                }
                mode.setDatas(picdatas);
                datas.add(mode);
            }
        }
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick({R.id.btn_tdown, R.id.btn_supplement, R.id.btn_third})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_third:
                // Each button sends a different appeal_status: this one "2", the supplement button
                // "3" and the tdown button "4". The remark typed in the popup is sent as
                // examine_des.
                new EditTextPop((Activity) context, "请填写备注", "无备注", "", new RegionSelectCallback() {
                    @Override
                    public void result(String result) {
                        currentIDs = resoure.storereport_id + "";
                        appeal_status = "2";
                        des = result;
                        // setParameters runs before updatas so the request is built from the
                        // values just stored for this tap.
                        setParameters(UPDATE);
                        presenter.updatas();
                    }

                    @Override
                    public void resetView() {

                    }
                });
                break;
            case R.id.btn_supplement:
                new EditTextPop((Activity) context, "请填写备注", "无备注", "", new RegionSelectCallback() {
                    @Override
                    public void result(String result) {
                        currentIDs = resoure.storereport_id + "";
                        appeal_status = "3";
                        des = result;
                        setParameters(UPDATE);
                        presenter.updatas();
                    }

                    @Override
                    public void resetView() {

                    }
                });
                break;
            case R.id.btn_tdown:
                new EditTextPop((Activity) context, "请填写备注", "无备注", "", new RegionSelectCallback() {
                    @Override
                    public void result(String result) {
                        currentIDs = resoure.storereport_id + "";
                        appeal_status = "4";
                        des = result;
                        setParameters(UPDATE);
                        presenter.updatas();
                    }

                    @Override
                    public void resetView() {

                    }
                });
                break;
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen.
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
        // Rows come from the intent, not the network, so this only redraws them.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updataComplete() {
        // The UPDATA broadcast goes out before the screen finishes with a fade, so receivers learn
        // that a report was answered.
        Intent mIntent = new Intent(AdjustCardFragment.UPDATA);
        sendBroadcast(mIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case UPDATE:
                // The session key falls back to SharePrefUtil.defuat_Value when none is stored.
                // The map passes through setUserInfoParameter before it reaches the presenter, and
                // only the URL is logged.
                map.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                map.put("storereport_ids", currentIDs);
                map.put("appeal_status", appeal_status);
                map.put("examine_des", des);
                presenter.setParameters(Settings.appealExamineInfoUp, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.appealExamineInfoUp);
                break;
        }
    }
}
