/*
 * Drives the forgotten-password screen, reached from Login, against the stub server. One test
 * finishes the reset with the SMS code the server recorded and then logs in with the new password.
 * The other walks the form's checks one missing field at a time. Both begin with open(), which
 * starts Login and taps its forgotten-password link.
 */
package com.orange.inforetailer.account;

import android.widget.Button;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.main_before.ForgetPassWord;
import com.orange.inforetailer.activity.main_before.Login;

import org.junit.Test;

import stubserver.MemberModule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The forgotten password: Login → ForgetPassWord, an SMS code, a new password. */
public class PasswordTest extends AppTestCase {
    /**
     * A registered member's phone: a different, unregistered number gets the "not registered"
     * message instead.
     */
    private static final String PHONE = "13800000002";

    private ForgetPassWord open() {
        Login login = start(Login.class);
        click(login, R.id.tv_forgetpw);
        return waitForScreen(login, ForgetPassWord.class);
    }

    @Test
    public void setsANewPasswordWithTheSmsCode() {
        ForgetPassWord screen = open();
        type(screen, R.id.ed_account, PHONE);
        click(screen, R.id.btn_verification);
        waitForToast("验证码已发送");
        // The send button stays disabled while the resend countdown runs.
        assertFalse(((Button) screen.findViewById(R.id.btn_verification)).isEnabled());
        // The code is the one the stub server logged for this phone, so no real SMS is involved.
        type(screen, R.id.ed_verification, MemberModule.lastCode(server.store(), PHONE));
        type(screen, R.id.ed_password, "new789");
        click(screen, R.id.tv_sure);
        waitUntil("the screen to close", screen::isFinishing);
        // Logging in with the new password proves the server stored it.
        logIn(PHONE, "new789");
    }

    @Test
    public void checksTheFormAndShowsTheServersMessages() {
        ForgetPassWord screen = open();
        // Ten digits, one short of PHONE's eleven, fail the local check at once, so the toast is
        // read without waiting.
        type(screen, R.id.ed_account, "1380000000");
        click(screen, R.id.tv_sure);
        assertTrue(toast(), "请填写有效的手机号".equals(toast()));
        type(screen, R.id.ed_account, PHONE);
        click(screen, R.id.tv_sure);
        waitForToast("请填写验证码");
        type(screen, R.id.ed_verification, "123456");
        click(screen, R.id.tv_sure);
        waitForToast("请填写新密码");
        type(screen, R.id.ed_password, "new789");
        click(screen, R.id.tv_sure);
        // Every field is filled but no code was ever requested, so the screen still refuses to
        // submit.
        waitForToast("请先获取验证码");
        type(screen, R.id.ed_account, "13911112222");
        click(screen, R.id.btn_verification);
        waitForToast("该手机号未注册");
        // After the server rejects the number, the send button is enabled again instead of
        // counting down.
        assertTrue(((Button) screen.findViewById(R.id.btn_verification)).isEnabled());
        assertFalse(screen.isFinishing());
    }
}
