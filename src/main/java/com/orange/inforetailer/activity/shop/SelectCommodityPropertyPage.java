/*
 * Collects the settings for a subscription and passes them to MakeSureProductPage. These settings
 * are indicators, city levels, execution time, update frequency, a weekday or a day of the month,
 * periods, an accept date, shops and products. Every choice is written into the CommodityProperty
 * instance taken in initView. The adapters display that same instance's lists, so each item
 * listener flips a check flag on those objects and then notifies its adapter. The cart and buy
 * buttons copy the text fields into that shared object, run check(), and open the next page only
 * if it passes. Shop and product picks come back through onActivityResult and are stored in the
 * same object.
 */
package com.orange.inforetailer.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.OptionsOtherInfoAdapter;
import com.orange.inforetailer.adapter.SelectCommoditySettingAdapter;
import com.orange.inforetailer.adapter.SelectCommoditySettingAdapter2;
import com.orange.inforetailer.adapter.SelectCommoditySettingAdapter3;
import com.orange.inforetailer.adapter.SelectCommodityUpdateSettingAdapter;
import com.orange.inforetailer.mcustom.popwindow.DataAndTimePicker;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;
import com.orange.inforetailer.presenter.shop.SelectCommodityPropertyPresenter;
import com.orange.inforetailer.pview.shop.SelectCommodityPropertyView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout comes from the xUtils ContentView annotation, and each ViewInject field is bound to
 * the id named on it. The activity is also registered as settingAdapter3's DataSetCallback in
 * initView.
 */
@ContentView(R.layout.activity_select_commodity_property)
public class SelectCommodityPropertyPage extends BaseMvpActivity<SelectCommodityPropertyView, SelectCommodityPropertyPresenter> implements SelectCommodityPropertyView, SelectCommoditySettingAdapter3.DataSetCallback {

    @ViewInject(R.id.lv_setting1)
    private MyListView lv_setting1;
    @ViewInject(R.id.lv_setting2)
    private MyListView lv_setting2;
    @ViewInject(R.id.lv_setting3)
    private MyListView lv_setting3;
    @ViewInject(R.id.gv_update_frequency)
    private MyGridView gv_update_frequency;
    @ViewInject(R.id.gv_receive_report)
    private MyGridView gv_receive_report;
    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.tv_accept_date)
    private TextView tv_accept_date;
    @ViewInject(R.id.tv_periods)
    private EditText tv_periods;
    @ViewInject(R.id.tv_add_shopping_cart)
    private TextView tv_add_shopping_cart;
    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;
    @ViewInject(R.id.tv_2shop)
    private TextView tv_2shop;
    @ViewInject(R.id.tv_2product)
    private TextView tv_2product;
    @ViewInject(R.id.lin_days)
    private LinearLayout lin_days;
    @ViewInject(R.id.ed_report_time)
    private EditText ed_report_time;
    @ViewInject(R.id.lin_ed_days)
    private LinearLayout lin_ed_days;
    private SelectCommoditySettingAdapter2 settingAdapter2;
    private SelectCommoditySettingAdapter settingAdapter1;
    private SelectCommoditySettingAdapter3 settingAdapter3;
    /**
     * Holds every selection made on this page. The adapters wrap its setting1, setting2, setting3
     * and updateRates lists, so a check flag changed here is what the lists show after
     * notifyDataSetChanged.
     */
    private CommodityProperty commodityProperty;
    private SelectCommodityUpdateSettingAdapter updateAdapter;
    /**
     * addList splits this on the bar into seven weekday entries with ids 1 to 7. In check(), the
     * checked entry's index plus one becomes the weekly date.
     */
    private String days = "周一|周二|周三|周四|周五|周六|周日";
    private List<SingleSelectMode> daysList = new ArrayList<>();
    private DataAndTimePicker pop;
    private String id;
    private String oname;
    private String oid;
    private int taskTypeId;
    /**
     * 店铺列表回调
     */
    public static final int TO_CHOSE_SHOP = 1;
    private String type;
    /**
     * Shares the value 1 with TO_CHOSE_SHOP, but it is a presenter request code used by
     * postRequest, not an activity request code.
     */
    public static final int GETDATA = 1;
    public static final int TO_ADD_PRODUCT = 2;
    private String goodsPrice;
    private String rname;
    /**
     * Time from the accept-date picker. It stays 0 until a date is accepted, and startDate and
     * endDate refuse to open the picker while it is 0.
     */
    private long acceptMsel = 0;
    private String num;
    private String productIds;

    @Override
    public SelectCommodityPropertyPresenter initPresenter() {
        return new SelectCommodityPropertyPresenter(context, mQueue);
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
        title.setText("选择商品属性");
        ScreenManager.getScreenManager().addTempActivity(this);
        // If the extra is missing this yields 0, which takes the non-1 branch below.
        taskTypeId = getIntent().getIntExtra("taskTypeId", 0);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        oid = getIntent().getStringExtra("oid");
        oname = getIntent().getStringExtra("oname");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        DebugLog.e("tag", "SelectCommodityPropertyPage===========goodsPrice" + goodsPrice);
        rname = getIntent().getStringExtra("rname");
        // For any task type other than 1, the period count is fixed at "1" and the field is
        // disabled, so checkPeriods and the parse in onClick always see "1".
        if (taskTypeId != 1) {
            tv_periods.setText("1");
            tv_periods.setEnabled(false);
        }
        // Fills daysList, which setItemListener later wraps in the adapter for gv_receive_report.
        addList(daysList, days);
    }

    /**
     * Splits on a literal bar, escaped because split takes a regex, and gives each piece a 1-based
     * id; the days string yields 7 entries with ids 1 to 7. A string with no bar becomes one entry
     * whose id is never set.
     */
    private void addList(List<SingleSelectMode> list, String spliteString) {
        if (spliteString.contains("|")) {
            String[] temp = spliteString.split("\\|");
            for (int j = 0; j < temp.length; j++) {

                SingleSelectMode mode = new SingleSelectMode(temp[j]);
                mode.setId(j + 1);
                list.add(mode);
            }
        } else {
            list.add(new SingleSelectMode(spliteString));
        }

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        // Each adapter built below wraps one of this object's lists, so the toggles in
        // setItemListener change the shared entries directly.
        commodityProperty = CommodityProperty.getInstence(getApplicationContext());
        pop = new DataAndTimePicker((Activity) context);
        settingAdapter1 = new SelectCommoditySettingAdapter(context, commodityProperty.setting1, true);
        lv_setting1.setAdapter(settingAdapter1);
        settingAdapter2 = new SelectCommoditySettingAdapter2(context, commodityProperty.setting2, true);
        lv_setting2.setAdapter(settingAdapter2);
        settingAdapter3 = new SelectCommoditySettingAdapter3(context, commodityProperty.setting3, true);
        lv_setting3.setAdapter(settingAdapter3);
        settingAdapter3.setDataSetCallback(this);
        updateAdapter = new SelectCommodityUpdateSettingAdapter(context, commodityProperty.updateRates, true);
        gv_update_frequency.setAdapter(updateAdapter);
        setItemListener();
    }


    private void setItemListener() {
        gv_update_frequency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Clears every rate first, so the toggle below always ends checked. Tapping the
                // selected rate keeps it selected, and at most one rate is checked at any time.
                for (int i = 0; i < commodityProperty.updateRates.size(); i++) {
                    if (commodityProperty.updateRates.get(i).isCheck()) {
                        commodityProperty.updateRates.get(i).setCheck(false);
                    }
                }
                commodityProperty.updateRates.get(pos).setCheck(!commodityProperty.updateRates.get(pos).isCheck());
                updateAdapter.notifyDataSetChanged();
                // The tapped label sets quotas. Daily gives 1 and hides both date rows. Weekly
                // gives 2 and shows the weekday grid. Monthly gives 3 and shows the day-of-month
                // field. check() reads quotas to decide which date is required.
                if (commodityProperty.updateRates.get(pos).getName().equals("每日更新")) {
                    commodityProperty.quotas = 1;
                    lin_days.setVisibility(View.GONE);
                    lin_ed_days.setVisibility(View.GONE);
                } else if (commodityProperty.updateRates.get(pos).getName().equals("每周更新")) {
                    commodityProperty.quotas = 2;
                    lin_days.setVisibility(View.VISIBLE);
                    lin_ed_days.setVisibility(View.GONE);
                    gv_receive_report.setVisibility(View.VISIBLE);

                } else if (commodityProperty.updateRates.get(pos).getName().equals("每月更新")) {
                    commodityProperty.quotas = 3;
                    lin_days.setVisibility(View.GONE);
                    lin_ed_days.setVisibility(View.VISIBLE);
                    gv_receive_report.setVisibility(View.GONE);
                }
            }
        });
        final OptionsOtherInfoAdapter adapter3 = new OptionsOtherInfoAdapter(context, daysList, true);
        gv_receive_report.setAdapter(adapter3);
        gv_receive_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked weekday unchecks it and leaves none checked. Tapping any
                // other weekday clears all and checks that one, so at most one weekday is checked.
                if (daysList.get(position).isCheck()) {
                    daysList.get(position).setCheck(false);
                } else {
                    for (int i = 0; i < daysList.size(); i++) {
                        daysList.get(i).setCheck(false);
                    }
                    daysList.get(position).setCheck(true);
                }
                gv_receive_report.requestLayout();
                adapter3.notifyDataSetChanged();
            }
        });
        lv_setting1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The indicator list is multi-select: each tap flips only the tapped entry.
                commodityProperty.setting1.get(position).setCheck(!commodityProperty.setting1.get(position).check);
                lv_setting1.requestLayout();
                settingAdapter1.notifyDataSetChanged();
            }
        });
        lv_setting2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // City levels are multi-select in the same way; getLevels and check2 read the
                // checked entries of this list.
                commodityProperty.setting2.get(position).setCheck(!commodityProperty.setting2.get(position).check);
                lv_setting2.requestLayout();
                settingAdapter2.notifyDataSetChanged();
            }
        });
        lv_setting3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Execution time is single-select: all entries are cleared and the tapped one is
                // set, so exactly one is checked after any tap.
                for (int i = 0; i < commodityProperty.setting3.size(); i++) {
                    commodityProperty.setting3.get(i).check = false;
                }
                commodityProperty.setting3.get(position).setCheck(true);
                lv_setting3.requestLayout();
                settingAdapter3.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.tv_add_shopping_cart, 2131493164, R.id.tv_buy, R.id.tv_accept_date, R.id.tv_2shop, R.id.tv_2product})
    @Override
    public void onClick(View v) {
        // super.onClick runs first for every id, including ids the switch below does not handle.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // Form values are copied into commodityProperty before check(), and an empty field
            // leaves the value already stored there, except the monthly date, which is cleared.
            // This branch differs from tv_buy only by also sending type "add".
            case R.id.tv_add_shopping_cart:
                // A non-empty period must pass checkPeriods before it is parsed, so parseInt here
                // only sees text from 1 to 100. For example, "101" or "abc" ends the click with a
                // toast.
                if (!TextUtils.isEmpty(tv_periods.getText().toString())) {
                    if (!checkPeriods()) {
                        break;
                    }
                    commodityProperty.periods = Integer.parseInt(tv_periods.getText().toString());
                }
                if (!TextUtils.isEmpty(tv_accept_date.getText().toString())) {
                    commodityProperty.acceptDate = tv_accept_date.getText().toString();
                }
                // Only the monthly rate takes its date from the text field. For the weekly rate,
                // check() rebuilds date from daysList.
                if (commodityProperty.quotas == 3) {
                    commodityProperty.date = "";
                    if (!TextUtils.isEmpty(ed_report_time.getText().toString())) {
                        commodityProperty.date = ed_report_time.getText().toString();
                    }
                }
                // check() validates the values stored in commodityProperty, not the fields. On
                // failure it has already shown a toast and no page opens.
                if (check()) {
                    intent = new Intent(context, MakeSureProductPage.class);
                    intent.putExtra("id", id);
                    intent.putExtra("oid", oid);
                    intent.putExtra("oname", oname);
                    intent.putExtra("type", "add");
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("rname", rname);
                    // num is the product count stored together with productId in onActivityResult;
                    // check() has already required that productId is set.
                    intent.putExtra("num", num);
                    startActivity(intent);
                }
                break;
            // Copies and validates exactly as the cart branch does. The intent carries no type but
            // adds taskTypeId as a String, so 1 becomes "1".
            case R.id.tv_buy:
                if (!TextUtils.isEmpty(tv_periods.getText().toString())) {
                    if (!checkPeriods()) {
                        break;
                    }
                    commodityProperty.periods = Integer.parseInt(tv_periods.getText().toString());
                }
                if (!TextUtils.isEmpty(tv_accept_date.getText().toString())) {
                    commodityProperty.acceptDate = tv_accept_date.getText().toString();
                }
                if (commodityProperty.quotas == 3) {
                    commodityProperty.date = "";
                    if (!TextUtils.isEmpty(ed_report_time.getText().toString())) {
                        commodityProperty.date = ed_report_time.getText().toString();
                    }
                }
                if (check()) {
                    intent = new Intent(context, MakeSureProductPage.class);
                    intent.putExtra("id", id);
                    intent.putExtra("oid", oid);
                    intent.putExtra("oname", oname);
                    intent.putExtra("goodsPrice", goodsPrice);
                    intent.putExtra("rname", rname);
                    intent.putExtra("num", num);
                    intent.putExtra("taskTypeId", taskTypeId + "");
                    startActivity(intent);
                }
                break;
            //点击之后弹出窗口
            case R.id.tv_accept_date:
                // Shows the picker with time, and the callback is replaced on each click. The
                // callback keeps a result only if checkTime2 accepts it.
                pop.setIsShowTime(true);
                pop.showPopupWindow(main);
                pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback() {
                    @Override
                    public void onResult(String date, long mesl, long cur) {
                        if (checkTime2(mesl, cur)) {
                            // Storing acceptMsel unlocks startDate and endDate, and their checks
                            // measure against this value.
                            acceptMsel = mesl;
                            tv_accept_date.setText(date);
                        }
                    }
                });
                break;
            case R.id.tv_2shop:
                // getLevels needs at least one checked city level, which check2 confirms before
                // the shop page opens.
                if (check2()) {
                    intent = new Intent(context, ChooseShopPage.class);
                    // The checked levels go as one bar-joined string, and the chosen shops come
                    // back under TO_CHOSE_SHOP.
                    intent.putExtra("levels", getLevels());
                    intent.putExtra("tid", id);
                    intent.putExtra("oid", oid);
                    startActivityForResult(intent, TO_CHOSE_SHOP);
                } else {
                    CommonUtil.showToast(context, "请选择城市级别");
                }
                break;
            case R.id.tv_2product:
                intent = new Intent(context, AddProductPage.class);
                // Task types other than 1 open the product page with type "example"; the chosen
                // products come back under TO_ADD_PRODUCT.
                if (taskTypeId != 1) {
                    intent.putExtra("type", "example");
                }
                startActivityForResult(intent, TO_ADD_PRODUCT);
                break;
        }
    }

    /**
     * Joins the checked city-level names with a bar and drops the trailing one: checked "A" and
     * "C" give "A|C|" and then "A|C". With nothing checked the builder is empty and substring(0,
     * -1) throws, so callers must run check2 first.
     */
    private String getLevels() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < commodityProperty.setting2.size(); i++) {
            if (commodityProperty.setting2.get(i).check) {
                sb.append(commodityProperty.setting2.get(i).name);
                sb.append("|");
            }
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Returns true once any city level is checked. Otherwise it shows its own toast and returns
     * false.
     */
    private boolean check2() {
        boolean ok = false;
        for (int i = 0; i < commodityProperty.setting2.size(); i++) {
            if (commodityProperty.setting2.get(i).check) {
                ok = true;
            }
        }
        if (!ok) {
            CommonUtil.showToast(context, "请选择城市级别");
            return false;
        }
        return true;
    }

    @Override
    public void startDate(final TextView t) {
        if (acceptMsel != 0) {
            pop.setIsShowTime(false);
            pop.showPopupWindow(main);
            pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback() {
                @Override
                public void onResult(String date, long mesl, long cur) {
                    if (checkTime4(mesl, cur)) {
                        // checkTime5 requires an end date no earlier than this value, which stays
                        // 0 until a start date is accepted.
                        startTimeMsel = mesl;
                        commodityProperty.startDate = date;
                        t.setText(date);
                    }
                }
            });
        } else {
            CommonUtil.showToast(context, "请选择接收时间");
        }

    }

    @Override
    public void endDate(final TextView t) {
        if (acceptMsel != 0) {
            pop.setIsShowTime(false);
            pop.showPopupWindow(main);
            pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback() {
                @Override
                public void onResult(String date, long mesl, long cur) {
                    if (checkTime5(mesl, cur)) {
                        endTimeMsel = mesl;
                        commodityProperty.endDate = date;
                        t.setText(date);
                    }
                }
            });
        } else {
            CommonUtil.showToast(context, "请选择接收时间");
        }

    }

    private long startTimeMsel;
    private long endTimeMsel;

    /**
     * Accepts the picked time only if it is at least 48*60*60 = 172800 after cur, both in the
     * units the picker delivers. A difference of 172799 is rejected with a toast.
     */
    private boolean checkTime2(long mesl, long cur) {
        DebugLog.e("tag", "mesl-------》:" + mesl + " cur:------》" + cur);
        if (mesl - cur < 48 * 60 * 60) {
            CommonUtil.showToast(context, "请选择时间差距大于两天");
            return false;
        }
        return true;
    }

    /**
     * A start date passes when it lies at least 24*60*60 = 86400 before acceptMsel and not before
     * cur. For example, acceptMsel 300000 with mesl 250000 fails, because the gap is only 50000.
     */
    private boolean checkTime4(long mesl, long cur) {
        if (acceptMsel - mesl < 24 * 60 * 60 || mesl < cur) {
            CommonUtil.showToast(context, "请选择合法时间");
            return false;
        }
        return true;
    }

    /**
     * An end date must keep the same 86400 gap before acceptMsel and must not precede
     * startTimeMsel. If no start has been accepted, startTimeMsel is 0, so only the gap applies.
     */
    private boolean checkTime5(long mesl, long cur) {
        if (acceptMsel - mesl < 24 * 60 * 60 || mesl < startTimeMsel) {
            CommonUtil.showToast(context, "请选择合法时间");
            return false;
        }
        return true;
    }

    /**
     * Returns false at the first missing item, each with its own toast. The order is periods,
     * update rate, the rate's date, indicators, city levels, execution time, accept date text,
     * start and end dates when required, shops, then product. Reaching the end returns true,
     * because the execution-time loop left ok set.
     */
    private boolean check() {
        boolean ok = true;
        if (commodityProperty.periods == 0) {
            ok = false;
            CommonUtil.showToast(context, "请填写订阅期数");
            return false;
        }
        if (TextUtils.isEmpty(commodityProperty.acceptDate)) {
            ok = false;
            CommonUtil.showToast(context, "请填写接收报告时间");
        }
        ok = false;
        // At least one update rate must be checked, and the rate listener keeps it to one.
        for (int i = 0; i < commodityProperty.updateRates.size(); i++) {
            if (commodityProperty.updateRates.get(i).isCheck()) {
                ok = true;
            }
        }
        if (!ok) {
            CommonUtil.showToast(context, "请选择更新频率");
            return false;
        }
        // weekly updates use the selected weekday (1-based) as the date
        if (commodityProperty.quotas == 2) {
            // If no weekday is checked, date stays empty, and the emptiness test below rejects it.
            commodityProperty.date = "";
            for (int i = 0; i < daysList.size(); i++) {
                if (daysList.get(i).isCheck()) {
                    commodityProperty.date = (i + 1) + "";
                    break;
                }
            }
        }

        // Daily (quotas 1) needs no date; weekly and monthly need one. A monthly date must parse
        // to a value from 1 to 31, so "31" passes while "0" or "32" fails.
        if (commodityProperty.quotas != 1 && TextUtils.isEmpty(commodityProperty.date)) {
            ok = false;
            CommonUtil.showToast(context, "请选择更新频率时间");
            return false;
        } else if (commodityProperty.quotas == 3 && !TextUtils.isEmpty(commodityProperty.date)) {
            if (Integer.parseInt(commodityProperty.date) < 1 || Integer.parseInt(commodityProperty.date) > 31) {
                ok = false;
                CommonUtil.showToast(context, "请输入有效时间");
                return false;
            }
        }
        ok = false;
        for (int i = 0; i < commodityProperty.setting1.size(); i++) {
            if (commodityProperty.setting1.get(i).check) {
                ok = true;
            }
        }
        if (!ok) {
            CommonUtil.showToast(context, "请选择指标");
            return false;
        }
        ok = false;
        for (int i = 0; i < commodityProperty.setting2.size(); i++) {
            if (commodityProperty.setting2.get(i).check) {
                ok = true;
            }
        }
        if (!ok) {
            CommonUtil.showToast(context, "请选择城市级别");
            return false;
        }
        ok = false;
        for (int i = 0; i < commodityProperty.setting3.size(); i++) {
            if (commodityProperty.setting3.get(i).check) {
                ok = true;
            }
        }
        if (!ok) {
            CommonUtil.showToast(context, "请选择执行时间");
            return false;
        }
        if (TextUtils.isEmpty(tv_accept_date.getText().toString())) {
            CommonUtil.showToast(context, "请添加接收日期");
            return false;
        }
        boolean need = false;
        for (int i = 0; i < commodityProperty.setting3.size(); i++) {
            DebugLog.e("tag", commodityProperty.setting3.get(i).name + commodityProperty.setting3.get(i).check);
            // If the execution-time entry named "1" is checked, both the start and end dates
            // become required.
            if (commodityProperty.setting3.get(i).name.trim().equals("1") && commodityProperty.setting3.get(i).check) {//所有店铺相同的执行时间
                need = true;
            }
        }
        if (need && TextUtils.isEmpty(commodityProperty.startDate)) {
            CommonUtil.showToast(context, "请添加开始日期");
            return false;
        }
        if (need && TextUtils.isEmpty(commodityProperty.endDate)) {
            CommonUtil.showToast(context, "请添加结束日期");
            return false;
        }
        // shopdatas and productId are filled from the ChooseShopPage and AddProductPage results in
        // onActivityResult.
        if (commodityProperty.shopdatas.size() == 0) {
            CommonUtil.showToast(context, "请添加店铺");
            return false;
        }
        if (TextUtils.isEmpty(commodityProperty.productId)) {
            CommonUtil.showToast(context, "请添加产品");
            return false;
        }
        return ok;
    }

    /**
     * Accepts whole numbers from 1 to 100 inclusive. "1" and "100" pass, "0" and "101" fail the
     * range test, and non-numeric text fails through the NumberFormatException branch; every
     * failure shows the same toast.
     */
    private boolean checkPeriods() {
        boolean ok = true;
        try {
            if (Integer.parseInt(tv_periods.getText().toString()) <= 0 || Integer.parseInt(tv_periods.getText().toString()) > 100) {
                ok = false;
            }
        } catch (NumberFormatException e) {
            ok = false;
        }
        if (!ok) {
            CommonUtil.showToast(context, "请输入0-100之间");
        }
        return ok;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading popup if it is still shown, the same way hideLoading does.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void noNet() {
        CommonUtil.showToast(context, "没有网络");
    }

    @Override
    public void timeOut() {
        CommonUtil.showToast(context, "链接超时");
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void getDatas() {
        // Only notifies the four adapters. Their data is read from commodityProperty's lists, so
        // nothing is passed in.
        updateAdapter.notifyDataSetChanged();
        settingAdapter1.notifyDataSetChanged();
        settingAdapter2.notifyDataSetChanged();
        settingAdapter3.notifyDataSetChanged();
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
    }

    /**
     * 展示信息
     */
    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * The body is empty and super is not called, so the back key does nothing on this page.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 根据请求的不同来请求数据
     */
    private void postRequest(int request) {
        // For GETDATA, sends the stored KEY preference (empty if absent) to Settings.appCancel
        // through the presenter; any other code builds nothing.
        Map<String, String> map = new HashMap<>();
        switch (request) {
            //注销请求
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.appCancel, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.appCancel + "\n" + map.toString());
                presenter.getDatas(GETDATA);
                break;
            default:
                break;
        }
    }

    /**
     * 回调请求结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回选择的店铺
        if (requestCode == TO_CHOSE_SHOP && data != null) {
            DebugLog.e("tag", "------");
            List<ShopItemMode> list = (List<ShopItemMode>) data.getSerializableExtra("result");
            tv_2shop.setText("已选择 " + list.size() + " 家店铺");
            commodityProperty.shopdatas.clear();
            commodityProperty.shopdatas.addAll(list);
        }
        //回调展示已选择添加产品的结果
        if (requestCode == TO_ADD_PRODUCT && data != null) {
            // Both values are copied into commodityProperty; check() requires productId, and the
            // cart and buy intents later forward num.
            num = data.getStringExtra("num");
            productIds = data.getStringExtra("result");
            commodityProperty.productId = productIds;
            commodityProperty.num = num;
            tv_2product.setText("已添加 " + num + " 种产品");
        }
    }


}
