package com.orange.inforetailer.order;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.shop.CustDetailsPage;
import com.orange.inforetailer.activity.shop.ShoppingCartPage;

import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.ShopModule;
import stubserver.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding and tapping what a screen shows by its text, for the cart, checkout and order tests; a
 * tall screen, so a list's rows are all laid out.
 */
@Config(qualifiers = "w360dp-h1280dp")
public abstract class OrderTestCase extends AppTestCase {

    /**
     * Puts a good into the member's cart as MakeSureProductPage's "加入购物车" leaves it there
     * (one store, one product, the first execution time), priced perPeriod a period.
     */
    void inCart(String phone, long goodId, String quota, String perPeriod, int periods) {
        Store store = server.store();
        ShopModule.Good g = ShopModule.mall(store).good(goodId);
        ShopModule.Org org = ShopModule.mall(store).org(g.org);
        ShopModule.CartItem item = new ShopModule.CartItem();
        item.goodId = item.taskId = String.valueOf(g.id);
        item.oid = item.orgId = String.valueOf(org.id);
        item.oname = org.name;
        item.goodsName = g.name;
        item.taskTypeId = g.type;
        item.imgPath = server.fileUrl(g.cover);
        item.taskQuota = quota;
        item.properties = quota;
        item.cityLevel = "一线城市";
        item.storeIds = "2001_一线城市";
        item.materielInfo = "1";
        item.executeTime = "任意执行时间";
        item.updateRate = "2";
        item.wishReporttime = "1";
        item.postscript = "";
        item.orderBegintime = item.executeTimeBegintime = item.executeTimeEndtime = "";
        item.goodsPrice = perPeriod;
        item.orderNum = item.subscriptionPeriod = String.valueOf(periods);
        ShopModule.carts(store).add(phone, item.oid, org.name, server.fileUrl(org.logo), item);
    }

    /** A good's name in the shop's data. */
    String good(long id) {
        return ShopModule.mall(server.store()).good(id).name;
    }

    /** The name of a good's seller in the shop's data. */
    String seller(long id) {
        return ShopModule.mall(server.store()).org(ShopModule.mall(server.store()).good(id).org).name;
    }

    /** Logs in and opens the cart from the shop tab. */
    static ShoppingCartPage openCart(String phone, String password) {
        MainPage main = logIn(phone, password);
        click(main, R.id.meau_shop);
        waitUntil("the shop tab", () -> main.findViewById(R.id.img_shoppingcart) != null);
        click(main, R.id.img_shoppingcart);
        return waitForScreen(main, ShoppingCartPage.class);
    }

    /** Logs in, opens the cart, ticks the named goods and checks them out. */
    static CustDetailsPage checkOut(String phone, String password, String... goods) {
        ShoppingCartPage cart = openCart(phone, password);
        for (String name : goods) {
            waitForText(cart, " " + name);
            tap(near(cart, " " + name, R.id.img_check));
        }
        click(cart, R.id.btn_buy);
        return waitForScreen(cart, CustDetailsPage.class);
    }

    /** The shown text view whose text is (or, with a trailing "*", starts with) the given one. */
    static TextView shownText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView) {
            String t = String.valueOf(((TextView) root).getText());
            boolean prefix = text.endsWith("*");
            if (prefix ? t.startsWith(text.substring(0, text.length() - 1)) : t.equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = shownText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity screen, String text) {
        return shownText(screen.getWindow().getDecorView(), text) != null;
    }

    static void waitForText(Activity screen, String text) {
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> shows(screen, text));
    }

    /** The view with this id in the row (or block) that shows the text. */
    static View near(Activity screen, String text, int id) {
        TextView t = shownText(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", t);
        for (ViewParent p = t.getParent(); p instanceof View; p = p.getParent()) {
            View v = ((View) p).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("nothing with id " + id + " near \"" + text + "\"");
    }

    /** Turns SelectRegionPop3's wheels to the region, as a finger would, and confirms it. */
    static void pickRegion(String province, String city, String county) {
        pick(R.id.np_region_province, province);
        pick(R.id.np_region_city, city);
        pick(R.id.np_region_county, county);
        clickInWindows(R.id.tv_region_sure);
    }

    private static void pick(int id, String value) {
        NumberPicker wheel = (NumberPicker) findInWindows(id);
        int target = Arrays.asList(wheel.getDisplayedValues()).indexOf(value);
        assertTrue("no " + value + " to pick", target >= 0);
        while (wheel.getValue() < target) {
            wheel.scrollBy(0, -5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapText(Activity screen, String text) {
        TextView t = shownText(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", t);
        tap(t);
    }
}
