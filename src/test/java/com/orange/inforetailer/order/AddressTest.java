/*
 * Receiving-address tests, driven from checkout: adding a first address, listing, editing and
 * deleting addresses, the edit form's field checks, and picking a region. Each test fills the stub
 * server's cart with inCart, or saves a default address in shared preferences, before walking the
 * screens with click and waitForScreen. Results are checked both on screen and in the server's
 * stored addresses. The area list lives in a static field that is cleared before each test, so any
 * test that opens the region wheels first waits for the list to load again after login.
 */
package com.orange.inforetailer.order;

import android.widget.TextView;

import com.google.gson.Gson;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.AddressEditPage;
import com.orange.inforetailer.activity.shop.AddressPage;
import com.orange.inforetailer.activity.shop.CustDetailsPage;
import com.orange.inforetailer.model.NetModel.Area2Mode;
import com.orange.inforetailer.utils.AreaUtils;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import stubserver.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Receiving addresses: CustDetailsPage → AddressPage → AddressEditPage (checks, SelectRegionPop3). */
public class AddressTest extends OrderTestCase {

    /**
     * Without this reset, an area list left by an earlier test, such as the hand-built one in the
     * last test, would already be set. The waits for the areas would then pass before this test's
     * login has loaded them.
     */
    @Before
    public void areasLoadAfterLogin() {
        // Static: the report tab loads it after login.
        AreaUtils.resercuse = null;
    }

    @Test
    public void withNoAddressCheckoutLeadsToAddingOneThatBecomesTheDefault() {
        inCart("13800000001", 101, "陈列面积", "50.00", 2);
        CustDetailsPage checkout = checkOut("13800000001", "123456", good(101));
        // With no address chosen, checkout is refused with a toast, and the address button keeps
        // its placeholder text.
        click(checkout, R.id.tv_2cust);
        waitForToast("请选择收货地址");
        assertEquals("地址", text(checkout, R.id.tv_addressbtn));

        click(checkout, R.id.lin_address);
        AddressPage list = waitForScreen(checkout, AddressPage.class);
        click(list, R.id.btn_add);
        AddressEditPage edit = waitForScreen(list, AddressEditPage.class);
        assertEquals("新增地址", text(edit, R.id.title));
        type(edit, R.id.ed_name, "张伟");
        type(edit, R.id.ed_phone, "13912345678");
        // The region wheels are built from this list, which arrives some time after login, so the
        // test waits for it before opening them.
        waitUntil("the areas", () -> AreaUtils.resercuse != null);
        click(edit, R.id.tv_address);
        pickRegion("上海市", "上海市", "浦东新区");
        // The form joins province, city and county with commas.
        assertEquals("上海市,上海市,浦东新区", text(edit, R.id.tv_address));
        type(edit, R.id.ed_address_details, "世纪大道100号");
        click(edit, R.id.btn_sure);
        waitUntil("the form to close", edit::isFinishing);

        // The list row joins the region with spaces and adds the detail line.
        waitForText(list, "上海市 上海市 浦东新区 世纪大道100号");
        // Making the new row the default also fills the checkout screen behind the list, which
        // happens later, hence the wait below.
        tap(near(list, "13912345678", R.id.lin_default));
        assertEquals("默认地址", ((TextView) near(list, "13912345678", R.id.tv_default)).getText().toString());
        waitUntil("the default on the order", () -> "张伟".equals(text(checkout, R.id.tv_name)));
        assertEquals("13912345678", text(checkout, R.id.tv_phone));
        assertEquals("世纪大道100号", text(checkout, R.id.tv_address));
        // The server keeps the county as the address's town.
        assertEquals("浦东新区", OrderModule.addresses(server.store(), "13800000001").get(0).town);
    }

    @Test
    public void addressPageListsEditsAndDeletes() {
        // 王强 chose his first address as the default before.
        SharePrefUtil.saveString(org.robolectric.RuntimeEnvironment.getApplication(), "ADDRESS",
                "王强|13800000003|科技园南路18号|广东省|深圳市|南山区");
        inCart("13800000003", 101, "陈列面积", "50.00", 1);
        CustDetailsPage checkout = checkOut("13800000003", "888888", good(101));
        assertEquals("王强", text(checkout, R.id.tv_name));
        click(checkout, R.id.lin_address);
        AddressPage list = waitForScreen(checkout, AddressPage.class);
        // The second address (phone 13900000003) comes from the server's own data. Waiting for it
        // means the list has loaded.
        waitForText(list, "13900000003");
        // The row whose phone matches the saved default is marked as the default. The other row
        // offers to become one.
        assertEquals("默认地址", ((TextView) near(list, "13800000003", R.id.tv_default)).getText().toString());
        assertEquals("设为默认", ((TextView) near(list, "13900000003", R.id.tv_default)).getText().toString());

        tap(near(list, "13900000003", R.id.tv_edit));
        AddressEditPage edit = waitForScreen(list, AddressEditPage.class);
        assertEquals("编辑地址", text(edit, R.id.title));
        // Editing opens with the row's region already filled in.
        assertEquals("北京市,北京市,海淀区", text(edit, R.id.tv_address));
        type(edit, R.id.ed_address_details, "中关村大街28号");
        click(edit, R.id.btn_sure);
        waitForText(list, "北京市 北京市 海淀区 中关村大街28号");
        assertTrue(edit.isFinishing());

        // Gone from his account meanwhile, so the server refuses the delete: the row stays.
        OrderModule.Address second = OrderModule.addresses(server.store(), "13800000003").get(1);
        second.member = "13800000001";
        tap(near(list, "13900000003", R.id.tv_delete));
        waitForToast("地址不存在");
        assertTrue(shows(list, "13900000003"));
        second.member = "13800000003";

        tap(near(list, "13900000003", R.id.tv_delete));
        waitUntil("the address to go", () -> !shows(list, "13900000003"));
        List<OrderModule.Address> left = OrderModule.addresses(server.store(), "13800000003");
        // Only the saved default is left, identified by its detail line.
        assertEquals(1, left.size());
        assertEquals("科技园南路18号", left.get(0).detailAddr);
    }

    @Test
    public void addressEditPageChecksEachField() {
        inCart("13800000001", 101, "陈列面积", "50.00", 1);
        CustDetailsPage checkout = checkOut("13800000001", "123456", good(101));
        click(checkout, R.id.lin_address);
        AddressPage list = waitForScreen(checkout, AddressPage.class);
        click(list, R.id.btn_add);
        AddressEditPage edit = waitForScreen(list, AddressEditPage.class);
        // Each tap of the confirm button reports the first field that is empty or wrong, in order:
        // name, phone, phone format, region, detail.
        click(edit, R.id.btn_sure);
        waitForToast("请填写姓名");
        type(edit, R.id.ed_name, "张伟");
        click(edit, R.id.btn_sure);
        waitForToast("请填写电话");
        // Ten digits, one short of a mobile number.
        type(edit, R.id.ed_phone, "1391234567");
        click(edit, R.id.btn_sure);
        waitForToast("请输入正确的手机号码");
        type(edit, R.id.ed_phone, "13912345678");
        click(edit, R.id.btn_sure);
        waitForToast("请填写区域");
        waitUntil("the areas", () -> AreaUtils.resercuse != null);
        click(edit, R.id.tv_address);
        pickRegion("广东省", "深圳市", "南山区");
        click(edit, R.id.btn_sure);
        waitForToast("请填写详细地址");
        // The last check fails too, so the form stays open and nothing reaches the server.
        assertFalse(edit.isFinishing());
        assertTrue(OrderModule.addresses(server.store(), "13800000001").isEmpty());
    }

    @Test
    public void aCityNameTwoProvincesShareKeepsEachProvincesDistricts() {
        // Beijing and Tianjin both have a city named 市辖区 here. Picking Beijing's must still offer
        // Beijing's county, 东城区, not Tianjin's 和平区.
        logIn("13800000001", "123456");
        // The test waits for the login's own load first, so that load cannot overwrite the
        // hand-built list set next.
        waitUntil("the areas", () -> AreaUtils.resercuse != null);
        AreaUtils.resercuse = new Gson().fromJson("{datas:[{province:'全国',citys:[]},"
                + "{province:'北京市',citys:[{city:'市辖区',countys:['东城区']}]},"
                + "{province:'天津市',citys:[{city:'市辖区',countys:['和平区']}]}]}", Area2Mode.class);
        AreaUtils.getData();
        AddressEditPage edit = start(AddressEditPage.class);
        click(edit, R.id.tv_address);
        pickRegion("北京市", "市辖区", "东城区");
        assertEquals("北京市,市辖区,东城区", text(edit, R.id.tv_address));
    }
}
