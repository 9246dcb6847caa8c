package com.orange.inforetailer.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.main_before.register.CorporationInfo;
import com.orange.inforetailer.activity.main_before.register.FocusedArea;
import com.orange.inforetailer.activity.main_before.register.FocusedBrands;
import com.orange.inforetailer.activity.main_before.register.FocusedResult;
import com.orange.inforetailer.activity.main_before.register.FocusedShop;
import com.orange.inforetailer.activity.main_before.register.FocusedShop2;
import com.orange.inforetailer.activity.main_before.register.FocusedStandard;
import com.orange.inforetailer.activity.main_before.register.Industry;
import com.orange.inforetailer.activity.main_before.register.RegisterTip;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.utils.UserRegisterInfoSetUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.AccountModule;
import stubserver.FollowModule;
import stubserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The follow wizard (brands, store types, store brands, quotas, areas), RegisterTip and CorporationInfo. */
public class FollowWizardTest extends AppTestCase {
    /** Follows brands 1, 3, 9, store types 1, 2 and store brands 101, 103 (data/member.json). */
    private static final String PHONE = "13800000001";

    @Before
    public void logInFirst() {
        // The picks are statics, so earlier tests' choices are dropped before each test.
        UserRegisterInfoSetUtils.release();
        // Logging in leaves the member's account and key saved, and the MainPage it opens is
        // closed right away.
        logIn(PHONE, "123456").finish();
    }

    private static ListView list(Activity screen) {
        View v = screen.findViewById(R.id.lv_details);
        // Some screens wrap the list in a pull-to-refresh view, and the inner ListView is what
        // holds the rows and the adapter.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    private static ImageView checkOf(ListView lv, int row) {
        // Row numbers skip the headers, and each call makes a new row view, so it reflects the
        // adapter's data rather than a shown view.
        return (ImageView) lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.img_check);
    }

    private static boolean checked(ListView lv, int row) {
        // Checked means the image was set from fr_sins; any other drawable counts as unchecked.
        return shadowOf(checkOf(lv, row).getDrawable()).getCreatedFromResId() == R.mipmap.fr_sins;
    }

    private static <T extends Activity> T loaded(Class<T> screen) {
        T s = start(screen);
        // Both must hold, so a test never taps confirm on a half-loaded screen.
        waitUntil(screen.getSimpleName() + "'s list", () -> rows(list(s)) > 0 && s.findViewById(R.id.btn_sure).isEnabled());
        return s;
    }

    private static List<Long> brandIds(List<com.orange.inforetailer.model.NetModel.BrandListMode.BrandInfoDate> picks) {
        List<Long> ids = new ArrayList<>();
        picks.forEach(b -> ids.add(b.brand_id));
        return ids;
    }

    @Test
    public void brandsPageAndTheirPicksAreKept() {
        FocusedBrands screen = loaded(FocusedBrands.class);
        ListView lv = list(screen);
        // The first page holds ten brands.
        assertEquals(10, rows(lv));
        assertTrue(checked(lv, 0));            // brand 1, followed
        assertFalse(checked(lv, 1));
        // Two more loads follow: the second page brings the list to 20 rows and the third to 24,
        // after which nothing more loads.
        for (int more = 20; more <= 24; more += 4) {
            // Makes up to five selections, stopping once the last row is the last visible one.
            for (int i = 0; i < 5 && lv.getLastVisiblePosition() != lv.getCount() - 1; i++) {
                lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);   // footers can't be selected
                settle(100);
            }
            // Calls the screen's own scroll listener as an idle scroll would, which loads the next
            // page.
            screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            final int expected = more;
            waitUntil("page of " + expected, () -> rows(lv) == expected);
        }
        // The footer's text is hidden once the last page is in.
        assertFalse(lv.findViewById(R.id.text).isShown());   // no more pages
        checkOf(lv, 1).performClick();
        assertTrue(checked(lv, 1));
        type(screen, R.id.ed_other, "自有品牌");
        click(screen, R.id.btn_sure);
        waitForScreen(screen, FocusedShop.class);
        // Brand 2, tapped above, joins the followed brands 1, 3 and 9.
        assertEquals(Arrays.asList(1L, 2L, 3L, 9L), brandIds(UserRegisterInfoSetUtils.BrandInfoDatas));
        assertEquals("自有品牌", UserRegisterInfoSetUtils.getOtherBrands());
    }

    @Test
    public void storeTypesAndStoreBrandsLeadToTheAreas() {
        FocusedShop shop = loaded(FocusedShop.class);
        ListView lv = list(shop);
        // Types 1 and 2 start checked because the member follows them, and the third row does not.
        assertTrue(checked(lv, 0) && checked(lv, 1) && !checked(lv, 2));
        checkOf(lv, 0).performClick();                       // drops 大型超市
        checkOf(lv, 5).performClick();                       // adds 专卖店
        click(shop, R.id.btn_sure);
        waitForScreen(shop, FocusedShop2.class);
        List<Long> types = new ArrayList<>();
        UserRegisterInfoSetUtils.StoreTypeDatas.forEach(t -> types.add(t.store_type_id));
        // Dropping type 1 and adding the sixth row leaves types 2 and 6.
        assertEquals(Arrays.asList(2L, 6L), types);
        FocusedShop2 shop2 = loaded(FocusedShop2.class);
        // Store brands 101 and 103 start checked, and the second row does not.
        assertTrue(checked(list(shop2), 0) && !checked(list(shop2), 1) && checked(list(shop2), 2));
        click(shop2, R.id.btn_sure);
        waitForScreen(shop2, FocusedArea.class);
        assertEquals(Arrays.asList(101L, 103L), brandIds(UserRegisterInfoSetUtils.Shop2Datas));
    }

    @Test
    public void quotasFollowTheChosenStoreTypes() {
        FocusedShop shop = loaded(FocusedShop.class);
        checkOf(list(shop), 6).performClick();               // 母婴店: 服务指标 applies to it
        click(shop, R.id.btn_sure);
        // Started directly rather than followed from FocusedShop's intent.
        FocusedStandard standard = start(FocusedStandard.class);
        ExpandableListView lv = (ExpandableListView) standard.findViewById(R.id.lv_details);
        // Waits for the groups to load and for confirm to be enabled, as with the lists.
        waitUntil("the quotas", () -> lv.getExpandableListAdapter().getGroupCount() > 0 && standard.findViewById(R.id.btn_sure).isEnabled());
        // store types 1, 2, 7: 陈列, 价格 (all), 库存 (1, 2), 促销 (1), 服务 (7)
        assertEquals(5, lv.getExpandableListAdapter().getGroupCount());
        // Ticks the second quota of the fifth group, the 服务 group that only type 7 brings.
        lv.getExpandableListAdapter().getChildView(4, 1, false, null, lv).findViewById(R.id.img_check).performClick();
        type(standard, R.id.ed_other, "客流量");
        click(standard, R.id.btn_sure);
        waitForScreen(standard, FocusedArea.class);
        // The ticked quota's group is the one entry kept.
        assertEquals(1, UserRegisterInfoSetUtils.QuotaPDatas.size());
        assertEquals("服务指标", UserRegisterInfoSetUtils.QuotaPDatas.get(0).quota_p_name);
        assertEquals("客流量", UserRegisterInfoSetUtils.getOtherQuotas());
    }

    @Test
    public void areasArePickedCityByCityThenFocusedResultSendsThemAndLogsIn() {
        // Sets the member's is_follow to 0 in the store before the wizard sends the areas.
        AccountModule.accounts(server.store()).byPhone(PHONE).is_follow = 0;
        FocusedArea area = loaded(FocusedArea.class);
        ListView lv = list(area);
        // Row 0 is the nationwide entry, and the provinces follow it.
        assertEquals("全国", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name)).getText().toString());
        // This is the row of 广东省, as the province check below confirms.
        int guangdong = 14;
        checkOf(lv, guangdong).performClick();
        // Ticking a province opens a city popup, and that popup is the latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cities = (ListView) pop.getContentView().findViewById(R.id.lv_area_city);
        cities.performItemClick(null, 0, 0);                // 全部: the whole city list
        pop.getContentView().findViewById(R.id.tv_area_sure).performClick();
        // Confirming the popup leaves the province ticked in the list.
        assertTrue(checked(lv, guangdong));
        click(area, R.id.btn_sure);
        FocusedResult result = waitForScreen(area, FocusedResult.class);
        assertEquals(1, UserRegisterInfoSetUtils.ProvinceDatas.size());
        assertEquals("广东省", UserRegisterInfoSetUtils.ProvinceDatas.get(0).getProvince());
        assertTrue(UserRegisterInfoSetUtils.ProvinceDatas.get(0).getCityList().get(1).isCheck());
        // FocusedResult opens MainPage on its own once the areas are sent.
        waitForScreen(result, MainPage.class);
        List<Map<String, String>> areas = FollowModule.follows(server.store(), PHONE).areas;
        assertEquals(1, areas.size());
        // The server keeps the area as a province plus a city name, with 全部 standing for the whole
        // city list.
        assertEquals("广东省|全部", areas.get(0).get("province_name") + "|" + areas.get(0).get("city_name"));
        // the followed 便利店 in 广东省: three stores of the data file
        assertEquals("3  家", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        // The profile shows the brands as set once the wizard is done.
        TextView brands = (TextView) start(MeInfo.class).findViewById(R.id.tv_brands1);
        waitUntil("the profile", () -> brands.length() > 0);
        assertEquals("已设置", brands.getText().toString());
    }

    @Test
    public void registerTipLeadsToIndustry() {
        RegisterTip tip = start(RegisterTip.class, new Intent().putExtra("account", PHONE));
        click(tip, R.id.btn_sure);
        Industry industry = waitForScreen(tip, Industry.class);
        // RegisterTip passes needLogin=true on to Industry and closes itself.
        assertTrue(industry.getIntent().getBooleanExtra("needLogin", false));
        assertTrue(tip.isFinishing());
        // The account passed in as the "account" extra is left in the register statics.
        assertEquals(PHONE, UserRegisterInfoSetUtils.getAccount());
    }

    @Test
    public void corporationInfoSavesTheCompanyAndTwoCardsThenLogsIn() throws IOException {
        CorporationInfo screen = start(CorporationInfo.class);
        ListView fields = (ListView) screen.findViewById(R.id.lv_details);
        // Typed into the first four rows of the field list in order: company, department, job and
        // name, as the server check below reads them.
        String[] values = {"新橙零售", "渠道部", "渠道经理", "张三"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getAdapter().getView(i, null, fields).findViewById(R.id.ed_content)).setText(values[i]);
        }
        GridView cards = (GridView) screen.findViewById(R.id.lv_photo);
        pickCard(screen, cards, 0);
        click(screen, R.id.function);
        // With only one card the screen refuses at once, since two are required.
        assertEquals("需要设置两张名片", toast());
        pickCard(screen, cards, 1);
        click(screen, R.id.function);
        waitForScreen(screen, MainPage.class);
        Member m = AccountModule.accounts(server.store()).byPhone(PHONE);
        assertEquals(Arrays.asList("新橙零售", "渠道部", "渠道经理", "张三"),
                Arrays.asList(m.company, m.department, m.member_job, m.member_name));
        // Both card pictures were uploaded and are stored as URLs joined by "|".
        String[] urls = m.business_card.split("\\|");
        assertEquals(2, urls.length);
        for (String url : urls) {
            try (InputStream in = new URL(url).openStream()) {
                assertEquals(0xFF, in.read());             // a JPEG
                assertEquals(0xD8, in.read());
            }
        }
    }

    /** Taps the card cell, picks "从相册选择" and answers the gallery with a fresh picture. */
    private static void pickCard(Activity screen, GridView cards, int cell) {
        // The cell view comes from the adapter, and the cell number is passed as both position and
        // id.
        cards.performItemClick(cards.getAdapter().getView(cell, null, cards), cell, cell);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        answerGallery(screen);
    }
}
