/*
 * Sends the home screen's HTTP requests through one HttpRequester tagged with the class name and
 * turns the JSON responses into beans. Adverts and article pages go back through the HomeCallback
 * passed to the constructor. A like result is instead broadcast as a HomeEvent on the default
 * EventBus, and a share result opens the share panel through ShareHelper. Failures go to the
 * callback's onError only when a listener is set; the one-argument constructor leaves it null, so
 * those results are dropped. share and like first check LoginManager and, when the user is logged
 * out, launch LoginCodeActivity without sending any request.
 */
package master.goopai.com.masters.main.home.presenter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.main.home.callback.HomeCallback;
import master.goopai.com.masters.main.home.model.AdvertBean;
import master.goopai.com.masters.main.home.model.ArticleBean;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.share.ShareHelper;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.JsonWrapper;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.main.event.HomeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends BaseObject {
    /**
     * Serves both as the requester's tag and as the log tag.
     */
    private final String tag = HomePresenter.class.getSimpleName();
    private Context context;
    private HttpRequester requester;
    /**
     * May be null; each use below is guarded, so a missing listener silently swallows results.
     */
    private HomeCallback listener;

    /**
     * Without a listener, advert and article results and all failures are lost; only like's
     * EventBus post and share's panel still take effect.
     */
    public HomePresenter(Context context) {
        this.context = context;
        requester = new HttpRequester(tag);
    }

    public HomePresenter(Context context, HomeCallback listener) {
        this.context = context;
        requester = new HttpRequester(tag);
        this.listener = listener;
    }

    /**
     * Wraps a like result in a HomeEvent whose first argument is always 0 here, along with the
     * list position so subscribers know which row changed.
     */
    private void postEvent(int position, String isFabulous, String fabulousNum) {
        HomeEvent event = new HomeEvent(0, position, isFabulous, fabulousNum);
        EventBus.getDefault().post(event);
    }

    /**
     * Requests adverts for position "index" and reads the array at data.index. Each element
     * becomes an AdvertBean, but only those with an img id are added: with three adverts of which
     * one has an empty img object, the callback receives two. A JSONException, such as a missing
     * string key in any element, stops the loop and the callback gets only the beans parsed before
     * it.
     */
    public void loadAdverts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", "index");
        requester.get(ApiUrls.adGet, params, new BaseJsonCallback<HttpBean>() {
            @Override
            public void onDataSuccess(HttpBean httpBean) {
                ArrayList<AdvertBean> list = new ArrayList<>();
                try {
                    JsonWrapper root = new JsonWrapper(new JSONObject(httpBean.getJsonStr()));
                    JSONObject data = root.getJsonObject("data");
                    JSONArray array = data.getJSONArray("index");
                    // An empty or absent array still reaches the callback as an empty list.
                    if (array != null && array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject object = array.getJSONObject(index);
                            AdvertBean advertBean = new AdvertBean();
                            advertBean.setId(object.getString("id"));
                            advertBean.setAd_id(object.getString("ad_id"));
                            advertBean.setName(object.getString("name"));
                            advertBean.setFile_id(object.getString("file_id"));
                            advertBean.setUrl(object.getString("url"));
                            advertBean.setPosition(object.getString("position"));
                            advertBean.setType(object.getString("type"));
                            advertBean.setSource_type(object.getString("source_type"));
                            advertBean.setClicks(object.getString("clicks"));
                            advertBean.setStatus(object.getString("status"));
                            advertBean.setCreate_time(object.getString("create_time"));
                            advertBean.setUpdate_time(object.getString("update_time"));
                            advertBean.setDelete_time(object.getString("delete_time"));

                            // Wraps the element in a JsonWrapper to fetch img through
                            // getJsonObject, as was done for data on the root.
                            JsonWrapper imgWrapper = new JsonWrapper(object);
                            JSONObject img = imgWrapper.getJsonObject("img");
                            // only adverts that carry an image are listed
                            if (img.has("id")) {
                                AdvertBean.Img imgObj = new AdvertBean.Img();
                                imgObj.setId(img.getString("id"));
                                imgObj.setFileId(img.getString("file_id"));
                                imgObj.setName(img.getString("name"));
                                imgObj.setPath(img.getString("path"));
                                advertBean.setImg(imgObj);
                                list.add(advertBean);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits after the catch, so a parse error still delivers the partial list instead
                // of nothing.
                if (listener != null) {
                    listener.onAdverts(list);
                }
            }

            @Override
            public void onFailure(HttpBean httpBean, String errorInfo) {
                if (listener != null) {
                    listener.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Requests one page of articles with is_user 1 and article_id 0 and reads the array at
     * data.data. Unlike adverts, every parsed element is listed; a Cover is attached only if the
     * element has a cover key whose object has an id. context and showLoading are passed to
     * BaseJsonCallback, so the caller decides whether this request shows loading.
     */
    public void loadArticles(int page, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_user", "1");
        // Turns page 3 into "3"; no lower bound or range is checked here, so the server gets
        // exactly what the caller passes.
        params.put("page", "" + page);
        params.put("article_id", "0");
        requester.get(ApiUrls.articleGet, params, new BaseJsonCallback<HttpBean>(context, showLoading, false) {
            @Override
            public void onDataSuccess(HttpBean httpBean) {
                List<ArticleBean> list = new ArrayList<>();
                try {
                    JsonWrapper root = new JsonWrapper(new JSONObject(httpBean.getJsonStr()));
                    JSONObject data = root.getJsonObject("data");
                    JSONArray array = data.getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject object = array.getJSONObject(index);
                            ArticleBean articleBean = new ArticleBean();
                            articleBean.setId(object.getString("id"));
                            articleBean.setArticle_id(object.getString("article_id"));
                            articleBean.setShare_title(object.getString("share_title"));
                            articleBean.setIntroduction(object.getString("introduction"));
                            articleBean.setTitle(object.getString("title"));
                            articleBean.setContent(object.getString("content"));
                            articleBean.setCover_file_id(object.getString("cover_file_id"));
                            articleBean.setUrl(object.getString("url"));
                            articleBean.setCreate_time(object.getString("create_time"));
                            articleBean.setFabulous_num(object.getString("fabulous_num"));
                            articleBean.setIs_fabulous(object.getString("is_fabulous"));
                            articleBean.setShare_num(object.getString("share_num"));
                            // Checking has first keeps articles without a cover key in the list
                            // instead of failing on a missing key.
                            if (object.has("cover")) {
                                JsonWrapper imgWrapper = new JsonWrapper(object);
                                JSONObject img = imgWrapper.getJsonObject("cover");
                                if (img.has("id")) {
                                    ArticleBean.Cover cover = new ArticleBean.Cover();
                                    cover.setId(img.getString("id"));
                                    cover.setFile_id(img.getString("file_id"));
                                    cover.setName(img.getString("name"));
                                    cover.setUrl(img.getString("url"));
                                    articleBean.setCover(cover);
                                }
                            }
                            list.add(articleBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As with adverts, a JSONException partway through still delivers the articles
                // parsed so far.
                if (listener != null) {
                    listener.onArticles(list);
                }
            }

            @Override
            public void onFailure(HttpBean httpBean, String errorInfo) {
                if (listener != null) {
                    listener.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Records a share of url, sent as relation_id, with the given type, then opens the share panel
     * anchored to view using the returned shareUrl, shareTitle and shareIntroduction. When logged
     * out, the login screen opens with the presenter's own context, while the context argument is
     * used for the request and for the panel.
     */
    public void share(final Context context, String url, final View view, String type) {
        if (!LoginManager.isLoggedIn()) {
            LoginCodeActivity.launch(this.context, false);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", LoginManager.getUserId());
            params.put("relation_id", url);
            params.put("type", type);
            requester.post(ApiUrls.userShare, params, new BaseJsonCallback<HttpBean>(context, false, false) {
                @Override
                public void onDataSuccess(HttpBean httpBean) {
                    Logger.error(tag, "onSuccess====>" + httpBean.toString());
                    // Any status other than "1" ends the handler without touching the listener.
                    if (httpBean.getStatus().equals("1")) {
                        if (httpBean.getStatus().equals("1")) {
                            try {
                                JsonWrapper root = new JsonWrapper(new JSONObject(httpBean.getJsonStr()));
                                JSONObject object = root.getJsonObject("data");
                                // A data object without shareUrl skips the share panel with no
                                // callback.
                                if (object != null && object.has("shareUrl")) {
                                    String shareUrl = object.getString("shareUrl");
                                    // getString throws if shareTitle or shareIntroduction is
                                    // missing, which ends up in the catch, so no panel is shown.
                                    String shareTitle = object.getString("shareTitle");
                                    String shareIntroduction = object.getString("shareIntroduction");
                                    // Defaults to an empty string, so ShareHelper gets a non-null
                                    // cover even when shareCover is absent.
                                    String shareCover = "";
                                    if (object.has("shareCover")) {
                                        shareCover = object.getString("shareCover");
                                    }
                                    ShareHelper.showShare(context, view, shareUrl, shareTitle, shareIntroduction, shareCover);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(httpBean.getInfo());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpBean httpBean, String errorInfo) {
                    if (listener != null) {
                        listener.onError(errorInfo);
                    }
                }
            });
        }
    }

    /**
     * Sends a like request for relationId on behalf of the logged-in user and reports the server's
     * resulting is_fabulous and fabulous_num through postEvent rather than the listener. The
     * caller's position travels with the result so a subscriber can update that row. A parse error
     * only prints the trace, so no event is posted.
     */
    public void like(String relationId, final int position) {
        if (!LoginManager.isLoggedIn()) {
            LoginCodeActivity.launch(this.context, false);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", LoginManager.getUserId());
            params.put("relation_id", relationId);
            requester.post(ApiUrls.userFabulous, params, new BaseJsonCallback<HttpBean>() {
                @Override
                public void onDataSuccess(HttpBean httpBean) {
                    Logger.error(tag, "requestLike onSuccess: " + httpBean.getDataStr());
                    try {
                        JsonWrapper root = new JsonWrapper(new JSONObject(httpBean.getJsonStr()));
                        JSONObject object = root.getJsonObject("data");
                        String isFabulous = object.getString("is_fabulous");
                        String fabulousNum = object.getString("fabulous_num");
                        // position is final so the asynchronous callback can still read it when
                        // the response arrives.
                        postEvent(position, isFabulous, fabulousNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpBean httpBean, String errorInfo) {
                    if (listener != null) {
                        listener.onError(errorInfo);
                    }
                }
            });
        }
    }

    /**
     * Every method here sends through this one requester, so this is the single place to cancel
     * this presenter's work.
     */
    public void destroy() {
        requester.cancel();
    }
}
