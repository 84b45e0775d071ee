/*
 * Asks the server about the app version, sending the platform, the installed version name and a
 * fixed app name. A reply with status "1" is read key by key into a VersionBean and passed to
 * onCheckSuccess. A failed reply reaches onCheckFailed only when its status is "0". The
 * isShowError flag goes both to BaseJsonCallback and back to each view callback.
 */
package master.goopai.com.masters.main.mine.presenter;

import android.app.Activity;

import java.util.HashMap;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.main.mine.model.VersionBean;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.JsonWrapper;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.util.PackageInfoHelper;

import org.json.JSONObject;

public class VersionPresenter extends BaseObject{
    private VersionView view;
    private HttpRequester request;
    private Activity activity;
    public VersionPresenter(Activity activity, VersionView view) {
        this.view = view;
        this.activity = activity;
        request = new HttpRequester(TAG);
    }

    /**
     * isShowError is forwarded unchanged, and the presenter itself never branches on it.
     */
    public void checkVersion(boolean isShowError) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        // The installed version name comes from the package info of the activity given to the
        // constructor.
        params.put("version", PackageInfoHelper.getInstance().getVersionName(activity));
        params.put("app_name", "TS");
        request.get(ApiUrls.appVersionGet, params, new BaseJsonCallback(activity, isShowError) {
            @Override
            public void onDataSuccess(Object o) {
                HttpBean httpBean = (HttpBean) o;
                parseVersion(httpBean);
            }

            @Override
            public void onFailure(Object o, String s) {
                HttpBean httpBean = (HttpBean) o;
                handleFailure(httpBean, s);
            }

            public void handleFailure(HttpBean httpBean, String error) {
                // Failures with any other status are dropped without telling the view.
                if ("0".equals(httpBean.getStatus())) {
                    view.onCheckFailed(isShowError, httpBean.getInfo());
                }
            }

            public void parseVersion(HttpBean httpBean) {
                try {
                    if ("1".equals(httpBean.getStatus())) {
                        // The whole reply JSON is read again here, and "data" must be a JSON
                        // object for the lookup below to work.
                        JsonWrapper json = new JsonWrapper(new JSONObject(httpBean.getJsonStr()));
                        VersionBean versionBean = new VersionBean();

                        JSONObject dataObj = json.getJsonObject("data");
                        // JSONObject.getString throws when a key is missing, and the catch below
                        // only prints the error, so one absent key means onCheckSuccess never
                        // runs. Numeric values come back as their text.
                        versionBean.id = dataObj.getString("id");
                        versionBean.platform = dataObj.getString("platform");
                        versionBean.v_id = dataObj.getString("v_id");
                        versionBean.intro = dataObj.getString("intro");
                        versionBean.url = dataObj.getString("url");
                        versionBean.version = dataObj.getString("version");
                        versionBean.is_update = dataObj.getString("is_update");
                        versionBean.app_name = dataObj.getString("app_name");
                        versionBean.is_new = dataObj.getString("is_new");
                        versionBean.status = dataObj.getString("status");
                        versionBean.user_id = dataObj.getString("user_id");
                        versionBean.create_time = dataObj.getString("create_time");
                        versionBean.update_time = dataObj.getString("update_time");
                        versionBean.delete_time = dataObj.getString("delete_time");
                        Logger.error(TAG,"versionBean: "+versionBean.toString());
                        view.onCheckSuccess(isShowError, versionBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callbacks for checkVersion, each echoing the isShowError value the check started with.
     */
    public interface VersionView {
        void onCheckFailed(boolean isShowError, String error);

        void onCheckSuccess(boolean isShowError, VersionBean versionBean);
    }
}
