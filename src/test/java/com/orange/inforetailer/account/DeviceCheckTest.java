/*
 * Takes a member whose stored device differs from the phone's IMEI through the device-change flow
 * and checks the server's record. A correct SMS code moves the device to the new IMEI and opens
 * MainPage, while a missing or wrong code leaves the device unchanged.
 */
package com.orange.inforetailer.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.StartApp;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.main_before.AccountChange;
import com.orange.inforetailer.activity.main_before.AccountChangeTip;
import com.orange.inforetailer.activity.main_before.Login;

import com.orange.inforetailer.utils.UserInfoParametersSetUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountModule;
import stubserver.Member;
import stubserver.MemberModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member logging in from a new device: Login → AccountChangeTip → AccountChange → MainPage. */
public class DeviceCheckTest extends AppTestCase {
    /** 13800000003 last logged in from device 860000000000003. */
    private static final String PHONE = "13800000003";
    /**
     * Differs from the stored device, so logging in starts the device check.
     */
    private static final String NEW_DEVICE = "860000000000077";
    /**
     * Kept so a test can check that it finishes once the device is confirmed.
     */
    private Activity login;

    /** On a phone whose IMEI is NEW_DEVICE, from the app's start to AccountChange. */
    private AccountChange reachAccountChange() {
        // Granted so the app may read the IMEI that is set next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(NEW_DEVICE);
        // Launched from the start with no account saved, so it must land on Login.
        login = StartApp.launch();
        assertEquals(Login.class, login.getClass());
        type(login, R.id.ed_account, PHONE);
        type(login, R.id.ed_password, "888888");
        click(login, R.id.tv_login);
        AccountChangeTip tip = waitForScreen(login, AccountChangeTip.class);
        click(tip, R.id.tv_sure);
        return waitForScreen(tip, AccountChange.class);
    }

    /** The app keeps the device info it read in statics: leave no IMEI to later tests. */
    @After
    public void forgetTheDevice() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        // Called after the id is cleared, so the statics are filled again from the empty device.
        UserInfoParametersSetUtils.getInfo();
    }

    @Test
    public void confirmsTheNewDeviceWithAnSmsCode() {
        AccountChange screen = reachAccountChange();
        // The account field comes filled with the phone number typed at login.
        assertEquals(PHONE, ((EditText) screen.findViewById(R.id.ed_account)).getText().toString());
        click(screen, R.id.btn_verification);
        waitForToast("验证码已发送");
        // The code is read from the server's store, as the member would read it from the SMS.
        type(screen, R.id.ed_verification, MemberModule.lastCode(server.store(), PHONE));
        click(screen, R.id.tv_sure);
        waitForScreen(screen, MainPage.class);
        assertTrue(login.isFinishing());
        Member m = AccountModule.accounts(server.store()).byPhone(PHONE);
        assertEquals(NEW_DEVICE, m.device);
    }

    @Test
    public void asksForTheCodeAndRefusesAWrongOne() {
        AccountChange screen = reachAccountChange();
        click(screen, R.id.tv_sure);
        // The empty code is refused at once, so the toast is there without waiting.
        assertEquals("请填写验证码", toast());
        click(screen, R.id.btn_verification);
        waitForToast("验证码已发送");
        String code = MemberModule.lastCode(server.store(), PHONE);
        // Any six digits other than the real code; 111111 is used only when the code is 000000.
        type(screen, R.id.ed_verification, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.tv_sure);
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());
        // A wrong code leaves the stored device as it was.
        assertEquals("860000000000003", AccountModule.accounts(server.store()).byPhone(PHONE).device);
    }
}
