/*
 * Covers the me tab in MainPage: the member's name and avatar, the screen each item opens, the
 * settings pages (about, version, log out), the tab's own logout, and the invite page. Pages that
 * show a WebView are checked by the URL it last loaded and by fetching that URL from the stub
 * server. The logout tests keep the session key saved in SharedPreferences before logging out and
 * then look it up in the server's account store.
 */
package com.orange.inforetailer.me;

import android.content.Intent;
import android.webkit.WebView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.main_before.Login;
import com.orange.inforetailer.activity.me.FeedbackMe;
import com.orange.inforetailer.activity.me.InviteFriend;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.activity.me.MyCollect;
import com.orange.inforetailer.activity.me.MyDiscuss;
import com.orange.inforetailer.activity.me.meinfo.AboutPage;
import com.orange.inforetailer.activity.me.meinfo.MyQRPage;
import com.orange.inforetailer.activity.me.meinfo.SettingPage;
import com.orange.inforetailer.activity.me.meinfo.VersionPage;
import com.orange.inforetailer.activity.shop.OrderBaseActivity;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import org.junit.Test;

import stubserver.AccountModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab, its settings (about, version, log out) and the invite page. */
public class MeTabTest extends MeTestCase {

    @Test
    public void meTabShowsTheMemberAndOpensEachItem() {
        // Gives the member a head picture served by the stub server, which the tab must show at
        // 32x18.
        AccountModule.accounts(server.store()).byPhone(PHONE).member_head_show = server.fileUrl("report-cover-blue.png");
        MainPage main = openMe();
        assertEquals("张伟", text(main, R.id.tv_myinfo));
        waitUntil("the avatar", () -> "32x18".equals(picture(meTab(main), R.id.img_logo)));
        // items and screens are paired by index and must keep the same length and order.
        int[] items = {R.id.tv_discuss, R.id.tv_collect, R.id.my_qr, R.id.tv_person, R.id.tv_orderlist,
                R.id.tv_friend, R.id.tv_feedback, R.id.tv_setting};
        Class<?>[] screens = {MyDiscuss.class, MyCollect.class, MyQRPage.class, MeInfo.class,
                OrderBaseActivity.class, InviteFriend.class, FeedbackMe.class, SettingPage.class};
        for (int i = 0; i < items.length; i++) {
            meTab(main).findViewById(items[i]).performClick();
            // Only the next started intent is read, so each item's target screen is named without
            // being created.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void settingsShowAboutAndVersionAndLogOutClosesTheApp() throws Exception {
        MainPage main = openMe();
        // The key is read before logout so the server can be asked about it afterwards.
        String key = SharePrefUtil.getString(main, "KEY", "");
        SettingPage settings = open(main, R.id.tv_setting, SettingPage.class);

        AboutPage about = open(settings, R.id.tv_about, AboutPage.class);
        // The about page loads Settings.aboutour; the fetch checks that address serves the
        // expected text.
        assertEquals(Settings.aboutour, shadowOf((WebView) about.findViewById(R.id.wb_datas)).getLastLoadedUrl());
        assertTrue(fetch(Settings.aboutour).contains("本应用为品牌商与零售商提供门店巡检报告"));

        VersionPage version = open(settings, R.id.tv_version, VersionPage.class);
        // The version shown must equal the installed package's versionName.
        String installed = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(installed, text(version, R.id.tv_version));

        // Logging out must end the session on the server, clear KEY and USER_ACCOUNT, open Login,
        // and finish MainPage, the settings page and the about page alike.
        click(settings, R.id.tv_submit);
        waitForScreen(settings, Login.class);
        assertNull(AccountModule.accounts(server.store()).byKey(key));
        assertEquals("", SharePrefUtil.getString(main, "KEY", ""));
        assertEquals("", SharePrefUtil.getString(main, "USER_ACCOUNT", ""));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void theMeTabsLogoutEndsTheSessionAndOpensLogin() {
        MainPage main = openMe();
        String key = SharePrefUtil.getString(main, "KEY", "");
        // The tab's own logout item, as opposed to the one on the settings page.
        meTab(main).findViewById(R.id.tv_logout).performClick();
        waitForScreen(main, Login.class);
        assertTrue(main.isFinishing());
        assertEquals("", SharePrefUtil.getString(main, "USER_ACCOUNT", ""));
        // Polled rather than asserted, unlike the settings test, which checks the key right after
        // Login shows.
        waitUntil("the session to end", () -> AccountModule.accounts(server.store()).byKey(key) == null);
    }

    @Test
    public void inviteFriendsShowsTheServersPage() {
        InviteFriend invite = open(openMe(), R.id.tv_friend, InviteFriend.class);
        // The invite page loads Settings.inviteFriends in its WebView.
        assertEquals(Settings.inviteFriends, shadowOf((WebView) invite.findViewById(R.id.wb_datas)).getLastLoadedUrl());
        String page = fetch(Settings.inviteFriends);
        assertTrue(page.contains("好友注册时填写您的邀请码"));
        // The served page links the newest app package on the stub server.
        assertTrue(page.contains(server.fileUrl("app-latest.apk")));
    }
}
