// Stand-in for Alipay's PayTask (billing), written for this project: the payment service is not
// rebuilt here, so no payment is ever taken. payV2 answers "not paid" (resultStatus 6001) unless
// a test itself has called answerForTests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";
    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Returns resultStatus, result and memo as Alipay's answer map would; called off the main
     * thread by the app.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = answer;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "支付服务替身：不收取任何付款" : "测试设定的支付结果");
        return result;
    }

    /** For tests only: the resultStatus later payV2 calls answer; null puts back the unpaid answer. */
    public static void answerForTests(String resultStatus) {
        answer = resultStatus == null ? UNPAID : resultStatus;
    }
}
