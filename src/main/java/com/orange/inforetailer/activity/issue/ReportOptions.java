/*
 * Collects the report options for publishing a survey task. The pipe-separated choices passed in
 * the launching intent are split into selectable items and shown in a list and two grids, and the
 * user also picks a start date, an end date and, for some frequencies, a report day. Tapping an
 * update frequency sets quotas and decides whether the weekday grid or the day-of-month field is
 * shown, and Check later validates only the input that frequency needs. When validation passes,
 * addConfig copies the choices into the static IssueConfiguration fields and the next screen opens
 * with the task and product library names. The presenter's submit callback instead clears two
 * IssueConfiguration collections and moves to the payment screen with the returned id.
 */
package com.orange.inforetailer.activity.issue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.OptionsOtherInfoAdapter;
import com.orange.inforetailer.adapter.OptionsOtherInfoAdapter2;
import com.orange.inforetailer.mcustom.popwindow.DataAndTimePicker;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;
import com.orange.inforetailer.presenter.report.issue.OrderFormPresenter;
import com.orange.inforetailer.pview.report.issue.OrderFormView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.toolutils.ScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告选项
 */
@ContentView(R.layout.activity_report_options)
public class ReportOptions extends BaseMvpActivity<OrderFormView, OrderFormPresenter> implements OrderFormView {

    @ViewInject(R.id.main)
    private LinearLayout main;//主视图
    @ViewInject(R.id.lv_other_info)
    private MyListView lv_other_info;
    @ViewInject(R.id.gv_receive_report)
    private MyGridView gv_receive_report;
    @ViewInject(R.id.gv_update_frequency)
    private MyGridView gv_update_frequency;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    /**
     * Shared by both date fields; each tap re-registers the callback, so a result goes to
     * whichever field opened the picker last.
     */
    private DataAndTimePicker pop;

    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.ed_report_time)
    private EditText ed_report_time;
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;//结束时间
    @ViewInject(R.id.lin_days)
    private LinearLayout lin_days;
    @ViewInject(R.id.lin_ed_days)
    private LinearLayout lin_ed_days;

    /**
     * Zero means not picked yet; checkTime compares against the other bound only once that bound
     * is nonzero.
     */
    private long startTimeMsel;//开始时间
    private long endTimeMsel;//结束时间


    private List<SingleSelectMode> updateRates = new ArrayList<>();//更新频率
    private List<SingleSelectMode> taskQuotas = new ArrayList<>();//期望看到报告中的其他信息
    /**
     * Each list holds SingleSelectMode items whose check flags are flipped by the click listeners
     * in initView and read by Check and addConfig.
     */
    private List<SingleSelectMode> daysList = new ArrayList<>();//期望看到报告的时间
    /**
     * addList splits this into seven weekday items with ids 1 to 7.
     */
    private String days = "周一|周二|周三|周四|周五|周六|周日";//默认初始化7天
    private String taskName;//任务名称
    /**
     * Stays 0 until a frequency is tapped, and Check rejects 0.
     */
    private int quotas = 0;//报告更新频率 1每日更新 2每周更新 3每月更新
    private String productLibrary;//产品库名字

    @Override
    public OrderFormPresenter initPresenter() {
        return new OrderFormPresenter(context, mQueue);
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
    protected void initTitle() {
        super.initTitle();
        // Passed on unchanged to SelectShop when Next succeeds.
        taskName = getIntent().getStringExtra("taskName");
        title.setText("发布调研需求");
        String updateRate = getIntent().getStringExtra("updateRate");//报告更新频率
        String taskQuota = getIntent().getStringExtra("taskQuota");//期望看到报告中的其他信息
        productLibrary = getIntent().getStringExtra("productLibrary");//产品库名字

        //解析供选择的数据
        DebugLog.e("tag", "updateRate" + updateRate);
        // The updateRate and taskQuota extras must be present, since addList calls contains on the
        // string it receives.
        addList(updateRates, updateRate);
        addList(taskQuotas, taskQuota);
        addList(daysList, days);

        //将实例加入到管理器
        ScreenManager.getScreenManager().addTempActivity(this);
    }

    /**
     * Appends one item per pipe-separated token, with ids counting from 1: "a|b|c" gives three
     * items with ids 1, 2 and 3. A string without a pipe becomes a single item whose id is not set
     * here.
     */
    private void addList(List<SingleSelectMode> list, String spliteString) {
        if (spliteString.contains("|")) {
            String[] temp = spliteString.split("\\|");
            for (int i = 0; i < temp.length; i++) {
                SingleSelectMode mode = new SingleSelectMode(temp[i]);
                mode.setId(i + 1);
                list.add(mode);
            }
        } else {
            list.add(new SingleSelectMode(spliteString));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    protected void initView() {
        final OptionsOtherInfoAdapter2 adapter1 = new OptionsOtherInfoAdapter2(context, taskQuotas, true);
        lv_other_info.setAdapter(adapter1);
        // Multi-select: each tap flips only the tapped item, and Check requires at least one item
        // to stay checked.
        lv_other_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                taskQuotas.get(i).setCheck((!taskQuotas.get(i).isCheck()));
                adapter1.notifyDataSetChanged();
            }
        });

        final OptionsOtherInfoAdapter adapter2 = new OptionsOtherInfoAdapter(context, updateRates, true);
        gv_update_frequency.setAdapter(adapter2);
        gv_update_frequency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Because every item is cleared first, the toggle below always leaves the tapped
                // item checked, so exactly one frequency is selected and tapping it again does not
                // deselect it.
                for (int i = 0; i < updateRates.size(); i++) {
                    if (updateRates.get(i).isCheck()) {
                        updateRates.get(i).setCheck(false);
                    }
                }
                updateRates.get(pos).setCheck((!updateRates.get(pos).isCheck()));
                adapter2.notifyDataSetChanged();
                // The item's name decides the mode: daily hides both day inputs, weekly shows the
                // weekday grid, and monthly shows the day-of-month field. Any other name leaves
                // quotas and the layout as they were.
                if (updateRates.get(pos).getName().equals("每日更新")) {
                    quotas = 1;
                    lin_days.setVisibility(View.GONE);
                    lin_ed_days.setVisibility(View.GONE);
                } else if (updateRates.get(pos).getName().equals("每周更新")) {
                    quotas = 2;
                    lin_days.setVisibility(View.VISIBLE);
                    lin_ed_days.setVisibility(View.GONE);
                } else if (updateRates.get(pos).getName().equals("每月更新")) {
                    quotas = 3;
                    lin_days.setVisibility(View.GONE);
                    lin_ed_days.setVisibility(View.VISIBLE);
                }
            }
        });
        final OptionsOtherInfoAdapter adapter3 = new OptionsOtherInfoAdapter(context, daysList, true);
        gv_receive_report.setAdapter(adapter3);
        gv_receive_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // At most one weekday is checked: tapping the checked one clears it, and tapping
                // another clears all and checks only that one.
                if (daysList.get(position).isCheck()) {
                    daysList.get(position).setCheck(false);
                } else {
                    for (int i = 0; i < daysList.size(); i++) {
                        daysList.get(i).setCheck(false);
                    }
                    daysList.get(position).setCheck(true);
                }
                adapter3.notifyDataSetChanged();
            }
        });

        pop = new DataAndTimePicker((Activity) context);
    }

    @Override
    @OnClick({R.id.btn_next, 2131493164, R.id.tv_start_time, R.id.tv_end_time})
    public void onClick(View v) {
        // super.onClick runs first for every click, before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // Check shows its own toast on failure, so nothing more happens here in that case.
                if (Check()) {//选项检查
                    addConfig();
                    Intent intent = new Intent(this, SelectShop.class);
                    intent.putExtra("taskName", taskName);
                    intent.putExtra("productLibrary", productLibrary);
                    startActivity(intent);
                }
                break;
            case R.id.tv_start_time:
                pop.setIsShowTime(true);
                pop.showPopupWindow(main);
                // The callback is set after the popup is shown. The value is stored and displayed
                // only when checkTime accepts it, so the text and startTimeMsel stay in step.
                pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback() {
                    @Override
                    public void onResult(String date, long mesl, long cur) {
                        if (checkTime(true, mesl)) {
                            startTimeMsel = mesl;
                            tv_start_time.setText(date);
                        }
                    }
                });
                break;
            case R.id.tv_end_time:
                pop.setIsShowTime(false);//只显示日期
                pop.showPopupWindow(main);
                // Works like the start field but shows only a date; an accepted value updates
                // endTimeMsel and the text together.
                pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback() {
                    @Override
                    public void onResult(String date, long mesl, long cur) {//自定义的回调接口
                        if (checkTime(false, mesl)) {
                            endTimeMsel = mesl;
                            tv_end_time.setText(date);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 添加配置
     */
    private void addConfig() {
        // addAll appends to the static lists rather than replacing their contents, and it adds the
        // same item objects this screen holds.
        IssueConfiguration.updateRates.addAll(updateRates);
        IssueConfiguration.daysList.addAll(daysList);
        IssueConfiguration.taskQuotas.addAll(taskQuotas);
        IssueConfiguration.quotas = quotas;
        // Text values are copied as shown; the day text is validated by Check only in monthly
        // mode.
        IssueConfiguration.day = ed_report_time.getText().toString();
        IssueConfiguration.start = tv_start_time.getText().toString();
        IssueConfiguration.end = tv_end_time.getText().toString();
    }

    private void setParameters() {
    }


    /**
     * 时间检查
     */
    private boolean checkTime(boolean isFrontTime, long mesl) {
        // Rejects a start that is not at least 60*60*24 = 86400 below the stored end, in the
        // picker's units. For example, end 200000 and start 150000 give 50000, so the start is
        // refused with a toast.
        if (isFrontTime && 0 != endTimeMsel) {//前面时间
            DebugLog.e("tag", "endTimeMsel:" + endTimeMsel + " mesl:" + mesl);
            if (endTimeMsel - mesl < 0 || endTimeMsel - mesl < 60 * 60 * 24) {
                CommonUtil.showToast(context, "请选择时间差距大于一天");
                return false;
            }
        } else if (!isFrontTime && 0 != startTimeMsel) {//结束时间
            DebugLog.e("tag", "startTimeMsel:" + startTimeMsel + " mesl:" + mesl);
            // Mirror case for the end value: with start 100000, an end of 186400 passes and 186399
            // is refused.
            if (mesl - startTimeMsel < 0 || mesl - startTimeMsel < 60 * 60 * 24) {
                CommonUtil.showToast(context, "请选择时间差距大于一天");
                return false;
            }
        }
        // Reached when the check passed or when the other bound is still zero, so the first pick
        // in either field is always accepted.
        return true;
    }


    /**
     * 选项检查
     */
    private boolean Check() {
        // Checks in a fixed order and stops at the first failure with one toast: other info, then
        // start, then end, then the frequency-specific input.
        boolean ok = false;
        //其他选项 非空检查
        for (int i = 0; i < taskQuotas.size(); i++) {
            if (taskQuotas.get(i).isCheck()) {
                ok = true;
            }
        }
        if (!ok) {
            CommonUtil.showToast(context, "请选择您期望看到报告中的其他信息");
            return false;
        }
        //开始时间
        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            CommonUtil.showToast(context, "请添加开始时间");
            return false;
        }
        //结束时间
        if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
            CommonUtil.showToast(context, "请添加结束时间");
            return false;
        }

        // Only the input matching the chosen frequency is validated; the weekday grid and the day
        // field of the other modes are ignored.
        switch (quotas) {
            case 0:
                CommonUtil.showToast(context, "请选择 报告更新频率");
                return false;
            case 1://每日更新
                return true;
            case 2://每周更新
                //检查其选中项
                ok = false;
                for (int i = 0; i < daysList.size(); i++) {
                    if (daysList.get(i).isCheck()) {
                        ok = true;
                    }
                }
                if (!ok) {
                    CommonUtil.showToast(context, "请选择 您期望看到报告的时间");
                    return false;
                }
                return true;
            case 3://每月更新
                if (TextUtils.isEmpty(ed_report_time.getText().toString())) {
                    CommonUtil.showToast(context, "请填写 您期望看到报告的时间");
                    return false;
                }
                if (!checkData()) {
                    return false;
                }
                return true;
        }
        // Reached only for a quotas value outside 0 to 3, which the listeners here never set.
        return false;
    }

    private boolean checkData() {
        boolean ok = true;
        // Accepts a day of month from 1 to 31: "15" passes, while "0" and "32" are refused. The
        // text must parse as an int, since parseInt throws otherwise.
        if (Integer.parseInt(ed_report_time.getText().toString()) <= 0 || Integer.parseInt(ed_report_time.getText().toString()) > 31) {
            ok = false;
        }
        if (!ok) {
            CommonUtil.showToast(context, "请输入合法日期");
        }
        return ok;
    }


    private void startActivityToNext(String id) {
        //清空数据
        IssueConfiguration.IssueCheckBoxItems.clear();
        IssueConfiguration.ShopItems.clear();

        Intent intent = new Intent(context, Payment.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
    public void submit(String id) {
        startActivityToNext(id);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
        // Re-enables Next whenever loading ends, whether or not the popup was showing.
        btn_next.setClickable(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }


    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
