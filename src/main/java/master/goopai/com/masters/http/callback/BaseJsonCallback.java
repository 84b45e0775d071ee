/*
 * OkGo callback base that turns a response body into T and routes the result to onDataSuccess or
 * onFailure, optionally showing a loading dialog while the request runs. When T resolves to
 * HttpBean, convertResponse parses the envelope and posts a status switch to the handler's thread.
 * That switch sets responseHandled, and onSuccess and onError dispatch only while it is still
 * false. For other types the parsed value reaches subclasses through onSuccess. Both onSuccess and
 * onError end by dismissing the dialog.
 */
package master.goopai.com.masters.http.callback;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.SharedPrefUtils;
import master.goopai.com.masters.http.TypeUtils;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.util.JsonWrapper;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.LoadingDialog;
import master.goopai.com.masters.views.ToastUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonCallback<T> extends AbsCallback<T> {

    private final static String TAG = BaseJsonCallback.class.getSimpleName();

    /**
     * These are final String fields with literal values, which makes them constant variables, so
     * the switch in convertResponse can use them as case labels.
     */
    public final String CODE_SUCCESS = "1";
    public final String CODE_FAILURE = "0";
    public final String CODE_FORCE_EXIT = "-1";
    public final String CODE_FORCE_UPDATE = "-2";
    /**
     * When true, statuses outside the four known ones go to onDataSuccess instead of onFailure.
     */
    protected boolean handleUnknownStatus;
    private View view;

    /**
     * The parse target. The constructor sets it to HttpBean when the direct superclass has no type
     * argument; otherwise it is resolved on first use in convertResponse or onError.
     */
    protected Class<T> dataClass;
    /**
     * Runs from the constructor, so the dialog appears as soon as the callback is created, not
     * when the request is sent.
     */
    private void initLoading() {
        // The dialog is built and shown only once, and only if context is present and both flags
        // are set.
        if (showLoading && context != null && loadingEnabled
            && loadingDialog == null) {
            if (TextUtils.isEmpty(loadingMessage)) {
                loadingDialog = new LoadingDialog(context);
            } else {
                loadingDialog = new LoadingDialog(context, loadingMessage);
            }
            loadingDialog.show();
        }
    }

    protected Context context;

    /**
     * 表示是否在请求过程中弹出菊花对话框
     */
    protected boolean showLoading;

    /**
     * 是否显示加载菊花
     */
    protected boolean loadingEnabled;

    private String loadingMessage;

    /**
     * new Handler() binds to the Looper of the constructing thread. The callback must therefore be
     * built on a Looper thread such as the main thread, and the posted status handling runs on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * Set by the posted status handler and never reset here, so a reused instance keeps skipping
     * the dispatch in onSuccess and onError.
     */
    private boolean responseHandled;

    /**
     * No context is passed, so no dialog is shown; network errors are mapped to localized
     * messages, and unknown statuses count as failures.
     */
    public BaseJsonCallback() {
        this(null, false, false);
    }

    /**
     * Loading is enabled with no custom message; network errors are mapped to localized messages,
     * and unknown statuses count as failures.
     */
    public BaseJsonCallback(Context context, boolean showLoading) {
        this(context, showLoading, true, null, true, false);
    }

    public BaseJsonCallback(Context context, boolean showLoading, boolean loadingEnabled) {
        this(context, showLoading, loadingEnabled, null, true, false);
    }

    public BaseJsonCallback(Context context, boolean showLoading, boolean loadingEnabled, String loadingMessage, boolean handleNetworkError, boolean handleUnknownStatus) {
        this(context, showLoading, loadingEnabled, loadingMessage, handleNetworkError, handleUnknownStatus, null);
    }

    /**
     * onPrepare runs before any argument is stored, so an override sees context, the flags and the
     * view still unset. Field initializers such as the handler have already run at that point.
     */
    public BaseJsonCallback(Context context, boolean showLoading, boolean loadingEnabled, String loadingMessage, boolean handleNetworkError, boolean handleUnknownStatus, View view) {
        onPrepare();
        this.context = context;
        this.showLoading = showLoading;
        this.loadingEnabled = loadingEnabled;
        this.loadingMessage = loadingMessage;
        this.handleNetworkError = handleNetworkError;
        this.handleUnknownStatus = handleUnknownStatus;
        this.view = view;
        // A raw new BaseJsonCallback() {..} has no type argument: its replies are HttpBeans.
        if (TypeUtils.getSuperclassTypeArgument(getClass(), 0) == Object.class) {
            dataClass = (Class<T>) HttpBean.class;
        }
        initLoading();
    }

    private LoadingDialog loadingDialog;
    private T result;
    private boolean showErrorToast = false;
    /**
     * Starts true, but every constructor overwrites it with its handleNetworkError argument.
     */
    private boolean handleNetworkError = true;

    public void onPrepare() {
    }

    private void dismissLoading() {
        if (showLoading && loadingEnabled && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Called from onError for a SocketTimeoutException, only when handleNetworkError is set;
     * subclasses override it to react.
     */
    public void onTimeout() {
        if (view != null) {
        }
    }

    /**
     * Called from onError for an UnknownHostException or SocketException, only when
     * handleNetworkError is set.
     */
    public void onNetworkError() {
        if (view != null) {
        }
    }

    /**
     * 此方法是String转bean的关键
     */
    @Override
    public T convertResponse(Response response) throws IOException, JSONException {
        Logger.error(TAG, "okHttp convertResponse:" + response.request().url());
        // A subclass declared as BaseJsonCallback<String> resolves to String.class here. A
        // subclass of such a subclass has an unparameterized direct superclass, so its dataClass
        // was already set to HttpBean in the constructor.
        if (dataClass == null) {
            dataClass = TypeUtils.getSuperclassTypeArgument(getClass(), 0);
        }

        result = parseResponse(response, dataClass);
        // Only HttpBean results go through the status switch. String, JSON and Gson results are
        // simply returned, and onSuccess delivers them.
        if (result instanceof HttpBean) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpBean httpBean = (HttpBean) result;
                    // A bean from parseResponse always has a non-null status, because its fields
                    // start as "" and JSONObject.getString never returns null. A reply without a
                    // status therefore reaches the default branch with status "".
                    if (null != httpBean.getStatus()) {
                        switch (httpBean.getStatus()) {
                            case CODE_SUCCESS:
                                responseHandled = true;
                                try {
                                    onDataSuccess((T) httpBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case CODE_FAILURE:
                                responseHandled = true;
                                // When the code equals this value, the saved login is reset
                                // instead of calling onFailure. The token is blanked, an empty
                                // UserInfo is saved through LoginManager and under "login_info"
                                // and "mine_info", an empty UserInfo is posted on EventBus,
                                // notifications are cleared, and the server's info is shown as a
                                // toast.
                                if ("6000021".equals(httpBean.getCode())) {
                                    LoginManager.getCurrentLogin().setLoginToken("");
                                    LoginManager.saveLoginInfo(new UserInfo());
                                    SharedPrefUtils.putObject("login_info", new UserInfo());
                                    SharedPrefUtils.putObject("mine_info", new master.goopai.com.masters.main.mine.model.UserInfo());
                                    EventBus.getDefault().post(new UserInfo());
                                    JPushInterface.clearAllNotifications(BaseApplication.getInstance().getApplicationContext());
                                    ToastUtils.showMessage(httpBean.getInfo());
                                } else {
                                    onFailure((T) httpBean, httpBean.getInfo());
                                }
                                break;

                            case CODE_FORCE_EXIT:
                                responseHandled = true;
                                onFailure((T) httpBean, "需要执行强制退出操作");
                                break;
                            case CODE_FORCE_UPDATE:
                                //强制更新操作逻辑在这
                                if (context != null) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(httpBean.getJsonStr());
                                        JsonWrapper mJsonWrapper = new JsonWrapper(jsonObject);
                                        JSONObject dataObject = mJsonWrapper.getJsonObject("data");
                                        JsonWrapper dataJsonWrapper = new JsonWrapper(dataObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // onHttpBean receives the full envelope before onFailure, which
                                // gives subclasses a hook for the force-update reply. A
                                // JSONException from parsing jsonStr above is only printed.
                                onHttpBean(httpBean);
                                responseHandled = true;

                                onFailure((T) httpBean, "需要执行强制更新操作");
                                break;
                            default:
                                responseHandled = true;
                                if (handleUnknownStatus) {
                                    try {
                                        onDataSuccess((T) httpBean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                } else {
                                    onFailure((T) httpBean, "未知状态错误");
                                }
                        }
                    } else {
                        responseHandled = true;
                        onFailure((T) new HttpBean(), "未知状态错误");
                    }
                }
            });
            // parseResponse has already read the body into jsonStr, so the response can be closed
            // as soon as the envelope is built.
            response.close();
        }
        return result;
    }

    /**
     * 将响应体解析为clazz类型的对象
     */
    private T parseResponse(Response response, Class<?> clazz) throws IOException, JSONException {
        if (clazz == null) {
            return null;
        }

        ResponseBody body = response.body();
        T data = null;
        if (body != null) {
            // Only the Gson branch reads through this reader. The other branches take the text
            // with body.string(), and a body can be read only once.
            JsonReader jsonReader = new JsonReader(body.charStream());
            if (clazz == HttpBean.class) {
                String responseStr = body.string();
                data = (T) new HttpBean();
                ((HttpBean) data).setJsonStr(responseStr);
                JSONObject jsonObj = null;
                try {
                    // Keys are read in order, and getString throws at the first missing one, so
                    // later fields keep "". For example, a reply without "now" has its status set
                    // but now, info, code and dataStr left empty; the exception is printed and the
                    // partly filled bean is returned. Android's getString turns a nested data
                    // object into its JSON text.
                    jsonObj = new JSONObject(responseStr);
                    ((HttpBean) data).setStatus(jsonObj.getString("status"));
                    ((HttpBean) data).setNow(jsonObj.getString("now"));
                    ((HttpBean) data).setInfo(jsonObj.getString("info"));
                    ((HttpBean) data).setCode(jsonObj.getString("code"));
                    ((HttpBean) data).setDataStr(jsonObj.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (clazz == String.class) {
                data = (T) body.string();
            } else if (clazz == JSONObject.class) {
                data = (T) new JSONObject(body.string());
            } else if (clazz == JSONArray.class) {
                data = (T) new JSONArray(body.string());
            } else {
                data = GsonUtils.<T>fromJson(jsonReader, clazz);
                response.close();
            }
        }
        return data;
    }

    /**
     * 请求成功后回调
     *
     * @param response 响应
     */
    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        // Skips delivery when the posted status handler already took the reply. A JSONException
        // thrown by onDataSuccess is printed, not propagated.
        if (!responseHandled) {
            try {
                onDataSuccess(response.body());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dismissLoading();
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        Logger.error(TAG, "okHttp onError:" + response.body());
        String msg;
        // With handleNetworkError, a timeout maps to R.string.time_out and every other error maps
        // to network_time_out, and the first two kinds also call their hooks. Without it, the
        // exception's own text becomes the message.
        if (!responseHandled) {
            if (handleNetworkError) {
                Throwable throwable = response.getException();
                if (throwable instanceof SocketTimeoutException) {
                    msg = BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.time_out);
                    onTimeout();
                } else if (throwable instanceof UnknownHostException || throwable instanceof SocketException) {
                    msg = BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.network_time_out);
                    onNetworkError();
                } else {
                    msg = BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.network_time_out);
                }
            } else {
                msg = response.getException().toString();
            }

            // dataClass can still be unset here when convertResponse never ran, e.g. when the
            // connection failed before any response arrived.
            if (dataClass == null) {
                dataClass = TypeUtils.getSuperclassTypeArgument(getClass(), 0);
            }

            // When T is HttpBean, the failure carries an HttpBean whose info holds the message;
            // for any other type the data is null.
            if (dataClass != null && TextUtils.equals(dataClass.getName(), HttpBean.class.getName())) {
                HttpBean bean = new HttpBean();
                bean.setInfo(msg);
                onFailure((T) bean, msg);
            } else {
                onFailure(null, msg);
            }

            if (showErrorToast) {
                ToastUtils.showMessage(BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.network_time_out));
            }
        }
        dismissLoading();
    }

    /**
     * Empty hook, called only for the force-update status and just before onFailure.
     */
    public void onHttpBean(HttpBean bean) {
    }

    /**
     * Receives HttpBean results on the handler's thread and other types from onSuccess; a
     * JSONException thrown here is printed by the caller.
     */
    public abstract void onDataSuccess(T data) throws JSONException;

    /**
     * data is null for non-HttpBean types on transport errors. info is the server's info, a fixed
     * status message, or the error text.
     */
    public abstract void onFailure(T data, String info);
}
