/*
 * Counts down on a verification-code button: each tick disables it and shows the remaining whole
 * seconds, and the finish re-enables it with its retry text unless its screen is closing.
 */
package com.orange.inforetailer.utils.toolutils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {

    private final Activity activity;
    private final Button button;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59,400 ms left shows as 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // The screens call this to stop the count early too.
        cancel();
        if (activity.isFinishing()) {
            return;
        }
        button.setEnabled(true);
        button.setText("重新获取验证码");
    }
}
