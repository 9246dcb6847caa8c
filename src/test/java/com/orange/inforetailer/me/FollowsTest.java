/*
 * Checks the follow pages MeInfo opens (brands, store types, store brands, areas) and MyAddr's
 * province list, all against the follows kept in the stub server's store. Each page loads a list,
 * marks the rows the member already follows, lets rows be toggled, and saves with btn_sure; the
 * tests then compare the stored ids or areas. A row's check mark is read from the drawable
 * resource its image was made from, and toggling clicks that image and lets the main looper
 * settle. A refused save, after an ended session or with nothing chosen, must leave the page open
 * and the store unchanged.
 */
package com.orange.inforetailer.me;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.activity.me.meinfo.MyAddr;
import com.orange.inforetailer.activity.me.meinfo.MyArea;
import com.orange.inforetailer.activity.me.meinfo.MyBrands;
import com.orange.inforetailer.activity.me.meinfo.MyShop;
import com.orange.inforetailer.activity.me.meinfo.MyShop2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.AccountModule;
import stubserver.FollowModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The follow pages MeInfo opens: brands, store types, store brands, areas; and MyAddr. */
public class FollowsTest extends MeTestCase {

    @Test
    public void brandsShowTheFollowsPageAndSave() {
        // With is_follow at 0 the profile's brands row reads as not set before the page is opened.
        AccountModule.accounts(server.store()).byPhone(PHONE).is_follow = 0;
        MeInfo info = profile();
        assertEquals("未设置", text(info, R.id.tv_brands1));
        MyBrands brands = open(info, R.id.tv_brands1, MyBrands.class);
        ListView list = ptrList(brands, R.id.lv_details);
        waitUntil("the brands", () -> rows(list) == 10);
        // Positions 1 and 3 start checked and 2 does not, matching the follows already in the
        // store.
        assertTrue(checked(list, 1));
        assertFalse(checked(list, 2));
        assertTrue(checked(list, 3));
        scrollToEnd(list);
        // Reporting an idle scroll at the end loads the second page of ten, giving twenty rows.
        brands.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the second page", () -> rows(list) == 20);

        // Toggling row 1 drops an existing follow and row 12, on the second page, adds one; the
        // store then holds ids 3, 9 and 12.
        toggle(list, 1);
        toggle(list, 12);
        click(brands, R.id.btn_sure);
        waitUntil("the brands page to close", brands::isFinishing);
        assertEquals(Arrays.asList(3L, 9L, 12L), FollowModule.follows(server.store(), PHONE).brandIds);
        // After the save MeInfo refreshes the brands row to read as set.
        waitUntil("the new follow state", () -> text(info, R.id.tv_brands1).equals("已设置"));
    }

    @Test
    public void storeTypesAndStoreBrandsSave() {
        MeInfo info = profile();
        MyShop shop = open(info, R.id.tv_shop11, MyShop.class);
        ListView types = ptrList(shop, R.id.lv_details);
        waitUntil("the store types", () -> rows(types) == 10);
        assertTrue(checked(types, 2));
        assertFalse(checked(types, 3));
        scrollToEnd(types);
        shop.onScrollStateChanged(types, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the second page", () -> rows(types) == 12);
        // The stored store types start as ids 1 and 2; toggling row 12 adds id 12.
        toggle(types, 12);
        click(shop, R.id.btn_sure);
        waitUntil("the store types page to close", shop::isFinishing);
        assertEquals(Arrays.asList(1L, 2L, 12L), FollowModule.follows(server.store(), PHONE).storeTypeIds);

        MyShop2 shop2 = open(info, R.id.tv_shop21, MyShop2.class);
        ListView brands = ptrList(shop2, R.id.lv_details);
        waitUntil("the store brands", () -> rows(brands) == 10);
        // Row 3 starts checked; after rows 1 and 2 are toggled the stored ids are 102 and 103.
        assertTrue(checked(brands, 3));
        toggle(brands, 1);
        toggle(brands, 2);
        click(shop2, R.id.btn_sure);
        waitUntil("the store brands page to close", shop2::isFinishing);
        assertEquals(Arrays.asList(102L, 103L), FollowModule.follows(server.store(), PHONE).storeBrandIds);
    }

    @Test
    public void aRefusedStoreTypesSubmitShowsTheServersMessage() {
        MyShop shop = open(profile(), R.id.tv_shop11, MyShop.class);
        waitUntil("the store types", () -> rows(ptrList(shop, R.id.lv_details)) == 10);
        // Logged in elsewhere meanwhile.
        AccountModule.accounts(server.store()).endSession(AccountModule.accounts(server.store()).byPhone(PHONE));
        // With the session ended the server refuses; the page shows its message, stays open, and
        // the store keeps ids 1 and 2.
        click(shop, R.id.btn_sure);
        waitForToast("登录过期，请重新登录");
        assertFalse(shop.isFinishing());
        assertEquals(Arrays.asList(1L, 2L), FollowModule.follows(server.store(), PHONE).storeTypeIds);
    }

    @Test
    public void areasPickCitiesAndSave() {
        MeInfo info = profile();
        MyArea area = open(info, R.id.tv_area1, MyArea.class);
        // A plain ListView here, not a pull-to-refresh one.
        ListView list = (ListView) area.findViewById(R.id.lv_details);
        // Waits for the 18 rows and also for row 3's mark, so the assertions below read the
        // followed state rather than a bare list.
        waitUntil("the followed areas", () -> rows(list) == 18 && checked(list, 3));
        assertEquals("北京市", text(list, 1, R.id.tv_name));
        assertFalse(checked(list, 1));
        assertTrue(checked(list, 7));

        // Tapping a province opens a popup with its cities; confirming there with tv_area_sure
        // marks the province row checked.
        tapItem(list, 1);
        ListView cities = (ListView) latestPopup().getContentView().findViewById(R.id.lv_area_city);
        // its one city: the whole province
        tapItem(cities, 1);
        latestPopup().getContentView().findViewById(R.id.tv_area_sure).performClick();
        // Lets the popup's click reach the list before row 1 is read.
        settle(100);
        assertTrue(checked(list, 1));
        click(area, R.id.btn_sure);
        waitUntil("the areas page to close", area::isFinishing);
        List<String> saved = new ArrayList<>();
        // Each stored area is a map; joining province and city names gives comparable strings,
        // such as "北京市|全部" for the whole-province pick.
        for (Map<String, String> a : FollowModule.follows(server.store(), PHONE).areas) {
            saved.add(a.get("province_name") + "|" + a.get("city_name"));
        }
        // The new area comes first, followed by the two that were already followed.
        assertEquals(Arrays.asList("北京市|全部", "上海市|上海市", "浙江省|杭州市"), saved);
    }

    @Test
    public void emptyChoicesAreRefused() {
        // Empties every follow list in the store, so each page opens with nothing checked.
        FollowModule.Follows follows = FollowModule.follows(server.store(), PHONE);
        follows.brandIds.clear();
        follows.storeTypeIds.clear();
        follows.storeBrandIds.clear();
        follows.areas.clear();
        MeInfo info = profile();
        int[] items = {R.id.tv_brands1, R.id.tv_shop11, R.id.tv_shop21};
        Class<?>[] screens = {MyBrands.class, MyShop.class, MyShop2.class};
        String[] messages = {"请选择关注品牌", "请选择关注店铺", "请选择关注店铺品牌"};
        for (int i = 0; i < items.length; i++) {
            // asSubclass lets the Class<?> array feed the generic open.
            Activity page = open(info, items[i], screens[i].asSubclass(Activity.class));
            waitUntil("the list", () -> rows(ptrList(page, R.id.lv_details)) == 10);
            click(page, R.id.btn_sure);
            // Each page refuses with its own message and stays open.
            assertEquals(messages[i], toast());
            assertFalse(page.isFinishing());
        }
        // Areas are checked apart because their list is a plain ListView of 18 rows.
        MyArea area = open(info, R.id.tv_area1, MyArea.class);
        waitUntil("the areas", () -> rows((ListView) area.findViewById(R.id.lv_details)) == 18);
        click(area, R.id.btn_sure);
        assertEquals("请选择关注地区", toast());
        assertTrue(FollowModule.follows(server.store(), PHONE).areas.isEmpty());
    }

    @Test
    public void myAddrListsTheProvinces() {
        logIn(PHONE, PASSWORD);
        MyAddr addr = start(MyAddr.class);
        ListView list = (ListView) addr.findViewById(R.id.lv_details);
        // 17 provinces here, against the 18 rows MyArea shows.
        waitUntil("the provinces", () -> rows(list) == 17);
        assertEquals("北京市", text(list, 0, R.id.tv_name));
        tapItem(list, 0);
        assertTrue(checked(list, 0));
    }

    private static MeInfo profile() {
        MeInfo info = open(openMe(), R.id.tv_person, MeInfo.class);
        // The name appears once the profile reply arrives, so callers can read MeInfo's fields
        // right after.
        waitUntil("the profile", () -> text(info, R.id.tv_name11).equals("张伟"));
        return info;
    }

    /** Whether the row's check mark is on. */
    private static boolean checked(ListView list, int position) {
        ImageView check = (ImageView) rowAt(list, position).findViewById(R.id.img_check);
        // getCreatedFromResId tells which drawable the image was set from; fr_sins counts as
        // checked.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.fr_sins;
    }

    private static void toggle(ListView list, int position) {
        rowAt(list, position).findViewById(R.id.img_check).performClick();
        // Gives the click's follow-up work 100 ms to apply before the next read.
        settle(100);
    }
}
