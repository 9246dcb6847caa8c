/*
 * Runs registration end to end against the stub server. fillRegister opens Register from Login,
 * requests the SMS code and fills the form. register() then submits it and waits for the Industry
 * screen's list. check() renders a group or child row through the list's adapter to reach its
 * check icon. The tests assert on the stub server's member records and on what SharePrefUtil
 * saved, covering sign-up, server error messages, the agreement page, a new member's industry
 * choice and an existing member's change of industry.
 */
package com.orange.inforetailer.account;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.main_before.Login;
import com.orange.inforetailer.activity.main_before.register.AgreementPage;
import com.orange.inforetailer.activity.main_before.register.FocusedResult;
import com.orange.inforetailer.activity.main_before.register.Industry;
import com.orange.inforetailer.activity.main_before.register.Register;
import com.orange.inforetailer.activity.me.MeInfo;
import com.orange.inforetailer.utils.Settings;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import stubserver.AccountModule;
import stubserver.Member;
import stubserver.MemberModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, the agreement, choosing the industry and the first login through FocusedResult. */
public class RegisterTest extends AppTestCase {
    /**
     * Not yet a member when a test starts; the wrong-code test asserts no account exists for it.
     */
    private static final String PHONE = "13900000011";

    /** Login → Register; sends the code and fills the form (the code as the server logged it). */
    private Register fillRegister(String phone, String invite) {
        Login login = start(Login.class);
        click(login, R.id.tv_register);
        Register register = waitForScreen(login, Register.class);
        type(register, R.id.ed_account, phone);
        click(register, R.id.btn_verification);
        waitForToast("验证码已发送");
        type(register, R.id.ed_verification, MemberModule.lastCode(server.store(), phone));
        type(register, R.id.ed_password, "pw1234");
        type(register, R.id.ed_invitation, invite);
        return register;
    }

    private Industry register(String phone) {
        Register register = fillRegister(phone, "ZW0001");
        click(register, R.id.tv_register);
        Industry industry = waitForScreen(register, Industry.class);
        // Industry fills its categories after loading them, so clicks must wait until the list has
        // rows.
        waitUntil("the industries", () -> ((ExpandableListView) industry.findViewById(R.id.lv_details)).getCount() > 0);
        return industry;
    }

    /** The check icon of a group (or, with child >= 0, of a child) as the list shows it. */
    private static ImageView check(ExpandableListView list, int group, int child) {
        // The row is built fresh by the adapter with no convertView rather than taken from the
        // list's children, so a group or child is reachable whether or not it is laid out on
        // screen.
        View row = child < 0 ? list.getExpandableListAdapter().getGroupView(group, false, null, list)
                : list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return (ImageView) row.findViewById(R.id.img_check);
    }

    @Test
    public void registersWithTheSmsCodeAndAnInviteCode() {
        Register register = fillRegister(PHONE, "ZW0001");
        Button send = (Button) register.findViewById(R.id.btn_verification);
        assertFalse(send.isEnabled());
        // The button text ends with the resend countdown suffix, so the exact number of seconds
        // does not matter.
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒后重新获取"));
        click(register, R.id.tv_register);
        Industry industry = waitForScreen(register, Industry.class);
        // The needLogin extra marks that Industry was reached straight from registration.
        assertTrue(industry.getIntent().getBooleanExtra("needLogin", false));
        Member m = AccountModule.accounts(server.store()).byPhone(PHONE);
        assertEquals("pw1234", m.password);
        assertEquals("ZW0001", m.invited_by);
        // The key and password the app saved must be those of the account just created.
        assertEquals(m.key, SharePrefUtil.getString(industry, "KEY", ""));
        assertEquals("pw1234", SharePrefUtil.getString(industry, "PASS_WORD", ""));
    }

    @Test
    public void showsTheServersMessageForAWrongCodeOrATakenPhone() {
        Register register = fillRegister(PHONE, "");
        // Any code but the logged one is wrong: it types 000000, or 111111 if 000000 happens to be
        // the logged code.
        type(register, R.id.ed_verification, "000000".equals(MemberModule.lastCode(server.store(), PHONE)) ? "111111" : "000000");
        click(register, R.id.tv_register);
        waitForToast("验证码错误");
        assertTrue(((Button) register.findViewById(R.id.btn_verification)).isEnabled());
        assertEquals(null, AccountModule.accounts(server.store()).byPhone(PHONE));
        // Finishing first lets fillRegister start a new Register from a new Login.
        register.finish();
        // This phone is already a member, so the server rejects the sign-up and the screen stays
        // open.
        register = fillRegister("13800000002", "");
        click(register, R.id.tv_register);
        waitForToast("该手机号已注册");
        assertFalse(register.isFinishing());
    }

    @Test
    public void opensTheAgreementTheServerServes() throws Exception {
        Login login = start(Login.class);
        click(login, R.id.tv_register);
        Register register = waitForScreen(login, Register.class);
        click(register, R.id.tv_agreement);
        AgreementPage page = waitForScreen(register, AgreementPage.class);
        // Robolectric's WebView shadow records the last URL loaded, which must be the configured
        // agreement address.
        String url = shadowOf((WebView) page.findViewById(R.id.wb_datas)).getLastLoadedUrl();
        assertEquals(Settings.agreement, url);
        // Fetches the same URL over HTTP to check that the stub server really serves the agreement
        // text.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the Scanner return the whole stream as a single token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户注册协议"));
        }
        click(page, R.id.back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void choosesAnIndustryThenLogsInThroughFocusedResult() {
        Industry industry = register(PHONE);
        ExpandableListView list = (ExpandableListView) industry.findViewById(R.id.lv_details);
        check(list, 1, -1).performClick();   // 家电数码 with all its children
        check(list, 1, 0).performClick();    // then drop 大家电
        click(industry, R.id.btn_sure);
        FocusedResult result = waitForScreen(industry, FocusedResult.class);
        Member m = AccountModule.accounts(server.store()).byPhone(PHONE);
        // Group index 1 is stored as parent id 2; dropping child 0 leaves the other three child
        // ids.
        assertEquals(Long.valueOf(2), m.industry_p_id);
        assertEquals(Arrays.asList(202L, 203L, 204L), m.industry_c_ids);
        assertEquals(2L, SharePrefUtil.getLong(result, "INDUSTRY_ID", 0L));
        // FocusedResult goes on to MainPage by itself, and the saved key shows it logged the new
        // member in.
        MainPage main = waitForScreen(result, MainPage.class);
        assertEquals(m.key, SharePrefUtil.getString(main, "KEY", ""));
        // an industry but no other follows
        MeInfo info = start(MeInfo.class);
        TextView brands = (TextView) info.findViewById(R.id.tv_brands1);
        // The brands text stays empty until the profile arrives, so a non-empty text means it has
        // loaded.
        waitUntil("the profile", () -> brands.length() > 0);
        assertEquals("已设置", ((TextView) info.findViewById(R.id.tv_industry1)).getText().toString());
        assertEquals("未设置", brands.getText().toString());
    }

    @Test
    public void industryShowsTheMembersChoiceAndAsksForOne() {
        // An existing member who already has an industry; the main screen is closed so Industry
        // can be started directly.
        logIn("13800000001", "123456").finish();
        Industry industry = start(Industry.class);
        ExpandableListView list = (ExpandableListView) industry.findViewById(R.id.lv_details);
        waitUntil("the industries", () -> list.getCount() > 0);
        // Group 0 shows the checked icon resource because it is the member's saved choice.
        assertEquals(R.mipmap.fr_muts, shadowOf(check(list, 0, -1).getDrawable()).getCreatedFromResId());
        check(list, 0, -1).performClick();   // unchecks 快消品: nothing chosen
        click(industry, R.id.btn_sure);
        // With nothing chosen, the screen answers at once with a toast and does not save.
        assertEquals("请选择关注的类型", toast());
        check(list, 2, 1).performClick();    // 服装鞋帽 / 女装
        click(industry, R.id.btn_sure);
        waitUntil("the save", industry::isFinishing);
        Member m = AccountModule.accounts(server.store()).byPhone("13800000001");
        assertEquals("服装鞋帽", m.industry_p_name);
        // The saved choice replaces the old one: the new group's name and only the one child id
        // 302.
        assertEquals(Arrays.asList(302L), m.industry_c_ids);
    }
}
