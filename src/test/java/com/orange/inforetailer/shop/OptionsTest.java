/*
 * Covers the two ways a good's options are chosen. A type 3 good opens a popup spec sheet whose
 * tags set the price and whose remark is carried into the cart item. A type 1 good opens the
 * option page, whose add-to-cart check reports one missing or invalid field per tap in a fixed
 * order. The test therefore fills the fields one at a time and reads each toast.
 */
package com.orange.inforetailer.shop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.activity.shop.MakeSureProductPage;
import com.orange.inforetailer.activity.shop.SelectCommodityPropertyPage;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing a good's options: the spec sheet of a type 3 good, the option page's checks. */
public class OptionsTest extends ShopCase {

    @Test
    public void specSheetToCart() {
        logIn(PHONE, PASSWORD);
        ActivityController<CommodityPage> c = commodity(105, 3, 2, "零售洞察研究院", "门店调研报告（纸质版）", "199-599");
        CommodityPage page = c.get();
        click(page, R.id.tv_to_setting);
        View sheet = popup().getContentView();
        assertEquals("￥199.00", text(sheet, R.id.tv_price));
        // Before any tag is tapped, the sheet shows the base price and the page reports the
        // default spec.
        assertEquals("已选 ：标准版", text(page.getWindow().getDecorView(), R.id.tv_to_setting));
        TagFlowLayout tags = (TagFlowLayout) sheet.findViewById(R.id.id_flowlayout);
        // The second tag is the 加急版 spec, which raises the price to 299.
        tags.getChildAt(1).performClick();
        assertEquals("￥299.00", text(sheet, R.id.tv_price));
        assertEquals("已选 加急版", text(sheet, R.id.tv_standard));
        ((EditText) sheet.findViewById(R.id.ed_remark)).setText("加急寄送");
        // The counter gives the remark's length out of 200: 加急寄送 is four characters.
        assertEquals("4/200", text(sheet, R.id.tv_count));
        // Tapping the selected tag again clears the choice, so adding to the cart is refused until
        // it is tapped once more.
        tags.getChildAt(1).performClick();
        sheet.findViewById(R.id.tv_add_shopping_cart).performClick();
        assertEquals("请选择商品属性", toast());

        tags.getChildAt(1).performClick();
        sheet.findViewById(R.id.tv_add_shopping_cart).performClick();
        MakeSureProductPage sure = waitForScreen(page, MakeSureProductPage.class);
        assertEquals("已选商品:  加急版", text(sure.getWindow().getDecorView(), R.id.tv_tip));
        assertEquals("299.00", text(sure.getWindow().getDecorView(), R.id.tv_all_cust));
        click(sure, R.id.btn_sure);
        waitUntil("the confirm page to close", sure::isFinishing);
        ShopModule.CartItem item = ShopModule.carts(server.store()).of(PHONE).get(0).goodscartList.get(0);
        // The cart item keeps the chosen spec as taskQuota, its price, and the remark as
        // postscript.
        assertEquals("加急版 299.00 加急寄送", item.taskQuota + " " + item.goodsPrice + " " + item.postscript);
        // The badge is awaited only after the page passes through pause and resume.
        c.pause().resume();
        waitUntil("the cart badge", () -> badge(page.getWindow().getDecorView(), R.id.tv_shopping_cart).equals("1"));
    }

    @Test
    public void optionPageChecks() {
        logIn(PHONE, PASSWORD);
        CommodityPage page = commodity(101, 1, 1, "橙果数据服务", "门店陈列监测", "300-1200").get();
        click(page, R.id.tv_to_setting);
        SelectCommodityPropertyPage options = waitForScreen(page, SelectCommodityPropertyPage.class);
        View root = options.getWindow().getDecorView();
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请填写订阅期数", toast());
        type(options, R.id.tv_periods, "2");
        click(options, R.id.tv_add_shopping_cart);
        // One tap can raise more than one toast: toasted finds the earlier accept-time message,
        // while toast returns the last one, about update frequency.
        assertTrue(toasted("请填写接收报告时间"));
        assertEquals("请选择更新频率", toast());

        pick((AdapterView<?>) root.findViewById(R.id.gv_update_frequency), 1);  // 每周更新
        click(options, R.id.tv_add_shopping_cart);
        // Weekly updates need a day chosen, while monthly ones take a typed day, where 32 is
        // refused and 15 accepted.
        assertEquals("请选择更新频率时间", toast());
        pick((AdapterView<?>) root.findViewById(R.id.gv_update_frequency), 2);  // 每月更新
        type(options, R.id.ed_report_time, "32");
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请输入有效时间", toast());
        type(options, R.id.ed_report_time, "15");
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请选择指标", toast());
        pick((AdapterView<?>) root.findViewById(R.id.lv_setting1), 0);
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请选择城市级别", toast());
        pick((AdapterView<?>) root.findViewById(R.id.lv_setting2), 0);
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请选择执行时间", toast());
        ListView times = (ListView) root.findViewById(R.id.lv_setting3);
        // Row 1 of the execution-time list is the same time for all stores. Its dates cannot be
        // set until that row is checked, nor before an accept date exists.
        times.getChildAt(1).findViewById(R.id.tv_start_date).performClick();
        assertEquals("请勾选执行时间", toast());
        pick(times, 1);  // 所有店铺相同的执行时间
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请添加接收日期", toast());
        times.getChildAt(1).findViewById(R.id.tv_start_date).performClick();
        assertEquals("请选择接收时间", toast());

        click(options, R.id.tv_accept_date);
        pickDate(1, 10);
        // An accept date one day out is refused for too small a gap, while four days out passes.
        assertEquals("请选择时间差距大于两天", toast());
        click(options, R.id.tv_accept_date);
        pickDate(4, 10);
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请添加开始日期", toast());
        times.getChildAt(1).findViewById(R.id.tv_start_date).performClick();
        pickDate(0, 0);
        // A start date of today at midnight is refused, while one day out is accepted.
        assertEquals("请选择合法时间", toast());
        times.getChildAt(1).findViewById(R.id.tv_start_date).performClick();
        pickDate(1, 0);
        click(options, R.id.tv_add_shopping_cart);
        assertEquals("请添加结束日期", toast());
        times.getChildAt(1).findViewById(R.id.tv_end_date).performClick();
        pickDate(4, 0);
        // An end date on the accept day, four days out, is refused; two days out, between start
        // and accept date, is accepted.
        assertEquals("请选择合法时间", toast());
        times.getChildAt(1).findViewById(R.id.tv_end_date).performClick();
        pickDate(2, 0);
        click(options, R.id.tv_add_shopping_cart);
        // With every other field valid, the last check asks for at least one store.
        assertEquals("请添加店铺", toast());
    }
}
