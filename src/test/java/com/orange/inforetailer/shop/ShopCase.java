package com.orange.inforetailer.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's tests: log in, open the shop tab, read its lists. */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class ShopCase extends AppTestCase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    @Before
    public void freshDraft() {
        // The draft purchase is a static that lives on across tests.
        CommodityProperty draft = CommodityProperty.getInstence(RuntimeEnvironment.getApplication());
        draft.releaseDatas();
        draft.shopdatas.clear();
        draft.quotas = 0;
        draft.date = null;
    }

    /** Logs in and taps the shop tab; returns the tab's view once its goods are listed. */
    protected static View openShopTab(MainPage main) {
        click(main, R.id.meau_shop);
        View[] tab = new View[1];
        waitUntil("the shop tab's goods", () -> {
            android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("shopFragment");
            tab[0] = f == null ? null : f.getView();
            return tab[0] != null && rows(tab[0], R.id.lv_details, R.id.tv_report_name).size() > 0;
        });
        return tab[0];
    }

    /** Taps a view inside root. */
    protected static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        v.performClick();
        settle(150);
    }

    /** The text of view {@code field} in every row the list shows (rows without it left out). */
    protected static List<String> rows(View root, int list, int field) {
        View v = root.findViewById(list);
        ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(field);
            if (t != null && t.isShown()) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The count the badge over the view shows, or "" when it is hidden. */
    protected static String badge(View root, int id) {
        android.view.ViewGroup frame = (android.view.ViewGroup) root.findViewById(id).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof com.jauker.widget.BadgeView) {
                TextView b = (TextView) frame.getChildAt(i);
                return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
            }
        }
        return "";
    }

    /** Puts a good of type 3 (a spec) into the member's cart on the server. */
    protected void putInCart(String spec) {
        stubserver.ShopModule.CartItem item = new stubserver.ShopModule.CartItem();
        item.goodId = "105";
        item.goodsPrice = "199.00";
        item.orderNum = "1";
        item.taskQuota = spec;
        stubserver.ShopModule.carts(server.store()).add(PHONE, "2", "零售洞察研究院", "", item);
    }

    /** Opens a good's page as its card on the shop tab does (the member logged in already). */
    protected static ActivityController<CommodityPage> commodity(long id, int type, long org, String orgName,
                                                                 String name, String priceRange) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityPage.class);
        intent.putExtra("taskTypeId", type);
        intent.putExtra("id", "" + id);
        intent.putExtra("oid", "" + org);
        intent.putExtra("oname", orgName);
        intent.putExtra("rname", name);
        intent.putExtra("priceRange", priceRange);
        ActivityController<CommodityPage> c = Robolectric.buildActivity(CommodityPage.class, intent).setup();
        waitUntil("the product", () -> name.equals(text(c.get().getWindow().getDecorView(), R.id.tv_report_name)));
        return c;
    }

    /** Taps row pos of a list or grid. */
    protected static void pick(AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        settle(150);
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Sets the date (and time) picker shown to today plus some days, at the hour, and taps 确定. */
    protected static void pickDate(int days, int hour) {
        View pop = popup().getContentView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) pop.findViewById(R.id.dp_picker_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) pop.findViewById(R.id.tp_picker_time)).setHour(hour);
        ((TimePicker) pop.findViewById(R.id.tp_picker_time)).setMinute(0);
        pop.findViewById(R.id.tv_picker_sure).performClick();
        settle(150);
    }

    /** Hands the result a finished screen set to the screen that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(150);
    }

    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The row of a list (as shown) whose view {@code field} reads text. */
    protected static View row(View root, int list, int field, String text) {
        View v = root.findViewById(list);
        ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        for (int i = 0; i < lv.getChildCount(); i++) {
            View t = lv.getChildAt(i).findViewById(field);
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Turns a picker wheel to the value shown as text, as a user's swipe would. */
    protected static void turn(NumberPicker picker, String text) throws Exception {
        int old = picker.getValue();
        int value = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(text);
        assertTrue("no " + text, value >= 0);
        picker.setValue(value);
        java.lang.reflect.Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(picker)).onValueChange(picker, old, value);
    }

    /** The view under root whose text is text (a button, a checkbox ...), or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view reading text in the dialog shown last. */
    protected static void tapInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView v = withText(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", v);
        v.performClick();
        settle(150);
    }
}
