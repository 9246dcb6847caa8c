package com.orange.inforetailer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.main_before.Login;
import com.orange.inforetailer.activity.main_before.Welcome2;
import com.orange.inforetailer.activity.shop.CommodityDetailsPage;
import com.orange.inforetailer.fragment.IssueFragment;
import com.orange.inforetailer.fragment.MeFragment;
import com.orange.inforetailer.fragment.ReportFragment;
import com.orange.inforetailer.fragment.ShopFragment;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, update and log in: the program's way in. */
public class StartTest extends AppTestCase {

    @Test
    public void startsOnLoginWithoutASavedAccount() {
        assertTrue(StartApp.launch() instanceof Login);
    }

    @Test
    public void startsOnMainPageWithASavedAccount() {
        // Logging in saves the account, so the launch below finds it and skips Login.
        logIn("13800000001", "123456").finish();
        assertTrue(StartApp.launch() instanceof MainPage);
    }

    @Test
    public void offersANewVersionAndHandsItsFileToTheInstaller() {
        // A release version above the app's own makes the splash offer the update.
        AppModule.release(server.store()).ver = "9.9";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Welcome2 splash = start(Welcome2.class);
        waitUntil("the update question", () -> findInWindows(R.id.btn_ok) != null);
        clickInWindows(R.id.btn_ok);
        // The installer is recognised by the APK MIME type rather than by a component, and peeking
        // leaves the intent queued.
        waitUntil("the installer", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // The splash closes itself once it hands the file over.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void movesOnToLoginWhenTheServerRefusesTheVersionCheck() {
        // The server refuses the check for another app name, and the splash must still move on.
        AppModule.release(server.store()).app = "another_app";
        assertTrue(StartApp.launch() instanceof Login);
    }

    @Test
    public void logsInAndSavesTheMember() {
        MainPage main = logIn("13800000001", "123456");
        assertEquals("13800000001", SharePrefUtil.getString(main, "USER_ACCOUNT", ""));
        // The key is made by the server, so only its length of 32 is checked.
        assertEquals(32, SharePrefUtil.getString(main, "KEY", "").length());
    }

    @Test
    public void refusesAWrongPasswordWithTheServersMessage() {
        Login login = start(Login.class);
        type(login, R.id.ed_account, "13800000001");
        type(login, R.id.ed_password, "000000");
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void asksForTheAccountAndThePassword() {
        Login login = start(Login.class);
        click(login, R.id.tv_login);
        // With both fields empty the account is asked for first, and the password hint shows only
        // once an account is typed.
        waitForToast(login.getString(R.string.account_hint));
        type(login, R.id.ed_account, "13800000001");
        click(login, R.id.tv_login);
        waitForToast(login.getString(R.string.password_hint));
    }

    @Test
    public void eachTabOpensItsFragment() {
        MainPage main = logIn("13800000001", "123456");
        // Parallel arrays: tab i must show fragment i.
        int[] tabs = {R.id.meau_shop, R.id.meau_issue, R.id.meau_me, R.id.meau_report};
        Class<?>[] fragments = {ShopFragment.class, IssueFragment.class, MeFragment.class, ReportFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            settle(300);
            Activity screen = main;
            Class<?> expected = fragments[i];
            // Earlier tabs' fragments stay in the manager, so the expected one must also be
            // visible.
            assertTrue(expected.getSimpleName(), main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> expected.isInstance(f) && f.isVisible()));
            // The chosen tab's text takes the blue_13 colour.
            assertEquals(screen.getResources().getColor(R.color.btn_color_blue_13),
                    ((TextView) main.findViewById(tabs[i])).getCurrentTextColor());
        }
    }

    @Test
    public void aLinkOpensItsGoodOnceWithAndWithoutASavedAccount() {
        // No account is saved yet, so the link leads to Login, and the good must still open once
        // after logging in.
        Login login = (Login) openLink();
        type(login, R.id.ed_account, "13800000001");
        type(login, R.id.ed_password, "123456");
        click(login, R.id.tv_login);
        assertEquals(Arrays.asList("103"), goodsOpened(waitForScreen(login, MainPage.class)));

        // The account is now saved, so the same link goes straight to MainPage.
        assertEquals(Arrays.asList("103"), goodsOpened((MainPage) openLink()));
    }

    /** Opens inforetailer://task?taskId=103 as the manifest's VIEW filter would, up to the next screen. */
    private static Activity openLink() {
        Welcome2 splash = start(Welcome2.class, new Intent(Intent.ACTION_VIEW, Uri.parse("inforetailer://task?taskId=103")));
        waitUntil("the splash to move on", splash::isFinishing);
        return follow(splash);
    }

    /** The ids of the goods' detail pages the screen opened. */
    private static List<String> goodsOpened(MainPage main) {
        settle(300);
        List<String> ids = new ArrayList<>();
        // Drains every started intent, so opening the same good twice would show up as two ids.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && CommodityDetailsPage.class.getName().equals(next.getComponent().getClassName())) {
                ids.add(next.getStringExtra("taskid"));
            }
        }
        return ids;
    }
}
