/*
 * Shows the order built up in the shared IssueConfiguration lists of tasks and shops and turns it
 * into a submit request. initTitle marks every unchecked sub-option of the shared tasks as hidden,
 * and initView copies the task and shop lists into local lists that back the two list adapters.
 * Tapping confirm runs Check, then setParameters hands the URL and map to the presenter, then
 * presenter.submit runs. The presenter reports success through submit(id), which empties the
 * shared lists and opens Payment with that id; the back key is swallowed, so cancel is the way
 * out.
 */
package com.orange.inforetailer.activity.issue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.base.BaseMvpActivity;
import com.orange.inforetailer.adapter.OrderExampleAdapter2;
import com.orange.inforetailer.adapter.OrderShopAdapter;
import com.orange.inforetailer.mcustom.popwindow.DataAndTimePicker;
import com.orange.inforetailer.mcustom.view.MyListView;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.presenter.report.issue.OrderFormPresenter;
import com.orange.inforetailer.pview.report.issue.OrderFormView;
import com.orange.inforetailer.utils.CommonUtil;
import com.orange.inforetailer.utils.IssueConfiguration;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.UserInfoParametersSetUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>确认订单</h1>
 */

@ContentView(R.layout.activity_orderform)
public class OrderForm extends BaseMvpActivity<OrderFormView, OrderFormPresenter> implements OrderFormView {

    @ViewInject(R.id.lv_example)
    private MyListView lv_example;

    @ViewInject(R.id.lv_shop)
    private MyListView lv_shop;

    @ViewInject(R.id.lin_price)
    private LinearLayout lin_price;
    @ViewInject(R.id.main)
    private LinearLayout main;

    @ViewInject(R.id.tv_titleprice)
    private TextView tv_titleprice;

    @ViewInject(R.id.tv_order_ctime)
    private TextView tv_order_ctime;

    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @ViewInject(R.id.tv_expect_time)
    private TextView tv_expect_time;

    @ViewInject(R.id.tv_orderid)
    private TextView tv_orderid;

    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    @ViewInject(R.id.tv_offs)
    private TextView tv_offs;

    @ViewInject(R.id.tv_industry)
    private TextView tv_industry;

    /**
     * 任务列表适配器
     */
    private OrderExampleAdapter2 orderExampleAdapter;

    /**
     * Holds the same task objects as IssueConfiguration.IssueCheckBoxItems, because addAll copies
     * references, so a change to an item's check or hidden state shows in both lists.
     */
    private List<IssueCheckBox> exampleModes;


    /**
     * 门店列表适配器
     */
    private OrderShopAdapter orderShopAdapter;

    /**
     * Snapshot of IssueConfiguration.ShopItems taken in initView; the emptiness check and both
     * shop strings in the request read this list, not the shared one.
     */
    private List<ShopItemMode> shopModes;

    /**
     * Date picker behind the expected-time field; it is created once in initView and reused on
     * every tap.
     */
    private DataAndTimePicker pop;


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
        back.setVisibility(View.INVISIBLE);
        title.setText("确认订单");
        tv_industry.setText(SharePrefUtil.getString(context, "INDUSTRY_NAME", ""));
        hiddenChild();

    }

    /**
     * 未选中的调研项设为隐藏
     */
    private void hiddenChild() {
        // Each sub-option is first reset to visible and then hidden only if unchecked, so a flag
        // left by an earlier pass is overwritten; tasks whose content data is null have no
        // sub-options and are skipped.
        for (int i = 0; i < IssueConfiguration.IssueCheckBoxItems.size(); i++) {
            if (IssueConfiguration.IssueCheckBoxItems.get(i).getContentData() != null) {
                for (int j = 0; j < IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().size(); j++) {
                    IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().get(j).setHidden(false);
                    if (!IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().get(j).isCheck()) {
                        IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().get(j).setHidden(true);
                    }
                }
            }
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
        exampleModes = new ArrayList<>();
        exampleModes.addAll(IssueConfiguration.IssueCheckBoxItems);
        orderExampleAdapter = new OrderExampleAdapter2(context, exampleModes, mQueue);
        lv_example.setAdapter(orderExampleAdapter);

        shopModes = new ArrayList<>();
        shopModes.addAll(IssueConfiguration.ShopItems);
        orderShopAdapter = new OrderShopAdapter(context, shopModes);
        lv_shop.setAdapter(orderShopAdapter);

        pop = new DataAndTimePicker((Activity) context);

    }

    @Override
    @OnClick({R.id.tv_sure, R.id.tv_expect_time, R.id.tv_cancel})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                // Check shows its own toast on failure, so nothing is sent unless every rule
                // passes; setParameters runs before presenter.submit so the presenter already
                // holds this order's URL and map.
                if (Check()) {
                    setParameters();
                    presenter.submit();
                }
                break;
            case R.id.tv_expect_time:
                // Date only, no time part; a new callback replaces the earlier one on each tap and
                // writes the chosen text into the field that Check requires to be non-empty.
                pop.setIsShowTime(false);
                pop.showPopupWindow(main);
                pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback() {
                    @Override
                    public void onResult(String time, long timemill, long currenttime) {
                        tv_expect_time.setText(time);
                    }
                });
                break;
            case R.id.tv_cancel:
                // Cancel only closes this screen with a fade; the shared task and shop lists keep
                // their contents, unlike the success path.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one toast: empty expected
     * time, no tasks, no shops, then a task with sub-options of which none is checked. Tasks with
     * null content data need no checked option. Example: task A without content data and task B
     * whose options are all unchecked fails on B, with B's upname in the message.
     */
    private boolean Check() {
        boolean isOk;

        if (TextUtils.isEmpty(tv_expect_time.getText().toString())) {
            CommonUtil.showToast(context, "请填写期望查看时间");
            isOk = false;
        } else if (exampleModes.size() == 0) {
            CommonUtil.showToast(context, "没有选择任务");
            isOk = false;
        } else if (shopModes.size() == 0) {
            CommonUtil.showToast(context, "没有选择店铺");
            isOk = false;
        } else {
            boolean isOk4 = true;
            for (int i = 0; i < exampleModes.size(); i++) {
                if (exampleModes.get(i).getContentData() != null) {
                    boolean isOk3 = false;
                    for (int j = 0; j < exampleModes.get(i).getContentData().size(); j++) {
                        if (exampleModes.get(i).getContentData().get(j).isCheck()) {
                            isOk3 = true;
                        }
                    }
                    if (!isOk3) {
                        isOk4 = false;
                        CommonUtil.showToast(context, "请至少选中一项 "+exampleModes.get(i).getUpname() +" 的选项");
                        break;
                    }
                }
            }
            isOk = isOk4;
        }
        return isOk;
    }

    private void startActivityToNext(String id) {
        // Reached only from submit(id), so the shared task and shop lists stay filled until the
        // presenter returns an order id.
        IssueConfiguration.IssueCheckBoxItems.clear();
        IssueConfiguration.ShopItems.clear();
        Intent in = new Intent(context, Payment.class);
        in.putExtra("id", id);
        startActivity(in);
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
        // Called by the presenter with the new order id, which Payment reads as its "id" extra.
        startActivityToNext(id);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Besides closing the wait popup, makes the confirm and cancel buttons clickable again.
        if (awaitPop.isShowing())
            awaitPop.close();
        tv_sure.setClickable(true);
        tv_cancel.setClickable(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * Empty body without a super call, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds the submit map from the local lists and the picked date, passes it through
     * UserInfoParametersSetUtils and hands it to the presenter with the Settings.orderup2 URL.
     * Each list value is a "||"-joined string that is empty when nothing matches.
     */
    private void setParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("task_ids", getMyTaskId());//无调研表的任务id，多个用双竖杠分隔
        map.put("research_ids", getReaserchIds());//调研项用双竖杠分隔
        map.put("wish_reporttime", tv_expect_time.getText().toString());//期望查看时间
        map.put("store_info", getStore());//店铺用双竖杠分隔
        map.put("custom_store_info", IssueConfiguration.getCustomStore(shopModes));//自添加店铺，格式：店铺名称|地址各段，多个用双竖杠分隔
        presenter.setParameters(Settings.orderup2, UserInfoParametersSetUtils.setUserInfoParameter(map));
        // 日志中不输出登录key
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("key");
        Log.e("TAG", Settings.orderup2 + "\n" + logMap.toString());
    }


    /**
     * Collects the ids of tasks whose content data is null, which are the tasks sent without
     * research items. Example: ids 5 and 9 build "5||9||", and cutting the trailing separator
     * gives "5||9"; no such task gives "".
     */
    private String getMyTaskId() {
        String content = "";
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < exampleModes.size(); i++) {
            if (exampleModes.get(i).getContentData() == null) {
                s.append(exampleModes.get(i).getId());
                s.append("||");
            }
        }
        // Every entry is followed by "||", so the last two characters are dropped; an empty buffer
        // skips this and yields "". The other join methods end the same way.
        if (s.toString().endsWith("||")) {
            content = s.toString().substring(0, s.toString().length() - 2);
        } else {
            content = s.toString();
        }
        return content;
    }


    /**
     * Joins the researchId of every checked sub-option across all tasks that have content data.
     * Example: one task with option 11 checked and 12 unchecked, plus another with 20 checked,
     * gives "11||20".
     */
    private String getReaserchIds() {
        String content = "";
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < exampleModes.size(); i++) {
            if (exampleModes.get(i).getContentData() != null) {
                for (int j = 0; j < exampleModes.get(i).getContentData().size(); j++) {
                    if (exampleModes.get(i).getContentData().get(j).isCheck()) {
                        s.append(exampleModes.get(i).getContentData().get(j).researchId + "");
                        s.append("||");
                    }
                }
            }

        }

        if (s.toString().endsWith("||")) {
            content = s.toString().substring(0, s.toString().length() - 2);
        } else {
            content = s.toString();
        }

        return content;
    }

    /**
     * Ids of non-custom shops only, joined by "||". Custom shops go through
     * IssueConfiguration.getCustomStore instead.
     */
    private String getStore() {
        String content = "";
        StringBuffer s = new StringBuffer();
        // Example: shops 3, 7 (custom) and 8 give "3||8"; a list of only custom shops gives "".
        for (int i = 0; i < shopModes.size(); i++) {
            if (!shopModes.get(i).isCustom) {
                s.append(shopModes.get(i).getId());
                s.append("||");
            }
        }

        if (s.toString().endsWith("||")) {
            content = s.toString().substring(0, s.toString().length() - 2);
        } else {
            content = s.toString();
        }

        return content;
    }

    /**
     * Joins each custom task as upname, name and album flag separated by "|", with "1" when album
     * use is allowed and "0" otherwise, entries split by "||". Example: one custom task with
     * upname A, name B and album allowed gives "A|B|1".
     */
    private String getCustom() {
        String content = "";
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < exampleModes.size(); i++) {
            if (exampleModes.get(i).isCustom) {
                s.append(exampleModes.get(i).getUpname());
                s.append("|");
                s.append(exampleModes.get(i).getName());
                s.append("|");
                s.append(exampleModes.get(i).isCanUseAlbum() ? "1" : "0");
                s.append("||");
            }
        }

        if (s.toString().endsWith("||")) {
            content = s.toString().substring(0, s.toString().length() - 2);
        } else {
            content = s.toString();
        }

        return content;
    }
}
