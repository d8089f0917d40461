// Plain stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment app is reached.
// payV2 answers at once that the user cancelled the payment ("6001"); only a test may make it
// answer paid ("9000") through answerPaidForTests, which no app code calls.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String RESULT_STATUS = "resultStatus";
    private static final String RESULT = "result";
    private static final String MEMO = "memo";

    private static volatile boolean answerPaid;

    /** The activity a payment app would be shown over; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /**
     * Answers the payment of the signed order string: keys resultStatus, result and memo.
     * An empty order string is answered as a failed order ("4000").
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            answer.put(RESULT_STATUS, "4000");
            answer.put(RESULT, "");
            answer.put(MEMO, "订单信息为空");
        } else if (answerPaid) {
            answer.put(RESULT_STATUS, "9000");
            answer.put(RESULT, orderInfo);
            answer.put(MEMO, "");
        } else {
            answer.put(RESULT_STATUS, "6001");
            answer.put(RESULT, "");
            answer.put(MEMO, "用户中途取消");
        }
        return answer;
    }

    /** For tests only: true makes every later payV2 answer paid until it is set back to false. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }
}
