/*
 * Fetches master info for a name, sex, calendar flag and birthday and hands it to a
 * MasterInfoView. The single request's callback forwards its untyped arguments to helpers typed on
 * HttpBean. It treats a code of "000000" as success and maps the data string to MasterInfo with
 * Gson. Any other code, or a request failure, reaches onError with a message.
 */
package master.goopai.com.masters.main.master.presenter;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.main.master.beans.MasterInfo;
import master.goopai.com.masters.main.master.contract.MasterInfoView;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.Logger;

public class MasterInfoPresenter extends BaseObject {

    private Context context;
    private HttpRequester httpClient;
    private MasterInfoView view;

    public MasterInfoPresenter(Context context, MasterInfoView view) {
        this.context = context;
        this.view = view;
        httpClient = new HttpRequester(TAG);
    }


    /**
     * 我的运势
     */
    public void requestMasterInfo(String name, String sex, String is_lunar_calendar,String birthday) {
        String url = ApiUrls.fortuneGet;
        HashMap<String, String> params = new HashMap<>();
        // Each argument is sent as a parameter with the same name as the argument, passed through
        // exactly as given.
        params.put("name", name);
        params.put("sex", sex);
        params.put("is_lunar_calendar", is_lunar_calendar);
        params.put("birthday", birthday);

        httpClient.get(url, params, new BaseJsonCallback() {

            @Override
            public void onDataSuccess(Object data) {
                onHttpBean((HttpBean) data);
            }

            @Override
            public void onFailure(Object data, String error) {
                // The cast selects the HttpBean overload; without it the call would resolve back
                // to this method and recurse.
                onFailure((HttpBean) data, error);
            }

            public void onFailure(HttpBean httpBean, String msg) {
                Logger.error(TAG, "onFail===>" + msg);
                if (view != null) {
                    view.onError(msg);
                }
            }

            public void onHttpBean(HttpBean httpBean) {
                // Unlike AnalysisPresenter, success here is judged by getCode() against "000000",
                // not by getStatus().
                if (httpBean.getCode().equals("000000")) {
                    if (view != null) {
                        Gson gson = new Gson();
                        // Gson returns null for a null data string, and the view then receives
                        // null; malformed JSON throws JsonSyntaxException instead.
                        MasterInfo info = gson.fromJson(httpBean.getDataStr(), MasterInfo.class);
                        view.onInfoLoaded(info);
                    }
                } else {
                    if (view != null) {
                        view.onError(httpBean.getInfo());
                    }
                }
            }
        });
    }
}
