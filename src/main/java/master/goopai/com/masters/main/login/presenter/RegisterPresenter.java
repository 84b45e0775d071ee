/*
 * Sends a registration request with the mobile number, the user name under the user_id key, the
 * password, the SMS code and a fixed type "3" to the userPost endpoint. The answer goes to
 * RegisterView: onSuccess with the response data string when the status is "1", and onFail
 * otherwise.
 */
package master.goopai.com.masters.main.login.presenter;

import java.util.HashMap;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.main.login.view.RegisterView;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;

public class RegisterPresenter extends BaseObject {
    private RegisterView view;
    private HttpRequester client;
    private BaseActivity baseView;

    public RegisterPresenter(BaseActivity baseView, RegisterView view) {
        this.view = view;
        this.baseView = baseView;
        client = new HttpRequester(TAG);
    }

    public void register(String userName, String password, String mobile,String code) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        // The userName argument is sent under the user_id key.
        paramsMap.put("user_id", userName);
        paramsMap.put("password", password);
        paramsMap.put("code",code);
        paramsMap.put("type", "3");
        client.post(ApiUrls.userPost, paramsMap, new BaseJsonCallback() {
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
                // Status "0" passes the server's message; any other failure status gives onFail an
                // empty message, so the view must supply its own text.
                if ("0".equals(result.getStatus())) {
                    view.onFail(msg);
                } else {
                    view.onFail("");
                }
            }

            public void onHttpBean(HttpBean result) {
                try {
                    // A success response whose status is not "1" gives no callback, and an
                    // exception is only printed, leaving the view waiting in both cases.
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
