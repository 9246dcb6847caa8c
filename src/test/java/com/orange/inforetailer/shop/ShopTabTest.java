/*
 * Drives the shop's goods list in two hosts: the shop tab inside MainPage and the separate
 * ShopMainPage, both filled from the server's store data. Each test logs in and opens the screen.
 * Because loading is asynchronous, each test waits for the rows and the cart badge before it acts.
 * The shared browse helper toggles sales and price sorting, runs an empty, a matching and a
 * non-matching search, and switches to the providers view and back. The last test renames a good
 * on the server and checks that ShopMainPage reloads after its local broadcast.
 */
package com.orange.inforetailer.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.activity.shop.ShopMainPage;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.ShopModule;

import static org.junit.Assert.assertEquals;

/** Browse goods: the shop tab and its activity twin ShopMainPage. */
public class ShopTabTest extends ShopCase {
    /**
     * The expected order of the eight goods' names after one tap on the sales header. browse
     * compares the whole list with it, so adding or renaming a good on the server means updating
     * this list too.
     */
    static final List<String> BY_SALES = Arrays.asList("门店调研报告（纸质版）", "新品铺货调研", "货架占有率分析",
            "门店陈列监测", "竞品价格追踪", "行业年度白皮书", "节日促销执行检查", "区域消费者访谈");

    @Test
    public void tabListsSortsSearchesAndSwitchesToProviders() {
        // Two cart entries are put in before login, so the badge waits for "2". The second test
        // puts in one entry and expects "1".
        putInCart("标准版");
        putInCart("加急版");
        MainPage main = logIn(PHONE, PASSWORD);
        View tab = openShopTab(main);
        // The badge fills some time after the tab opens, so it is polled rather than read once.
        waitUntil("the cart badge", () -> badge(tab, R.id.img_shoppingcart).equals("2"));
        browse(tab);

        // browse leaves the tab on the goods, so a tap on the providers header switches to the
        // three providers, each named in tv_name.
        tap(tab, R.id.tv_serviceprovider);
        waitUntil("the providers", () -> rows(tab, R.id.lv_details, R.id.tv_name).size() == 3);
        // Tapping a provider's picture opens its CommodityPage. The asserted price is the one
        // shown on that card.
        row(tab, R.id.lv_details, R.id.tv_name, "星图市场调研").findViewById(R.id.img_pic).performClick();
        assertEquals("the card's price", "约 ￥150.00", text(waitForScreen(main, CommodityPage.class), R.id.tv_price));
    }

    @Test
    public void shopMainPageDoesTheSame() {
        putInCart("标准版");
        logIn(PHONE, PASSWORD);
        // ShopMainPage is started directly instead of through MainPage, so this test waits for all
        // eight rows itself, because browse expects them at once.
        Activity page = start(ShopMainPage.class);
        View root = page.getWindow().getDecorView();
        waitUntil("the goods", () -> rows(root, R.id.lv_details, R.id.tv_report_name).size() == 8);
        waitUntil("the cart badge", () -> badge(root, R.id.img_shoppingcart).equals("1"));
        browse(root);
    }

    @Test
    public void shopMainPageReloadsOnItsUpdateBroadcast() {
        logIn(PHONE, PASSWORD);
        Activity page = start(ShopMainPage.class);
        View root = page.getWindow().getDecorView();
        waitUntil("the goods", () -> rows(root, R.id.lv_details, R.id.tv_report_name).size() == 8);
        // Only the server's copy of good 101 changes. The screen shows nothing new until it
        // reloads.
        ShopModule.mall(server.store()).good(101).name = "门店陈列监测（新版）";
        // The action constant comes from ShopMainPage, and LocalBroadcastManager is taken with the
        // page as its context.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent(ShopMainPage.UPDATA3));
        PullToRefreshListView list = (PullToRefreshListView) root.findViewById(R.id.lv_details);
        // The wait covers both the new name and the end of the refreshing state, so the count
        // below is read after the reload has ended, not partway through.
        waitUntil("the reload", () -> rows(root, R.id.lv_details, R.id.tv_report_name).contains("门店陈列监测（新版）")
                && !list.isRefreshing());
        // Still eight rows: the reload replaced the rows instead of adding a second copy.
        assertEquals(8, rows(root, R.id.lv_details, R.id.tv_report_name).size());
    }

    /** Sorts, searches and switches to the providers on a screen showing all goods. */
    private static void browse(View root) {
        assertEquals(8, rows(root, R.id.lv_details, R.id.tv_report_name).size());
        // The first tap sorts by most sold. The second tap reverses the order, which is checked by
        // the last name of BY_SALES now coming first.
        tap(root, R.id.tv_salesvolume);
        waitUntil("most sold first", () -> rows(root, R.id.lv_details, R.id.tv_report_name).equals(BY_SALES));
        tap(root, R.id.tv_salesvolume);
        waitUntil("least sold first", () -> rows(root, R.id.lv_details, R.id.tv_report_name).indexOf("区域消费者访谈") == 0);
        tap(root, R.id.tv_price);
        // The price order is checked on two columns: the name at the top, and the price-range text
        // at index 7, which is the last of the eight rows.
        waitUntil("dearest first", () -> rows(root, R.id.lv_details, R.id.tv_report_name).indexOf("区域消费者访谈") == 0
                && rows(root, R.id.lv_details, R.id.tv_cust).indexOf("约 ¥99-300") == 7);
        tap(root, R.id.tv_price);
        waitUntil("cheapest first", () -> rows(root, R.id.lv_details, R.id.tv_report_name).indexOf("新品铺货调研") == 0);

        // Searching with an empty box is refused with a toast.
        tap(root, R.id.img_search);
        assertEquals("请输入要搜索的内容", toast());
        ((android.widget.EditText) root.findViewById(R.id.search_text)).setText("调研");
        tap(root, R.id.img_search);
        // Only the goods whose names contain the term stay, in this order.
        waitUntil("the found goods", () -> rows(root, R.id.lv_details, R.id.tv_report_name)
                .equals(Arrays.asList("新品铺货调研", "门店调研报告（纸质版）")));
        ((android.widget.EditText) root.findViewById(R.id.search_text)).setText("没有这种商品");
        tap(root, R.id.img_search);
        // A search with no hits shows the no-data panel instead of rows.
        waitUntil("nothing found", () -> root.findViewById(R.id.lin_nodata).isShown());
        // The clear button brings back all eight goods and hides the panel. Both are checked
        // together because either one could lag.
        tap(root, R.id.img_delete2);
        waitUntil("all goods again", () -> rows(root, R.id.lv_details, R.id.tv_report_name).size() == 8
                && !root.findViewById(R.id.lin_nodata).isShown());

        tap(root, R.id.tv_serviceprovider);
        waitUntil("the providers", () -> rows(root, R.id.lv_details, R.id.tv_name)
                .equals(Arrays.asList("橙果数据服务", "零售洞察研究院", "星图市场调研")));
        // In the providers view the cart icon is GONE, not just invisible.
        assertEquals("服务商 view hides the cart", View.GONE, root.findViewById(R.id.img_shoppingcart).getVisibility());
        // A second tap returns to the goods, which leaves the screen as browse found it.
        tap(root, R.id.tv_serviceprovider);
        waitUntil("the goods again", () -> rows(root, R.id.lv_details, R.id.tv_report_name).size() == 8);
    }
}
