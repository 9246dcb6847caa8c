/*
 * Drives the publishing flow end to end against the stub server. A report tip screen is started
 * with the extras of task 301. It leads through report options to the store list, and then to one
 * of three routes: a shared product list, per-store product lists, or material upload. Each test
 * ends by reading the order the stub server recorded. The helpers reportTip, fill and selectShop
 * chain in that order, so each test reaches a loaded SelectShop the same way. products flattens an
 * expandable list's adapter into "brand name" strings so that whole lists can be compared.
 * IssueConfiguration's static fields and AreaUtils.resercuse are global state that the tests reset
 * before relying on them.
 */
package com.orange.inforetailer.issue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.issue.AddMaterial;
import com.orange.inforetailer.activity.issue.CustomShop;
import com.orange.inforetailer.activity.issue.ProduceOptions;
import com.orange.inforetailer.activity.issue.ReportOptions;
import com.orange.inforetailer.activity.issue.SelectProduce;
import com.orange.inforetailer.activity.issue.SelectShop;
import com.orange.inforetailer.activity.issue.SelectShopDetails;
import com.orange.inforetailer.activity.issue.SubscibeReportTip;
import com.orange.inforetailer.activity.issue.SubsciptionSuccessTip;
import com.orange.inforetailer.model.NetModel.ProductListMode;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.IssueConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ShopModule;
import stubserver.SubscriptionModule;

import static com.orange.inforetailer.issue.IssueSteps.date;
import static com.orange.inforetailer.issue.IssueSteps.list;
import static com.orange.inforetailer.issue.IssueSteps.openTab;
import static com.orange.inforetailer.issue.IssueSteps.pickDate;
import static com.orange.inforetailer.issue.IssueSteps.popup;
import static com.orange.inforetailer.issue.IssueSteps.tapInPopup;
import static com.orange.inforetailer.issue.IssueSteps.tapInRow;
import static com.orange.inforetailer.issue.IssueSteps.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing a research request: report options, stores, then products or materials. */
public class PublishTest extends AppTestCase {

    /** Task 301 of the data file, as Issue's list hands it on. */
    static SubscibeReportTip reportTip(String productLibrary) {
        // cleanData runs before the two assignments below, so whatever it resets cannot undo them.
        IssueConfiguration.cleanData();
        // The orders asserted at the end of each publishing test expect this task id back as
        // order.taskId.
        IssueConfiguration.taskid = 301;
        // With level 2, sameProductsForChosenStores expects the level-2 products and nothing
        // deeper.
        IssueConfiguration.proudctLevel = 2;
        Intent intent = new Intent();
        intent.putExtra("taskName", "快消品门店价格与陈列监测");
        intent.putExtra("updateRate", "每日更新|每周更新|每月更新");
        // fill taps position 0 of the other-info list, and the orders later carry 价格, the first
        // entry here, as taskQuotas.
        intent.putExtra("taskQuota", "价格|陈列位置|促销活动|缺货情况");
        // "1" leads SelectShop on to product choice; materialsForStoresAddedByHand passes "0" and
        // reaches AddMaterial instead.
        intent.putExtra("productLibrary", productLibrary);
        return start(SubscibeReportTip.class, intent);
    }

    /** Other info 价格, weekly on 周三, from tomorrow for two months. */
    static void fill(ReportOptions options) {
        tapItem((AdapterView<?>) options.findViewById(R.id.lv_other_info), 0);
        // Position 1 is tapped here, and the orders later assert updateRate 2.
        tapItem((AdapterView<?>) options.findViewById(R.id.gv_update_frequency), 1);
        // Position 2 is tapped here, and order.wishReporttime is later asserted as "3", one past
        // the tapped position.
        tapItem((AdapterView<?>) options.findViewById(R.id.gv_receive_report), 2);
        click(options, R.id.tv_start_time);
        pickDate(1);
        click(options, R.id.tv_end_time);
        // pickDate counts days from today, so the end date is checked against date(60) as
        // order.orderEndtime.
        pickDate(60);
    }

    /** From the report tip through the options to the store list, loaded. */
    static SelectShop selectShop(SubscibeReportTip tip) {
        // Checks that the taskName extra reached the screen before going on.
        assertEquals("快消品门店价格与陈列监测", ((TextView) tip.findViewById(R.id.tv_name)).getText().toString());
        click(tip, R.id.tv_sure);
        ReportOptions options = waitForScreen(tip, ReportOptions.class);
        fill(options);
        click(options, R.id.btn_next);
        SelectShop shop = waitForScreen(options, SelectShop.class);
        // The stub server's ten stores must be in the list before any filter is applied; the later
        // counts of 6 and 3 narrow down from these ten.
        waitUntil("stores", () -> rows(list(shop.getWindow().getDecorView(), R.id.lv_result)) == 10);
        return shop;
    }

    @Test
    public void sameProductsForChosenStores() {
        // Cleared so that the wait below sees areas loaded for this login, not a value left behind
        // by an earlier test.
        AreaUtils.resercuse = null;
        MainPage main = logIn("13800000001", "123456");
        View tab = openTab(main);
        // The area data feeds the province picker used further on, and the subscription text shows
        // that the tab has loaded.
        waitUntil("areas and subscriptions", () -> AreaUtils.resercuse != null
                && visibleTexts(tab).contains("订阅12期  每周更新"));
        SubscibeReportTip tip = reportTip("1");
        SelectShop shop = selectShop(tip);
        ListView stores = list(shop.getWindow().getDecorView(), R.id.lv_result);

        // The store-type drop-down is opened only after data1 is filled, because its first entry
        // is tapped right after.
        waitUntilFilled("store types", shop, "data1");
        click(shop, R.id.tv_level1);
        // The first store type, 大卖场, cuts the ten stores to six, and the order later records it as
        // storeType.
        tapItem((ListView) popup().getContentView().findViewById(R.id.lv_list_drop), 0);
        waitUntil("大卖场", () -> rows(stores) == 6);
        click(shop, R.id.tv_level2);
        NumberPicker province = (NumberPicker) popup().getContentView().findViewById(R.id.np_region_province);
        // setValue takes an index into the displayed values, so indexOf looks up where 上海市 sits
        // among the provinces.
        province.setValue(Arrays.asList(province.getDisplayedValues()).indexOf("上海市"));
        tapInPopup(R.id.tv_region_sure);
        // The toast joins province, city and district with commas, and 全部 stands for the two
        // levels left unchosen.
        assertEquals("上海市,全部,全部", toast());
        // Store type and province together leave three stores.
        waitUntil("上海的大卖场", () -> rows(stores) == 3);
        tapInRow(stores, "华联大卖场（世纪大道店）", R.id.img_check);
        // The two checked stores come back in the order as storeInfo "1001||1017", their ids
        // joined by "||".
        tapInRow(stores, "华联大卖场（东方路店）", R.id.img_check);
        click(shop, R.id.function);
        // Confirming without touching cb_unsame keeps one product list for all stores;
        // productsPerStore ticks it to get per-store lists.
        tapInPopup(R.id.tv_sure);

        ProduceOptions categories = waitForScreen(shop, ProduceOptions.class);
        View grid = categories.findViewById(R.id.gv_options);
        // equals rather than contains, so the order of the four categories is checked too.
        waitUntil("categories", () -> visibleTexts(grid).equals(Arrays.asList("饮料", "乳制品", "休闲零食", "个人护理")));
        tapInRow((ViewGroup) grid, "乳制品", R.id.tv_text);
        click(categories, R.id.tv_sure);

        SelectProduce products = waitForScreen(categories, SelectProduce.class);
        ExpandableListView productList = (ExpandableListView) products.findViewById(R.id.lv_details);
        // Rows show brand and name split by a tab, while products() joins them with a space; both
        // forms appear below.
        waitUntil("products", () -> visibleTexts(productList).contains("伊利\t纯牛奶 250ml"));
        // level 2: 光明's 优倍鲜奶 is level 3
        assertEquals(Arrays.asList("伊利 纯牛奶 250ml", "伊利 安慕希 205g", "伊利 金典 250ml", "蒙牛 纯牛奶 250ml",
                "蒙牛 特仑苏 250ml", "光明 莫斯利安 200g"), products(productList));
        waitUntilFilled("brands", products, "brandsList");
        click(products, R.id.tv_level1);
        // The brand filter opens as a dialog, not a popup, so it is found through ShadowDialog.
        ListView brandList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.citysearch_listview);
        // sorted by the A–Z index: G 光明, M 蒙牛, Y 伊利
        assertEquals(Arrays.asList("G", "光明", "M", "蒙牛", "Y", "伊利"), visibleTexts(brandList));
        // Position 2 picks 伊利, so the six texts above come from three rows, each showing its index
        // letter and its brand.
        tapItem(brandList, 2);
        // The filter applies only on submit; the wait below sees the list shrink to 伊利's three
        // products.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
        waitUntil("伊利 only", () -> products(productList).equals(Arrays.asList("伊利 纯牛奶 250ml",
                "伊利 安慕希 205g", "伊利 金典 250ml")));
        // Exactly one product is checked, and the order records it as productInfo "伊利|安慕希 205g",
        // brand and name joined by "|".
        tapInRow(productList, "伊利\t安慕希 205g", R.id.img_child_check);
        click(products, R.id.function);

        SubsciptionSuccessTip done = waitForScreen(products, SubsciptionSuccessTip.class);
        // Reads the user's first order straight from the stub server's state.
        SubscriptionModule.Order order = SubscriptionModule.state(server.store()).ordersOf("13800000001").get(0);
        assertEquals(301, order.taskId);
        assertEquals("1001||1017", order.storeInfo);
        assertEquals("伊利|安慕希 205g", order.productInfo);
        assertEquals(2, order.updateRate);
        assertEquals("3", order.wishReporttime);
        assertEquals(date(60), order.orderEndtime);
        assertEquals("价格", order.taskQuotas);
        assertEquals("大卖场", order.storeType);
        assertEquals("上海市", order.province);

        click(done, R.id.btn_ok);
        // Confirming the success screen finishes every screen of the publishing chain, while
        // MainPage stays.
        assertTrue(tip.isFinishing() && shop.isFinishing() && products.isFinishing() && done.isFinishing());
        // The new subscription appears in the tab with zero issues so far.
        waitUntil("the new subscription", () -> visibleTexts(tab).contains("订阅0期  每周更新"));
    }

    @Test
    public void productsPerStore() {
        logIn("13800000001", "123456");
        SelectShop shop = selectShop(reportTip("1"));
        ListView stores = list(shop.getWindow().getDecorView(), R.id.lv_result);
        tapInRow(stores, "华联大卖场（世纪大道店）", R.id.img_check);
        // The two stores are picked from different types, and the order later holds their ids 1001
        // and 1003.
        tapInRow(stores, "快客便利（天河路店）", R.id.img_check);
        click(shop, R.id.function);
        // Ticking cb_unsame before confirming switches to one product list per store, which opens
        // SelectShopDetails instead of SelectProduce.
        IssueSteps.popup().getContentView().findViewById(R.id.cb_unsame).performClick();
        tapInPopup(R.id.tv_sure);
        ProduceOptions categories = waitForScreen(shop, ProduceOptions.class);
        View grid = categories.findViewById(R.id.gv_options);
        waitUntil("categories", () -> visibleTexts(grid).contains("个人护理"));
        tapInRow((ViewGroup) grid, "个人护理", R.id.tv_text);
        click(categories, R.id.tv_sure);

        SelectShopDetails details = waitForScreen(categories, SelectShopDetails.class);
        ExpandableListView perStore = (ExpandableListView) details.findViewById(R.id.lv_details);
        // Each store is a group, followed by a "选择产品 >" child row that stands for its product.
        assertEquals(Arrays.asList("华联大卖场（世纪大道店）", "选择产品 >", "快客便利（天河路店）", "选择产品 >"), visibleTexts(perStore));
        pickFor(details, 0, "海飞丝 去屑洗发露 400ml", Arrays.asList("舒肤佳 纯白香皂 115g", "舒肤佳 沐浴露 720ml",
                "海飞丝 去屑洗发露 400ml", "高露洁 防蛀牙膏 140g"));
        click(details, R.id.function);
        // Submitting is refused while the second store has no product yet.
        assertEquals("请填充产品", toast());
        // a convenience store carries neither the shower gel nor the shampoo
        pickFor(details, 1, "高露洁 防蛀牙膏 140g", Arrays.asList("舒肤佳 纯白香皂 115g", "高露洁 防蛀牙膏 140g"));
        // products() now reads each store's chosen product, in store order.
        assertEquals(Arrays.asList("海飞丝 去屑洗发露 400ml", "高露洁 防蛀牙膏 140g"), products(perStore));
        // backing out of a store's product list keeps its product
        SelectProduce again = openProducts(details, 0);
        waitUntilFilled("brands", again, "brandsList");
        // The screen is finished without the submit tap, and its result is then handed back the
        // same way pickFor does after a submit.
        again.finish();
        IssueSteps.returnResult(details, again);
        assertEquals(Arrays.asList("海飞丝 去屑洗发露 400ml", "高露洁 防蛀牙膏 140g"), products(perStore));
        click(details, R.id.function);

        waitForScreen(details, SubsciptionSuccessTip.class);
        SubscriptionModule.Order order = SubscriptionModule.state(server.store()).ordersOf("13800000001").get(0);
        // isSame 0 marks per-store products; the order keeps one entry per store.
        assertEquals(0, order.isSame);
        assertEquals("1001||1003", order.storeInfo);
        // The per-store format is storeId:brand|name, with stores joined by "|||".
        assertEquals("1001:海飞丝|去屑洗发露 400ml|||1003:高露洁|防蛀牙膏 140g", order.storeProductInfo);
    }

    @Test
    public void materialsForStoresAddedByHand() {
        // CustomShop's province picker needs the area data, so it is reset here and awaited below.
        AreaUtils.resercuse = null;
        logIn("13800000001", "123456");
        waitUntil("areas", () -> AreaUtils.resercuse != null);
        // "0" sends SelectShop on to AddMaterial once stores are chosen.
        SelectShop shop = selectShop(reportTip("0"));
        addByHand(shop, "自建便利店", "淮海中路 1号");
        addByHand(shop, "自建超市", "南京西路2号");
        ListView stores = list(shop.getWindow().getDecorView(), R.id.lv_result);
        // The ten loaded stores plus the two added by hand make twelve rows.
        assertEquals(12, rows(stores));
        // A hand-added row shows the region as province and two 全部, then the address after a
        // space.
        assertEquals(Arrays.asList("自建超市", "上海市,全部,全部 南京西路2号"), visibleTexts(stores.getChildAt(1)));
        // On this route the function tap goes straight to AddMaterial, with no popup to confirm.
        click(shop, R.id.function);

        AddMaterial materials = waitForScreen(shop, AddMaterial.class);
        ListView rows = (ListView) materials.findViewById(R.id.lv_details);
        click(materials, R.id.btn_finish);
        // Finishing is refused until a material has been uploaded.
        assertEquals("请上传物料", toast());
        rows.getChildAt(0).findViewById(R.id.tv_detail_name).performClick();
        IssueSteps.enterInPopup("端架海报");
        // takePhoto wraps the tap on the first picture cell of the first row, which opens the
        // camera.
        IssueSteps.takePhoto(materials, () -> tapItem((AdapterView<?>) rows.getChildAt(0).findViewById(R.id.gv_pics), 0));
        // The counter shows photos taken out of a limit of nine.
        assertEquals("共 1/9 张", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        click(materials, R.id.btn_add_and_submit);
        // After the upload a fresh row is added, so the adapter holds two rows.
        waitUntil("uploaded", () -> rows.getAdapter().getCount() == 2);
        ShopModule.Material uploaded = ShopModule.materials(server.store()).all.get(0);
        assertEquals("端架海报", uploaded.name);
        assertEquals(1, uploaded.pictures.size());
        click(materials, R.id.btn_finish);
        // Finishing now asks for confirmation, and tv_back_sure accepts it.
        tapInPopup(R.id.tv_back_sure);

        waitForScreen(materials, SubsciptionSuccessTip.class);
        SubscriptionModule.Order order = SubscriptionModule.state(server.store()).ordersOf("13800000001").get(0);
        // materielInfo carries the uploaded material's id as a string.
        assertEquals("" + uploaded.id, order.materielInfo);
        assertEquals(2, order.updateRate);
        // No listed store was checked, so storeInfo is empty and both stores travel in
        // customStoreInfo.
        assertEquals("", order.storeInfo);
        // Each store is name|province|city|district|address, stores are joined by "||", and the
        // one added last comes first.
        assertEquals("自建超市|上海市|全部|全部|南京西路2号||自建便利店|上海市|全部|全部|淮海中路 1号", order.customStoreInfo);
    }

    /** Adds a store in 上海市 by hand through CustomShop and hands it back to SelectShop. */
    private static void addByHand(SelectShop shop, String name, String address) {
        click(shop, R.id.lin_customshop);
        CustomShop custom = waitForScreen(shop, CustomShop.class);
        type(custom, R.id.ed_name, name);
        click(custom, R.id.gr_region);
        NumberPicker province = (NumberPicker) popup().getContentView().findViewById(R.id.np_region_province);
        // The same index lookup as on SelectShop, so the hand-added store lands in 上海市.
        province.setValue(Arrays.asList(province.getDisplayedValues()).indexOf("上海市"));
        tapInPopup(R.id.tv_region_sure);
        type(custom, R.id.ed_addr, address);
        click(custom, R.id.tv_save);
        // CustomShop's result is passed back to SelectShop by hand, which adds the new store to
        // its list.
        IssueSteps.returnResult(shop, custom);
    }

    /** Opens a store's product list from SelectShopDetails, checks one product and brings it back. */
    private static void pickFor(SelectShopDetails details, int store, String product, List<String> offered) {
        SelectProduce products = openProducts(details, store);
        ExpandableListView productList = (ExpandableListView) products.findViewById(R.id.lv_details);
        // Waits for exactly the products this store is offered, which shows that the list differs
        // by store.
        waitUntil("products", () -> products(productList).equals(offered));
        waitUntilFilled("brands", products, "brandsList");
        // Only the first space becomes a tab, so "海飞丝 去屑洗发露 400ml" matches the row text
        // "海飞丝\t去屑洗发露 400ml" while the name keeps its own space.
        tapInRow(productList, product.replaceFirst(" ", "\t"), R.id.img_child_check);
        click(products, R.id.function);
        // Submitting with a product checked finishes SelectProduce, and its result then goes back
        // to SelectShopDetails.
        assertTrue(products.isFinishing());
        IssueSteps.returnResult(details, products);
    }

    /** Taps a store's row in SelectShopDetails, which opens its product list. */
    private static SelectProduce openProducts(SelectShopDetails details, int store) {
        ExpandableListView perStore = (ExpandableListView) details.findViewById(R.id.lv_details);
        // A group's flat position counts the rows of expanded groups before it; with both stores
        // expanded and one child each, store 1 is at flat position 2.
        int flat = perStore.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(store));
        // getChildAt indexes visible views only, so the first visible position is subtracted; the
        // store index is passed as the item id.
        perStore.performItemClick(perStore.getChildAt(flat - perStore.getFirstVisiblePosition()), flat, store);
        return waitForScreen(details, SelectProduce.class);
    }

    /** Every product the list holds, as "brand name". */
    static List<String> products(ExpandableListView list) {
        List<String> out = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Walks the adapter's groups and children, not the visible views, so rows scrolled out of
        // sight still count.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Every child must be a ProductListMode.ChildDate, or the cast throws.
                ProductListMode.ChildDate p = (ProductListMode.ChildDate) adapter.getChild(g, c);
                out.add(p.getBrand() + " " + p.child_name);
            }
        }
        return out;
    }
}
