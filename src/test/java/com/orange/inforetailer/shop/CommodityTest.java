/*
 * Drives a logged-in member through a product's screens against the stub server. openGood taps a
 * good's card on the shop tab and waits for its product page. The two tests follow that page out
 * to the web details, the share board, the reviews list, the provider's goods grid with its type
 * filter, and the provider's profile. Each step taps a view, then waits for the next screen or its
 * data before checking texts or server state, so the steps depend on the order written.
 */
package com.orange.inforetailer.shop;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.shop.CommodityDetailsPage;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.activity.shop.CommoditySearchAllDiscussPage;
import com.orange.inforetailer.activity.shop.ServiceProviderIntroPage;
import com.orange.inforetailer.activity.shop.ServiceProviderPage;
import com.orange.inforetailer.report.ReportTabTest;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product's page, its details, share board, provider pages and reviews. */
public class CommodityTest extends ShopCase {

    /** Taps the card of the named good on the shop tab and returns the product page it opens. */
    static CommodityPage openGood(MainPage main, String name) {
        View tab = openShopTab(main);
        // The shop list is a pull-to-refresh wrapper whose rows live in its inner ListView, and
        // only rows already laid out are searched.
        ViewGroup list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab.findViewById(R.id.lv_details)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name1 = list.getChildAt(i).findViewById(R.id.tv_report_name);
            if (name1 != null && name.equals(((android.widget.TextView) name1).getText().toString())) {
                // Every row whose title matches gets its next view clicked; with no match nothing
                // is tapped and no product page appears for the wait below.
                list.getChildAt(i).findViewById(R.id.lin_next).performClick();
            }
        }
        CommodityPage page = waitForScreen(main, CommodityPage.class);
        // The page fills its title only once its data arrives, so the name is awaited before the
        // page is handed back.
        waitUntil("the product", () -> name.equals(text(page.getWindow().getDecorView(), R.id.tv_report_name)));
        return page;
    }

    @Test
    public void productPageDetailsShareAndReviews() {
        CommodityPage page = openGood(logIn(PHONE, PASSWORD), "门店陈列监测");
        View root = page.getWindow().getDecorView();
        assertEquals("约 ￥300-1200", text(root, R.id.tv_price));
        assertEquals("好评率100%", text(root, R.id.tv_rate));
        // The ViewPager sits at some depth inside the banner view, so it is searched for rather
        // than found by id.
        ViewPager pager = findPager((ViewGroup) root.findViewById(R.id.banner));
        assertEquals("banner pictures", 3, pager.getAdapter().getCount());

        click(page, R.id.tv_details);
        CommodityDetailsPage details = waitForScreen(page, CommodityDetailsPage.class);
        String url = shadowOf((WebView) details.findViewById(R.id.wb_datas)).getLastLoadedUrl();
        // The details page loads the good's web description by its id, 101, from the stub server's
        // base URL, and this URL is reused for the share check.
        assertEquals(server.baseUrl() + "/webapp/goodsDetail?taskId=101", url);

        click(page, R.id.function2);
        Dialog board = ShadowDialog.getLatestDialog();
        // function2 opens the share board as a dialog, which must be showing before a platform in
        // it can be tapped.
        assertTrue("share board", board != null && board.isShowing());
        ReportTabTest.find(board.getWindow().getDecorView(), "微信").performClick();
        waitForToast("失败分享服务替身：未离开本机");
        ShareAction shared = ShareAction.lastShared();
        assertEquals("门店陈列监测", shared.getTitle());
        // The shared link is the details URL with isshare=1 appended.
        assertEquals(url + "&isshare=1", shared.getTargetUrl());
        assertEquals("its own picture", server.fileUrl("shop-goods-red.png"), shared.getMedia().getUrl());

        click(page, R.id.btn_search_all);
        CommoditySearchAllDiscussPage reviews = waitForScreen(page, CommoditySearchAllDiscussPage.class);
        // Refresh is called directly with a null view, then the test waits 1.5 seconds for the
        // request before checking that the member's key on the server is still set.
        reviews.onRefresh(null);
        settle(1500);
        assertNotNull("the member is still logged in", AccountModule.accounts(server.store()).byPhone(PHONE).key);
    }

    @Test
    public void providerGoodsTypeFilterAndProfile() {
        CommodityPage page = openGood(logIn(PHONE, PASSWORD), "竞品价格追踪");
        click(page, R.id.tv_serviceprovider);
        ServiceProviderPage provider = waitForScreen(page, ServiceProviderPage.class);
        ViewGroup grid = (ViewGroup) provider.findViewById(R.id.gv_datas);
        // A nonzero width as well as three children means the grid has been laid out before its
        // first cell is tapped.
        waitUntil("the provider's goods", () -> grid.getChildCount() == 3 && grid.getChildAt(0).getWidth() > 0);
        assertEquals("零售洞察研究院", text(provider.getWindow().getDecorView(), R.id.tv_name));

        click(provider, R.id.btn_report_type);
        // The type menu is a popup window; choosing subscriptions narrows the grid from three
        // goods to two, and choosing all brings back three.
        popup().getContentView().findViewById(R.id.btn_subscription).performClick();
        waitUntil("the subscriptions", () -> grid.getChildCount() == 2);
        click(provider, R.id.btn_report_type);
        popup().getContentView().findViewById(R.id.btn_all).performClick();
        waitUntil("all goods", () -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.img_pic).performClick();
        assertEquals("the good's price", "约 ￥500.00", text(waitForScreen(provider, CommodityPage.class), R.id.tv_price));

        click(provider, R.id.btn_service_intro);
        ServiceProviderIntroPage intro = waitForScreen(provider, ServiceProviderIntroPage.class);
        View root = intro.getWindow().getDecorView();
        // The profile arrives after the screen opens, so its name is awaited before the other
        // fields are read.
        waitUntil("the profile", () -> "零售洞察研究院".equals(text(root, R.id.tv_name)));
        assertEquals("为家电数码品牌提供价格追踪、货架分析与渠道研究。", text(root, R.id.tv_intro));
        assertTrue(text(root, R.id.tv_object2tudy).contains("家电数码"));
        assertTrue(text(root, R.id.tv_favorable_rate).contains("好评率： 4.5"));
        assertEquals("一线城市|二线城市", text(root, R.id.tv_city));
        click(intro, R.id.tv_business_license);
        assertTrue("licence picture", popup().isShowing());
    }

    /**
     * Searches depth-first in child order and returns the first ViewPager found, or null when the
     * subtree has none; a group holding a match is searched twice, once to test and once to
     * return.
     */
    private static ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c instanceof ViewPager) {
                return (ViewPager) c;
            }
            if (c instanceof ViewGroup && findPager((ViewGroup) c) != null) {
                return findPager((ViewGroup) c);
            }
        }
        return null;
    }
}
