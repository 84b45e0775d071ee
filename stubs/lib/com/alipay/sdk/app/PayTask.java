/*
 * Stand-in for Alipay's PayTask, not a rebuilt payment client: it reaches no Alipay server and
 * never takes money. payV2 answers at once with the map Alipay gives (resultStatus, result,
 * memo); the answer is "6001" (the user cancelled) with an empty result and memo, unless a test
 * has set nextResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    /**
     * For tests only: the resultStatus the next payV2 call answers (e.g. "9000" for paid). It is
     * used once and then goes back to "6001".
     */
    public static volatile String nextResultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = CANCELLED;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? CANCELLED : status);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
