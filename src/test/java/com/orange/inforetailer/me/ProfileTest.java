/*
 * Tests MeInfo and the pages it opens against the member record in the stub server's account
 * store. The picture tests pick from the gallery, wait for the upload to set member_head_show,
 * then compare bitmap sizes across MeInfo, the me tab and the QR card. Each edit goes through a
 * small page or a popup and is checked both on screen and in the stored Member. ChangeMeInfo's
 * save is refused until both business card pictures are set.
 */
package com.orange.inforetailer.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.orange.inforetailer.MediaStandIn;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.main_before.register.Industry;
import com.orange.inforetailer.activity.me.ChangeMeInfo;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.activity.me.meinfo.IdentityActivity;
import com.orange.inforetailer.activity.me.meinfo.MyArea;
import com.orange.inforetailer.activity.me.meinfo.MyBrands;
import com.orange.inforetailer.activity.me.meinfo.MyNamePage;
import com.orange.inforetailer.activity.me.meinfo.MyQRPage;
import com.orange.inforetailer.activity.me.meinfo.MySexPage;
import com.orange.inforetailer.activity.me.meinfo.MyShop;
import com.orange.inforetailer.activity.me.meinfo.MyShop2;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.AccountModule;
import stubserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MeInfo and the pages it opens: the member's fields, avatar, nickname, sex, birthday, region, QR card. */
public class ProfileTest extends MeTestCase {

    @Test
    public void profileShowsTheFieldsAndOpensTheFollowAndIdentityPages() {
        Member member = AccountModule.accounts(server.store()).byPhone(PHONE);
        // An empty birthday and is_follow at 0 make those rows read as not set.
        member.birthday = "";
        member.is_follow = 0;
        MeInfo info = open(openMe(), R.id.tv_person, MeInfo.class);
        waitUntil("the profile", () -> text(info, R.id.tv_name11).equals("张伟"));
        assertEquals("男", text(info, R.id.tv_sex11));
        assertEquals("未设置", text(info, R.id.tv_birth11));
        assertEquals("上海市 上海市 浦东新区", text(info, R.id.tv_addr11));
        // Industry still reads as set while brands and areas do not.
        assertEquals("已设置", text(info, R.id.tv_industry1));
        assertEquals("未设置", text(info, R.id.tv_brands1));
        assertEquals("未设置", text(info, R.id.tv_area1));

        // items and screens are paired by index; only the started intent is checked, so none of
        // these pages is created.
        int[] items = {R.id.tv_industry1, R.id.tv_brands1, R.id.tv_shop11, R.id.tv_shop21, R.id.tv_area1, R.id.tv_authen};
        Class<?>[] screens = {Industry.class, MyBrands.class, MyShop.class, MyShop2.class, MyArea.class,
                IdentityActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(info, items[i]);
            assertEquals(screens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newAvatarShowsOnProfileMeTabAndQrCard() throws Exception {
        MainPage main = openMe();
        MeInfo info = open(main, R.id.tv_person, MeInfo.class);
        waitUntil("the profile", () -> text(info, R.id.tv_name11).equals("张伟"));
        // Tapping the avatar shows the picture window that pickFromGallery answers.
        click(info, R.id.img_logo);
        pickFromGallery(info);
        Member member = AccountModule.accounts(server.store()).byPhone(PHONE);
        // Waits for the server to record the uploaded picture's address.
        waitUntil("the upload", () -> !member.member_head_show.isEmpty());
        // The picked picture is 64x48 and must show on MeInfo, then on the me tab, then on the QR
        // card.
        waitUntil("the new avatar", () -> "64x48".equals(picture(info.getWindow().getDecorView(), R.id.img_logo)));
        waitUntil("the me tab's avatar", () -> "64x48".equals(picture(meTab(main), R.id.img_logo)));

        // Opened from MainPage, so the click lands inside the me tab's view.
        MyQRPage card = open(main, R.id.my_qr, MyQRPage.class);
        assertEquals("张伟", text(card, R.id.tv_name));
        waitUntil("the card's avatar", () -> "64x48".equals(picture(card.getWindow().getDecorView(), R.id.img_logo)));
    }

    @Test
    public void theMeTabsHeadPictureTakesANewOneFromTheGallery() throws Exception {
        MainPage main = openMe();
        // The me tab's own avatar, not the one on MeInfo.
        meTab(main).findViewById(R.id.img_logo).performClick();
        pickFromGallery(main);
        Member member = AccountModule.accounts(server.store()).byPhone(PHONE);
        waitUntil("the upload", () -> !member.member_head_show.isEmpty());
        waitUntil("the me tab's avatar", () -> "64x48".equals(picture(meTab(main), R.id.img_logo)));
    }

    @Test
    public void aGalleryPickTheGalleryNoLongerHasLeavesTheAvatar() {
        Member member = AccountModule.accounts(server.store()).byPhone(PHONE);
        member.member_head_show = server.fileUrl("report-cover-blue.png");
        MeInfo info = open(openMe(), R.id.tv_person, MeInfo.class);
        click(info, R.id.img_logo);
        // Starts the pick by hand rather than through pickFromGallery, so the result can carry a
        // chosen URI.
        latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Registers a provider under the media authority, so the returned URI is resolved there.
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        // Deleted from the gallery meanwhile: the media store has no row for it.
        Uri gone = Uri.parse("content://media/external/images/media/999999");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        // The avatar stays enabled and the stored address is unchanged.
        assertTrue(info.findViewById(R.id.img_logo).isEnabled());
        assertEquals(server.fileUrl("report-cover-blue.png"), member.member_head_show);
    }

    @Test
    public void nicknameSexBirthdayAndRegionChange() {
        MainPage main = openMe();
        MeInfo info = open(main, R.id.tv_person, MeInfo.class);
        waitUntil("the profile", () -> text(info, R.id.tv_name11).equals("张伟"));
        Member member = AccountModule.accounts(server.store()).byPhone(PHONE);

        MyNamePage name = open(info, R.id.tv_name11, MyNamePage.class);
        // An empty nickname is refused before any request.
        click(name, R.id.tv_submit);
        assertEquals("请输入昵称", toast());
        type(name, R.id.ed_name, "小张");
        click(name, R.id.tv_submit);
        waitUntil("the name page to close", name::isFinishing);
        waitUntil("the new name", () -> text(info, R.id.tv_name11).equals("小张"));
        // The new name must also reach the me tab.
        waitUntil("the me tab's name", () -> text(main, R.id.tv_myinfo).equals("小张"));

        MySexPage sex = open(info, R.id.tv_sex11, MySexPage.class);
        click(sex, R.id.tv_lady);
        waitUntil("the new sex", () -> text(info, R.id.tv_sex11).equals("女"));
        // Choosing the lady option stores sex as 2.
        assertEquals(2, (int) member.sex);

        click(info, R.id.tv_birth11);
        View picker = latestPopup().getContentView();
        ((DatePicker) picker.findViewById(R.id.dp_picker_date)).updateDate(1990, 2, 15);
        picker.findViewById(R.id.tv_picker_sure).performClick();
        waitUntil("the new birthday", () -> text(info, R.id.tv_birth11).equals("1990-03-15"));
        assertEquals("1990-03-15", member.birthday);

        click(info, R.id.tv_addr11);
        // Confirming the region popup without a change saves 北京市 北京市 东城区 on screen and in the
        // record.
        latestPopup().getContentView().findViewById(R.id.tv_region_sure).performClick();
        waitUntil("the new region", () -> text(info, R.id.tv_addr11).equals("北京市 北京市 东城区"));
        assertEquals("北京市", member.province_name);
        assertEquals("东城区", member.county_name);
    }

    @Test
    public void changeMeInfoSavesTheFieldsAndBothCardsOrNeither() throws Exception {
        logIn(PHONE, PASSWORD);
        ChangeMeInfo change = start(ChangeMeInfo.class);
        // Rows are read by child index: 1 is the name, 4 the company, 5 the department.
        ListView rows = (ListView) change.findViewById(R.id.lv_me);
        ((EditText) rows.getChildAt(1).findViewById(R.id.tv_content)).setText("张伟伟");
        ((EditText) rows.getChildAt(4).findViewById(R.id.tv_content)).setText("橙子科技");
        EditText department = (EditText) rows.getChildAt(5).findViewById(R.id.tv_content);
        department.setText("市场部");
        // The department is typed and then cleared; the stored value stays 华东销售部, so an emptied
        // field does not overwrite it.
        department.setText("");
        click(change, R.id.img_add1);
        pickFromGallery(change);
        click(change, R.id.function);
        // With only one card set the save is refused.
        assertEquals("名片需要设置两张", toast());

        click(change, R.id.img_add2);
        pickFromGallery(change);
        click(change, R.id.function);
        waitUntil("the page to close", change::isFinishing);
        Member member = AccountModule.accounts(server.store()).byPhone(PHONE);
        assertEquals("张伟伟", member.member_name);
        assertEquals("橙子科技", member.company);
        assertEquals("华东销售部", member.department);
        // business_card holds both card addresses joined by '|', each on the stub server.
        String[] cards = member.business_card.split("\\|");
        assertEquals(2, cards.length);
        assertTrue(cards[0].startsWith(server.rootUrl()) && cards[1].startsWith(server.rootUrl()));
    }
}
