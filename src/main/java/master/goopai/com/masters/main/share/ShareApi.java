/*
 * Sends the share screen's server requests for the logged-in user and turns the replies into calls
 * on a ShareView. Each public method builds a parameter map, usually with
 * LoginManager.getUserId(), and hands it to the one HttpRequester with an anonymous
 * BaseJsonCallback. That callback casts the result to HttpBean and acts only when the status is
 * "1". Parsed values go to the ShareView (money, friends, rich list, QR code), except in
 * shareInvite, which opens the share popup through ShareHelper. Only shareInvite reports failures;
 * the other failure handlers are empty, so errors there produce no call on the view.
 */
package master.goopai.com.masters.main.share;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.JsonWrapper;
import master.goopai.com.masters.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareApi extends BaseObject {
    /**
     * One requester, tagged with the TAG from BaseObject, serves every request this object makes.
     */
    private HttpRequester httpClient = new HttpRequester(TAG);
    private Context context;
    private ShareView callback;
    
    public ShareApi(Context context, ShareView callback) {
        this.context = context;
        this.callback = callback;
    }
    
    /**
     * Requests the user's balance and, on status "1", passes data.amount and data.coin to
     * showMoney. If data has no "amount", nothing is shown. If it has "amount" but not "coin",
     * getString throws, the JSONException is printed and showMoney is skipped.
     */
    public void loadWealth() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", LoginManager.getUserId());
        httpClient.get(ApiUrls.userProfit, map, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object object) {
                onHttpBean((HttpBean) object);
            }
            
            @Override
            public void onFailure(Object data, String strMsg) {
                handleFailure((HttpBean) data, strMsg);
            }
            
            public void handleFailure(HttpBean bean, String message) {
            
            }
            
            public void onHttpBean(HttpBean bean) {
                
                // Because the comparison starts from the literal, a null status fails the check
                // instead of throwing.
                if ("1".equals(bean.getStatus())) {
                    try {
                        // The reply is reparsed from its raw JSON text and only its "data" object
                        // is used; a null result ends the handler with no call on the view.
                        JSONObject jsonObject = new JsonWrapper(new JSONObject(bean.getJsonStr())).getJsonObject("data");
                        if (jsonObject != null) {
                            if (jsonObject.has("amount")) {
                                String money = jsonObject.getString("amount");
                                String coin = jsonObject.getString("coin");
                                if (callback != null) {
                                    callback.showMoney(money,coin);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            }
        });
    }
    
    /**
     * Asks the server for invite share content, with fixed relation_id "0" and type "1", and opens
     * the share popup at anchor with it. A server failure and a non-"1" status both end in
     * showToast: the first with the failure message, the second with the bean's info text.
     */
    public void shareInvite(Context shareContext, View anchor) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", LoginManager.getUserId());
        map.put("relation_id", "0");
        map.put("type", "1");
        httpClient.post(ApiUrls.userShare, map, new BaseJsonCallback(context, false, false) {
            @Override
            public void onDataSuccess(Object object) {
                onHttpBean((HttpBean) object);
            }
            
            @Override
            public void onFailure(Object data, String strMsg) {
                handleFailure((HttpBean) data, strMsg);
            }
            
            public void handleFailure(HttpBean bean, String message) {
                if (callback != null) {
                    callback.showToast(message);
                }
            }
            
            public void onHttpBean(HttpBean bean) {
                if (bean.getStatus().equals("1")) {
                    
                    try {
                        JSONObject jsonObject = new JsonWrapper(new JSONObject(bean.getJsonStr())).getJsonObject("data");
                        if (jsonObject != null) {
                            if (jsonObject.has("shareUrl")) {
                                String url = jsonObject.getString("shareUrl");
                                // Once shareUrl is present, shareTitle and shareIntroduction are
                                // required; if either is missing, getString throws and no popup
                                // opens.
                                String title = jsonObject.getString("shareTitle");
                                String text = jsonObject.getString("shareIntroduction");
                                // shareCover is optional. The empty default makes SharePopupWindow
                                // skip setting an image, since it tests the value with
                                // TextUtils.isEmpty.
                                String imageUrl = "";
                                if(jsonObject.has("shareCover")){
                                  imageUrl = jsonObject.getString("shareCover");
                                }
                                // When no user is logged in, ShareHelper shows the login screen
                                // instead of the popup.
                                ShareHelper.showShare(shareContext, anchor, url, title, text, imageUrl);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                } else {
                    if (callback != null) {
                        callback.showToast(bean.getInfo());
                    }
                }
            }
        });
    }
    
    
    /**
     * Loads the users whose superior_id is the current user and maps each entry of data.list into
     * a FriendBean for showFriends.
     */
    public void loadSubordinates() {
        Map<String, String> map = new HashMap<>();
        map.put("superior_id", LoginManager.getUserId());
        httpClient.get(ApiUrls.userList, map, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object object) {
                onHttpBean((HttpBean) object);
            }
            
            @Override
            public void onFailure(Object data, String strMsg) {
                handleFailure((HttpBean) data, strMsg);
            }
            
            public void handleFailure(HttpBean bean, String message) {
            
            }
            
            public void onHttpBean(HttpBean bean) {
                
                if ("1".equals(bean.getStatus())) {
                    try {
                        JSONObject jsonObject = new JsonWrapper(new JSONObject(bean.getJsonStr())).getJsonObject("data");
                        if (jsonObject != null) {
                            if (jsonObject.has("list")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                List<FriendBean> list = new ArrayList<>();
                                // An empty array still delivers an empty list to showFriends; only
                                // a missing "list" key delivers nothing.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsbean = jsonArray.getJSONObject(i);
                                        FriendBean friend = new FriendBean();
                                        // All of these keys are required: if any entry lacks one,
                                        // getString throws and the whole list is dropped, not just
                                        // that entry. The user_name and mobile keys below are read
                                        // only when present.
                                        friend.setId(jsbean.getString("id"));
                                        friend.setUser_id(jsbean.getString("user_id"));
                                        friend.setUser_file_id(jsbean.getString("user_file_id"));
                                        friend.setNick_name(jsbean.getString("nick_name"));
                                        friend.setPhone(jsbean.getString("phone"));
                                        friend.setSex(jsbean.getString("sex"));
                                        friend.setUser_type(jsbean.getString("user_type"));
                                        friend.setUser_level(jsbean.getString("user_level"));
                                        friend.setBirthday(jsbean.getString("birthday"));
                                        friend.setSuperior_id(jsbean.getString("superior_id"));
                                        friend.setAvatar(jsbean.getString("avatar"));
                                        if(jsbean.has("user_name")){
                                            friend.setUser_name(jsbean.getString("user_name"));
                                        }
                                        if(jsbean.has("mobile")){
                                            friend.setMobile(jsbean.getString("mobile"));
                                        }
                                        list.add(friend);
                                    }
                                }
                                if (callback != null) {
                                    callback.showFriends(list);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            }
        });
    }
    
    /**
     * Loads the user list ordered by amount and hands it to showInvitees. Unlike the other
     * handlers, it binds the data string straight to RichUserInfo objects with Gson instead of
     * walking JSONObjects.
     */
    public void loadRichList() {
        Map<String, String> map = new HashMap<>();
        map.put("order", "amount ");
        httpClient.get(ApiUrls.userList, map, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object object) {
                onHttpBean((HttpBean) object);
            }
            
            @Override
            public void onFailure(Object data, String strMsg) {
                handleFailure((HttpBean) data, strMsg);
            }
            
            public void handleFailure(HttpBean bean, String message) {
            
            }
            
            public void onHttpBean(HttpBean bean) {
                
                if ("1".equals(bean.getStatus())) {
                    // The anonymous TypeToken subclass keeps the List<RichUserInfo> element type
                    // that erasure would otherwise lose, so Gson builds RichUserInfo objects
                    // rather than maps.
                    Type type = new TypeToken<List<RichUserInfo>>() {
                    }.getType();
                    List<RichUserInfo> userRichList = new Gson().fromJson(bean.getDataStr(), type);
                    Logger.error(ShareApi.this.TAG,"userRichList: "+userRichList.size());
                    if (callback != null) {
                        callback.showInvitees(userRichList);
                    }
                }
                
            }
        });
    }
    
    /**
     * Requests the user's QR code and passes the data.qrcode string to showQrCode, reading the
     * reply the same way as loadWealth.
     */
    public void loadQrCode() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", LoginManager.getUserId());
        httpClient.post(ApiUrls.userQrCode, map, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object object) {
                onHttpBean((HttpBean) object);
            }
            
            @Override
            public void onFailure(Object data, String strMsg) {
                handleFailure((HttpBean) data, strMsg);
            }
            
            public void handleFailure(HttpBean bean, String message) {
            
            }
            
            public void onHttpBean(HttpBean bean) {
                
                if ("1".equals(bean.getStatus())) {
                    try {
                        JSONObject jsonObject = new JsonWrapper(new JSONObject(bean.getJsonStr())).getJsonObject("data");
        
                        if (jsonObject != null) {
                            if (jsonObject.has("qrcode")) {
                                String qrCode = jsonObject.getString("qrcode");
                               callback.showQrCode(qrCode);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            }
        });
    }
}
