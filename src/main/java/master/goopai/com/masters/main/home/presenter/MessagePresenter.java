/*
 * Loads pages of announcements and asks the server to remove one, reporting to the MessageCallback
 * given at construction. loadMessages handles only responses whose status is "1". For those it
 * builds one MessageBean per list entry, stamped with the logged-in user id and the response's
 * total, and hands over the list. markAsRead reports the caller's position back when the request
 * succeeds. Load failures reach onError, while markAsRead failures are ignored.
 */
package master.goopai.com.masters.main.home.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.main.home.callback.MessageCallback;
import master.goopai.com.masters.main.home.model.MessageBean;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.JsonWrapper;
import master.goopai.com.masters.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePresenter extends BaseObject {
    private final String tag = MessagePresenter.class.getSimpleName();
    private Context context;
    private HttpRequester requester;
    private MessageCallback listener;

    public MessagePresenter(Context context, MessageCallback listener) {
        this.context = context;
        requester = new HttpRequester(tag);
        this.listener = listener;
    }

    /**
     * Sends page as a string, so 2 becomes "2". An empty list still reaches onMessages. Because
     * the callback call sits inside the try, a JSONException on any entry drops the whole page and
     * the listener hears nothing.
     */
    public void loadMessages(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        requester.get(ApiUrls.announcementGet, params, new BaseJsonCallback<HttpBean>(context, false, false) {
            @Override
            public void onDataSuccess(HttpBean httpBean) {
                // A response whose status is not "1" produces no callback at all, not even
                // onError.
                if (httpBean.getStatus().equals("1")) {
                    try {
                        JsonWrapper root = new JsonWrapper(new JSONObject(httpBean.getJsonStr()));
                        JSONObject object = root.getJsonObject("data");
                        // Read once per response and copied onto every item below.
                        String total = object.getString("total");
                        JSONArray array = object.getJSONArray("list");
                        ArrayList<MessageBean> list = new ArrayList<>();
                        if (array != null && array.length() > 0) {
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject message = array.getJSONObject(index);
                                MessageBean item = new MessageBean();
                                // Taken from LoginManager at parse time, not from the response.
                                item.setUser_id(LoginManager.getUserId());
                                item.setTotal(total);
                                item.setAnnouncement_id(message.getString("announcement_id"));
                                item.setAuthor(message.getString("author"));
                                item.setSubject(message.getString("subject"));
                                item.setType(message.getString("type"));
                                item.setMessage(message.getString("message"));
                                item.setUpdate_time(message.getString("update_time"));
                                item.setTimestamp(message.getString("timestamp"));
                                list.add(item);
                            }
                        }
                        if (listener != null) {
                            listener.onMessages(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpBean httpBean, String errorInfo) {
                Logger.error(tag, "onFail====>" + httpBean.toString());
                if (listener != null) {
                    listener.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Posts announcement_id to the remove endpoint and, only on status "1", hands the caller's
     * position back through onMarked. It never changes any MessageBean's isRead flag itself, so
     * updating local state is left to the listener.
     */
    public void markAsRead(String announcementId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("announcement_id", announcementId);
        requester.post(ApiUrls.announcementRemove, params, new BaseJsonCallback<HttpBean>() {
            @Override
            public void onDataSuccess(HttpBean httpBean) {
                if (httpBean.getStatus().equals("1")) {
                    if (listener != null) {
                        listener.onMarked(position);
                    }
                }
            }

            // Failures are ignored, so the listener is never told and the caller's row stays as it
            // was.
            @Override
            public void onFailure(HttpBean httpBean, String errorInfo) {

            }
        });
    }

}
