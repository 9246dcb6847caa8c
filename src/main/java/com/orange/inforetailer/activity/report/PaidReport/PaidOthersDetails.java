/*
 * Shows a store report record received in the "info" extra. The record's check_name goes into the
 * header. Its appeals' examine entries are flattened into a list of PaidViewModel rows for the
 * ListView. In each appeal, the first entry with status 1 or 5 takes the appeal's grounds and time
 * and gets the evidence images, which come from a string separated by '|'. The back key is
 * swallowed, and close() broadcasts ReportFragment.UPDATA before finishing.
 */
package com.orange.inforetailer.activity.report.PaidReport;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.PaidOthersDetailsAdapter;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.mcustom.weixinninegridlayout.Image;
import com.orange.inforetailer.model.NetModel.StoreReportMode;
import com.orange.inforetailer.model.ViewModel.PaidViewModel;
import com.orange.inforetailer.presenter.report.PaidPrport.PaidWaitingProcessPresenter;
import com.orange.inforetailer.pview.report.PaidWaitingProcessView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *      此页为其他用户查看用户申报记录的详情信息 大概功能分析如下：
 *  0.    只做记录查看用
 *  1.    顶部展示重要信息
 *  2.    底部列表显示操作流程中的详细记录
 *  3.    单一且不存在事件处理
 * */
@ContentView(R.layout.activity_paidwaitingprocess_details_)
public class PaidOthersDetails extends BaseMvpActivity<PaidWaitingProcessView, PaidWaitingProcessPresenter> implements
        PaidWaitingProcessView {

    @ViewInject(R.id.lv_details)
    private ListView lv_details;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.lin_btns)
    private LinearLayout lin_btns;
    private PaidOthersDetailsAdapter adapter;

    //===============================     DATA      ========================================

    private List<PaidViewModel> datas = new ArrayList<>();
    /**
     * The record passed in through the "info" extra; every list row is built from it in
     * transfroms.
     */
    private StoreReportMode.StoreReportMxDate resoure;

    private final int SUBMIT = 1;
    private final int GETDATA = 2;


    @Override
    public PaidWaitingProcessPresenter initPresenter() {
        return new PaidWaitingProcessPresenter(context, mQueue);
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
        // The shared title bar's function button is hidden and disabled, and the time line is
        // hidden, because this screen only displays a record.
        function.setVisibility(View.INVISIBLE);
        function.setText("跳过");
        function.setEnabled(false);
        lin_btns.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        title.setText("详情");
        tv_time.setVisibility(View.GONE);
    }

    /**
     * Turns the record into rows, one for each examine entry of each appeal, kept in order;
     * appeals whose examineDatas is null add nothing. Two appeals with three and two entries give
     * five rows.
     */
    private  void  transfroms(){
        if (resoure.appealdates != null) {
            DebugLog.e("tag", "totel=====" + resoure.appealdates.size());
            for (int i = 0; i < resoure.appealdates.size(); i ++) {
                if (resoure.appealdates.get(i).examineDatas != null) {
                    DebugLog.e("tag", "in totel=====" + resoure.appealdates.get(i).examineDatas.size());
                    // Reset for each appeal, so at most one row in each appeal takes the appeal's
                    // own grounds, time and evidence.
                    boolean is1first = true;
                    for (int j = 0; j < resoure.appealdates.get(i).examineDatas.size(); j ++) {
                        PaidViewModel mode = new PaidViewModel();
                        mode.setStatus(resoure.appealdates.get(i).examineDatas.get(j).examine_status_name);
                        mode.setName(resoure.appealdates.get(i).examineDatas.get(j).examine_member_name);
                        mode.setTime(resoure.appealdates.get(i).examineDatas.get(j).examine_time);
                        mode.setDes(resoure.appealdates.get(i).examineDatas.get(j).examine_des);
                        // Only the first entry with status 1 or 5 qualifies. With statuses 5 then
                        // 1, only the 5 row is rewritten, and the 1 row keeps its own description
                        // and time.
                        if ((resoure.appealdates.get(i).examineDatas.get(j).examine_status == 1 ||
                                resoure.appealdates.get(i).examineDatas.get(j).examine_status == 5) && is1first){
                            DebugLog.e("tag", "=====" + resoure.appealdates.get(i).appeal_evidence);
                            is1first = false;
                            mode.setDes(resoure.appealdates.get(i).appeal_grounds);
                            mode.setTime(resoure.appealdates.get(i).appeal_time);
                            List<Image> picdatas = new ArrayList<>();
                            if (!TextUtils.isEmpty(resoure.appealdates.get(i).appeal_evidence)) {
                                if (resoure.appealdates.get(i).appeal_evidence.contains("|")) {
                                    // split takes a regex, so the bar is escaped. "a.jpg|b.jpg"
                                    // gives two 200 by 200 images, and trailing empty pieces are
                                    // dropped, so "a|b|" also gives two. A string with no bar
                                    // becomes one image.
                                    String pics[] = resoure.appealdates.get(i).appeal_evidence.split("\\|");
                                    for (int m = 0; m < pics.length; m ++) {
                                        Image image = new Image(pics[m], 200, 200);
                                        picdatas.add(image);
                                    }
                                } else {
                                    Image singleImage = new Image(resoure.appealdates.get(i).appeal_evidence, 200, 200);
                                    picdatas.add(singleImage);
                                }
                            }
                            // Called even when there is no evidence, so a qualifying row gets an
                            // empty list; other rows never call setDatas.
                            mode.setDatas(picdatas);
                        }
                        datas.add(mode);
                    }
                }
            }
        }

    }

    @Override
    protected void initView() {

        // The extras must hold a StoreReportMxDate under "info". The rows are built before the
        // adapter is created, so the adapter starts with the full list.
        resoure = (StoreReportMode.StoreReportMxDate) getIntent().getExtras().get("info");
        tv_name.setText(resoure.check_name);
        transfroms();

        DebugLog.e("tag", "size>>" + datas.size());
        adapter = new PaidOthersDetailsAdapter(context, datas);
        lv_details.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.function})
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    /**
     * Broadcasts the ReportFragment.UPDATA action so receivers can refresh, then finishes with a
     * fade transition.
     */
    @Override
    public void close() {
        Intent mIntent = new Intent(ReportFragment.UPDATA);
        sendBroadcast(mIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * The adapter holds the same datas list, so notifying it redraws whatever the list now
     * contains.
     */
    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updataComplete() {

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
    }
}
