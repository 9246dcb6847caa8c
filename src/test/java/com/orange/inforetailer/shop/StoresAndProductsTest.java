/*
 * Takes the commodity option page (SelectCommodityPropertyPage) into its two sub-screens and back:
 * ChooseShopPage for picking stores, and AddProductPage for adding materials with photos. Each
 * test reaches the option page through optionsOf. Results come back through returnResult. They
 * show up both in the option page's summary labels and in the CommodityProperty instance, so the
 * assertions check both. The store test must pick a city level before the store screen will open.
 * The product test must write a JPEG to the public pictures folder before the gallery dialog can
 * list it.
 */
package com.orange.inforetailer.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.issue.SelectShop;
import com.orange.inforetailer.activity.shop.AddProductPage;
import com.orange.inforetailer.activity.shop.ChooseShopPage;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.activity.shop.SelectCommodityPropertyPage;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.utils.AreaUtils2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.ShopModule;

import static org.junit.Assert.assertEquals;

/** The option page's stores (ChooseShopPage) and products (AddProductPage). */
public class StoresAndProductsTest extends ShopCase {

    /**
     * Logs in, opens the good's CommodityPage under the fixed provider name, taps the settings
     * link, and returns the option screen that this starts.
     */
    private SelectCommodityPropertyPage optionsOf(long id, int type, String name) {
        logIn(PHONE, PASSWORD);
        CommodityPage page = commodity(id, type, 1, "橙果数据服务", name, "").get();
        click(page, R.id.tv_to_setting);
        return waitForScreen(page, SelectCommodityPropertyPage.class);
    }

    @Test
    public void chooseStoresByLevelTypeAndRegion() throws Exception {
        SelectShop.isSelectedAll = true;  // left over from the subscription screens
        SelectCommodityPropertyPage options = optionsOf(101, 1, "门店陈列监测");
        // Opening the stores before any city level is picked is refused with a toast.
        click(options, R.id.tv_2shop);
        assertEquals("请选择城市级别", toast());
        AdapterView<?> levels = (AdapterView<?>) options.findViewById(R.id.lv_setting2);
        // Levels 0 and 1 are both picked, so the store screen opens with a non-empty level choice.
        pick(levels, 0);
        pick(levels, 1);
        click(options, R.id.tv_2shop);
        ChooseShopPage shops = waitForScreen(options, ChooseShopPage.class);
        View root = shops.getWindow().getDecorView();
        // Waits for both the first page of ten stores and AreaUtils2.hasDatas, so the region popup
        // below opens only after that flag is set.
        waitUntil("a page of stores", () -> rows(root, R.id.lv_result, R.id.tv_name).size() == 10 && AreaUtils2.hasDatas);

        click(shops, R.id.tv_level2);
        View region = popup().getContentView();
        // The province is turned before the city, so the city is chosen under the province just
        // set.
        turn((NumberPicker) region.findViewById(R.id.np_region_province), "浙江省");
        turn((NumberPicker) region.findViewById(R.id.np_region_city), "杭州市");
        region.findViewById(R.id.tv_region_sure).performClick();
        // Confirming the region narrows the list to exactly these two stores.
        waitUntil("the stores in 杭州", () -> rows(root, R.id.lv_result, R.id.tv_name)
                .equals(Arrays.asList("世纪联华西湖店", "物美大卖场滨江店")));
        // The type drop-down is opened only once the field named data1 on the store screen holds
        // data.
        waitUntilFilled("store types", shops, "data1");
        click(shops, R.id.tv_level1);
        ListView types = (ListView) popup().getContentView().findViewById(R.id.lv_list_drop);
        // Checks the entry at index 1 before picking it, so a reordered type list fails here
        // rather than at the filtered rows.
        assertEquals("超市", types.getAdapter().getItem(1));
        pick(types, 1);
        waitUntil("the 超市 in 杭州", () -> rows(root, R.id.lv_result, R.id.tv_name).equals(Arrays.asList("世纪联华西湖店")));
        // The store is selected through the check box inside its row, not by tapping the row.
        row(root, R.id.lv_result, R.id.tv_name, "世纪联华西湖店").findViewById(R.id.img_check).performClick();
        // The function button confirms the choice, and returnResult hands the screen's result back
        // to the option page.
        click(shops, R.id.function);
        returnResult(options, shops);
        assertEquals("已选择 1 家店铺", text(options.getWindow().getDecorView(), R.id.tv_2shop));

        // The second visit starts again from an unfiltered first page of ten stores.
        click(options, R.id.tv_2shop);
        ChooseShopPage all = waitForScreen(options, ChooseShopPage.class);
        waitUntil("a page of stores", () -> rows(all.getWindow().getDecorView(), R.id.lv_result, R.id.tv_name).size() == 10);
        // Select-all with one page loaded gives ten stores, as both the label and the stored list
        // show below.
        click(all, R.id.cb_select_all);
        click(all, R.id.function);
        returnResult(options, all);
        assertEquals("已选择 10 家店铺", text(options.getWindow().getDecorView(), R.id.tv_2shop));
        int checked = 0;
        // Counts the checked entries in shopdatas separately from the label, because the label and
        // the stored list are two separate results.
        for (ShopItemMode s : CommodityProperty.getInstence(options).shopdatas) {
            checked += s.isCheck() ? 1 : 0;
        }
        assertEquals("stores the confirm page sends", 10, checked);
    }

    @Test
    public void addProductsWithPhotos() throws Exception {
        // The gallery dialog later lists shelf.jpg, so a 64 by 48 JPEG with that name is written
        // to the public pictures folder before the page opens.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 140, 255));
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "shelf.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SelectCommodityPropertyPage options = optionsOf(101, 1, "门店陈列监测");
        click(options, R.id.tv_2product);
        AddProductPage add = waitForScreen(options, AddProductPage.class);
        View root = add.getWindow().getDecorView();
        // Finishing with no material yet is refused with a toast.
        click(add, R.id.btn_finish);
        assertEquals("请添加物料信息", toast());
        // Submitting needs a name first and then a photo. Each missing piece gives its own toast,
        // checked in this order.
        click(add, R.id.btn_add_and_submit);
        assertEquals("请填写物料名", toast());
        root.findViewById(R.id.tv_detail_name).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_edit_content)).setText("洗衣液");
        popup().getContentView().findViewById(R.id.tv_edit_sure).performClick();
        // settle(150) lets the edit popup close and the row take the name before the next tap.
        settle(150);
        click(add, R.id.btn_add_and_submit);
        assertEquals("请补充物料照片", toast());

        // Tapping position 0 of the picture grid opens the dialog for choosing a source.
        pick((AdapterView<?>) root.findViewById(R.id.gv_pics), 0);
        tapInDialog("打开相册");
        ((CheckBox) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "shelf.jpg")).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(150);
        assertEquals("共 1/9 张", text(root, R.id.tv_count));
        click(add, R.id.btn_add_and_submit);
        // The upload finishes asynchronously. The server's material list gaining one entry marks
        // it done, and that entry must carry the name and exactly one picture.
        waitUntil("the material uploaded", () -> ShopModule.materials(server.store()).all.size() == 1);
        ShopModule.Material m = ShopModule.materials(server.store()).all.get(0);
        assertEquals("洗衣液 1", m.name + " " + m.pictures.size());
        // After a successful submit the page adds a blank row, so the list holds two.
        waitUntil("a new blank row", () -> ((AdapterView<?>) root.findViewById(R.id.lv_details)).getAdapter().getCount() == 2);

        click(add, R.id.btn_finish);
        // Finish asks for confirmation in a popup. tv_back_sure accepts it, and the page then
        // returns its result.
        popup().getContentView().findViewById(R.id.tv_back_sure).performClick();
        returnResult(options, add);
        assertEquals("已添加 1 种产品", text(options.getWindow().getDecorView(), R.id.tv_2product));
        // productId is the id the server gave the uploaded material, as a string.
        assertEquals(String.valueOf(m.id), CommodityProperty.getInstence(options).productId);
    }
}
