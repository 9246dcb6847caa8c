/*
 * Checks how the add-to-cart and buy-now flows price a configured good and where each leads. Both
 * tests fill the CommodityProperty draft directly, then open the confirm page from the product or
 * option page. The first checks the per-store rows, the per-period and overall cost, and the cart
 * item saved on the server. The second first trips the option page's period and monthly-day
 * checks, then follows the confirm page on to checkout.
 */
package com.orange.inforetailer.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.activity.shop.CustDetailsPage;
import com.orange.inforetailer.activity.shop.MakeSureProductPage;
import com.orange.inforetailer.activity.shop.SelectCommodityPropertyPage;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.ShopModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Add to cart: MakeSureProductPage prices the configured good and puts it in the cart. */
public class MakeSureTest extends ShopCase {

    @Test
    public void costFromTheChoicesThenCart() {
        logIn(PHONE, PASSWORD);
        ActivityController<CommodityPage> c = commodity(101, 1, 1, "橙果数据服务", "门店陈列监测", "300-1200");
        CommodityPage page = c.get();
        // The draft as the option pages leave it: 陈列面积 20 + 价格标签 10, 一线城市 30 and 二线城市 20,
        // the same execution time for all stores 5; two 一线 stores and one 二线 store, two products,
        // three periods.
        CommodityProperty draft = CommodityProperty.getInstence(page);
        draft.setting1.get(0).setCheck(true);
        draft.setting1.get(1).setCheck(true);
        draft.setting2.get(0).setCheck(true);
        draft.setting2.get(1).setCheck(true);
        draft.setting3.get(1).setCheck(true);
        draft.updateRates.get(0).setCheck(true);
        draft.quotas = 1;
        draft.periods = 3;
        draft.acceptDate = "2030-01-10 10:00";
        draft.startDate = "2030-01-05";
        draft.endDate = "2030-01-06";
        draft.shopdatas.add(store("2001", "一线城市"));
        draft.shopdatas.add(store("2002", "一线城市"));
        draft.shopdatas.add(store("2009", "二线城市"));
        // Two product ids joined by || together with num 2 give the "2种产品" factor in every row.
        draft.productId = "1||2";
        draft.num = "2";

        click(page, R.id.tv_add_shopping_cart);
        MakeSureProductPage sure = waitForScreen(page, MakeSureProductPage.class);
        View root = sure.getWindow().getDecorView();
        // Two checked indicators, three added stores and num 2 make up the summary line.
        assertEquals("已选商品:  2项指标 3家店铺 2种产品", text(root, R.id.tv_tip));
        assertEquals(Arrays.asList("2家店铺 × 2种产品", "1家店铺 × 2种产品"), texts(root, R.id.tv_num));
        // Unit price per store is the indicators plus its city level plus execution time: 一线
        // 20+10+30+5 = 65, 二线 20+10+20+5 = 55.
        assertEquals(Arrays.asList("单价 ¥65.00", "单价 ¥55.00"), texts(root, R.id.tv_price));
        // Each row multiplies unit price by its stores and products: 65 × 2 × 2 = 260 and 55 × 1 ×
        // 2 = 110.
        assertEquals(Arrays.asList("¥260.00", "¥110.00"), texts(root, R.id.tv_cust));
        assertEquals("¥370.00", text(root, R.id.tv_per_cust));
        // The per-period sum 260 + 110 = 370, times three periods, gives 1110.
        assertEquals("¥1110.00", text(root, R.id.tv_all_cust));

        click(sure, R.id.btn_sure);
        waitUntil("the confirm page to close", sure::isFinishing);
        ShopModule.CartItem item = ShopModule.carts(server.store()).of(PHONE).get(0).goodscartList.get(0);
        // The cart keeps the per-period price and stores the period count as the order number, not
        // the total.
        assertEquals("370.00 x 3", item.goodsPrice + " x " + item.orderNum);
        // Stores are saved as id_level pairs, comma-joined in the order they were added to the
        // draft.
        assertEquals("2001_一线城市,2002_一线城市,2009_二线城市", item.storeIds);
        // The badge is awaited only after the page goes through pause and resume, as a return from
        // the confirm page would.
        c.pause().resume();
        waitUntil("the cart badge", () -> badge(page.getWindow().getDecorView(), R.id.tv_shopping_cart).equals("1"));
    }

    @Test
    public void buyNowFromTheOptionPageReachesCheckoutWithItsPrice() {
        logIn(PHONE, PASSWORD);
        CommodityPage page = commodity(103, 2, 1, "橙果数据服务", "新品铺货调研", "99-300").get();
        // 铺货率 8, 一线城市 30, execution time 1 (5) for all stores; one store; two periods and one product below.
        CommodityProperty draft = CommodityProperty.getInstence(page);
        draft.setting1.get(0).setCheck(true);
        draft.setting2.get(0).setCheck(true);
        draft.setting3.get(1).setCheck(true);
        draft.updateRates.get(0).setCheck(true);
        draft.quotas = 1;
        draft.startDate = "2030-01-05";
        draft.endDate = "2030-01-06";
        draft.shopdatas.add(store("2001", "一线城市"));

        click(page, R.id.tv_to_setting);
        SelectCommodityPropertyPage options = waitForScreen(page, SelectCommodityPropertyPage.class);
        click(options, R.id.tv_2product);
        // The started screen is not run; its OK result with num 1 is handed straight back, setting
        // one product.
        shadowOf(options).receiveResult(shadowOf(options).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("num", "1").putExtra("result", "1"));  // AddProductPage's answer
        type(options, R.id.tv_periods, "999");
        click(options, R.id.tv_accept_date);
        pickDate(4, 10);
        click(options, R.id.tv_buy);
        // Periods must lie within 0-100, so 999 is refused with a toast and no screen is started.
        assertEquals("请输入0-100之间", toast());
        assertNull("nothing bought", shadowOf(options).getNextStartedActivity());
        type(options, R.id.tv_periods, "2");
        // A monthly day out of range is refused here and keeps the product page from buying at once.
        AdapterView<?> rates = (AdapterView<?>) options.findViewById(R.id.gv_update_frequency);
        pick(rates, 2);  // 每月更新
        // A monthly update day of 32 is refused; after switching back to daily updates the same
        // typed 32 no longer blocks buying.
        type(options, R.id.ed_report_time, "32");
        click(options, R.id.tv_buy);
        assertEquals("请输入有效时间", toast());
        // While the options are invalid, the product page's own buy button opens the option page
        // again instead of buying.
        click(page, R.id.tv_buy);
        assertEquals(SelectCommodityPropertyPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        pick(rates, 0);  // 每日更新
        click(options, R.id.tv_buy);
        MakeSureProductPage sure = waitForScreen(options, MakeSureProductPage.class);
        // One 一线 store with one product costs 8 + 30 + 5 = 43 per period, times two periods is 86.
        assertEquals("¥86.00", text(sure.getWindow().getDecorView(), R.id.tv_all_cust));
        click(sure, R.id.btn_sure);
        CustDetailsPage checkout = waitForScreen(sure, CustDetailsPage.class);
        // Checkout shows the same total without the currency sign.
        assertEquals("86.00", text(checkout.getWindow().getDecorView(), R.id.tv_all_cust));
    }

    private static ShopItemMode store(String id, String level) {
        // The store is marked checked and keeps its id and level, which the cart later saves as
        // id_level.
        ShopItemMode s = new ShopItemMode("门店" + id, "", "", level, "");
        s.setId(id);
        s.setCheck(true);
        return s;
    }

    /** The texts of a view id in every row of the confirm page's list. */
    private static java.util.List<String> texts(View root, int id) {
        // Reads the rows of the confirm page's gv_datas list in order; only rows already created
        // are read.
        android.view.ViewGroup list = (android.view.ViewGroup) root.findViewById(R.id.gv_datas);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }
}
