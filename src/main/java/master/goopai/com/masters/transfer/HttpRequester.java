/*
 * Issues OkGo GET and POST calls that all share one tag given at construction, so cancel stops
 * every request this instance started. Each call adds params without replacing existing ones and
 * copies the given headers. It also sets exactly one marker header: sign-interceptor when
 * intercepted is true, otherwise miudrive-interceptor. The short overloads pass no headers and
 * intercepted false, and the three-argument post routes through postWithSign to the full post.
 */
package master.goopai.com.masters.transfer;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import master.goopai.com.masters.http.callback.BaseJsonCallback;

public class HttpRequester {

    private Object tag;

    public HttpRequester(Object tag) {
        this.tag = tag;
    }

    /** Cancel request by tag. */
    public void cancel() {
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * GET 请求
     *
     * @param url    地址
     * @param params 数据参数
     * @param header 头部参数
     * @param callback 回调参数
     */
    public void get(String url, Map<String, String> params, HttpHeaders header,boolean intercepted, BaseJsonCallback callback) {
        GetRequest request = OkGo.get(url).tag(tag);
        request.params(params, false);
        request.headers(header);
        if (intercepted) {
            request.headers("sign-interceptor", "sign-interceptor");
        } else {
            request.headers("miudrive-interceptor", "miudrive-interceptor");
        }

        // Without a callback the request still executes, using an empty StringCallback so the
        // response is simply discarded.
        if (callback != null) {
            request.execute(callback);
        } else {
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                }
            });
        }
    }

    /**
     * Shorthand for a GET with no extra headers and the miudrive-interceptor marker.
     */
    public void get(String url, Map<String, String> params, BaseJsonCallback callback) {
        get(url, params, null, false, callback);
    }

    /**
     * POST 请求
     *
     * @param url    地址
     * @param params 数据参数
     * @param callback 回调参数
     */
    public void postWithSign(String url, Map<String, String> params,boolean intercepted, BaseJsonCallback callback) {
        post(url, params, null, intercepted,callback);
    }

    /**
     * POST 请求
     *
     * @param url    地址
     * @param params 数据参数
     * @param header 头部参数
     * @param callback 回调参数
     */
    public void post(String url, Map<String, String> params, HttpHeaders header, boolean intercepted, BaseJsonCallback callback) {
        PostRequest request = OkGo.post(url).tag(tag);
        request.params(params, false);
        request.headers(header);
        if (intercepted) {
            request.headers("sign-interceptor", "sign-interceptor");
        } else {
            request.headers("miudrive-interceptor", "miudrive-interceptor");
        }
        if (callback != null) {
            request.execute(callback);
        } else {
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                }
            });
        }
    }

    public void post(String url, Map<String, String> params, BaseJsonCallback callback) {
        postWithSign(url, params, false, callback);
    }

}
