/*
 * Requests an SMS verification code for a mobile number, passing the caller's type value through
 * unchanged to the smsPost endpoint. The answer goes to SendCodeView: onSuccess with the response
 * data string when the status is "1", and onFail with the server's message for status "0" or a
 * fixed message otherwise.
 */
package master.goopai.com.masters.main.login.presenter;

import java.util.HashMap;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.main.login.view.SendCodeView;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;

public class SmsCodePresenter extends BaseObject {
    private SendCodeView view;
    private HttpRequester client;
    private BaseActivity baseView;

    public SmsCodePresenter(BaseActivity baseView, SendCodeView view) {
        this.view = view;
        this.baseView = baseView;
        client = new HttpRequester(TAG);
    }

    public void sendSmsCode(String mobile, String type) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("type", type);
        client.post(ApiUrls.smsPost, paramsMap, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object data) {
                HttpBean httpBean = (HttpBean) data;
                onHttpBean(httpBean);
            }

            @Override
            public void onFailure(Object data, String error) {
                HttpBean httpBean = (HttpBean) data;
                onHttpFailure(httpBean, error);
            }

            public void onHttpFailure(HttpBean result, String msg) {
                if ("0".equals(result.getStatus())) {
                    view.onFail(msg);
                } else {
                    // Any failure status other than "0" gets this fixed message instead of the
                    // server's text.
                    view.onFail("获取验证码出错");
                }
            }

            public void onHttpBean(HttpBean result) {
                try {
                    // A status other than "1" produces no callback to the view.
                    if ("1".equals(result.getStatus())) {
                    	view.onSuccess(result.getDataStr());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
