/*
 * Cart-screen tests: goods grouped under their seller, the select-all, item and seller check boxes
 * and the total they drive, and deleting ticked goods in edit mode. Goods are put into the stub
 * server's cart before the cart is opened. Checks read the total label and count the server's
 * cart.
 */
package com.orange.inforetailer.order;

import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.shop.ShoppingCartPage;

import org.junit.Test;

import stubserver.ShopModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ShoppingCartPage ("购物车", from the shop tab): by seller, select-all and total, delete in edit mode. */
public class CartTest extends OrderTestCase {

    /**
     * Reads the total label, e.g. "合计: ¥193.00 元".
     */
    private static String total(ShoppingCartPage cart) {
        return ((TextView) cart.findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void listsTheItemsBySellerWithSelectAllAndTheTotal() {
        inCart("13800000001", 101, "陈列面积", "50.00", 2);
        inCart("13800000001", 103, "铺货率", "38.00", 1);
        inCart("13800000001", 102, "标价", "55.00", 1);
        ShoppingCartPage cart = openCart("13800000001", "123456");
        // Seller and good names are shown after a space, and shownText matches whole text, so the
        // space is part of the search.
        waitForText(cart, " " + seller(102));
        assertTrue(shows(cart, " " + seller(101)));
        assertTrue(shows(cart, " " + good(101)));
        assertTrue(shows(cart, "x 2 期"));

        click(cart, R.id.btn_buy);
        // Buying with nothing ticked is refused.
        waitForToast("请选择结算产品");

        click(cart, R.id.cb_buyall);
        // 50.00 × 2 + 38.00 + 55.00 = 193.00.
        assertEquals("合计: ¥193.00 元", total(cart));
        tap(near(cart, " " + good(102), R.id.img_check));
        // Unticking good 102 removes its 55.00, leaving 138.00, and clears select-all.
        assertEquals("合计: ¥138.00 元", total(cart));
        assertFalse(((android.widget.CheckBox) cart.findViewById(R.id.cb_buyall)).isChecked());
        // Unticking the seller's box unticks the rest, so the total reads "¥0" with no decimals.
        tap(near(cart, " " + seller(101), R.id.img_check));
        assertEquals("合计: ¥0 元", total(cart));
    }

    @Test
    public void deletesTheCheckedItemsInEditMode() {
        inCart("13800000001", 101, "陈列面积", "50.00", 2);
        inCart("13800000001", 102, "标价", "55.00", 1);
        ShoppingCartPage cart = openCart("13800000001", "123456");
        waitForText(cart, " " + good(102));
        // The function button switches to edit mode: its label turns to 完成, and the delete bar
        // appears.
        click(cart, R.id.function);
        assertEquals("完成", ((TextView) cart.findViewById(R.id.function)).getText().toString());
        assertTrue(cart.findViewById(R.id.lin_delete).isShown());
        tap(near(cart, " " + good(102), R.id.img_check));
        click(cart, R.id.btn_delete);
        waitUntil("the item to go", () -> !shows(cart, " " + good(102)));
        // A seller whose only good is deleted loses its header too.
        assertFalse(shows(cart, " " + seller(102)));
        assertTrue(shows(cart, " " + good(101)));
        assertEquals(1, ShopModule.carts(server.store()).count("13800000001"));
    }
}
