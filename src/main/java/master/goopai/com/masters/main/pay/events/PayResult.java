package master.goopai.com.masters.main.pay.events;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的解析（键 resultStatus、result、memo）。
 * resultStatus: 9000 成功，8000 处理中，4000 失败，5000 重复请求，6001 用户取消，6002 网络错误，6004 结果未知；
 * result: 支付结果数据。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
